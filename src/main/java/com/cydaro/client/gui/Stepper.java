package com.cydaro.client.gui;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Ajuste con botones - / +. La caja central es puramente visual (solo muestra
 * el valor): no es un campo de texto, asi no aparece ningun cursor ni se puede
 * escribir dentro. Los botones se registran mediante un registrador, y el valor
 * llega por un {@code IntSupplier}/{@code IntConsumer}.
 */
public class Stepper {
    private final int min, max, small, big;
    private final String smallLabel, bigLabel;
    private final IntSupplier get;
    private final IntConsumer set;
    private final IntFunction<String> fmt;
    private int x, y, w, dispX, dispW;

    /** Constructor con etiquetas de botones y formato del valor propios. */
    public Stepper(int min, int max, int small, int big,
                   String smallLabel, String bigLabel,
                   IntSupplier get, IntConsumer set,
                   IntFunction<String> fmt) {
        this.min = min;
        this.max = max;
        this.small = small;
        this.big = big;
        this.smallLabel = smallLabel;
        this.bigLabel = bigLabel;
        this.get = get;
        this.set = set;
        this.fmt = fmt;
    }

    /**
     * Atajo: los botones llevan el paso como etiqueta ({@code -}/{@code +}
     * delante) y el valor se muestra tal cual.
     */
    public static Stepper of(int min, int max, int small, int big,
                             IntSupplier get, IntConsumer set) {
        return new Stepper(min, max, small, big, String.valueOf(small), String.valueOf(big), get, set, String::valueOf);
    }

    private void change(int d) {
        // Reads the current value on every click, so a step applies to what the supplier holds
        // now, not to a value cached at build.
        set.accept(Mth.m_14045_(get.getAsInt() + d, min, max));
    }

    /**
     * Registra los botones en la posicion dada y deja el hueco restante para la
     * caja del valor. Los botones grandes solo se incluyen si el ancho es
     * suficiente.
     */
    public void build(Consumer<Button> add, int x, int y, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
        // Big-step buttons need both a positive step and at least 170 px; otherwise only the small
        // ones are placed.
        boolean useBig = this.big > 0 && w >= 170;
        // Ancho de cada boton segun su etiqueta: unos 6 px por caracter mas margen
        int sW = Math.max(20, ("-" + this.smallLabel).length() * 6 + 10);
        int bW = Math.max(24, ("-" + this.bigLabel).length() * 6 + 10);
        int gap = 2;
        int left = x;
        if (useBig) {
            add.accept(btn("-" + this.bigLabel, left, y, bW, -this.big));
            left += bW + gap;
        }
        add.accept(btn("-" + this.smallLabel, left, y, sW, -this.small));
        left += sW + gap;
        // Space kept right of the box: the gap and the + button, plus a gap and the big button
        // when used. Example with labels "1"/"10" and w = 280: sW 22, bW 28, the box starts at x +
        // 54, rightFixed is 54, the box is 172 wide, and the last button ends exactly at x + 280.
        int rightFixed = sW + gap + (useBig ? gap + bW : 0);
        this.dispX = left;
        // The box is never narrower than 20 px, so when w is too small the right-hand buttons run
        // past x + w.
        this.dispW = Math.max(20, x + w - rightFixed - left);
        int rx = this.dispX + this.dispW + gap;
        add.accept(btn("+" + this.smallLabel, rx, y, sW, this.small));
        rx += sW + gap;
        if (useBig) {
            add.accept(btn("+" + this.bigLabel, rx, y, bW, this.big));
        }
    }

    private Button btn(String label, int bx, int by, int bw, int delta) {
        return Button.m_253074_(Component.m_237113_(label), b -> change(delta)).m_252987_(bx, by, bw, 20).m_253136_();
    }

    public void draw(GuiGraphics g, Font font) {
        draw(g, font, 0);
    }

    /** Posicion vertical de la caja dada en {@link #build}. */
    public int y() {
        return y;
    }

    /**
     * dy shifts the box up by the scroll offset. The value is centred horizontally and drawn 6 px
     * down inside the 20-px box.
     */
    public void draw(GuiGraphics g, Font font, int dy) {
        Ui.box(g, dispX, y - dy, dispX + dispW, y - dy + 20, -16777216, -7631989);
        String s = fmt.apply(get.getAsInt());
        g.m_280488_(font, s, dispX + (dispW - font.m_92895_(s)) / 2, y - dy + 6, -1);
    }
}
