/*
 * Checks the image sync rules: which names and folders ImageSync accepts, which files go into the
 * server manifest, and how ClientImageSync.onManifest updates the client's _servidor copy. The
 * host starts once, connected, for all three tests. put() writes files with a chosen modification
 * time, so sizes and times in the manifest are predictable.
 */
package com.cydaro.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydaro.Host;
import com.cydaro.client.ClientImageSync;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ImageSyncRulesTest {
    @BeforeAll
    static void start() {
        Host.start(true);   // conectado a un servidor: el cliente usa _servidor
    }

    /**
     * Creates parent folders, writes the bytes and sets the modification time in milliseconds,
     * then returns the path.
     */
    private static Path put(String dir, String name, byte[] data, long mod) throws Exception {
        Path p = Host.config(dir).resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        Files.setLastModifiedTime(p, FileTime.fromMillis(mod));
        return p;
    }

    @Test
    void namesAndDirs() {
        // Names ending in png, jpg or jpeg pass in any case.
        for (String ok : new String[] {"a.png", "B.JPG", "c d.jpeg"}) assertTrue(ImageSync.okName(ok), ok);
        // Refused: null, empty, other extensions, no extension, either path separator, a leading
        // "..", and a colon. 117 a's plus .png is 121 characters and fails.
        for (String bad : new String[] {null, "", "a.gif", "png", "x/a.png", "x\\a.png", "..a.png", "c:a.png",
                "a".repeat(117) + ".png"}) {
            assertFalse(ImageSync.okName(bad), bad);
        }
        // 116 a's plus .png is 120 characters and still passes.
        assertTrue(ImageSync.okName("a".repeat(116) + ".png"));
        assertTrue(ImageSync.okDir("logo_mod"));
        // sonidos, the _servidor copy, a parent path and an empty name are all refused as folders.
        for (String bad : new String[] {"sonidos", "_servidor", "../logo_mod", ""}) assertFalse(ImageSync.okDir(bad), bad);
    }

    @Test
    void manifestHoldsOnlySafeImagesWithinTheSizeCap() throws Exception {
        put("fondos_campanas", "b.png", new byte[10], 5000);
        put("fondos_campanas", "a.jpg", new byte[20], 6000);
        put("fondos_campanas", "vacia.png", new byte[0], 6000);
        put("fondos_campanas", "notas.txt", new byte[5], 6000);
        put("sonidos", "x.png", new byte[5], 6000);
        // A folder named sub.png checks that only regular files are listed.
        Files.createDirectories(Host.config("fondos_campanas").resolve("sub.png"));
        Path big = Host.config("fondos_campanas").resolve("grande.png");
        try (RandomAccessFile r = new RandomAccessFile(big.toFile(), "rw")) {
            // setLength gives the file a size one byte over MAX_BYTES without writing its bytes.
            r.setLength(ImageSync.MAX_BYTES + 1);
        }
        List<ImageSync.Entry> m = ImageSync.manifest().stream().filter(e -> e.dir().equals("fondos_campanas")).toList();
        // Only a.jpg and b.png remain, a.jpg first, with their sizes and times. The empty file,
        // the .txt, the folder and the oversized file are left out.
        assertEquals(List.of(new ImageSync.Entry("fondos_campanas", "a.jpg", 20, 6000),
                new ImageSync.Entry("fondos_campanas", "b.png", 10, 5000)), m);
        // A png placed in sonidos never appears in the manifest.
        assertTrue(ImageSync.manifest().stream().noneMatch(e -> e.name().equals("x.png")));
    }

    @Test
    void clientFetchesOnlyWhatDiffersAndDropsExtras() throws Exception {
        // The two contents have equal lengths, so size cannot tell them apart and only the time
        // decides.
        byte[] server = "servidor-imagen".getBytes(), local = "cliente--imagen".getBytes();   // mismo tamaño
        put("imagenes_misiones", "igual.png", server, 100_000);
        put("_servidor/imagenes_misiones", "igual.png", local, 101_500);      // <2 s: se da por igual
        put("imagenes_misiones", "vieja.png", server, 100_000);
        put("_servidor/imagenes_misiones", "vieja.png", local, 105_000);      // otra fecha: se baja
        // A non-image file in the client copy must survive the update.
        put("_servidor/fondo_mapa", "notas.txt", local, 100_000);

        List<ImageSync.Entry> m = new ArrayList<>(ImageSync.manifest());
        // Two entries try to leave the folders, one through the name and one through the dir.
        m.add(new ImageSync.Entry("imagenes_misiones", "../fuera.png", 3, 100_000));
        m.add(new ImageSync.Entry("..", "fuera.png", 3, 100_000));
        ClientImageSync.onManifest(m);

        Path sync = Host.config("_servidor");
        assertArrayEquals(local, Files.readAllBytes(sync.resolve("imagenes_misiones/igual.png")));
        assertArrayEquals(server, Files.readAllBytes(sync.resolve("imagenes_misiones/vieja.png")));
        // The fetched file takes the server's time of 100000.
        assertEquals(100_000, Files.getLastModifiedTime(sync.resolve("imagenes_misiones/vieja.png")).toMillis());
        assertTrue(Files.exists(sync.resolve("fondo_mapa/notas.txt")));   // no es imagen: no se borra
        // Neither escaping entry may create a file inside or above _servidor.
        assertFalse(Files.exists(sync.resolve("fuera.png")) || Files.exists(Host.config("fuera.png")));
    }
}
