/*
 * Checks how ImageFolders chooses image folders and files under config/cydaro in the host's game
 * folder. With a singleplayer server the local folders are used, and opening one prints an
 * "[open]" line. With none, it switches to a _servidor subfolder and prints a notice instead.
 * findFile tries the given name, then the id with .png before .jpg; list returns only image files;
 * logo falls back to DEFAULT_LOGO.
 */
package com.cydaro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.Out;

class ImageFolderRulesTest {
    @BeforeAll
    static void boot() {
        Host.start(false);
    }

    @AfterEach
    void local() {
        // Puts Main.server back as the singleplayer server, so a test that cleared it doesn't
        // leave the next test remote.
        Minecraft.m_91087_().setSingleplayerServer(Main.server);
    }

    /**
     * Writes a blank w-by-h ARGB PNG, creating the folder first, so that tests can tell images
     * apart by their size.
     */
    private static Path png(Path dir, String name, int w, int h) throws Exception {
        Files.createDirectories(dir);
        Path p = dir.resolve(name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", p.toFile());
        return p;
    }

    /**
     * Captures what r printed by keeping only the Out.LINES entries added after the start index.
     */
    private static String said(Runnable r) {
        int from = Out.LINES.size();
        r.run();
        return String.join("\n", Out.LINES.subList(from, Out.LINES.size()));
    }

    @Test
    void remoteClientUsesTheServerFoldersAndOpensNothing() throws Exception {
        Path local = Host.dir.resolve("config/cydaro");
        assertEquals(local.resolve("imagenes_misiones"), ImageFolders.questDir());
        // While local, opening a folder prints "[open]" followed by that folder's path.
        assertTrue(said(() -> ImageFolders.open(ImageFolders.bgDir())).contains("[open] " + local.resolve("fondos_capitulos")));
        Minecraft.m_91087_().setSingleplayerServer(null); // conectado a un servidor
        assertEquals(local.resolve("_servidor").resolve("imagenes_misiones"), ImageFolders.questDir());
        String out = said(() -> ImageFolders.open(ImageFolders.bgDir()));
        assertTrue(!out.contains("[open]") && out.contains("Estás en un servidor"), out);
        // la imagen de una misión sale de la carpeta del servidor, no de la local
        QuestFile.Quest q = new QuestFile.Quest();
        q.id = "rq";
        png(local.resolve("imagenes_misiones"), "rq.png", 4, 4);
        // A local rq.png is not seen once the client is remote, because only the server folder
        // counts.
        assertNull(ImageFolders.questImage(q));
        q.id = "rq2";
        // questDir now resolves to the server folder, so the 6x3 image written there is the one
        // that loads.
        png(ImageFolders.questDir(), "rq2.png", 6, 3);
        ImageFolders.Img img = ImageFolders.questImage(q);
        assertEquals(6, img.w());
        assertEquals(3, img.h());
    }

    @Test
    void findFileByNameThenIdAndNeverOutside() throws Exception {
        Path dir = Host.dir.resolve("config/cydaro/fondos_capitulos");
        // Sets up the files for the lookups: one chosen by exact name, both id extensions, one
        // just outside the folder, and a folder named like an image.
        Path chosen = png(dir, "Elegida.PNG", 2, 2);
        Path byJpg = png(dir, "bosque.jpg", 2, 2);
        Path byPng = png(dir, "bosque.png", 2, 2);
        png(dir.getParent(), "fuera.png", 2, 2);
        Files.createDirectories(dir.resolve("sub.png"));
        assertEquals(chosen, ImageFolders.findFile(dir, "Elegida.PNG", "bosque"));
        assertEquals(byPng, ImageFolders.findFile(dir, "no_existe.png", "bosque")); // .png antes que .jpg
        Files.delete(byPng);
        // An empty name falls through to the id, which finds bosque.jpg once the .png is gone.
        assertEquals(byJpg, ImageFolders.findFile(dir, "", "bosque"));
        // A name that leaves the folder is skipped, and the id lookup is used instead.
        assertEquals(byJpg, ImageFolders.findFile(dir, "../fuera.png", "bosque"));
        // A directory with an image name doesn't count, and with no id there is nothing to fall
        // back to.
        assertNull(ImageFolders.findFile(dir, "sub.png", null));
        // An id with "../" must give null rather than reach fuera.png in the parent folder.
        assertNull(ImageFolders.findFile(dir, null, "../fuera"));
        assertNull(ImageFolders.findFile(dir, " ", " "));
        // la lista: solo imágenes sueltas, sin distinguir mayúsculas al ordenar
        Files.writeString(dir.resolve("nota.txt"), "x");
        // After the delete, only bosque.jpg and Elegida.PNG remain; nota.txt and the sub.png
        // folder are left out. The sort ignores case, so "bosque" comes before "Elegida".
        assertEquals(List.of("bosque.jpg", "Elegida.PNG"), ImageFolders.list(dir));
        assertEquals(List.of(), ImageFolders.list(dir.resolve("no_hay")));
    }

    @Test
    void logoIsTheChosenOrFirstImageElseTheModOne() throws Exception {
        Path dir = ImageFolders.logoDir();
        // With an empty folder and an empty choice, the mod's own logo object comes back.
        assertSame(ImageFolders.DEFAULT_LOGO, ImageFolders.logo(""));
        png(dir, "b.png", 8, 4);
        png(dir, "A.png", 10, 5);
        Thread.sleep(1100); // la carpeta se vuelve a mirar cada segundo
        // With no choice, the first image in case-insensitive order wins: A.png, 10 wide, before
        // b.png, 8 wide.
        assertEquals(10, ImageFolders.logo(null).w());
        assertEquals(8, ImageFolders.logo("b.png").w());
        // A chosen file that doesn't exist gives the default logo, not the first image.
        assertSame(ImageFolders.DEFAULT_LOGO, ImageFolders.logo("no_existe.png"));
    }
}
