/*
 * Accepts a quest through the book's screens, clicking by screen position. It checks the level
 * requirement, that the required levels are taken, and that progress reaches the client. It also
 * checks that a quest with unmet prerequisites shows no accept button and is refused by the
 * server. Alfa needs level 5 and consumes those levels; Beta requires Alfa.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class AcceptQuestTest {
    @Test
    void acceptFromTheQuestPanel() throws Exception {
        Host.start(false);
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"Camp"}],"chapters":[{"id":"ch","campaign":"c","name":"Cap"}],
             "quests":[{"id":"a","chapter":"ch","name":"Alfa","x":200,"requiredLevel":5,"consumeLevels":true,
                        "tasks":[{"type":"kill_mob","target":"minecraft:zombie","count":5}]},
                       {"id":"b","chapter":"ch","name":"Beta","x":800,"requires":["a"],
                        "tasks":[{"type":"kill_mob","target":"minecraft:zombie"}]}]}
            """);
        // libro → campaña → capítulo → Alfa
        Host.run("/cydaro reload", "key J", "wait 1500", "click 320 180", "wait 1500", "click 320 180",
                "wait 2500", "click 103 175");
        // The player starts below level 5, so pressing accept is refused with a chat message and
        // the button stays active.
        String out = Host.run("button Aceptar misión", "screen");
        assertTrue(out.contains("[chat] Necesitas nivel 5 de XP."), out);
        assertTrue(out.contains("\"Aceptar misión\" 437 326 181 20 active visible"), out);

        // At level 7 the accept goes through.
        out = Host.run("xp 7", "button Aceptar misión", "screen", "status");
        assertTrue(out.contains("\"Abandonar\" 437 326 181 20 active visible"), out);   // progreso sincronizado
        assertTrue(out.contains("Matar: Zombie (0/5)"), out);
        // Level 7 minus the 5 consumed leaves level 2.
        assertTrue(out.contains("xp level 2 "), out);                                 // niveles gastados

        // Beta sigue bloqueada: su botón no se muestra y el servidor la rechaza
        out = Host.run("click 324 175", "screen");
        assertTrue(out.contains("text 437,130 Beta") && out.contains("BLOQUEADA"), out);
        // Matches any visible "Aceptar misión" widget line, whatever its numbers or state.
        assertFalse(out.matches("(?s).*\"Aceptar misión\"[\\d ]+ \\w+ visible.*"), out);
        assertTrue(Host.send("accept", "b").contains("[chat] Primero completa: Alfa"));
    }
}
