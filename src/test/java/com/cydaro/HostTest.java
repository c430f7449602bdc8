package com.cydaro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class HostTest {
    @Test
    void reloadRunsThroughTheHost() {
        Host.start(false);
        String out = Host.run("/cydaro reload");
        assertTrue(out.contains("[chat] World Quest: misiones recargadas"), out);
        assertTrue(Files.isRegularFile(Host.config("quests.json")));
    }
}
