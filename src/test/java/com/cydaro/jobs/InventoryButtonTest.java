/*
 * Checks the "Misiones" button on the inventory screen. A right-drag moves it and saves the offset
 * in hud.properties under a key for that screen type. The creative inventory does not reuse that
 * offset, and Shift+right-click puts the button back and deletes the key.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class InventoryButtonTest {
    @Test
    void rightDragMovesAndShiftRightClickResets() throws Exception {
        Host.start(false);
        String out = Host.run("inventory", "screen");
        assertTrue(out.contains("widget \"Misiones\" 412 101 "), out);
        // Dragging from 440,110 to 240,60 moves the pointer by -200,-50, and the widget moves the
        // same amount, from 412,101 to 212,51.
        out = Host.run("drag 440 110 240 60 right", "screen");
        assertTrue(out.contains("widget \"Misiones\" 212 51 "), out);
        assertTrue(Files.readString(Host.config("hud.properties")).contains("inv_inventory=-20.0,-46.0"));

        // guardado por pantalla: vuelve en el inventario, no en el creativo
        out = Host.run("key ESCAPE", "inventory", "screen");
        assertTrue(out.contains("widget \"Misiones\" 212 51 "), out);
        out = Host.run("key ESCAPE", "gamemode creative", "inventory", "screen");
        // The creative inventory is a different screen class and does not use the survival
        // inventory's offset.
        assertTrue(out.contains("CreativeModeInventoryScreen") && !out.contains("widget \"Misiones\" 212 51 "), out);

        // Mayús + clic derecho lo devuelve a su sitio
        out = Host.run("key ESCAPE", "gamemode survival", "inventory", "click 215 55 right shift", "screen");
        assertTrue(out.contains("widget \"Misiones\" 412 101 "), out);
        // Resetting removes the key entirely rather than saving a zero offset.
        assertFalse(Files.readString(Host.config("hud.properties")).contains("inv_inventory"));
    }
}
