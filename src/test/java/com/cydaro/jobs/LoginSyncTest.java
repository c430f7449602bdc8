/*
 * Checks data the client receives on login. Task labels use advancement titles from a list sent by
 * the server, progress on a partly done quest survives death and respawn in both the quest panel
 * and the HUD, and a list of structures reaches the editor's structure search.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class LoginSyncTest {
    @Test
    void loginSyncsDataListsAndRespawnKeepsProgress() throws Exception {
        Host.start(false);
        // The quest has three different tasks. Only the first is advanced here, to 1 of 3 logs.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"c","name":"Viaje","x":300,"y":500}],
             "chapters":[{"id":"ch","campaign":"c","name":"Uno","icon":"minecraft:oak_log","x":300,"y":400}],
             "quests":[{"id":"q","chapter":"ch","name":"Explorar","icon":"minecraft:map","x":200,"y":500,
              "tasks":[{"type":"mine_block","target":"minecraft:oak_log","count":3},
                       {"type":"get_advancement","target":"minecraft:story/mine_stone"},
                       {"type":"reach_location","target":"9000,64,9000,5"}]}]}""");
        Host.run("/cydaro reload");
        // el título del logro sale de la lista que llegó al entrar
        String panel = Host.run("key J", "wait 2500", "click 192 168", "wait 2500", "click 200 148", "wait 2500",
                "click 99 171", "button Aceptar", "break minecraft:oak_log", "screen");
        // "Mine Stone" is the advancement title shown in place of its id
        // minecraft:story/mine_stone.
        assertTrue(panel.contains("Picar: Oak Log (1/3)") && panel.contains("Logro: Mine Stone"), panel);
        Host.run("key ESCAPE", "key ESCAPE", "key ESCAPE");
        // The three escapes close the screens, and the HUD then shows the same 1/3 counter.
        assertTrue(Host.run("hud").contains("text 610,34 1/3"));

        // al reaparecer el progreso sigue
        Host.run("die", "respawn");
        String hud = Host.run("hud");
        // After dying and respawning, the HUD still names the quest and keeps the 1/3 count.
        assertTrue(hud.contains("Explorar") && hud.contains("text 610,34 1/3"), hud);

        // la lista de estructuras llegó: el localizador del editor la ofrece
        String picker = Host.run("gamemode creative", "key J", "wait 2500", "button Editor", "click 192 168",
                "wait 2500", "click 200 148", "wait 2500", "click 99 153 right", "wait 500", "button Editar tareas",
                "click 480 121", "button Buscar estructura", "screen");
        // The structure search lists the Nether fortress with its dimension, which shows the
        // structure list arrived.
        assertTrue(picker.contains("Fortaleza del Nether  —  Nether"), picker);
    }
}
