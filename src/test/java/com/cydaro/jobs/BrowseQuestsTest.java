/*
 * Walks the host's starting quest book from campaign to chapter map to quest panel, clicking by
 * screen position. Along the way it checks that locked quests list their prerequisites and that a
 * quest shows its goals and rewards. It also checks live progress after accepting, tracking saved
 * to hud.properties, abandoning, and the back buttons.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class BrowseQuestsTest {
    private static boolean shown(String out, String label) {
        // A widget counts as shown only when its line in the screen output begins with the label
        // and ends in visible.
        return out.lines().anyMatch(l -> l.startsWith("  widget \"" + label + "\"") && l.endsWith(" visible"));
    }

    @Test
    void campaignMapChapterAndQuestPanel() throws Exception {
        Host.start(false);
        // No quests.json is written, so the campaigns come from the data the host starts with.
        String out = Host.run("key J", "wait 3000", "click 192 168", "wait 3000", "screen");
        assertTrue(out.contains("WorldMapScreen") && out.contains("Primeros pasos") && out.contains("Edad de hierro"), out);
        out = Host.run("click 196 144", "wait 3000", "click 214 175", "screen");     // Mesa: bloqueada
        assertTrue(out.contains("Para desbloquearla completa:") && out.contains("• Talar árboles"), out);
        assertTrue(out.contains("BLOQUEADA"), out);

        out = Host.run("click 103 175", "screen");                                    // Talar árboles
        assertTrue(out.contains("Consigue troncos de cualquier") && out.contains("(0/3)"), out);
        assertTrue(out.contains("3x Bread") && out.contains("+10 puntos de XP"), out);
        // Breaking one oak log after accepting moves progress to 1 of 3.
        out = Host.run("button Aceptar", "break minecraft:oak_log", "screen");
        assertTrue(shown(out, "Abandonar") && out.contains("(1/3)"), out);             // sigue el progreso

        out = Host.run("button ☆", "screen");                                         // seguir en el rastreador
        assertTrue(shown(out, "★"), out);
        // The tracked quest's id, madera, is saved to the file.
        assertTrue(Files.readString(Host.config("hud.properties")).contains("tracked=madera"));

        out = Host.run("button Abandonar", "screen");
        assertTrue(shown(out, "Aceptar misión"), out);
        out = Host.run("button < Volver", "screen");
        assertTrue(out.contains("screen com.cydaro.client.gui.WorldMapScreen"), out);
        out = Host.run("button < Campañas", "screen");
        assertTrue(out.contains("screen com.cydaro.client.gui.CampaignsScreen"), out);
    }
}
