/*
 * Checks the claim animation. Pressing Reclamar shows the reward screen while nothing reaches the
 * inventory. One click skips to the result and the items are delivered. Later waits and clicks add
 * nothing more.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class RewardCinematicTest {
    @Test
    void claimPlaysTheChestAndAClickGivesTheRewards() throws Exception {
        Host.start(false);
        // The loot entry offers iron at chance 70 and an emerald at 30, so either can be won. The
        // test reads which one the screen shows.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"Camp"}],"chapters":[{"id":"ch","campaign":"c","name":"Cap"}],
             "quests":[{"id":"q","chapter":"ch","name":"Cofre","x":200,
               "tasks":[{"type":"kill_mob","target":"minecraft:zombie"}],
               "rewards":[{"type":"item","value":"minecraft:diamond","count":2},
                 {"type":"loot","loot":[{"type":"item","value":"minecraft:iron_ingot","count":5,"chance":70},
                                        {"type":"item","value":"minecraft:emerald","count":1,"chance":30}]}]}]}
            """);
        // Reloads, navigates the book to the quest, accepts it and kills the zombie, and 20 ticks
        // let the kill register.
        Host.run("/cydaro reload", "key J", "wait 1500", "click 320 180", "wait 1500", "click 320 180",
                "wait 2500", "click 103 175", "button Aceptar misión", "kill minecraft:zombie", "tick 20");
        // el cofre cae, se abre y la caja de loot gira; aún no se entrega nada
        String out = Host.run("button Reclamar", "wait 2600", "screen", "status");
        assertTrue(out.contains("¡RECOMPENSA!") && out.contains("Abriendo…"), out);
        assertTrue(out.substring(out.indexOf("¡RECOMPENSA!")).contains(" 2x Diamond"), out);
        // The status part of the output must list no inventory slots while the animation runs.
        assertFalse(out.substring(out.indexOf("status Dev")).contains("slot"), out);
        // un clic salta al resultado y el servidor entrega (claim_done)
        out = Host.run("click 300 100", "screen", "status");
        assertTrue(out.contains("Haz clic para continuar"), out);
        assertTrue(out.contains("slot 0: 2 minecraft:diamond"), out);
        // Chooses the expected slot 1 line from whichever loot result the screen shows.
        String won = out.contains("5x Iron Ingot  (70%)") ? "slot 1: 5 minecraft:iron_ingot" : "slot 1: 1 minecraft:emerald";
        assertTrue(out.contains(won), out);
        // una sola entrega: más tiempo y clics no dan nada más
        out = Host.run("wait 2500", "click 300 100", "tick 20", "status");
        // Slot 2 stays empty: the diamonds in slot 0 and the one loot item in slot 1 are
        // everything given.
        assertTrue(out.contains("slot 0: 2 minecraft:diamond") && out.contains(won) && !out.contains("slot 2"), out);
    }
}
