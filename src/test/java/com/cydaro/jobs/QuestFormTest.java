/*
 * Drives the quest editor through scripted clicks, keys and button presses, then parses
 * quests.json with Gson and checks the saved fields. The Host.run batches must run in order. The
 * first enters creative mode, interacts with a zombie so "Mob que miro" can pick it later, holds a
 * golden apple and reaches the form. The next ones set the texts and settings, the tasks and the
 * rewards, and the final Guardar writes the file.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class QuestFormTest {
    @Test
    void questFormSavesTextsSettingsTasksAndRewards() throws Exception {
        Host.start(false);
        // An empty tala.png gives the image picker a file to offer, and it is the value expected
        // in the saved image field.
        Files.write(Host.config("imagenes_misiones").resolve("tala.png"), new byte[0]);
        // The waits give each screen time to open before the next click lands.
        Host.run("gamemode creative", "interact minecraft:zombie", "hold minecraft:golden_apple", "key J", "wait 2000",
                "button Editor", "click 200 176", "wait 1500", "click 204 152", "wait 2500", "click 103 157 right");
        // textos, icono, imagen, previas y cierres, nivel, límites, ajustes (abajo, con la rueda)
        Host.run("button Talar árboles", "key CTRL+A", "type &aTala", "button Aceptar", "button Oak Log",
                "type minecraft:diamond_axe", "click 93 73", "button Automática (madera.png)", "click 320 72",
                "button Ninguna (disponible", "button Mesa de trabajo", "button Listo", "button Cierra: ninguna",
                "button Fundición", "button Listo", "button +5", "button No, solo se exige", "button +5m",
                "click 588 250", "scroll 320 180 -10", "button Repetible: No", "button Espera: Al instante",
                "button Castigo: Sin castigo", "button Automática (al instante)", "button No: siempre visible",
                "button Sonido: Predeterminado", "type levelup", "click 320 72", "scroll 320 180 10");
        // tareas: ítem de la mano, mob que miro, lugar con el localizador, mazmorra con objetivo opcional premiado
        Host.run("button Editar tareas", "button Añadir tarea", "wait 800", "click 320 69", "button De mi mano",
                "button Aceptar", "button Añadir tarea", "wait 800", "click 522 165", "button Mob que miro",
                "button Aceptar", "button Añadir tarea", "wait 800", "click 522 213", "button Buscar estructura",
                "type village_plains", "click 320 72", "button Aceptar", "button Añadir tarea", "wait 800",
                "click 118 261", "button Elegir criatura", "type skeleton", "click 93 73", "button Objetivos extra",
                "button Añadir objetivo", "button Objetivo: matar", "button Usar ítem de mi mano",
                "button Es: obligatorio", "button Premios", "button Añadir recompensa", "wait 800", "click 320 69",
                "button Aceptar", "button Listo", "button Aceptar", "button Listo", "button Aceptar", "button Listo");
        // recompensas: un loot con un premio más (niveles)
        Host.run("button Editar recompensas", "button Añadir recompensa", "wait 800", "click 118 165",
                "button Añadir premio", "wait 800", "click 522 69", "button Aceptar", "button Aceptar", "button Listo",
                "button Guardar");
        // q stays null unless some quest has the id madera.
        JsonObject q = null;
        for (JsonElement e : JsonParser.parseString(Files.readString(Host.config("quests.json"))).getAsJsonObject()
                .getAsJsonArray("quests")) if (e.getAsJsonObject().get("id").getAsString().equals("madera")) q = e.getAsJsonObject();
        StringBuilder s = new StringBuilder();
        // The fields are appended in a fixed order, each in its JSON form followed by a space.
        // Gson's get returns null for a missing key, so a missing key appears as "null".
        for (String k : new String[] {"name", "icon", "image", "requires", "excludes", "requiredLevel", "consumeLevels",
                "timeLimitSeconds", "attempts", "repeatable", "repeatCooldownSeconds", "punishment", "claim", "secret",
                "doneSound"}) s.append(q.get(k)).append(' ');
        // The +5 button gives requiredLevel 5, +5m gives a 300-second limit, and the sound typed
        // as levelup is stored with its full minecraft:entity.player id.
        assertEquals("\"&aTala\" \"minecraft:diamond_axe\" \"tala.png\" [\"mesa\"] [\"fundir\"] 5 true 300 1 true 30 "
                + "\"lightning\" true true \"minecraft:entity.player.levelup\" ", s.toString());
        // Entry 0 is not checked. Entries 1 to 4 are the tasks added above, in order: the hand
        // item, the looked-at mob, the structure search and the task with a skeleton goal.
        JsonArray t = q.getAsJsonArray("tasks");
        assertEquals("minecraft:golden_apple minecraft:zombie minecraft:village_plains minecraft:skeleton",
                String.join(" ", t.get(1).getAsJsonObject().get("target").getAsString(),
                        t.get(2).getAsJsonObject().get("target").getAsString(),
                        t.get(3).getAsJsonObject().get("struct").getAsString(),
                        t.get(4).getAsJsonObject().get("goalTarget").getAsString()));
        // The extra objective is saved as an optional collect goal for the held golden apple,
        // carrying its own xp reward.
        assertTrue(t.get(4).getAsJsonObject().get("subs").toString().startsWith("[{\"goal\":\"collect\",\"target\":"
                + "\"minecraft:golden_apple\",\"count\":1,\"optional\":true,\"rewards\":[{\"type\":\"xp\""));
        // The third reward holds the loot list, and the prize added to it is expected at index 2
        // with type levels.
        JsonArray loot = q.getAsJsonArray("rewards").get(2).getAsJsonObject().getAsJsonArray("loot");
        assertEquals("levels", loot.get(2).getAsJsonObject().get("type").getAsString());
    }
}
