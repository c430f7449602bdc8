/*
 * Checks /cydaro reiniciar. An unknown player name is refused and leaves progress as it was. The
 * local player's name clears their accepted quest from the HUD and returns it to the unaccepted
 * state.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import org.junit.jupiter.api.Test;

class ResetProgressCommandTest {
    @Test
    void resetClearsTheNamedPlayersProgress() {
        Host.start(false);
        // acepta "Talar árboles" y pica un tronco
        Host.run("key J", "wait 2500", "click 192 168", "wait 2500", "click 200 148", "wait 2500",
                "click 99 171", "button Aceptar", "break minecraft:oak_log", "key ESCAPE", "key ESCAPE", "key ESCAPE");
        // Accepting the quest puts it on the HUD tracker.
        assertTrue(Host.run("hud").contains("Talar árboles"));

        // Nadie matches no player, so the command returns an error and the HUD keeps the quest.
        String bad = Host.run("/cydaro reiniciar Nadie");
        assertTrue(bad.contains("No player by that name"), bad);
        assertTrue(Host.run("hud").contains("Talar árboles"));

        String out = Host.run("/cydaro reiniciar Dev");
        assertTrue(out.contains("[chat] World Quest: progreso reiniciado de Dev"), out);
        assertFalse(Host.run("hud").contains("Talar árboles"));
        String panel = Host.run("key J", "wait 2500", "click 192 168", "wait 2500", "click 200 148", "wait 2500",
                "click 99 171", "screen");
        // After the reset, the quest panel shows 0 out of 3 and the accept button is active and
        // visible again.
        assertTrue(panel.contains("(0/3)") && panel.contains("\"Aceptar misión\" 437 326 181 20 active visible"), panel);
    }
}
