/*
 * Checks that the first start installs the bundled default_quests.json unchanged, two marker
 * files, and a LEEME.txt in each asset folder. It also checks that a later load from disk keeps a
 * user's edit. The second start is exercised by calling QuestManager.loadFromDisk() directly.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import com.cydaro.data.QuestManager;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void firstStartInstallsAndSecondKeepsEdits() throws Exception {
        Host.start(false);
        // The resource is decoded as UTF-8 so it compares equal to Files.readString, which also
        // reads UTF-8.
        String def = new String(StartTest.class.getResourceAsStream("/data/cydaro/default_quests.json").readAllBytes(), "UTF-8");
        assertEquals(def, Files.readString(Host.config("quests.json")));
        assertTrue(Files.exists(Host.config("campana_completa.v3")));
        assertTrue(Files.exists(Host.config("vanilla_pack.v1")));
        for (String d : new String[] {"fondos_capitulos", "imagenes_misiones", "fondo_mapa", "fondos_campanas",
                "logo_mod", "banners_capitulos", "sonidos"}) {
            assertTrue(Files.isRegularFile(Host.config(d).resolve("LEEME.txt")), d);
        }
        // el libro muestra la campaña instalada
        assertTrue(Host.run("key J", "wait 2500", "screen").contains("Campaña principal"));

        // segundo arranque (el estado estático del mod no deja arrancar otro host): la carga del disco
        String edited = def.replace("&6Campaña principal", "Mi campaña");
        Path p = Host.config("quests.json");
        Files.writeString(p, edited);
        // The load must take the new campaign name without rewriting the edited file or creating
        // any quests.backup- file.
        QuestManager.loadFromDisk();
        assertEquals(edited, Files.readString(p));
        assertEquals("Mi campaña", QuestManager.campaign("principal").name);
        try (var files = Files.list(p.getParent())) {
            assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith("quests.backup-")));
        }
    }
}
