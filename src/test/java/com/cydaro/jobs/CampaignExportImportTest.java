/*
 * Exports a campaign to a zip along with its image and sound files, deletes those files, and
 * imports the zip back. It checks the zip's entries, that the files are restored, that ids are
 * reissued, and that a requirement pointing outside the campaign is dropped. The campaign's one
 * quest uses a custom sound and requires a quest that is not in the file.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class CampaignExportImportTest {
    @Test
    void exportZipsImagesAndSoundsAndImportReIdsAndPlacesThem() throws Exception {
        Host.start(false);
        // Only the bytes "OggS" are written, since the test checks that the file is packed and
        // restored, not played.
        Files.write(Host.config("sonidos/gong.ogg"), "OggS".getBytes());
        // A blank 4x4 image, written so the export finds a real png in the quest images folder.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", Host.config("imagenes_misiones/m.png").toFile());
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"Reino","x":200,"y":400}],"chapters":[{"id":"c","campaign":"k","name":"C"}],
             "quests":[{"id":"m","chapter":"c","name":"Talar","doneSound":"file:gong.ogg","requires":["fuera"],
               "tasks":[{"type":"mine_block","target":"minecraft:oak_log","count":1}]}]}
            """);
        // The right click opens the campaign's menu in the editor.
        Host.run("/cydaro reload", "gamemode creative", "key J", "wait 3000", "button Editor", "click 142 148 right");
        assertTrue(Host.run("button Exportar", "screen").contains("Campaña exportada: Reino.zip (1 capítulos, 1 misiones, 2 imágenes)"));
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(Host.config("campanas_exportadas/Reino.zip").toFile())) {
            z.stream().forEach(e -> names.add(e.getName()));
            String json = new String(z.getInputStream(z.getEntry("campaign.json")).readAllBytes(), StandardCharsets.UTF_8);
            // The sound keeps its file: reference, and the image is stored by its bare file name.
            assertTrue(json.contains("\"doneSound\": \"file:gong.ogg\"") && json.contains("\"image\": \"m.png\""), json);
        }
        Collections.sort(names);
        // Sorted so the check does not depend on the order of entries in the zip.
        assertEquals(List.of("campaign.json", "images/imagenes_misiones/m.png", "sounds/gong.ogg"), names);
        // importar en una carpeta sin el sonido ni la imagen: los coloca y re-asigna los ids
        Files.delete(Host.config("sonidos/gong.ogg"));
        Files.delete(Host.config("imagenes_misiones/m.png"));
        // The import runs with both files absent from their folders.
        String out = Host.run("key ESCAPE", "wait 3000", "button Importar", "click 200 68");
        assertTrue(out.contains("[chat] Campaña importada: Reino (1 capítulos, 1 misiones, 2 imágenes). Puedes deshacerlo con Ctrl+Z."
                + " Se quitaron 1 vínculos con misiones que no venían en el archivo."), out);
        // The import puts the sound and the image back into their folders.
        assertTrue(Files.isRegularFile(Host.config("sonidos/gong.ogg")) && Files.isRegularFile(Host.config("imagenes_misiones/m.png")));
        String saved = Files.readString(Host.config("quests.json"));
        // The imported campaign, chapter and quest get new ids made of a prefix followed by
        // digits.
        assertTrue(saved.matches("(?s).*\"id\": \"camp_\\d+\".*\"id\": \"cap_\\d+\".*\"id\": \"mision_\\d+\".*"), saved);
        // Splitting with limit -1 keeps trailing parts, so two matches mean both the original and
        // the imported copy refer to the sound.
        assertEquals(2, saved.split("\"doneSound\": \"file:gong.ogg\"", -1).length - 1, saved);
    }
}
