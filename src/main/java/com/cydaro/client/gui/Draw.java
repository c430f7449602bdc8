package com.cydaro.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.cydaro.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Utilidades de dibujo para el icono de la misión: siluetas, contornos, ítems, el "!",
 * flechas y texturas. Todo con GuiGraphics.fill() salvo el texto, el ítem y la textura.
 */
public class Draw {

    // Silueta (id -> clave de idioma). "circle" es el por defecto.
    public static final String[] SHAPES = {
        "circle", "rounded", "square", "diamond", "triangle", "pentagon", "hexagon", "octagon", "star"
    };
    public static final String[] SHAPE_NAMES = {
        "Círculo", "Redondeado", "Cuadrado", "Rombo", "Triángulo", "Pentágono", "Hexágono", "Octágono", "Estrella"
    };

    /** Normaliza: si el id es desconocido (o null), "circle". */
    public static String norm(String s) {
        if (s == null) return "circle";
        for (String k : SHAPES) if (k.equals(s)) return k;
        return "circle";
    }

    /** Nombre legible de una silueta. */
    public static String shapeName(String s) {
        s = norm(s);
        for (int i = 0; i < SHAPES.length; i++) if (SHAPES[i].equals(s)) return L.t(SHAPE_NAMES[i]);
        return L.t("Círculo");
    }

    /** Factor de escala por silueta para que se vean parejas (menos o más grandes). */
    public static double scaleOf(String shape) {
        switch (norm(shape)) {
            case "rounded": return 0.92;
            case "square":  return 0.90;
            case "diamond": return 1.20;
            case "triangle":return 1.25;
            case "pentagon":return 1.10;
            case "hexagon": return 1.05;
            case "star":    return 1.30;
            default:        return 1.00;
        }
    }

    /**
     * Parsea un color guardado ("#RRGGBB" o "RRGGBB") a 0xAARRGGBB.
     * @return el color (alfa 0xFF) o 0 si es inválido ("" u otra cosa) -> el llamador usa el fallback.
     */
    public static int parseColor(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() != 6) return 0;
        // The alpha is forced to 0xFF, so a valid colour is never 0. That lets 0 mean "invalid" to
        // the caller. Six hex digits always fit in an int.
        try { return 0xFF000000 | Integer.parseInt(s, 16); } catch (Exception e) { return 0; }
    }

    /** Mezcla dos colores ARGB (t=0 -> a, t=1 -> b); el resultado es opaco. */
    public static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1f - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8)  & 0xFF) * (1f - t) + ((b >> 8)  & 0xFF) * t);
        int bl = (int) (( a        & 0xFF) * (1f - t) + ( b        & 0xFF) * t);
        // Input alphas are ignored and the result is always opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /** Silueta sólida centrada en (cx,cy), con "radio" efectivo r. */
    public static void shape(GuiGraphics g, String shape, int cx, int cy, int r, int color) {
        String s = norm(shape);
        double rr = r * scaleOf(s);
        switch (s) {
            case "circle": circle(g, cx, cy, r, color); return;
            case "square": {
                int h = (int) Math.round(rr);
                g.m_280509_(cx - h, cy - h, cx + h + 1, cy + h + 1, color);
                return;
            }
            case "rounded": {
                int h = (int) Math.round(rr);
                // The corner radius is 2/5 of the half-size, at least 2. With h=10, cr=4: rows
                // with |dy| > 6 are inset, and the outermost row (|dy|=10) is inset by the full 4
                // px.
                int cr = Math.max(2, h * 2 / 5);
                for (int dy = -h; dy <= h; dy++) {
                    int ad = Math.abs(dy);
                    int inset = 0;
                    if (ad > h - cr) {
                        double t = ad - (h - cr);
                        inset = (int) Math.round(cr - Math.sqrt(Math.max(0, (double) cr * cr - t * t)));
                    }
                    g.m_280509_(cx - h + inset, cy + dy, cx + h + 1 - inset, cy + dy + 1, color);
                }
                return;
            }
            default: {
                double[][] p = poly(s, rr);
                if (p == null) circle(g, cx, cy, r, color); else polygon(g, p, cx, cy, color);
            }
        }
    }

    /**
     * ¿El clic (relativo al centro de la silueta) cae adentro? Coherente con shape().
     * dx/dy = cursor - centro.
     */
    public static boolean contains(String shape, double dx, double dy, int r) {
        String s = norm(shape);
        double rr = r * scaleOf(s);
        switch (s) {
            case "square":
            // Square test for both: clicks in the cut-off corners of "rounded" still count as
            // inside.
            case "rounded": return Math.max(Math.abs(dx), Math.abs(dy)) <= rr;
            case "diamond": return Math.abs(dx) + Math.abs(dy) <= rr;
            // Triangle, polygons and star are all hit-tested as a circle of the scaled radius.
            default:        return Math.hypot(dx, dy) <= rr;
        }
    }

    /** Polígono regular de n lados, con el vértice orientado a "startDeg" grados (0 = a la derecha). */
    private static double[][] ngon(int n, double r, double startDeg) {
        double[][] p = new double[n][2];
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(startDeg + 360.0 * i / n);
            p[i][0] = Math.cos(a) * r;
            p[i][1] = Math.sin(a) * r;
        }
        return p;
    }

    /** Vértices del polígono de esa silueta (en coordenadas relativas al centro), o null si no es poligonal. */
    private static double[][] poly(String s, double r) {
        switch (s) {
            case "diamond":  return new double[][]{{0, -r}, {r, 0}, {0, r}, {-r, 0}};
            case "triangle": return new double[][]{{0, -r}, {0.90 * r, 0.70 * r}, {-0.90 * r, 0.70 * r}};
            // sin(-90°) = -1, so the first vertex sits straight above the centre on negative y.
            case "pentagon": return ngon(5, r, -90);
            case "hexagon":  return ngon(6, r, 0);
            // A 22.5° start (half of 45°) gives flat top, bottom and sides.
            case "octagon":  return ngon(8, r, 22.5);
            case "star": {
                // 5 puntas: alterna radio grande (punta) y chico (valle), punta hacia arriba.
                double[][] p = new double[10][2];
                for (int i = 0; i < 10; i++) {
                    // Steps are 36°, starting at -90°. Even indexes are tips at r and odd ones are
                    // valleys at r/2.
                    double a = Math.toRadians(-90 + 36.0 * i);
                    double rad = (i % 2 == 0) ? r : r * 0.5;
                    p[i][0] = Math.cos(a) * rad;
                    p[i][1] = Math.sin(a) * rad;
                }
                return p;
            }
            default: return null;
        }
    }

    /** Rellena un polígono arbitrario (convexo o no) con scanline. cx,cy = centro. p en relativo. */
    private static void polygon(GuiGraphics g, double[][] p, int cx, int cy, int color) {
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] v : p) { minY = Math.min(minY, v[1]); maxY = Math.max(maxY, v[1]); }
        int n = p.length;
        for (int y = (int) Math.floor(minY); y <= (int) Math.ceil(maxY); y++) {
            // Each row is sampled at its pixel centre, not its top edge.
            double sy = y + 0.5;
            List<Double> xs = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double[] a = p[i], b = p[(i + 1) % n];
                // Half-open crossing test: a vertex lying exactly on the scanline counts for only
                // one of its two edges, so crossings stay paired. Horizontal edges never pass,
                // which also keeps the division below from dividing by zero.
                if ((a[1] <= sy && b[1] > sy) || (b[1] <= sy && a[1] > sy)) {
                    double t = (sy - a[1]) / (b[1] - a[1]);
                    xs.add(a[0] + t * (b[0] - a[0]));
                }
            }
            Collections.sort(xs);
            // Sorted crossings pair up into inside spans (even-odd rule), so a concave shape like
            // the star or the notched arrow fills correctly. An unpaired last crossing is ignored.
            for (int k = 0; k + 1 < xs.size(); k += 2) {
                int x0 = (int) Math.round(xs.get(k)), x1 = (int) Math.round(xs.get(k + 1));
                // Spans that round to zero width are skipped.
                if (x1 > x0) g.m_280509_(cx + x0, cy + y, cx + x1, cy + y + 1, color);
            }
        }
    }

    /** Aplica el tamaño global (%, 40..300) al radio base de la silueta. */
    public static int radius(int base, int sizePct) {
        // A size of zero or less means 100%; anything else is clamped to 40..300. With base 10 and
        // 250%, the result is 25. The result is never below 6.
        int pct = sizePct <= 0 ? 100 : Mth.m_14045_(sizePct, 40, 300);
        return Math.max(6, Math.round(base * pct / 100f));
    }

    /**
     * Borde de la silueta: una línea entre cada par de vértices consecutivos. Escala
     * con la silueta (scaleOf), así triángulo/pentágono/etc. quedan parejos con el círculo.
     */
    public static void outline(GuiGraphics g, String shape, int cx, int cy, int r, int color) {
        String s = norm(shape);
        double rr = r * scaleOf(s);
        double[][] p;
        switch (s) {
            case "square":
            // The rounded shape gets a square outline, without rounded corners.
            case "rounded": p = new double[][]{{-rr, -rr}, {rr, -rr}, {rr, rr}, {-rr, rr}}; break;
            // The circle outline is a 40-sided polygon.
            case "circle":  p = ngon(40, rr, 0); break; // bien redondo
            default: p = poly(s, rr); if (p == null) p = ngon(40, rr, 0); break;
        }
        for (int i = 0; i < p.length; i++) {
            double[] a = p[i], b = p[(i + 1) % p.length];
            line(g, cx + (int) Math.round(a[0]), cy + (int) Math.round(a[1]),
                        cx + (int) Math.round(b[0]), cy + (int) Math.round(b[1]), color);
        }
    }

    /**
     * Dibuja un ItemStack centrado en (cx,cy) (el cuadrado de 16x16 se corre -8,-8).
     * Lo escala con el pose.
     */
    public static void item(GuiGraphics g, ItemStack st, int cx, int cy, float scale) {
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // Translating before scaling means the -8,-8 offset is scaled too, so the item stays
        // centred at any scale.
        ps.m_252880_(cx, cy, 0f);
        ps.m_85841_(scale, scale, 1f);
        g.m_280480_(st, -8, -8);
        ps.m_85849_();
    }

    /**
     * Dibuja el "!" del centro en (cx,cy).
     * scale 1.0 = tamaño base; el halo pulsa. Lleva halo de color y contorno oscuro.
     */
    public static void bang(GuiGraphics g, int cx, int cy, float scale, long now) {
        Font font = Minecraft.m_91087_().f_91062_;
        // pulse stays in 0..1 and repeats roughly every 1047 units of now (2π / 0.006).
        float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.006);

        // Halo rojo semitransparente que crece y se aclara con el pulso.
        int glow = Math.round(8f * scale);
        // Alpha runs from 90 to 170 with the pulse. The halo radius grows by up to 2·scale.
        int a = (int) (90 + 80 * pulse);
        circle(g, cx, cy, glow + Math.round(2f * pulse * scale), (Mth.m_14045_(a, 0, 255) << 24) | 0xFF2020);

        // El signo: rojo con contorno oscuro.
        String t = "!";
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, cy, 0f);
        float k = scale * 1.9f;
        ps.m_85841_(k, k, 1f);
        int tx = -font.m_92895_(t) / 2;
        int ty = -font.f_92710_ / 2 + 1;
        int dark = 0xFF2A0000;
        // The four dark copies offset by 1 px form the outline. The red "!" is drawn last so it
        // sits on top.
        g.m_280056_(font, t, tx - 1, ty, dark, false);
        g.m_280056_(font, t, tx + 1, ty, dark, false);
        g.m_280056_(font, t, tx, ty - 1, dark, false);
        g.m_280056_(font, t, tx, ty + 1, dark, false);
        g.m_280056_(font, t, tx, ty, 0xFFFF2A2A, false);
        ps.m_85849_();
    }

    /**
     * Círculo relleno centrado en (cx,cy) con radio r, usando bandas de fill.
     */
    public static void circle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // The sqrt is truncated, so each row spans 2·dx+1 pixels and the shape stays symmetric
            // about cx.
            int dx = (int) Math.sqrt(r * r - dy * dy);
            g.m_280509_(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** Línea de 2px entre dos puntos. */
    public static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // A zero-length line draws nothing and avoids dividing by zero below.
        if (steps == 0) return;
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            // Each step stamps a 2×2 block around the point, which gives the 2 px thickness.
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    /**
     * Flecha rellena con muesca, con la PUNTA en (tx,ty) apuntando en la dirección (dx,dy)
     * y la base hacia atrás. "size" = largo de la flecha; scanlines en polígono.
     * color = relleno; edge = borde oscuro (más grande y corrido 1px hacia la punta).
     */
    public static void arrow(GuiGraphics g, int tx, int ty, double dx, double dy,
                             int size, int color, int edge) {
        double len = Math.hypot(dx, dy);
        // A zero direction has no unit vector, so nothing is drawn.
        if (len < 1e-6) return;
        double ux = dx / len, uy = dy / len; // unitario apuntando a la punta
        double nx = -uy, ny = ux;            // perpendicular
        // 2 pasadas: primero la más grande (color de borde), después el relleno de color
        for (int pass = 0; pass < 2; pass++) {
            double s = (pass == 0) ? (size + 2) : size; // +2 → borde alrededor
            // Worked example with size 10. The edge pass uses s=12, half-width 7.2, base 12 px
            // behind the tip and notch 9 px behind. The fill pass uses s=10, half-width 6, base 10
            // px behind and notch 7.5 px behind.
            double half = s * 0.60;                     // mitad del ancho de la base
            // en el primer pase la punta se corre 1px hacia adelante
            double[][] p = {
                { (pass == 0 ? ux * 1.0 : 0), (pass == 0 ? uy * 1.0 : 0) }, // punta
                { -ux * s + nx * half, -uy * s + ny * half },               // lomo +
                { -ux * s + ux * (s * 0.25), -uy * s + uy * (s * 0.25) },   // muesca (concava)
                { -ux * s - nx * half, -uy * s - ny * half },               // lomo -
            };
            polygon(g, p, tx, ty, pass == 0 ? edge : color);
        }
    }

    /**
     * Dibuja una textura personalizada ("ns:ruta.png") en (x,y) de tamaño w x h (en px del GUI),
     * desde la esquina (0,0) del PNG, donde el PNG es de tw x th px. Lo centra el llamador.
     * Devuelve false si el id está vacío o no es válido, o si el tamaño no es positivo.
     */
    public static boolean texture(GuiGraphics g, String id, int x, int y, int w, int h, int tw, int th) {
        if (id == null || id.isEmpty() || tw <= 0 || th <= 0) return false;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return false;
        g.m_280411_(rl, x, y, w, h, 0, 0, tw, th, tw, th);
        return true;
    }
}
