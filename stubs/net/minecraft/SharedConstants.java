// Stand-in for Minecraft's SharedConstants: only what cydaro calls.
package net.minecraft;

public class SharedConstants {
    /** isAllowedChatCharacter: printable, and not the § formatting sign. */
    public static boolean m_136188_(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
