/*
 * Drives one running client through a whole celebration sequence: it writes a quest file with two
 * campaigns, reloads it, switches the theme, accepts one quest in each campaign, finishes both,
 * and then checks the chapter, campaign and finale screens in turn. Each Host.run call returns the
 * text it recorded (screen dumps, sounds), and the assertions search that text. The calls build on
 * each other's state, and the waits decide how far the animations have gone before each screen
 * dump.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class CelebrationsTest {
    @Test
    void chapterCampaignAndFinale() throws Exception {
        Host.start(false);
        // Each campaign has one chapter holding one quest. Both quests have claim false and the
        // same kill_mob zombie task, so one kill counts for both accepted quests.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c1","name":"Uno","x":250},{"id":"c2","name":"Dos","x":750}],
             "chapters":[{"id":"ch1","campaign":"c1","name":"Cap uno"},{"id":"ch2","campaign":"c2","name":"Cap dos"}],
             "quests":[{"id":"q1","chapter":"ch1","name":"Q1","x":200,"claim":false,"tasks":[{"type":"kill_mob","target":"minecraft:zombie"}]},
                       {"id":"q2","chapter":"ch2","name":"Q2","x":200,"claim":false,"tasks":[{"type":"kill_mob","target":"minecraft:zombie"}]}]}
            """);
        // el tema cambia con su botón y se guarda
        String out = Host.run("/cydaro reload", "tick 20", "key J", "wait 1500", "button Tema: Pergamino", "screen");
        assertTrue(out.contains("\"Tema: Oscuro\""), out);
        assertTrue(Files.readString(Host.config("hud.properties")).contains("theme=dark"));
        // aceptar Q1 y Q2 y completarlas con un solo zombi
        Host.run("click 175 180", "wait 1500", "click 320 180", "wait 2500", "click 103 175", "button Aceptar misión",
                "button < Volver", "wait 500", "button < Campañas", "wait 2000", "click 465 180", "wait 1500",
                "click 320 180", "wait 2500", "click 103 175", "button Aceptar misión", "kill minecraft:zombie", "tick 20",
                "wait 3000");
        // The chapter banner is checked right after going back from the chapter view, so it has to
        // appear on that transition.
        out = Host.run("button < Volver", "wait 1000", "screen");
        assertTrue(out.contains("¡CAPÍTULO COMPLETADO!"), out);
        // The campaign banner and the firework blast sound must both be in the dump taken 6 s
        // after returning to the campaigns map.
        out = Host.run("wait 3000", "button < Campañas", "wait 6000", "screen");
        assertTrue(out.contains("¡CAMPAÑA COMPLETADA!") && out.contains("firework_rocket.blast"), out);
        // el final: un clic salta al trofeo con el nombre del jugador; otro lo cierra
        out = Host.run("wait 7000", "screen");
        assertTrue(out.contains("¡LO LOGRASTE!"), out);
        // The trophy text is matched at its exact drawn position together with the player name
        // Dev.
        out = Host.run("click 300 100", "wait 2000", "screen");
        assertTrue(out.contains("text 297,240 Dev") && out.contains("Maestro de World Quest"), out);
        // Both the name and the finale title must be gone, so the second click closes the whole
        // finale and not just the trophy.
        out = Host.run("click 300 100", "wait 800", "screen");
        assertFalse(out.contains("Dev") || out.contains("¡LO LOGRASTE!"), out);
    }
}
