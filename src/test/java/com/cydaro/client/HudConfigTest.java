/*
 * Checks that HudConfig keeps HUD settings in config/cydaro/hud.properties under a temporary game
 * folder and reads them back. Changes made through toggleTracked and setInvPos reach the file, and
 * load replaces the static fields with what the file holds. On load, missing keys take defaults
 * and bad values are clamped or dropped. Both tests share the static fields and the one file, so
 * each sets what it checks before it calls load.
 */
package com.cydaro.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.loading.FMLPaths;

class HudConfigTest {
    static Path file;

    @BeforeAll
    static void dir() throws Exception {
        Path d = Files.createTempDirectory("hudcfg");
        // Pointing FMLPaths at the temporary folder makes HudConfig's file resolve there, which is
        // the path the write helper uses.
        FMLPaths.setGameDir(d);
        file = d.resolve("config/cydaro/hud.properties");
    }

    private static void write(String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void saveAndLoadRoundTrip() {
        HudConfig.fx = 0.25f; HudConfig.fy = 0.5f; HudConfig.scale = 1.5f;
        ClientEvents.hudVisible = false; HudConfig.chapterAnim = false; HudConfig.theme = "dark";
        HudConfig.tracked.clear();
        // Tracked ids keep insertion order, b then a, which the check after load relies on.
        HudConfig.toggleTracked("b");
        HudConfig.toggleTracked("a");
        // Creative screen position x 3.5, y -2; the negative value must come back unchanged.
        HudConfig.setInvPos("creative", 3.5, -2);                           // cada cambio guarda
        // cambia todo en memoria y vuelve a leer
        HudConfig.fx = 0; HudConfig.scale = 1; ClientEvents.hudVisible = true; HudConfig.chapterAnim = true;
        HudConfig.tracked.clear();
        // Load must restore everything from the last write, undoing the in-memory changes just
        // made.
        HudConfig.load();
        assertEquals(0.25f, HudConfig.fx); assertEquals(0.5f, HudConfig.fy); assertEquals(1.5f, HudConfig.scale);
        assertFalse(ClientEvents.hudVisible); assertFalse(HudConfig.chapterAnim);
        assertEquals("dark", HudConfig.theme);
        assertEquals(List.of("b", "a"), List.copyOf(HudConfig.tracked));  // en su orden
        assertArrayEquals(new double[]{3.5, -2}, HudConfig.invPos("creative"));
        // A screen that never got a position yields null.
        assertNull(HudConfig.invPos("inventory"));

        HudConfig.toggleTracked("b");                                      // segunda vez: deja de seguirla
        HudConfig.clearInvPos("creative");
        HudConfig.load();
        assertEquals(List.of("a"), List.copyOf(HudConfig.tracked));
        assertNull(HudConfig.invPos("creative"));
    }

    @Test
    void missingKeysTakeDefaultsAndBadValuesAreTamed() throws Exception {
        // Each line tests one rule: fy missing, scale above its maximum, visible in capitals, a
        // non-boolean celebrate, a non-number position, a three-part position, and tracked names
        // with blanks and surrounding spaces.
        write("x=0.4\nscale=9\nvisible=FALSE\ncelebrate=quizas\ninv_inventory=abc,1\ninv_creative=1,2,3\n"
                + "tracked= a , ,b \n");
        // The stale values set first show that load resets fy to its default and replaces the
        // tracked list instead of appending to it.
        HudConfig.fy = 0.9f; HudConfig.tracked.add("viejo");
        HudConfig.load();
        assertEquals(0.4f, HudConfig.fx);
        assertEquals(0.02f, HudConfig.fy);                                // falta: por defecto
        assertEquals(HudConfig.SCALE_MAX, HudConfig.scale);              // fuera de rango: acotado
        assertFalse(ClientEvents.hudVisible);                            // "false" sin importar mayúsculas
        assertTrue(HudConfig.celebrate);                                  // solo "false" apaga
        assertTrue(HudConfig.chapterAnim && HudConfig.inventoryButton);
        assertEquals("parchment", HudConfig.theme);
        assertNull(HudConfig.invPos("inventory"));                        // números malos: se ignora
        assertNull(HudConfig.invPos("creative"));                         // tres valores: se ignora
        assertEquals(List.of("a", "b"), List.copyOf(HudConfig.tracked));

        // A scale below the minimum is clamped up to SCALE_MIN, just as 9 was clamped down to
        // SCALE_MAX.
        write("scale=0.01\n");
        HudConfig.load();
        assertEquals(HudConfig.SCALE_MIN, HudConfig.scale);

        Files.delete(file);                                               // sin archivo: nada cambia
        HudConfig.fx = 0.7f;
        HudConfig.load();
        assertEquals(0.7f, HudConfig.fx);
    }
}
