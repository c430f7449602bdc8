// Stand-in for Minecraft's Language: no language files, so every lookup gives the fallback.
package net.minecraft.locale;

public class Language {
    private static final Language INSTANCE = new Language();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) {
        return fallback;
    }
}
