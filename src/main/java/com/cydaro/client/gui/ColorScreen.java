/*
 * Lets the user choose a sphere colour either from a grid of preset swatches or by stepping the
 * red, green and blue channels, previewing the result in the chapter's shape. State is three 0–255
 * channels plus an auto flag; any stepper change or swatch click clears auto. Accept hands the
 * callback "" when auto is still set, otherwise hex(), and returns to the parent; Automático
 * always hands ""; Cancel and closing return without calling it.
 */
package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Pantalla propia para escoger el color de la esfera: colores prediseñados con
 * un clic a la izquierda y, a la derecha, una mezcla libre con botones − / +
 * para el rojo, el verde y el azul.
 *
 * Cada pulsación cambia la vista previa para que se aprecie el color tal y
 * como quedará. El color que se escoge se guarda en #RRGGBB.
 */
public class ColorScreen extends Screen {

    /** Colores prediseñados para escoger con un clic. */
    private static final int[] PRESETS = {
        0xFFFFFF, 0xAAAAAA, 0x555555, 0x000000,
        0xAA0000, 0xFF5555, 0xFFAA00, 0xFFFF55,
        0x00AA00, 0x55FF55, 0x00AAAA, 0x55FFFF,
        0x0000AA, 0x5555FF, 0xAA00AA, 0xFF55FF,
        0x8B5A2B, 0xFF8C00, 0xB22222, 0x2E8B57,
        0x1E90FF, 0x6A0DAD, 0xFFC0CB, 0xD9C08A
    };
    /**
     * Side of a swatch; swatches sit two pixels apart, so each grid step is 24.
     */
    private static final int CELL = 22;

    private final Screen parent;
    private final String heading;
    /** Forma de la esfera, para la vista previa. */
    private final String shape;
    private final Consumer<String> onDone;

    /**
     * Grey 200 is only the starting mix when no colour was given.
     */
    private int cr = 200, cg = 200, cb = 200;
    /**
     * True when the incoming colour parsed to 0 or no channel has been changed since.
     */
    private boolean auto;

    private final List<Stepper> steppers = new ArrayList<>();
    private int leftX, rightX, colW, cols;

    private static final int GRID_Y = 44;

    public ColorScreen(Screen parent, String heading, String shape, String current,
                       Consumer<String> onDone) {
        super(Component.m_237113_(heading));
        this.parent = parent;
        this.heading = heading;
        this.shape = shape;
        this.onDone = onDone;
        // Splits the parsed colour into channels; for 0xFF8C00 that gives 255, 140 and 0.
        int c = Draw.parseColor(current);
        if (c == 0) auto = true;
        else {
            cr = (c >> 16) & 255; cg = (c >> 8) & 255; cb = c & 255;
        }
    }

    /**
     * Formats the channels as #RRGGBB in two-digit upper-case hex, for example 255, 140, 0 as
     * #FF8C00.
     */
    private String hex() { return String.format("#%02X%02X%02X", cr, cg, cb); }

    @Override
    protected void m_7856_() {
        // Clears the list because the layout can be built more than once, which would otherwise
        // keep stale steppers.
        steppers.clear();
        // Two columns 20 pixels apart around the centre, each up to 250 wide; for a width of 400,
        // colW is 175 and the grid has 7 columns.
        colW = Math.min(250, (f_96543_ - 50) / 2);
        leftX = f_96543_ / 2 - colW - 10;
        rightX = f_96543_ / 2 + 10;
        cols = Math.max(4, colW / CELL);

        // Composición libre: tres filas − / + (columna derecha).
        Stepper r = Stepper.of(0, 255, 5, 25, () -> cr, v -> { cr = v; auto = false; });
        Stepper g = Stepper.of(0, 255, 5, 25, () -> cg, v -> { cg = v; auto = false; });
        Stepper b = Stepper.of(0, 255, 5, 25, () -> cb, v -> { cb = v; auto = false; });
        Stepper[] all = {r, g, b};
        for (int i = 0; i < all.length; i++) {
            // Stepper rows are 34 apart, 10 below the channel names drawn in render.
            all[i].build(this::m_142416_, rightX, GRID_Y + i * 34 + 10, colW);
            steppers.add(all[i]);
        }

        int by = f_96544_ - 26;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), bt -> {
            onDone.accept(auto ? "" : hex());
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 164, by, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Automático")), bt -> {
            onDone.accept("");
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 60, by, 120, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("El color cambia solo según el estado de la misión"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), bt -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 + 64, by, 100, 20).m_253136_());
    }

    /**
     * Swatches fill rows left to right; with 7 columns, swatch 9 sits in column 2 of row 1.
     */
    private int presetX(int i) { return leftX + (i % cols) * (CELL + 2); }
    private int presetY(int i) { return GRID_Y + (i / cols) * (CELL + 2); }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(f_96547_, heading, f_96543_ / 2, 10, Ui.GOLD);

        // colores rápidos
        g.m_280488_(f_96547_, L.t("Colores rápidos"), leftX, 30, Ui.CREAM);
        for (int i = 0; i < PRESETS.length; i++) {
            int x = presetX(i), y = presetY(i);
            boolean hov = mx >= x && mx < x + CELL && my >= y && my < y + CELL;
            // Presets have no alpha, so it is forced to opaque; a hovered swatch gets a border of
            // -1 instead of the ink colour.
            Ui.box(g, x, y, x + CELL, y + CELL, 0xFF000000 | PRESETS[i], hov ? -1 : Theme.ink());
        }

        // composición libre
        String[] names = {L.t("Rojo"), L.t("Verde"), L.t("Azul")};
        for (int i = 0; i < 3; i++)
            g.m_280488_(f_96547_, names[i], rightX, GRID_Y + i * 34, Ui.CREAM);
        for (Stepper s : steppers) s.draw(g, f_96547_);

        // vista previa + valor
        int rows = (PRESETS.length + cols - 1) / cols;
        int py = GRID_Y + rows * (CELL + 2) + 6;
        g.m_280488_(f_96547_, L.t("Vista previa"), leftX, py, Ui.CREAM);
        int col = auto ? 0xFF888888 : 0xFF000000 | (cr << 16) | (cg << 8) | cb;
        // The shape is drawn first in ink at size 24, then in the colour at size 22, leaving an
        // outline.
        Draw.shape(g, shape, leftX + 34, py + 44, 24, Theme.ink());
        Draw.shape(g, shape, leftX + 34, py + 44, 22, col);
        g.m_280488_(f_96547_, auto ? L.t("Automático (según el estado)") : hex(), leftX + 80, py + 40,
                auto ? Ui.GRAY : Ui.WHITE);
        super.m_88315_(g, mx, my, pt);
    }

    // Aquí solo reaccionamos a los clics sobre las muestras de colores rápidos.

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Widgets handle the click first; swatches only see clicks they did not take, and only
        // with button 0.
        if (super.m_6375_(mx, my, btn)) return true;
        if (btn != 0) return false;
        for (int i = 0; i < PRESETS.length; i++) {
            int x = presetX(i), y = presetY(i);
            // Uses the same hit box as the hover test in render, so the highlighted swatch is the
            // one picked.
            if (mx >= x && mx < x + CELL && my >= y && my < y + CELL) {
                cr = (PRESETS[i] >> 16) & 255; cg = (PRESETS[i] >> 8) & 255; cb = PRESETS[i] & 255;
                auto = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
