/*
 * Checks tasks that progress from the player's state rather than from single actions: inventory,
 * XP level, dimension, biome, position, advancements and another quest's completion. It also
 * checks a time limit that fails a quest. Progress is read with ProgressFromPlayTest.hud(), and
 * "tick" lets the state checks run.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ProgressFromStateTest {
    @Test
    void stateCountsEachSecond() throws Exception {
        Host.start(false);
        // reach_location targets are x,y,z,radius, and the flat one ignores height. Quest t has a
        // 3-second limit and needs 9 kills, which this test never gives.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"C"}],"chapters":[{"id":"ch","campaign":"c","name":"Cap"}],
             "quests":[{"id":"a","chapter":"ch","name":"Alfa","claim":false,"tasks":[
               {"type":"collect_item","target":"minecraft:diamond","count":3}, {"type":"reach_level","count":5},
               {"type":"visit_dimension","target":"minecraft:the_nether"}, {"type":"visit_biome","target":"minecraft:desert"},
               {"type":"reach_location","target":"100,64,100,10"}, {"type":"reach_location","target":"200,64,200,5","flat":true},
               {"type":"get_advancement","target":"minecraft:story/mine_stone"}, {"type":"complete_quest","target":"b"}]},
              {"id":"b","chapter":"ch","name":"Beta","claim":false,"tasks":[{"type":"kill_mob","target":"minecraft:zombie"}]},
              {"id":"t","chapter":"ch","name":"Tiempo","claim":false,"timeLimitSeconds":3,
               "tasks":[{"type":"kill_mob","target":"minecraft:zombie","count":9}]}]}
            """);
        Host.run("/cydaro reload");
        Host.send("accept", "a");
        Host.send("accept", "t");
        // lejos en altura del punto 100,64,100 (no cuenta); el punto plano 200,200 sí
        String out = Host.run("give minecraft:diamond 2", "xp 3", "tp 0 64 0 minecraft:the_nether", "biome minecraft:desert",
                "tp 105 90 100", "tick 20", "tp 203 150 198", "advance minecraft:story/mine_stone", "tick 20");
        // After 40 ticks (2 seconds at 20 ticks per second), the 3-second quest must not have
        // failed yet.
        assertFalse(out.contains("fallida"), out);
        // Two diamonds out of 3 and level 3 out of 5 show current state. The point 105,90,100 is
        // 26 blocks above the target, so that task stays 0/1. 203,198 lies about 3.6 blocks from
        // 200,200 in the flat plane, inside radius 5.
        assertEquals("{Conseguir: Diamond=2/3, Alcanzar el nivel de XP 5=3/5, Viajar a: minecraft:the_nether=1/1, "
                + "Visitar bioma: minecraft:desert=1/1, Llegar a: 100, 64, 100=0/1, Llegar a: 200, 200=1/1, "
                + "Logro: Mine Stone=1/1, Completar misión: Beta=0/1, Matar: Zombie=0/9}", ProgressFromPlayTest.hud().toString());

        // Another 60 ticks bring the total to 5 seconds, past the limit.
        out = Host.run("tick 60");
        assertTrue(out.contains("[chat] Misión fallida (tiempo agotado): Tiempo"), out);

        Host.send("accept", "b");
        // Finishing b satisfies complete_quest, a third diamond and two more levels fill the
        // counts, and 105,70,103 is about 8.4 blocks from 100,64,100, inside radius 10. That
        // completes every task of a.
        out = Host.run("kill minecraft:zombie", "give minecraft:diamond", "xp 2", "tp 105 70 103", "tick 20");
        assertTrue(out.contains("[toast] ¡MISIÓN COMPLETADA! - Alfa"), out);
    }
}
