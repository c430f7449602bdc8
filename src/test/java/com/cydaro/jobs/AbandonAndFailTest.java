/*
 * Runs a full game through Host to check quest failure rules: limited attempts, time limits, the
 * three punishments the quests name, and whether a punishment fires on abandoning or only on
 * death. The test writes its own quests.json and reloads it. It then reads chat lines, toasts and
 * the player's status from Host's text output.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class AbandonAndFailTest {
    @Test
    void attemptsAndPunishments() throws Exception {
        Host.start(false);
        // emb allows two attempts and punishes on abandon with an ambush of 3. rayo fails after 2
        // seconds and punishes with lightning. hambre has punishWhen 1 and punishes on death.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K"}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[
              {"id":"emb","chapter":"c","name":"Emboscada","attempts":2,"punishment":"ambush","punishAmount":3,"punishWhen":0,
               "tasks":[{"type":"craft_item","target":"minecraft:stick","count":5}]},
              {"id":"rayo","chapter":"c","name":"Rayo","punishment":"lightning","punishAmount":2,"timeLimitSeconds":2,
               "tasks":[{"type":"craft_item","target":"minecraft:stick","count":5}]},
              {"id":"hambre","chapter":"c","name":"Hambre","punishment":"hunger","punishAmount":3,"punishWhen":1,
               "tasks":[{"type":"craft_item","target":"minecraft:stick","count":5}]}]}
            """);
        // The reload makes the game read the file written just above.
        Host.run("/cydaro reload");
        Host.send("accept", "emb");
        String out = Host.send("abandon", "emb") + Host.run("status");
        assertTrue(out.contains("[chat] ¡CASTIGO! Emboscada de zombis · Emboscada"), out);
        assertTrue(out.contains("[chat] Oportunidades restantes: 1 · Emboscada"), out);
        // An amount of 3 places three zombies near the player.
        assertTrue(out.contains("near minecraft:zombie\n  near minecraft:zombie\n  near minecraft:zombie\n"), out);
        Host.send("accept", "emb");
        assertTrue(Host.send("abandon", "emb").contains("[chat] Se agotaron tus oportunidades: misión perdida: Emboscada"));
        // Once the attempts are used up, the quest cannot be accepted again.
        assertTrue(Host.send("accept", "emb").contains("[chat] Misión perdida (sin oportunidades): Emboscada"));

        // tiempo agotado: rayo (4 de daño y fuego)
        Host.send("accept", "rayo");
        // 60 ticks is three seconds at the game's 20 ticks per second, which is past the 2-second
        // limit.
        out = Host.run("tick 60", "status");
        assertTrue(out.contains("[toast] ¡MISIÓN FALLIDA! - Rayo") && out.contains("[chat] ¡CASTIGO! Rayo · Rayo"), out);
        assertTrue(out.contains("health 16.0/20.0, food 20, xp level 0 (0 points), mode survival, on fire"), out);
        assertTrue(out.contains("near minecraft:lightning_bolt"), out);

        // castigo sólo al morir: abandonar no castiga; morir sí (al reaparecer)
        Host.send("accept", "hambre");
        assertFalse(Host.send("abandon", "hambre").contains("CASTIGO"));
        Host.send("accept", "hambre");
        // The punishment lands after respawning and drops food from 20 to 14.
        out = Host.run("die", "respawn", "status");
        assertTrue(out.contains("[chat] ¡CASTIGO! Hambre · Hambre") && out.contains("food 14,"), out);
    }
}
