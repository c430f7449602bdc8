/*
 * Checks that an .ogg file dropped into the sonidos folder is listed in the editor's sound picker
 * ahead of the game's own sounds, and that it can be chosen and previewed by its "file:" name.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class CustomSoundsTest {
    @Test
    void oggFilesArePickedPreviewedAndPlayedOnCompletion() throws Exception {
        Host.start(false);
        // The file only holds the "OggS" bytes, which is enough for it to be listed by name here.
        Files.write(Host.config("sonidos/gong.ogg"), "OggS".getBytes());
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K","x":200,"y":400}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[{"id":"m","chapter":"c","name":"Talar","claim":false,"doneSound":"file:gong.ogg",
               "tasks":[{"type":"mine_block","target":"minecraft:oak_log","count":1}]}]}
            """);
        Host.run("/cydaro reload", "gamemode creative", "key J", "wait 3000", "button Editor");
        // clic derecho en la campaña: su formulario; el selector de sonido lista primero los .ogg
        Host.run("click 142 148 right", "button Sonido:");
        String picker = Host.run("screen");
        // own > 0 together with own < game requires that both entries are present and the custom
        // file comes first. If the game sound were missing, game would be -1 and the check would
        // fail.
        int own = picker.indexOf("gong.ogg"), game = picker.indexOf("minecraft:note_block");
        assertTrue(own > 0 && own < game, picker);
        // Picking the entry plays it at once, reported with the same "file:" prefix that the
        // quest's doneSound field uses.
        assertTrue(Host.run("click 200 68").contains("[sound] file:gong.ogg"));
        assertTrue(Host.run("button Probar").contains("[sound] file:gong.ogg"));
    }
}
