/*
 * Checks that in-game actions advance only the tasks of an accepted quest whose filters they
 * match, reading progress back from the HUD cards. The test writes a one-quest config, reloads it
 * and accepts the quest. It then runs a round of near-miss actions, a round of exact ones, and a
 * final villager step before checking the completion toast. hud() is also used by
 * ProgressFromStateTest.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ProgressFromPlayTest {
    /** Tarea → progreso, leídos de las tarjetas del HUD. */
    static Map<String, String> hud() {
        // Each line of the HUD dump is paired with the line after it, when that next line is a
        // "text x,y n/m" progress entry. The label is the first line with its "  text x,y " prefix
        // removed, and the progress is the last space-separated token of the second line.
        String[] l = Host.run("hud").split("\n");
        // A LinkedHashMap keeps HUD order, so the test can compare whole maps by their toString.
        Map<String, String> m = new LinkedHashMap<>();
        // The i + 1 < length bound keeps the lookahead inside the array. A line whose follower is
        // not a progress entry is skipped.
        for (int i = 0; i + 1 < l.length; i++)
            if (l[i + 1].matches("  text \\d+,\\d+ \\d+/\\d+")) m.put(l[i].replaceFirst("  text \\d+,\\d+ ", ""), l[i + 1].replaceFirst(".* ", ""));
        return m;
    }

    @Test
    void playCountsTowardTasks() throws Exception {
        Host.start(false);
        // Counts above one (logs 2, sticks 4, ingots 2, villager 2) let the first round stop
        // part-way. The weapon on kill_mob and the #minecraft:logs tag are filters under test.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"C"}],"chapters":[{"id":"ch","campaign":"c","name":"Cap"}],
             "quests":[{"id":"a","chapter":"ch","name":"Alfa","claim":false,"tasks":[
               {"type":"kill_mob","target":"minecraft:zombie","weapon":"minecraft:iron_sword"},
               {"type":"mine_block","target":"#minecraft:logs","count":2}, {"type":"mine_block","target":"minecraft:stone"},
               {"type":"harvest_crop","target":"minecraft:wheat"}, {"type":"place_block","target":"minecraft:torch"},
               {"type":"interact_block","target":"minecraft:crafting_table"}, {"type":"craft_item","target":"minecraft:stick","count":4},
               {"type":"smelt_item","target":"minecraft:iron_ingot","count":2}, {"type":"fish_item","target":"minecraft:cod"},
               {"type":"consume_item","target":"minecraft:bread"}, {"type":"tame_animal","target":"minecraft:wolf"},
               {"type":"trade","target":"minecraft:villager"},
               {"type":"interact_entity","target":"minecraft:villager","count":2,"anyClick":true}]}]}
            """);
        // The reload loads the quest just written to disk before it is accepted.
        Host.run("/cydaro reload");
        Host.send("accept", "a");
        // sin el arma, otro bloque, trigo verde, otros objetos y animales; un aldeano cuenta una sola vez
        Host.run("kill minecraft:zombie", "break minecraft:oak_log", "break minecraft:dirt", "break minecraft:wheat 3",
                "place minecraft:dirt", "use minecraft:stone", "craft minecraft:stick 3", "smelt minecraft:iron_ingot",
                "fish minecraft:salmon", "eat minecraft:apple", "tame minecraft:cat", "interact minecraft:villager", "tick");
        // The oak log matches the logs tag (1/2), three sticks give 3/4, one ingot gives 1/2 and
        // the villager interaction gives 1/2. Every other first-round action misses its filter and
        // stays at 0.
        assertEquals("{Matar: Zombie con Iron Sword=0/1, Picar: #minecraft:logs=1/2, Picar: Stone=0/1, Cosechar: Wheat=0/1, "
                + "Colocar: Torch=0/1, Usar bloque: Crafting Table=0/1, Fabricar: Stick=3/4, Fundir/cocinar: Iron Ingot=1/2, "
                + "Pescar: Cod=0/1, Consumir: Bread=0/1, Domesticar: Wolf=0/1, Comerciar con: Villager=0/1, "
                + "Interactuar con: Villager=1/2}", hud().toString());

        // This round supplies each missing match: the iron sword is held before the kill, and a
        // birch log gives the second logs hit.
        String out = Host.run("hold minecraft:iron_sword", "kill minecraft:zombie", "break minecraft:birch_log",
                "break minecraft:stone", "break minecraft:wheat", "place minecraft:torch", "use minecraft:crafting_table",
                "craft minecraft:stick", "smelt minecraft:iron_ingot", "fish minecraft:cod", "eat minecraft:bread",
                "tame minecraft:wolf", "trade minecraft:villager", "interact minecraft:villager", "tick");
        // A second interaction with the same villager leaves the count at 1/2.
        assertEquals("1/2", hud().get("Interactuar con: Villager"), "el mismo aldeano no cuenta dos veces");
        // After the kill, a further interaction reaches 2/2 and finishes the last task. out keeps
        // both rounds, so the toast is found whichever round raised it.
        out += Host.run("kill minecraft:villager", "interact minecraft:villager", "tick");
        assertTrue(out.contains("[toast] ¡MISIÓN COMPLETADA! - Alfa"), out);
    }
}
