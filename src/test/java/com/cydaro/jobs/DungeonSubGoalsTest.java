/*
 * Exercises dungeon sub-goals. In the ordered quest "mz", the skeleton, the optional bones and the
 * spider come before the zombie main goal counts. Its optional reward is held and paid out with
 * the quest. In "foso", an optional goal met before abandoning is paid only through claim_opt
 * followed by claim_done.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class DungeonSubGoalsTest {
    @Test
    void orderedAndOptionalGoals() throws Exception {
        Host.start(false);
        // "mz" has ordered true with three subs, the middle one optional and carrying three
        // emeralds. "foso" has a single optional blaze sub carrying a diamond.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K"}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[
              {"id":"mz","chapter":"c","name":"Cripta","claim":false,"rewards":[{"type":"xp","amount":5}],
               "tasks":[{"type":"dungeon","dim":"minecraft:the_nether","target":"100,70,100","goal":"kill",
                 "goalTarget":"minecraft:zombie","count":1,"ordered":true,"subs":[
                   {"goal":"kill","target":"minecraft:skeleton"},
                   {"goal":"collect","target":"minecraft:bone","count":2,"optional":true,
                    "rewards":[{"type":"item","value":"minecraft:emerald","count":3}]},
                   {"goal":"kill","target":"minecraft:spider"}]}]},
              {"id":"foso","chapter":"c","name":"Foso","claim":false,
               "tasks":[{"type":"dungeon","dim":"minecraft:the_nether","target":"100,70,100","goal":"kill",
                 "goalTarget":"minecraft:zombie","subs":[{"goal":"kill","target":"minecraft:blaze","optional":true,
                   "rewards":[{"type":"item","value":"minecraft:diamond"}]}]}]}]}
            """);
        Host.run("/cydaro reload");
        Host.send("accept", "mz");
        // en orden: el zombi y la araña no cuentan antes del esqueleto
        String out = Host.run("kill minecraft:zombie", "kill minecraft:spider", "kill minecraft:skeleton", "kill minecraft:zombie");
        assertFalse(out.contains("[toast]"), out);
        // Two bones meet the optional collect count of 2. The chat line shows its emerald reward
        // is stored rather than given at this point.
        out = Host.run("give minecraft:bone 2", "tick 20");
        assertTrue(out.contains("[chat] Premio de opcional guardado") && out.contains("[toast] ¡OBJETIVO OPCIONAL! - Cripta"), out);
        // The spider is the last required sub, and killing it unlocks the main zombie goal.
        assertTrue(Host.run("kill minecraft:spider").contains("[toast] ¡PRINCIPAL DESBLOQUEADA! - Cripta"));
        out = Host.run("kill minecraft:zombie", "status");
        assertTrue(out.contains("[toast] ¡MISIÓN COMPLETADA! - Cripta"), out);
        // Both the quest's 5 xp points and the stored optional emeralds arrive once the quest
        // completes.
        assertTrue(out.contains("xp level 0 (5 points)") && out.contains("3 minecraft:emerald"), out); // opcional con la misión

        // opcional cumplido y misión abandonada: su premio se reclama aparte
        Host.send("accept", "foso");
        Host.run("kill minecraft:blaze");
        Host.send("abandon", "foso");
        Host.send("claim_opt", "foso");
        // claim_opt on its own gives nothing. The diamond waits until the claim_done message.
        assertFalse(Host.run("status").contains("minecraft:diamond"));
        Host.send("claim_done", "foso");                       // lo que envía el cofre al terminar
        assertTrue(Host.run("status").contains("1 minecraft:diamond"));
    }
}
