package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ClaimRewardsTest {
    @Test
    void claimShowsTheChestThenGives() throws Exception {
        Host.start(false);
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K"}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[{"id":"cofre","chapter":"c","name":"Cofre","tasks":[{"type":"craft_item","target":"minecraft:stick"}],
               "rewards":[{"type":"item","value":"minecraft:gold_ingot","count":5},
                 {"type":"loot","loot":[{"type":"item","value":"minecraft:diamond","count":2,"chance":0},
                                        {"type":"item","value":"minecraft:emerald","chance":4}]}]}]}
            """);
        Host.run("/cydaro reload");
        Host.send("accept", "cofre");
        assertTrue(Host.run("craft minecraft:stick").contains("[toast] ¡RECOMPENSA LISTA! - Cofre"));

        // libro → campaña → capítulo → la misión → Reclamar
        Host.run("key J", "wait 1500", "click 316 176", "wait 1500", "click 320 180", "wait 1500", "click 214 175");
        String out = Host.run("button Reclamar recompensa", "wait 500", "screen", "status");
        assertTrue(out.contains(" ¡RECOMPENSA!\n"), out);                           // la cinemática del cofre
        assertFalse(out.contains("slot 1: 5 minecraft:gold_ingot"), out);           // aún no se entrega

        out = Host.run("click 100 100", "status");                                  // el clic la salta: claim_done
        assertTrue(out.contains("slot 1: 5 minecraft:gold_ingot"), out);
        assertTrue(out.contains("slot 2: 1 minecraft:emerald"), out);
        out = Host.run("click 100 100", "status");                                  // una sola entrega
        assertTrue(out.contains("slot 1: 5 minecraft:gold_ingot") && out.contains("slot 2: 1 minecraft:emerald"), out);
    }
}
