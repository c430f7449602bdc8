package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

/** Hace scrollables formularios con muchos campos: captura los widgets que ya posiciona
 *  {@code init()} y los traslada con el scroll, ocultando los que caen fuera del area visible.
 *  Metodo: 1) {@link #begin(int,int)} antes de crear los campos,
 *  2) despues {@link #capture(Screen, int)}, 3) y {@link #apply()} al montar y al hacer scroll. */
public class FormScroll {
    public static final int ROW_H = 30;

    private final List<AbstractWidget> ws = new ArrayList<>();
    private final List<Integer> baseY = new ArrayList<>();
    public int scroll = 0;
    public int top, bottom, contentBottom;

    /** Llamar ANTES de añadir los campos de la pantalla. */
    public void begin(int top, int bottom) {
        ws.clear();
        baseY.clear();
        this.top = top;
        this.bottom = bottom;
    }

    /** Llamar DESPUES de que la pantalla haya creado sus widgets; captura sus posiciones base. */
    public void capture(Screen s, int contentBottom) {
        // Captures every widget on the screen at call time, not just those added after begin.
        // Widgets that must stay fixed have to be added after capture.
        for (GuiEventListener c : s.m_6702_()) {
            if (c instanceof AbstractWidget w) {
                ws.add(w);
                // Base Y is stored once, so repeated apply calls never accumulate offsets.
                baseY.add(w.m_252907_());
            }
        }
        this.contentBottom = contentBottom;
    }

    public int maxScroll() {
        return Math.max(0, contentBottom - bottom);
    }

    /** Recoloca los widgets segun el scroll; llamar tras capturar y tras cambiar el scroll. */
    public void apply() {
        // scroll is public and contentBottom can shrink, so it is clamped before use.
        scroll = Mth.m_14045_(scroll, 0, maxScroll());
        for (int i = 0; i < ws.size(); i++) {
            AbstractWidget w = ws.get(i);
            int y = baseY.get(i) - scroll;
            w.m_253211_(y);
            // A widget is shown only if it lies wholly within top..bottom; partly visible ones are
            // hidden.
            w.f_93624_ = y >= top && y + w.m_93694_() <= bottom;
        }
    }

    /** ¿Esta fila (etiqueta del bloque) cabe completa en el area visible? */
    public boolean row(int baseY) {
        int y = baseY - scroll;
        return y >= top && y + ROW_H <= bottom;
    }

    /** Etiqueta sobre un campo, recortada (y omitida si esta fuera del area visible). */
    public void label(GuiGraphics g, Font font, String s, int x, int baseY, int maxW) {
        if (row(baseY)) Ui.fit(g, font, s, x, baseY - scroll, maxW, Ui.CREAM);
    }

    public boolean wheel(double delta) {
        if (maxScroll() <= 0) return false;
        // Each notch moves 20 px, and a positive delta scrolls up. wheel does not reposition
        // widgets; apply must follow. It returns false when there is nothing to scroll.
        scroll = Mth.m_14045_(scroll - (int) Math.round(delta * 20), 0, maxScroll());
        return true;
    }

    /** Barra de scroll + pista de "rueda del raton" (solo si hay overflow). */
    public void bar(GuiGraphics g, int x) {
        int max = maxScroll();
        if (max <= 0) return;
        int h = bottom - top;
        g.m_280509_(x, top, x + 4, bottom, 0x66000000);
        // Thumb size is proportional with a 16 px minimum. For example, h=200 and max=100 give
        // 133.
        int th = Math.max(16, (h * h) / (h + max));
        int ty = top + Math.round((h - th) * ((float) scroll / max));
        g.m_280509_(x, ty, x + 4, ty + th, Theme.gold2());

        // The hint says "down" until the end is reached, then "up".
        String hint = scroll < max ? L.t("Rueda del ratón: bajar") : L.t("Rueda del ratón: subir");
        Font f = Minecraft.m_91087_().f_91062_;
        g.m_280488_(f, hint, Minecraft.m_91087_().m_91268_().m_85445_() - f.m_92895_(hint) - 8, 10, Ui.GRAY);
    }
}
