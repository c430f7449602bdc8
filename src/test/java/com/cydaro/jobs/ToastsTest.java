/*
 * Checks the toasts and sounds raised as quests progress. The cases are an optional dungeon
 * objective, its main goal unlocking, completion with a sound file from sonidos, a claimable
 * reward with a game sound, and failure of a quest with a one-second limit.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ToastsTest {
    @Test
    void toastsWithTheirSounds() throws Exception {
        Host.start(false);
        // The bytes spell the Ogg header, so file:fanfarria.ogg names an existing file in sonidos.
        Files.write(Host.config("sonidos").resolve("fanfarria.ogg"), new byte[]{'O', 'g', 'g', 'S'});
        // Quest a is an ordered dungeon with an optional skeleton, then a spider, then the zombie
        // goal. Quest b has claim true and plays a game sound. Quest p has a one-second limit.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"Camp","x":300,"y":500}],
             "chapters":[{"id":"ch","campaign":"c","name":"Cap","x":300,"y":400}],
             "quests":[
              {"id":"a","chapter":"ch","name":"Cripta","x":200,"y":500,"claim":false,"doneSound":"file:fanfarria.ogg",
               "tasks":[{"type":"dungeon","target":"0,64,0","goal":"kill","goalTarget":"minecraft:zombie","ordered":true,
                 "subs":[{"target":"minecraft:skeleton","optional":true},{"target":"minecraft:spider"}]}]},
              {"id":"b","chapter":"ch","name":"Vacas","x":500,"y":500,"claim":true,"doneSound":"minecraft:entity.player.levelup",
               "tasks":[{"type":"kill_mob","target":"minecraft:cow"}],"rewards":[{"type":"xp","amount":5}]},
              {"id":"p","chapter":"ch","name":"Prisa","x":800,"y":500,"timeLimitSeconds":1,
               "tasks":[{"type":"kill_mob","target":"minecraft:pig"}]}]}
            """);
        Host.run("/cydaro reload", "key J", "wait 3000", "click 192 168", "wait 3000", "click 196 144", "wait 3000",
                "click 103 175", "button Aceptar", "click 214 175", "button Aceptar", "click 324 175", "button Aceptar",
                "key ESCAPE");
        // The kills follow the dungeon order, and 60 ticks outlast the one-second limit of Prisa.
        String out = Host.run("kill minecraft:skeleton", "kill minecraft:spider", "kill minecraft:zombie",
                "kill minecraft:cow", "tick 60");
        assertTrue(out.contains("[toast] ¡OBJETIVO OPCIONAL! - Cripta"), out);
        assertTrue(out.contains("[toast] ¡PRINCIPAL DESBLOQUEADA! - Cripta"), out);
        // Each sound line must come directly before its toast.
        assertTrue(out.contains("[sound] file:fanfarria.ogg\n[toast] ¡MISIÓN COMPLETADA! - Cripta"), out);  // propio
        assertTrue(out.contains("[sound] minecraft:entity.player.levelup\n[toast] ¡RECOMPENSA LISTA! - Vacas"), out);
        assertTrue(out.contains("[toast] ¡MISIÓN FALLIDA! - Prisa"), out);
    }
}
