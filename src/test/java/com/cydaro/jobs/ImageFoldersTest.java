package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class ImageFoldersTest {
    /**
     * Writes a blank ARGB PNG of the given size. Only its name and dimensions matter here.
     */
    static void png(String path, int w, int h) throws Exception {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", Host.config(path).toFile());
    }

    @Test
    void droppedImagesAreUsedAndPicked() throws Exception {
        Host.start(false);
        Files.writeString(Host.config("quests.json"), """
            {"campaigns":[{"id":"k","name":"K","x":200,"y":400}],"chapters":[{"id":"c","campaign":"k","name":"Bosque"}],
             "quests":[{"id":"m","chapter":"c","name":"Talar","icon":"minecraft:oak_log","transparent":true,
               "tasks":[{"type":"mine_block","target":"minecraft:oak_log","count":1}]}]}
            """);
        Host.run("/cydaro reload", "gamemode creative", "key J", "wait 3000", "click 142 148", "wait 3000");
        assertTrue(Host.run("screen").contains("text 302,206 Bosque"));
        // banner por id del capítulo: el nombre baja bajo la imagen (90x18)
        png("banners_capitulos/c.png", 90, 18);
        // The test waits over a second so the newly dropped file is picked up.
        String bn = Host.run("wait 1100", "screen");
        assertTrue(bn.contains("text 302,226 Bosque"), bn);
        // imagen de la misión por su id: sustituye al icono en la esfera transparente
        String ch = Host.run("click 320 180", "wait 3000", "screen");
        assertTrue(ch.contains("minecraft:oak_log"), ch);
        png("imagenes_misiones/m.png", 8, 8);
        // Once m.png exists, the oak_log icon must no longer be drawn.
        assertFalse(Host.run("wait 1100", "screen").contains("minecraft:oak_log"));
        // fondo elegido en el formulario del capítulo; "Abrir carpeta" abre la suya
        png("fondos_capitulos/pradera.png", 16, 9);
        Host.run("key ESCAPE", "key J", "wait 3000", "click 142 148", "wait 3000", "button Editor", "click 320 180 right");
        String open = Host.run("button Abrir carpeta");
        assertTrue(open.contains("[open] " + Host.config("fondos_capitulos")), open);
        // The automatic choice names the chapter-id file, c.png. Choosing it opens the list that
        // shows pradera.png.
        Host.run("button Automático (c.png)");
        assertTrue(Host.run("screen").contains("pradera.png"));
        Host.run("click 200 68", "button Guardar");
        // The chosen file is saved under the bgFile key.
        assertTrue(Files.readString(Host.config("quests.json")).contains("\"bgFile\": \"pradera.png\""));
        // el capítulo se dibuja con el fondo guardado: la textura que el mod registró para el archivo
        String bg = Host.run("button Editor", "click 320 180", "wait 3000", "screen");
        // The background is a texture registered under cydaro:dyn/, drawn at 12,12 with size
        // 415×336.
        assertTrue(bg.matches("(?s).*image cydaro:dyn/\\w+ 12,12 415×336\n.*"), bg);
    }
}
