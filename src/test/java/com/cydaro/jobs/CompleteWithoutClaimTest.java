/*
 * Covers quests with claim false, whose rewards arrive at the moment of completion. It checks
 * items that overflow a nearly full inventory, xp, levels, healing, effects, loot, a secret unlock
 * and the ending title. It then checks a repeatable quest's cooldown, and a command reward that
 * resets its own quest so the quest can be done twice.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class CompleteWithoutClaimTest {
    @Test
    void rewardsAreGivenAtOnce() throws Exception {
        Host.start(false);
        // "herida" is accepted and then abandoned to trigger its damage punishment. "premios" has
        // the full reward list. "oculta" is secret and requires "premios". "otra" repeats after 60
        // s. "cmd" runs a command with the %player% placeholder.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K"}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[
              {"id":"herida","chapter":"c","name":"Herida","punishment":"damage","punishAmount":2,
               "tasks":[{"type":"craft_item","target":"minecraft:stick","count":9}]},
              {"id":"premios","chapter":"c","name":"Premios","claim":false,"ending":true,
               "tasks":[{"type":"craft_item","target":"minecraft:stick"}],
               "rewards":[{"type":"item","value":"minecraft:ender_pearl","count":40},{"type":"xp","amount":7},
                 {"type":"levels","amount":3},{"type":"heal"},{"type":"effect","value":"minecraft:speed","duration":30,"amount":2},
                 {"type":"loot","loot":[{"type":"item","value":"minecraft:diamond","count":2,"chance":1},
                                        {"type":"item","value":"minecraft:dirt","chance":0}]}]},
              {"id":"oculta","chapter":"c","name":"Oculta","secret":true,"requires":["premios"]},
              {"id":"otra","chapter":"c","name":"Otra","claim":false,"repeatable":true,"repeatCooldownSeconds":60,
               "tasks":[{"type":"craft_item","target":"minecraft:stick"}]},
              {"id":"cmd","chapter":"c","name":"Comando","claim":false,"tasks":[{"type":"craft_item","target":"minecraft:stick"}],
               "rewards":[{"type":"command","value":"cydaro reiniciar %player%"}]}]}
            """);
        // 2240 stones are 35 stacks of 64, which fills 35 of the 36 main inventory slots and
        // leaves slot 35 as the only free one.
        Host.run("/cydaro reload", "give minecraft:stone 2240");            // queda un solo hueco libre
        Host.send("accept", "herida");
        Host.send("abandon", "herida");                                      // castigo: 16 de vida
        Host.send("accept", "premios");
        // The heal reward must undo the punishment (back to 20/20). The 40 pearls split as 16 in
        // slot 35 plus 16 and 8 dropped as item entities nearby, because the inventory has no more
        // room. The diamond loot is also dropped because the inventory is full.
        String out = Host.run("craft minecraft:stick", "status");
        for (String s : new String[] {"[toast] ¡MISIÓN COMPLETADA! - Premios", "[chat] ¡Has descubierto una misión secreta!",
                "[title] ¡FINAL ALCANZADO!", "[chat] Loot al azar: 2x Diamond (100%)", "health 20.0/20.0, food 20, xp level 3 (7 points)",
                "effect minecraft:speed 2 30s", "slot 35: 16 minecraft:ender_pearl", "near minecraft:item 16 minecraft:ender_pearl",
                "near minecraft:item 8 minecraft:ender_pearl", "near minecraft:item 2 minecraft:diamond"})
            assertTrue(out.contains(s), s + "\n" + out);

        // repetible con espera de 60 s
        Host.send("accept", "otra");
        // The 60 s cooldown is shown as "1 min" both when the quest completes and when it is
        // accepted again too early.
        assertTrue(Host.run("craft minecraft:stick").contains("[chat] Misión repetible: podrás repetirla en 1 min"));
        assertTrue(Host.send("accept", "otra").contains("[chat] Podrás repetirla en 1 min"));
        // 1200 ticks equal 60 s at Minecraft's 20 ticks per second, exactly the cooldown, after
        // which accepting again works.
        Host.run("tick 1200");
        Host.send("accept", "otra");
        assertTrue(Host.run("craft minecraft:stick").contains("[toast] ¡MISIÓN COMPLETADA! - Otra"));

        // el comando corre como "cydaro reiniciar Dev": borra la propia misión y se puede volver a hacer
        Host.send("accept", "cmd");
        out = Host.run("craft minecraft:stick");
        Host.send("accept", "cmd");
        out += Host.run("craft minecraft:stick");
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // equals the number of occurrences. Two completions prove that the command reward reset
        // "cmd" between the runs.
        assertEquals(2, out.split("COMPLETADA! - Comando", -1).length - 1, out);
    }
}
