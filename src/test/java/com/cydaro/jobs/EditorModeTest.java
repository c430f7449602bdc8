/*
 * Drives the editor through the quest book UI and checks that quests.json follows each action:
 * create a campaign, drag it, duplicate it, delete the copy, then undo each step with Ctrl+Z or
 * the undo button, newest first. It ends by adding and undoing a quest inside a chapter.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class EditorModeTest {
    private static String quests() throws Exception {
        return Files.readString(Host.config("quests.json"));
    }

    @Test
    void editorChangesAreSavedAndUndone() throws Exception {
        Host.start(false);
        // In survival the book opens without any Editor toggle.
        assertFalse(Host.run("key J", "screen").contains("Editor: OFF"));   // survival: no editor
        String out = Host.run("key ESCAPE", "gamemode creative", "key J", "wait 2000", "button Editor",
                "button + Campaña", "screen");
        assertTrue(out.contains("\"Editor: ON\""), out);
        assertTrue(out.contains("Nueva campaña"), out);
        assertTrue(quests().contains("Nueva campaña"));
        // arrastrar: la nueva posición queda guardada
        Host.run("drag 218 138 400 250");
        // Whitespace is stripped so the check does not depend on JSON formatting. The saved x and
        // y differ from the screen point the campaign was dropped on.
        assertTrue(quests().replaceAll("\\s", "").contains("\"x\":637,\"y\":750"), quests());
        // duplicar y borrar la copia (x+60, y+60)
        Host.run("click 400 250 right", "button Duplicar");
        assertTrue(quests().contains("Nueva campaña (copia)"), quests());
        // The copy is right-clicked at a different screen point from the original, because
        // duplicating places it at an offset from the original.
        Host.run("click 434 266 right", "button Eliminar", "button Seguro", "wait 2000");
        assertFalse(quests().contains("(copia)"), quests());
        // Ctrl+Z deshace el borrado; el botón, la copia; y el arrastre
        Host.run("key CTRL+Z");
        // Undo runs newest first: this restores the deleted copy, the next undo removes the
        // duplicate, and the two after that undo the drag and then the creation.
        assertTrue(quests().contains("Nueva campaña (copia)"), quests());
        Host.run("button Deshacer");
        assertFalse(quests().contains("(copia)"), quests());
        Host.run("button Deshacer", "button Deshacer");
        assertFalse(quests().contains("Nueva campaña"), quests());
        // The regex looks for the Deshacer widget marked visible. After every action has been
        // undone, the button must not be shown.
        assertFalse(Host.run("screen").matches("(?s).*\"Deshacer\"[\\d ]+ \\w+ visible.*"));
        // misiones: «+ Misión» en el capítulo y su deshacer
        Host.run("click 200 176", "wait 1500", "click 204 152", "wait 2500");
        // Splitting on the "chapter" key counts the quests that reference a chapter, so adding one
        // quest raises the count by one and the undo brings it back.
        int before = quests().split("\"chapter\"").length;
        Host.run("button + Misión");
        assertEquals(before + 1, quests().split("\"chapter\"").length, quests());
        Host.run("key CTRL+Z");
        assertEquals(before, quests().split("\"chapter\"").length, quests());
    }
}
