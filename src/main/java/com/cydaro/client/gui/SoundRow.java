package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.CustomSounds;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Apartado "Sonido al completar" reutilizable: una fila con el botón de
 * elegir/probar sonido y otra con dos ajustes (volumen y tono), con su
 * descripción encima de cada una.
 */
public class SoundRow {
    private Stepper vol;
    private Stepper pit;

    /**
     * Ubica el sonido y la fila de ajustes a partir de (x, yTop); {@code w} es el
     * ancho disponible y {@code pitch} la separación entre las dos filas.
     */
    public void build(Screen scr,
                      Consumer<Button> add,
                      int x, int yTop, int w, int pitch,
                      Supplier<String> getSound, Consumer<String> setSound,
                      IntSupplier gv, IntConsumer sv, IntSupplier gp, IntConsumer sp) {
        // Spans w - 54 so the 50-px test button fits at the right with a 4-px gap. Both buttons
        // sit 10 px below the label drawn at yTop.
        add.accept(Button.m_253074_(
                Component.m_237113_(L.t("Sonido: ") + CustomSounds.label(getSound.get())),
                b -> Minecraft.m_91087_().m_91152_(new PickerScreen(scr, L.t("Elige el sonido al completar"),
                        L.t("Tus archivos .ogg (carpeta config/cydaro/") + "sonidos"
                                + L.t(") salen primero, y despues todos los sonidos del juego y de otros mods."),
                        CustomSounds.entries(), false, true, L.t("Predeterminado"), getSound.get(), v -> {
                    // A pick of "*" is stored as an empty string; any other id is stored
                    // unchanged.
                    setSound.accept(v.equals("*") ? "" : v);
                    // Runs after setSound and reads the sound back through getSound, so the
                    // preview plays the choice just stored.
                    CustomSounds.preview(getSound.get(), gv.getAsInt(), gp.getAsInt());
                }))).m_252987_(x, yTop + 10, w - 54, 20).m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t(
                        "Elige cualquier sonido del juego o de otros mods, o un archivo .ogg tuyo de la carpeta de sonidos. Predeterminado = el sonido de siempre")))).m_253136_());
        add.accept(Button.m_253074_(Component.m_237113_(L.t("Probar")),
                b -> CustomSounds.preview(getSound.get(), gv.getAsInt(), gp.getAsInt()))
                .m_252987_(x + w - 50, yTop + 10, 50, 20).m_253136_());
        // Two equal boxes with a 4-px gap. For example, w = 280 gives 138 each, with the second at
        // x + 142. That is under 170 px, so each Stepper shows only its small-step buttons.
        int sw = (w - 4) / 2;
        int yS = yTop + pitch;
        vol = new Stepper(5, 100, 5, 25, "5", "25", gv, sv, v -> L.t("Volumen ") + v + "%");
        vol.build(add, x, yS + 10, sw);
        pit = new Stepper(50, 200, 5, 25, "5", "25", gp, sp, v -> L.t("Tono ") + v + "%");
        pit.build(add, x + sw + 4, yS + 10, sw);
    }

    /** Descripción del sonido y de los ajustes. */
    public static void labels(FormScroll fs, GuiGraphics g, Font font, int x, int yTop, int w, int pitch) {
        fs.label(g, font, L.t("Sonido al completar (carpeta ") + "sonidos)", x, yTop, w);
        fs.label(g, font, L.t("Volumen y tono del sonido"), x, yTop + pitch, w);
    }

    /** Pinta las dos cajas de ajustes si su fila está a la vista (valores con scroll). */
    public void draw(FormScroll fs, GuiGraphics g, Font font, int yTop, int pitch, int scroll) {
        // vol and pit are only set by build, and always together, so checking vol covers both
        // before build has run.
        if (fs.row(yTop + pitch) && vol != null) {
            vol.draw(g, font, scroll);
            pit.draw(g, font, scroll);
        }
    }
}
