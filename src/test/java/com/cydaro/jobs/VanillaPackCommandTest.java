/*
 * Checks that /cydaro vanilla merges the vanilla quest pack into quests.json only once. The first
 * run reports a count of at least 1 and the second reports 0. The book then shows both the vanilla
 * campaign and the main one.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class VanillaPackCommandTest {
    @Test
    void vanillaPackIsMergedOnce() throws Exception {
        Host.start(false);
        String first = Host.run("/cydaro vanilla");
        // (?s) lets .* span the multi-line output, and [1-9]\d* requires a count of 1 or more.
        assertTrue(first.matches("(?s).*\\[chat\\] World Quest: [1-9]\\d* misiones vanilla agregadas.*"), first);
        assertTrue(Files.readString(Host.config("quests.json")).contains("\"vanilla\""));
        String second = Host.run("/cydaro vanilla");
        assertTrue(second.contains("[chat] World Quest: 0 misiones vanilla agregadas"), second);
        String screen = Host.run("key J", "wait 2500", "screen");
        assertTrue(screen.contains("Minecraft Vanilla") && screen.contains("Campaña principal"), screen);
    }
}
