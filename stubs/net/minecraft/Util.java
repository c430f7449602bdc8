// Stand-in for Minecraft's Util: only what cydaro calls. Opening a folder only records it.
package net.minecraft;

import java.io.File;
import net.minecraft.client.main.Out;

public class Util {
    /** getMillis: a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getPlatform */
    public static OS m_137581_() {
        return OS.UNKNOWN;
    }

    public enum OS {
        UNKNOWN;

        /** openFile: launches nothing, prints "[open] path". */
        public void m_137644_(File f) {
            Out.line("[open] " + f.getPath());
        }
    }
}
