/*
 * Checks the structure search inside the task editor. A found plains village fills X and Z with
 * its coordinates and sets the radius to 48. An unresolved id gives an error, and a player without
 * operator rights is refused.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.client.gui.TaskEditScreen;
import com.cydaro.data.QuestFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

class StructureLocatorTest {
    @Test
    void locatorFillsTheTaskEditor() {
        Host.start(false);
        QuestFile.Task t = new QuestFile.Task();
        t.type = "reach_location";
        t.target = "0,64,0";
        // Hands a new TaskEditScreen for this task, with a no-op callback, to
        // Minecraft.m_91087_().m_91152_, so the clicks below act on it.
        Minecraft.m_91087_().m_91152_(new TaskEditScreen(null, t, () -> {}));
        // buscar la aldea de llanura (primera fila del selector)
        String out = Host.run("button Buscar estructura", "type village_plains", "click 320 70", "screen");
        // The regex captures the found X and Z, negatives included, so the next check can look for
        // the same numbers in the input boxes.
        Matcher m = Pattern.compile("text 30,156 Localizador: encontrada en (-?\\d+), (-?\\d+)").matcher(out);
        assertTrue(m.find(), out);
        // las coordenadas llegan a las casillas X y Z, y el radio sube a 48
        assertTrue(out.contains("text 34,60 " + m.group(1) + "\n") && out.contains("text 176,60 " + m.group(2) + "\n"), out);
        assertTrue(out.contains("text 247,60 48") && out.contains("widget \"Aldea (llanura)  (cambiar)\""), out);
        // un id escrito sin dimensión
        out = Host.run("button Aldea (llanura)", "type foo:bar", "click 320 70", "screen");
        assertTrue(out.contains("Localizador: Elige una estructura y una"), out);
        // sin ser operador
        Main.player.setPermissionLevel(0);
        out = Host.run("button Buscar estructura", "type village_plains", "click 320 70", "screen");
        assertTrue(out.contains("Localizador: Solo los operadores"), out);
    }
}
