/*
 * Checks that both the J key and the inventory's "Misiones" button open the campaigns map. With no
 * quest file written by the test, the map shows the default campaign, its chapter and quest
 * counts, and the default logo.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class OpenQuestBookTest {
    @Test
    void jAndTheInventoryButtonOpenTheCampaignsMap() {
        Host.start(false);
        // J: el mapa de campañas con la campaña por defecto y sus cuentas
        String out = Host.run("key J", "wait 3000", "screen");
        assertTrue(out.contains("screen com.cydaro.client.gui.CampaignsScreen"), out);
        assertTrue(out.contains("Campaña principal"), out);
        // These counts come from the default content: two chapters and five quests, none yet
        // completed.
        assertTrue(out.contains("2 capítulos · 0/5 misiones"), out);
        // The default logo is matched by texture, position and drawn size.
        assertTrue(out.contains("image cydaro:textures/gui/default_logo.png 210,0 220×130"), out);

        // el botón "Misiones" del inventario abre el mismo mapa
        out = Host.run("key ESCAPE", "inventory", "screen");
        assertTrue(out.contains("screen net.minecraft.client.gui.screens.inventory.InventoryScreen"), out);
        assertTrue(out.contains("widget \"Misiones\""), out);
        // The button leads to the same screen class with the same counts as the key.
        out = Host.run("button Misiones", "wait 3000", "screen");
        assertTrue(out.contains("screen com.cydaro.client.gui.CampaignsScreen"), out);
        assertTrue(out.contains("2 capítulos · 0/5 misiones"), out);
    }
}
