/*
 * Checks that a chapter background placed in the server's image folder is copied byte-for-byte
 * into the client's _servidor folder, and that a file present only in that copy is deleted.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import org.junit.jupiter.api.Test;

class ImageSyncTest {
    @Test
    void serverImagesReachTheClientAndExtrasGo() throws Exception {
        Host.start(true);
        // una imagen de ~3 trozos en el servidor y una sobrante en la copia del cliente
        byte[] img = new byte[75000];
        new Random(7).nextBytes(img);
        Files.write(Host.config("fondos_capitulos").resolve("uno.png"), img);
        Path sync = Host.config("_servidor");
        Files.createDirectories(sync.resolve("logo_mod"));
        // This file exists only in the client's copy, so syncing must remove it.
        Files.write(sync.resolve("logo_mod").resolve("viejo.png"), new byte[] {1, 2, 3});

        Host.run("tick 100");   // el servidor revisa sus imágenes cada 100 ticks

        Path got = sync.resolve("fondos_capitulos").resolve("uno.png");
        assertTrue(Files.isRegularFile(got));
        assertArrayEquals(img, Files.readAllBytes(got));
        // The stale logo is gone after the same 100-tick pass that delivered the new image.
        assertFalse(Files.exists(sync.resolve("logo_mod").resolve("viejo.png")));
    }
}
