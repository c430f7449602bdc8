/*
 * Checks /cydaro restaurar. It copies the current quests.json to a quests.backup-<digits>.json
 * file and writes the default content back, and the book then shows the default campaign name.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class RestoreCommandTest {
    @Test
    void restoreBacksUpAndPutsTheDefaultBack() throws Exception {
        Host.start(false);
        Path p = Host.config("quests.json");
        // The file as installed at start is the default the restore must reproduce.
        String def = Files.readString(p);
        String edited = def.replace("&6Campaña principal", "Campaña editada");
        Files.writeString(p, edited);
        Host.run("/cydaro reload");

        String out = Host.run("/cydaro restaurar");
        assertTrue(out.contains("[chat] World Quest: campaña por defecto restaurada"), out);
        assertEquals(def, Files.readString(p));
        List<Path> backups;
        try (var s = Files.list(p.getParent())) {
            // Only names matching quests.backup-, digits and .json count. Exactly one such file
            // must exist, and it must hold the edited text.
            backups = s.filter(f -> f.getFileName().toString().matches("quests\\.backup-\\d+\\.json")).toList();
        }
        assertEquals(1, backups.size());
        assertEquals(edited, Files.readString(backups.get(0)));
        String screen = Host.run("key J", "wait 2500", "screen");
        assertTrue(screen.contains("Campaña principal") && !screen.contains("Campaña editada"), screen);
    }
}
