/*
 * Loads the bundled default quest JSON into a constant once, when the class loads, and falls back
 * to empty campaign, chapter and quest lists if it can't be read.
 */
package com.cydaro.data;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class DefaultData {
    public static final String JSON = load();

    private static String load() {
        try (InputStream in = DefaultData.class.getResourceAsStream("/data/cydaro/default_quests.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
        return "{\"campaigns\":[],\"chapters\":[],\"quests\":[]}";
    }
}
