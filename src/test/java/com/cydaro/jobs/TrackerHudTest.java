/*
 * Checks the quest tracker HUD. The card shows the task, the distance and the remaining time. H
 * toggles the card and saves the choice to hud.properties. K opens HudMoveScreen, where a drag and
 * the + size button are saved when Listo closes it.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class TrackerHudTest {
    @Test
    void cardsToggleAndMover() throws Exception {
        Host.start(false);
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"Camp","x":300,"y":500}],
             "chapters":[{"id":"ch","campaign":"c","name":"Cap","x":300,"y":400}],
             "quests":[{"id":"viaje","chapter":"ch","name":"Viaje","icon":"minecraft:compass","x":200,"y":500,
                        "timeLimitSeconds":120,"tasks":[{"type":"reach_location","target":"100,64,0,5"}]}]}
            """);
        Host.run("/cydaro reload", "key J", "wait 3000", "click 192 168", "wait 3000", "click 196 144",
                "wait 3000", "click 103 175", "button Aceptar", "key ESCAPE", "tick 40");
        String out = Host.run("tp 50 64 0", "hud");
        assertTrue(out.contains("Viaje") && out.contains("Llegar a: 100, 64, 0") && out.contains("0/1"), out);
        // The test expects 45 m for a point 50 blocks away with radius 5. "Tiempo: 1:5" matches
        // any remaining time from 1:50 to 1:59 of the 120-second limit.
        assertTrue(out.contains(" 45 m") && out.contains("Tiempo: 1:5"), out);        // distancia y tiempo

        out = Host.run("key H", "hud");                                                // ocultar
        assertTrue(out.contains("[bar] Rastreador de misiones: oculto") && !out.contains("Viaje"), out);
        // Hiding the card persists as visible=false in hud.properties.
        assertTrue(Files.readString(Host.config("hud.properties")).contains("visible=false"));
        out = Host.run("key H", "hud");
        assertTrue(out.contains("Rastreador de misiones: visible") && out.contains("Viaje"), out);

        // K: el editor de posición; arrastrar, tamaño y Listo guarda
        out = Host.run("key K", "screen");
        assertTrue(out.contains("screen com.cydaro.client.gui.HudMoveScreen"), out);
        out = Host.run("drag 430 20 30 100", "button +", "button Listo", "hud");
        String props = Files.readString(Host.config("hud.properties"));
        // Listo writes the dragged x position and the scale raised by the + press.
        assertTrue(props.contains("x=0.03125") && props.contains("scale=1.1"), props);
        // The compass icon is now drawn at 26,91, showing the card moved.
        assertTrue(out.contains("item 26,91 minecraft:compass"), out);                // la card se movió
        assertFalse(Host.run("screen").contains("HudMoveScreen"));                    // Listo cierra el editor
    }
}
