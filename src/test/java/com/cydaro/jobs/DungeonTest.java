package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class DungeonTest {
    @Test
    void dungeonTeleportsProtectsAndBringsBack() throws Exception {
        Host.start(false);
        // Mazmorra en el Nether: se pierde lo recogido dentro; la segunda comparte el mismo sitio.
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K"}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[{"id":"mz","chapter":"c","name":"Mazmorra","claim":false,
               "tasks":[{"type":"dungeon","dim":"minecraft:the_nether","target":"100,70,100","gamemode":"adventure",
                         "keepLoot":false,"goal":"kill","goalTarget":"minecraft:zombie","count":1}]},
               {"id":"mz2","chapter":"c","name":"Otra","claim":false,
               "tasks":[{"type":"dungeon","dim":"minecraft:the_nether","target":"100,70,100"}]}]}
            """);
        Host.run("/cydaro reload", "give minecraft:dirt 5", "tp 10 64 10");
        assertTrue(Host.send("accept", "mz").contains("[chat] Entras a la mazmorra. Si mueres o abandonas"));
        // lugar seguro: el suelo (piedra hasta y 63) más cercano a y 70
        assertTrue(Host.run("status").contains("at 100 64 100 in minecraft:the_nether"));
        assertTrue(Host.run("status").contains("mode adventure"));
        // Only one dungeon can be active at a time.
        assertTrue(Host.send("accept", "mz2").contains("Ya estás dentro de una mazmorra."));
        assertTrue(Host.run("toss minecraft:dirt").contains("No puedes tirar objetos dentro de la mazmorra."));
        assertTrue(Host.run("use minecraft:ender_chest").contains("No puedes usar el cofre del End"));
        // muere con lo traído (tierra) y lo recogido (diamante): solo conserva la tierra
        String died = Host.run("give minecraft:diamond", "die", "respawn", "status");
        assertTrue(died.contains("Misión fallida (moriste en la mazmorra): Mazmorra"), died);
        assertTrue(died.contains("Sales de la mazmorra y pierdes lo que recogiste dentro."), died);
        assertTrue(died.contains("slot 0: 5 minecraft:dirt") && !died.contains("diamond"), died);
        // otra vez dentro: al cumplir el objetivo vuelve a donde aceptó, con su modo de juego
        Host.run("tp 10 64 10");
        Host.send("accept", "mz");
        String done = Host.run("kill minecraft:zombie", "status");
        assertTrue(done.contains("[chat] Sales de la mazmorra."), done);
        // The game mode reverts to survival, undoing the dungeon's adventure mode.
        assertTrue(done.contains("at 10 64 10 in minecraft:overworld") && done.contains("mode survival"), done);
    }
}
