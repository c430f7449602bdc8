/*
 * Fills the editor's campaign and chapter forms by clicking and typing, then reads quests.json
 * back to confirm each field was saved. It also confirms that duplicating a chapter copies its
 * quests and deleting it removes them. Empty image files go into the background and banner folders
 * first so the pickers have an entry to choose.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class CampaignChapterFormsTest {
    /** id → objeto de la lista dada de quests.json. */
    private static Map<String, JsonObject> saved(String list) throws Exception {
        // A later entry with the same id replaces an earlier one in the map.
        Map<String, JsonObject> out = new HashMap<>();
        JsonParser.parseString(Files.readString(Host.config("quests.json"))).getAsJsonObject().getAsJsonArray(list)
                .forEach(e -> out.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject()));
        return out;
    }

    @Test
    void campaignAndChapterFormsSave() throws Exception {
        Host.start(false);
        // Zero-byte files are enough for the pickers to list them.
        Files.write(Host.config("fondos_campanas").resolve("cielo.png"), new byte[0]);
        Files.write(Host.config("banners_capitulos").resolve("franja.png"), new byte[0]);
        // Creative mode is set before the editor is opened.
        Host.run("gamemode creative", "key J", "wait 2000", "button Editor", "button + Campaña");
        // campaña: nombre, icono, forma, color, tamaño, indicadores, fondo y sonido
        Host.run("click 200 176 right", "button Campaña principal", "key CTRL+A", "type &bMundo Azul", "button Aceptar",
                "button (cambiar)", "type minecraft:diamond", "click 93 73", "button Forma", "click 310 80",
                "button Color", "click 71 55", "button Aceptar", "button +50", "button Nombre: Visible",
                "button Esfera: Visible", "button Automático (principal.png)", "click 320 72",
                "button Sonido", "type levelup", "click 320 72", "button Guardar", "wait 2000");
        // Fields are joined with a bar so a single assert shows them all in order.
        JsonObject c = saved("campaigns").get("principal");
        assertEquals("&bMundo Azul|minecraft:diamond|diamond|#FFFFFF|150|true|true|cielo.png|minecraft:entity.player.levelup",
                String.join("|", c.get("name").getAsString(), c.get("icon").getAsString(), c.get("shape").getAsString(),
                        c.get("color").getAsString(), c.get("size").getAsString(), c.get("hideName").getAsString(),
                        c.get("transparent").getAsString(), c.get("bgFile").getAsString(), c.get("doneSound").getAsString()));
        // capítulo: a la campaña nueva, con banner
        Host.run("click 200 176", "wait 1500", "click 204 152 right", "button Campaña:", "type Nueva", "click 320 72",
                "click 270 248", "click 320 72", "button Guardar");
        // The chapter moved to the campaign created from the form, which has a camp_ id.
        JsonObject ch = saved("chapters").get("inicio");
        assertTrue(ch.get("campaign").getAsString().startsWith("camp_"), ch.toString());
        assertEquals("franja.png", ch.get("bannerFile").getAsString());
        // duplicar un capítulo copia sus misiones; eliminarlo las borra
        int quests = saved("quests").size();
        Host.run("click 436 208 right", "button Duplicar");
        // The duplicated chapter held two quests, and each one was copied.
        assertEquals(quests + 2, saved("quests").size());
        assertTrue(Files.readString(Host.config("quests.json")).contains("Edad de hierro (copia)"));
        Host.run("click 436 208 right", "button Eliminar", "button Seguro");
        assertEquals(quests, saved("quests").size());
        // The deleted chapter is gone and two chapters remain.
        assertTrue(!saved("chapters").containsKey("hierro") && saved("chapters").size() == 2);
    }
}
