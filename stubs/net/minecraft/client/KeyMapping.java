// Stand-in for Minecraft's KeyMapping: only what cydaro calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** Every mapping made, for the host. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    /** One press of this mapping's key. */
    public void click() {
        clicks++;
    }

    /** A key press for every mapping bound to that key; true if one was. */
    public static boolean click(int key) {
        boolean any = false;
        for (KeyMapping m : ALL) {
            if (m.key == key) {
                m.click();
                any = true;
            }
        }
        return any;
    }

    /** Takes one counted press, if any. */
    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }
}
