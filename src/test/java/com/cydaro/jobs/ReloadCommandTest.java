/*
 * Shows that an edit to quests.json on disk stays out of the quest book until /cydaro reload runs,
 * after which the book shows the edited campaign name.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ReloadCommandTest {
    @Test
    void reloadShowsTheEditOnDisk() throws Exception {
        Host.start(false);
        Path p = Host.config("quests.json");
        Files.writeString(p, Files.readString(p).replace("&6Campaña principal", "Campaña editada"));
        // Before the reload, the book opened with J must still show the old name.
        assertFalse(Host.run("key J", "wait 2500", "screen").contains("Campaña editada"));
        // Closes the book, so the next J opens it again after the reload.
        Host.run("key ESCAPE");

        String out = Host.run("/cydaro reload");
        assertTrue(out.contains("[chat] World Quest: misiones recargadas"), out);
        String screen = Host.run("key J", "wait 2500", "screen");
        assertTrue(screen.contains("Campaña editada"), screen);
    }
}
