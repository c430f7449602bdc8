/*
 * Checks the claim path: crafting the stick makes the reward ready, a claim message moves the
 * prizes out of the quest without yet putting them in the inventory, and with no claim_done reply
 * a deadline delivers them a single time.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ClaimRewardsTest {
    @Test
    void readyClaimAndTheDeadline() throws Exception {
        Host.start(false);
        // The quest gives five gold ingots plus a loot roll. The later assertions expect one
        // emerald in slot 2 and nothing in slot 3, so the chance-0 diamond entry adds nothing in
        // this run.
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

        // claim: los premios salen sorteados hacia el cofre del cliente; aún no se entregan
        Host.send("claim", "cofre");
        // 3 s after the claim the gold is still absent from the status, so claiming alone does not
        // hand over items.
        assertFalse(Host.run("wait 3000", "tick 20", "status").contains("gold_ingot"));
        // sin claim_done, el plazo de 16 s los entrega, una sola vez
        String out = Host.run("wait 13500", "tick 20", "status");
        assertTrue(out.contains("slot 1: 5 minecraft:gold_ingot") && out.contains("slot 2: 1 minecraft:emerald"), out);
        // One more tick must leave five gold in slot 1 and no slot 3, which shows the deadline
        // delivery is not repeated.
        out = Host.run("tick 20", "status");
        assertTrue(out.contains("slot 1: 5 minecraft:gold_ingot") && !out.contains("slot 3"), out);
    }
}
