package com.cydaro.client.gui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Primitivos de estilo pergamino compartidos entre pantallas. */
public class Ui {
    // Colores base; Theme.set los actualiza según la temática activa.
    public static int GOLD  = 0xFFFFD84A;
    /**
     * Defaults only; they change once Theme.set runs.
     */
    public static int CREAM = 0xFFE8D9B5;
    public static int GRAY  = 0xFF9A9A9A;
    public static int WHITE = 0xFFFFFFFF;

    /** Caja con borde + relleno (estilo hoja/pergamino). */
    public static void box(GuiGraphics g, int x1, int y1, int x2, int y2, int fill, int border) {
        // The fill is inset by 1, which leaves a 1px border; a 0..20 box fills 1..19.
        g.m_280509_(x1, y1, x2, y2, border);
        g.m_280509_(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
    }

    /** Ranura 20x20 con su ítem, en (x,y) esquina superior-izquierda. */
    public static void slot(GuiGraphics g, int x, int y, ItemStack st) {
        box(g, x, y, x + 20, y + 20, Theme.slot(), Theme.line());
        // An offset of 2 centers the 16px item in the 20px slot; null or empty stacks draw only
        // the box.
        if (st != null && !st.m_41619_()) g.m_280480_(st, x + 2, y + 2);
    }

    /** Recorta con "..." si excede maxW y dibuja. */
    public static void fit(GuiGraphics g, Font font, String s, int x, int y, int maxW, int color) {
        if (font.m_92895_(s) > maxW) {
            // Reserves room for the ellipsis; Math.max keeps the width from going negative, so the
            // text can still exceed a maxW narrower than "...".
            s = font.m_92834_(s, Math.max(0, maxW - font.m_92895_("..."))) + "...";
        }
        g.m_280488_(font, s, x, y, color);
    }

    /** Dibuja un texto largo con salto de línea (ancho w, hasta maxLines si es > 0). Devuelve la y final. */
    public static int paragraph(GuiGraphics g, Font font, Component c, int x, int y, int w, int color, int maxLines) {
        // Wrap width is at least 10 so a tiny or negative w still produces lines.
        List<FormattedCharSequence> lines = font.m_92923_(c, Math.max(10, w));
        int n = 0;
        for (FormattedCharSequence s : lines) {
            if (maxLines > 0 && n >= maxLines) break;
            g.m_280648_(font, s, x, y, color);
            // Fixed 10px line step; the returned y lies just below the last drawn line, and
            // maxLines of 0 or less means no limit.
            y += 10;
            n++;
        }
        return y;
    }
}
