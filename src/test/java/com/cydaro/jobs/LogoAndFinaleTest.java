/*
 * Edits the quest book logo and the mod finale from the editor and checks the fields written to
 * quests.json. These cover the logo file, size, visibility and vertical position, and the finale
 * rank text, including its {jugador} placeholder, its preview and its reset to defaults.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;

class LogoAndFinaleTest {
    @Test
    void logoAndFinaleAreEditedTriedAndSaved() throws Exception {
        Host.start(false);
        // A blank 40×20 PNG is enough for the logo picker to list it by file name.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", Host.config("logo_mod/mi_logo.png").toFile());
        // Dragging the logo in editor mode saves its new vertical position as logoY.
        Host.run("gamemode creative", "key J", "wait 3000", "button Editor", "drag 320 65 320 200");
        assertTrue(Files.readString(Host.config("quests.json")).contains("\"logoY\": 572"));
        // logo: imagen de la carpeta, +10 px, oculto, posición restablecida
        Host.run("button Logo", "button cambiar");
        assertTrue(Host.run("screen").contains("mi_logo.png"));
        // After +10 the size reads 230 px, so it was 220 before. Restablecer resets only the
        // position, which is saved below as logoY 90, while the size and the hidden flag stay
        // changed.
        String logo = Host.run("click 200 68", "button +10", "button Sí, se muestra", "button Restablecer", "screen");
        assertTrue(logo.contains("widget \"mi_logo.png  (cambiar)\"") && logo.contains("230 px"), logo);
        Host.run("button Aceptar");
        String json = Files.readString(Host.config("quests.json"));
        assertTrue(json.contains("\"logo\": \"mi_logo.png\"") && json.contains("\"logoSize\": 230")
                && json.contains("\"logoShow\": false") && json.contains("\"logoY\": 90"), json);
        // final: un texto nuevo guardado; probado, el trofeo pone el nombre del jugador
        Host.run("button Final del mod", "button Maestro de World", "key CTRL+A", "type Rey de {jugador}",
                "button Aceptar", "button Aceptar", "wait 3000");
        assertTrue(Files.readString(Host.config("quests.json")).contains("\"finaleRank\": \"Rey de {jugador}\""));
        String fin = Host.run("button Final del mod", "button Probar", "wait 2000", "click 300 300", "wait 2000", "screen");
        // In the preview, {jugador} is replaced by the player name, giving "Rey de Dev".
        assertTrue(fin.contains("Rey de Dev"), fin);
        // restablecer vuelve a los textos por defecto
        Host.run("wait 500", "click 300 300", "wait 1000", "button Final del mod", "button Restablecer", "button Aceptar");
        // The default rank is matched in the escaped form the JSON file stores it in.
        assertTrue(Files.readString(Host.config("quests.json")).contains("\"finaleRank\": \"\\u00266Maestro de World Quest\""));
    }
}
