package com.cydaro.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.cydaro.L;
import com.cydaro.data.Fmt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The mod-wide finale: a cinematic with big golden letters, the list of
 * finished campaigns rising over it (scrolling credits), and then a trophy
 * with the player's name and rank below it.
 *
 * <p>Skippable with a click: the first click fast-forwards to the trophy; once
 * the trophy has settled, another click closes it with a fade. All the wording
 * is translated and has {jugador} replaced by the player name on construction.
 */
public class Finale {
    private static final long CREDITS_AT = 4300;
    private static final float SPEED = 0.045f;
    private static final int LINE_H = 24;
    private static final long CLOSE_MS = 700;

    /**
     * The finale is timed from this value. Moving it back is how a skip jumps ahead in the
     * timeline.
     */
    private long start; // adjusted when skipping the cinematic
    /**
     * -1 means not closing. Otherwise it holds the time of the closing click that drives the fade.
     */
    private long closeAt = -1;

    private final String title, creditsHead, name, rank, hint;
    private final List<String> credits;

    private boolean startPlayed, titlePlayed, trophyPlayed;
    private int chimeIdx;

    /**
     * Takes `now` as the start time; if it is in the future, nothing is drawn until `started`
     * turns true.
     */
    public Finale(long now, String title, String creditsHead, List<String> credits, String name, String rank, String hint) {
        this.start = now;
        // traduce los textos y sustituye {jugador} por el nombre del jugador
        String p = playerName();
        this.title = sub(title, p);
        this.creditsHead = sub(creditsHead, p);
        this.name = sub(name, p);
        this.rank = sub(rank, p);
        this.hint = sub(hint, p);
        this.credits = new ArrayList<>();
        // Keeps its own list, so later changes to the caller's list do not alter the credits.
        for (String c : credits) this.credits.add(sub(c, p));
    }

    /** El nombre real del jugador; "Jugador" si todavía no hay mundo. */
    private static String playerName() {
        LocalPlayer pl = Minecraft.m_91087_().f_91074_;
        return pl == null ? L.t("Jugador") : pl.m_7755_().getString();
    }

    private static String sub(String s, String player) {
        return s == null ? "" : L.data(s).replace("{jugador}", player);
    }

    private static int argb(int a, int rgb) {
        // Clamps alpha to 0..255, so negative sine products become invisible instead of wrapping.
        // Colour is masked to 24 bits.
        return Mth.m_14045_(a, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    private static float easeOut(float u) {
        float t = 1f - u;
        return 1f - t * t * t;
    }

    // como easeOut, pero se pasa un poco de 1 antes de asentarse
    private static float easeOutBack(float u) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float t = u - 1f;
        // Returns 0 at u=0 and 1 at u=1, with a rise above 1 in between.
        return 1f + c3 * t * t * t + c1 * t * t;
    }

    private static void play(SoundEvent ev, float pitch, float vol) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ev, pitch, vol));
    }

    // ====== ciclo ======

    /** ¿Ya llegó su momento de empezar? */
    public boolean started(long now) { return now >= start; }

    /** ¿Terminó (incluido el fundido de cierre)? */
    public boolean done(long now) { return closeAt >= 0 && now - closeAt > CLOSE_MS; }

    /**
     * Primer clic: salta al trofeo. Con el trofeo asentado (más de 2 s), otro
     * clic cierra con fundido. Siempre consume el clic.
     */
    public boolean click(long now, int h) {
        if (closeAt >= 0) return true; // ya cerrando
        long el = now - start, end = cinemaEnd(h);
        // The first 1.5 s ignore clicks. This matches when the skip hint appears.
        if (el < 1500) return true; // aún no hay nada que saltar
        // Makes el equal to cinemaEnd, so the trophy phase starts at tt=0, with its rise, chimes
        // and flash.
        if (el < end) start = now - end; // -> trofeo
        else if (el - end > 2000) closeAt = now; // trofeo asentado: cerrar
        return true;
    }

    private long cinemaEnd(int h) {
        // At this distance the blank row after the last credit reaches 15% of the height. Example:
        // h=240 with 3 credits gives 204+5*24=324 px, 324/0.045=7200 ms, so the end is
        // 4300+7200+600=12100 ms. It depends on h, so resizing shifts the end.
        float dist = h * 0.85f + (credits.size() + 2) * LINE_H;
        return CREDITS_AT + (long) (dist / SPEED) + 600;
    }

    // ====== render ======

    /** Dibuja por encima del resto de la pantalla. */
    public void render(GuiGraphics g, long now, int w, int h, Font font) {
        g.m_280168_().m_85836_();
        // Pushed forward in z so it covers the rest of the screen. The finally keeps the pose
        // stack balanced if drawing throws.
        g.m_280168_().m_252880_(0.0f, 0.0f, 300.0f);
        try { renderZ(g, now, w, h, font); } finally { g.m_280168_().m_85849_(); }
    }

    private void renderZ(GuiGraphics g, long now, int w, int h, Font font) {
        long el = now - start;
        if (el < 0) return; // aún no empieza
        // Closing fade: 1 until a close click, then it drops linearly to 0 over CLOSE_MS. Every
        // alpha below is multiplied by it.
        float mul = closeAt < 0 ? 1f : 1f - Mth.m_14036_((now - closeAt) / (float) CLOSE_MS, 0f, 1f);
        long tt = el - cinemaEnd(h);
        boolean trophy = el >= cinemaEnd(h);

        // sonido de entrada (una vez)
        if (!startPlayed) { startPlayed = true; play(SoundEvents.f_12496_, 0.8f, 0.7f); }

        // velo oscuro que entra en 0.8 s; algo más claro en la fase del trofeo
        float dim = Mth.m_14036_(el / 800f, 0, 1);
        g.m_280509_(0, 0, w, h, argb((int) ((trophy ? 205 : 220) * dim * mul), 0x0B0805));

        // ====== lluvia de estrellas ======
        rain(g, el, w, h, mul);

        if (!trophy) cinematic(g, el, w, h, font, mul, cinemaEnd(h));
        else trophy(g, tt, w, h, font, mul);

        // destello claro al pasar del cinemático al trofeo
        long toTr = el - cinemaEnd(h);
        // Flash window from 150 ms before to 600 ms after the switch. Example: toTr=-75 gives 0.5
        // and toTr=300 gives 0.5.
        if (toTr > -150 && toTr < 600) {
            float base = toTr < 0 ? 1f + toTr / 150f : 1f - toTr / 600f;
            g.m_280509_(0, 0, w, h, argb((int) (170 * base * mul), 0xFFF0B0));
        }
    }

    // ====== lluvia constante de estrellas ======

    // estrellas que caen en capas de distinta velocidad, oscilando un poco de
    // lado; `mul` es el fundido de cierre
    private void rain(GuiGraphics g, long el, int w, int h, float mul) {
        for (int i = 0; i < 44; i++) {
            float sp = 0.012f + (i % 5) * 0.006f; // velocidades por capas
            // Wraps over h+20 and shifts by -10, so stars appear above the top edge and leave
            // below the bottom. The five layers fall at 0.012 to 0.036 px per ms.
            int y = (int) (((el * sp + i * 41f) % (h + 20))) - 10;
            // Steps of the golden ratio fraction spread the 44 columns evenly across the width.
            int x = Math.round(w * ((i * 0.6180339f) % 1f)) + (int) (Math.sin(el * 0.002 + i) * 6);
            int a = (int) ((90 + 90 * Math.sin(el * 0.006 + i * 1.3)) * mul);
            int s = i % 4 == 0 ? 2 : 1;
            int rgb = i % 3 == 0 ? 0xFFFFFF : 0xFFD84A; // unas blancas, otras doradas
            g.m_280509_(x - s, y - s, x + s, y + s, argb(a, rgb));
        }
    }

    // ====== cinematica ======

    // Texto centrado en cx a escala arbitraria; el ajuste de líneas usa el
    // ancho dividido por la escala. Devuelve la altura en px ya escalada.
    private int text(GuiGraphics g, Font font, String raw, float cx, float y, float scale, int col, int wrapRaw) {
        if (raw == null || raw.isEmpty() || scale < 0.05f) return 0;
        List<FormattedCharSequence> lines =
            font.m_92923_(Fmt.parse(raw), Math.max(20, (int) (wrapRaw / scale)));
        int hgt = 0;
        PoseStack ps = g.m_280168_();
        for (FormattedCharSequence fl : lines) {
            // Lines with alpha 4 or less are skipped but still counted in the height, so the
            // layout does not jump while fading.
            if (col >>> 24 > 4) {
                ps.m_85836_();
                ps.m_252880_(cx, y + hgt * scale, 0f);
                ps.m_85841_(scale, scale, 1f);
                g.m_280649_(font, fl, -font.m_92724_(fl) / 2, 0, col, true);
                ps.m_85849_();
            }
            hgt += 10;
        }
        return Math.round(hgt * scale);
    }

    // brillito: cruz de 4 puntas con el centro blanco
    private static void sparkle(GuiGraphics g, int x, int y, int size, int alpha) {
        if (alpha <= 4) return;
        g.m_280509_(x - size, y, x + size + 1, y + 1, argb(alpha, 0xFFE08A));
        g.m_280509_(x, y - size, x + 1, y + size + 1, argb(alpha, 0xFFE08A));
        g.m_280509_(x, y, x + 1, y + 1, argb(alpha, 0xFFFFFF));
    }

    private void cinematic(GuiGraphics g, long el, int w, int h, Font font, float mul, long cinemaEnd) {
        // -- título: entra creciendo con rebote --
        float tin = Mth.m_14036_((el - 500) / 900f, 0, 1);
        if (tin > 0f && !titlePlayed) {
            titlePlayed = true;
            play(SoundEvents.f_12275_, 1.0f, 0.6f);
            play(SoundEvents.f_144243_, 1.0f, 0.8f);
        }
        if (tin > 0f) {
            // a partir de 3.5 s el título sube y se encoge para dejar sitio a los créditos
            float departo = easeOut(Mth.m_14036_((el - 3500) / 800f, 0, 1));
            float yTop = Mth.m_14179_(departo, h * 0.34f, h * 0.10f);

            // escala según el ancho del título (entre 1x y 3.4x)
            int tw = Math.max(1, font.m_92895_(Fmt.plain(title)));
            float tscale = Mth.m_14036_(w * 0.8f / tw, 1f, 3.4f);
            // The 0.01 floor keeps the scale from reaching zero. At very low scales `text` draws
            // nothing and returns height 0.
            float scale = tscale * Mth.m_14179_(departo, 1f, 0.62f) * Math.max(0.01f, easeOutBack(tin));
            int titleA = (int) (255 * Math.min(1f, tin * 2f) * mul);
            int lineW = (int) (Math.min(w * 0.8f, tw * tscale) * Mth.m_14179_(departo, 1f, 0.62f));
            int hh = text(g, font, title, w / 2f, yTop, scale, argb(titleA, 0xFFD84A), (int) (w * 0.9f));

            // subrayado que crece desde el centro
            int yUnd = Math.round(yTop) + hh + 6;
            // The underline grows from the centre between 0.9 s and 1.6 s.
            int halfU = Math.round(lineW * 0.5f * Mth.m_14036_((el - 900) / 700f, 0, 1));
            g.m_280509_(w / 2 - halfU, yUnd, w / 2 + halfU, yUnd + 2, argb((int) (230 * mul), 0xE8B63A));
            g.m_280509_(w / 2 - halfU / 2, yUnd + 2, w / 2 + halfU / 2, yUnd + 3, argb((int) (160 * mul), 0xFFF2B0));
            // destellos girando alrededor del título
            for (int i = 0; i < 6; i++) {
                double ang = i * Math.PI / 3 + el * 0.0006;
                int sx = w / 2 + (int) (Math.cos(ang) * (lineW * 0.5 + 14));
                int sy = Math.round(yTop) + hh / 2 + (int) (Math.sin(ang) * (hh * 0.9 + 6));
                sparkle(g, sx, sy, 3, (int) ((110 + 110 * Math.sin(el * 0.008 + i * 2)) * mul * Math.min(1f, tin)));
            }
        }

        // -- créditos: empiezan bajo la pantalla y suben solos --
        if (el >= CREDITS_AT) {
            float y0 = h - (el - CREDITS_AT) * SPEED;
            float top = h * 0.24f, bot = h * 0.97f; // campo de lectura
            int n = credits.size();
            // The row at i == n is never drawn. It only takes up the extra LINE_H that cinemaEnd
            // counts.
            for (int i = -1; i <= n; i++) {               // -1 = cabecera, 0.. = nombres, luego línea en blanco
                float y = y0 + (i + 2) * LINE_H;
                // Skips rows outside the reading area. The header starts one row under the bottom
                // edge.
                if (y < top - 30 || y > h) continue;
                // Fades in over 34 px below `top` and out over 30 px above `bot`. Rows between
                // `bot` and h are fully transparent.
                float fade = Mth.m_14036_((y - top) / 34f, 0, 1) * Mth.m_14036_((bot - y) / 30f, 0, 1);
                int a = (int) (255 * fade * mul);
                if (i == -1) {
                    text(g, font, creditsHead, w / 2f, y, 1.35f, argb(a, 0xFFD84A), (int) (w * 0.9f));
                } else if (i >= 0 && i < n) {
                    String s = credits.get(i);
                    int sw = Math.max(1, font.m_92895_(Fmt.plain(s)));
                    float sscale = Mth.m_14036_(w * 0.7f / sw, 0.8f, 1.2f);
                    text(g, font, s, w / 2f, y, sscale, argb(a, 0xF2E6C8), (int) (w * 0.8f));
                    // estrellitas a los lados de cada campaña completada
                    int gap = (int) (sw * sscale / 2f) + 14;
                    if (a > 8) {
                        Draw.shape(g, "star", w / 2 - gap, Math.round(y) + 4, 4, argb(a, 0xFFD84A));
                        Draw.shape(g, "star", w / 2 + gap, Math.round(y) + 4, 4, argb(a, 0xFFD84A));
                    }
                }
            }
        }

        // -- aviso de saltar --
        if (el > 1500 && el < cinemaEnd - 400) {
            int a = (int) ((90 + 60 * Math.sin(el * 0.004)) * mul);
            if (a > 4) g.m_280137_(font, L.t("Clic para saltar"), w - 50, h - 12, argb(a, 0xBBBBBB));
        }
    }

    // ====== trofeo ======

    private void trophy(GuiGraphics g, long tt, int w, int h, Font font, float mul) {
        // sonido de entrada del trofeo y arpegio de campanillas espaciadas
        if (!trophyPlayed) {
            trophyPlayed = true;
            play(SoundEvents.f_12275_, 1.0f, 0.8f);
            play(SoundEvents.f_12496_, 1.1f, 0.8f);
        }
        long[] chimeAt = { 150, 300, 450, 650 };
        float[] chimeP = { 1.00f, 1.26f, 1.50f, 2.00f }; // arpegio ascendente de campanillas
        // A while loop, so a late frame still plays every chime that is due. chimeIdx keeps each
        // chime to a single play.
        while (chimeIdx < chimeAt.length && tt >= chimeAt[chimeIdx]) {
            play(SoundEvents.f_144243_, chimeP[chimeIdx], 0.6f);
            chimeIdx++;
        }
        // -- el trofeo sube desde abajo de la pantalla --
        float rise = Mth.m_14036_(tt / 1500f, 0, 1);
        // Example: h=240 gives sc=6. Every trophy size is a multiple of sc.
        int sc = Mth.m_14045_(h / 36, 4, 11);               // tamaño de "píxel" del trofeo según el alto
        // Starts 10*sc below the bottom edge and overshoots slightly before settling at 40% of the
        // height.
        float trophyY = Mth.m_14179_(easeOutBack(rise), h + 10 * sc, h * 0.40f);
        int cy = Math.round(trophyY);
        int cx = w / 2;
        // rayos de luz que giran desde el centro del trofeo
        double screenR = Math.hypot(w, h) * 0.62;

        float rayAlpha = 80 * Math.min(1f, tt / 1200f) * mul;
        for (int i = 0; i < 12; i++) {
            double ang = tt * 0.00028 + i * Math.PI * 2 / 12; // rotan despacio
            double ddx = Math.cos(ang), ddy = Math.sin(ang);
            // Rays start at 4*sc, outside the cup. Each dot grows with distance and fades to 0 at
            // screenR.
            for (int s = 4 * sc; s < screenR; s += 6) {
                float t = (float) (s / screenR);
                int sx = cx + (int) Math.round(ddx * s), sy = cy + (int) Math.round(ddy * s);
                int r2 = 1 + (int) (s * 0.045);
                int a2 = (int) (rayAlpha * (1f - t)); // se desvanecen hacia fuera
                g.m_280509_(sx - r2, sy - r2, sx + r2, sy + r2, argb(a2, (i % 2 == 0) ? 0xFFE08A : 0xFFF6C8));
            }
        }
        // halo cálido alrededor del trofeo
        float haloIn = Math.min(1f, tt / 800f);
        Draw.circle(g, cx, cy, 11 * sc, argb((int) (22 * mul * haloIn), 0xFFD84A));
        Draw.circle(g, cx, cy, 8 * sc, argb((int) (30 * mul * haloIn), 0xFFE08A));
        Draw.circle(g, cx, cy, 5 * sc, argb((int) (38 * mul * haloIn), 0xFFF6C8));
        drawTrophy(g, cx, cy, sc, mul);

        // -- chispas mágicas al llegar arriba --
        if (rise >= 1f) {
            for (int i = 0; i < 8; i++) {
                double ang = i * Math.PI / 4 + tt * 0.0005;
                int sx = cx + (int) (Math.cos(ang) * (8.5 * sc)), sy = cy + (int) (Math.sin(ang) * (8 * sc));
                sparkle(g, sx, sy, 3 + i % 2, (int) ((120 + 120 * Math.sin(tt * 0.009 + i * 1.7)) * mul));
            }
        }

        // -- nombre del jugador y titulo, entran cuando llega el trofeo --
        float tin = Mth.m_14036_((tt - 1100) / 700f, 0, 1);
        if (tin > 0f) {
            int a = (int) (255 * tin * mul);
            // The trophy's lowest row ends at cy+8*sc.
            int ny = cy + 8 * sc + 16;                   // justo bajo el trofeo
            // el nombre escala según su ANCHO (entre 1x y 2.6x) y se abre en más
            // líneas si aún no cabe
            int nw = Math.max(1, font.m_92895_(Fmt.plain(name)));
            float ns = Mth.m_14036_(w * 0.7f / nw, 1f, 2.6f);
            int nh = text(g, font, name, cx, ny + (1f - easeOut(tin)) * 10, ns, argb(a, 0xFFFFFF), (int) (w * 0.85f));
            int rw = Math.max(1, font.m_92895_(Fmt.plain(rank)));
            float rs = Mth.m_14036_(w * 0.7f / rw, 1f, 1.7f);
            text(g, font, rank, cx, ny + nh + 6 + (1f - easeOut(tin)) * 10, rs, argb(a, 0xFFD84A), (int) (w * 0.85f));
        }

        // -- aviso --
        if (tt > 2500 && closeAt < 0) {
            // Alpha stays between 50 and 250 without `mul`. The hint disappears as soon as closing
            // starts instead of fading.
            int a = (int) (150 + 100 * Math.sin(tt * 0.005));
            text(g, font, hint, cx, h - 22, 1f, argb(a, 0xDDDDDD), (int) (w * 0.9f));
        }
    }

    // trofeo dorado dibujado con rectangulos; (cx,cy) centra la copa
    private void drawTrophy(GuiGraphics g, int cx, int cy, int sc, float mul) {
        // The drawing spans from top-sc to top+16*sc, that is cy-9*sc to cy+8*sc.
        int top = cy - 8 * sc;       // copa: arranca arriba
        int A = (int) (255 * mul);

        // -- asas: óvalos hechos de puntos --
        for (int side = -1; side <= 1; side += 2) {
            int ax = cx + side * 7 * sc, ay = top + 3 * sc;
            for (int deg = 0; deg < 360; deg += 5) {
                double r = Math.toRadians(deg);
                int px = ax + (int) Math.round(Math.cos(r) * 3 * sc);
                int py = ay + (int) Math.round(Math.sin(r) * 2.6 * sc);
                // Dots are at least 1 px in half-size, so small sc still draws the handles.
                int d2 = Math.max(1, sc / 2);
                g.m_280509_(px - d2, py - d2, px + d2, py + d2, argb(A, 0xE8B63A));
            }
        }
        // -- cuerpo de la copa, se estrecha hacia abajo --
        for (int i = 0; i < 10; i++) {
            // Narrows from 6*sc at the rim to about 3*sc in the last row.
            int hw = Math.round(6 * sc - i * 0.33f * sc);
            int yy = top + i * sc;
            g.m_280509_(cx - hw, yy, cx + hw, yy + sc, argb(A, 0xFFD84A));
            g.m_280509_(cx - hw, yy, cx - hw + Math.round(1.5f * sc), yy + sc, argb(A, 0xFFF2B0)); // canto claro
            g.m_280509_(cx + hw - Math.round(1.5f * sc), yy, cx + hw, yy + sc, argb(A, 0xC8901E)); // sombra
        }
        // borde de la boca de la copa
        g.m_280509_(cx - 7 * sc, top - sc, cx + 7 * sc, top, argb(A, 0xE8B63A));
        g.m_280509_(cx - 7 * sc, top - sc, cx + 7 * sc, top - sc + Math.max(1, sc / 3), argb(A, 0xFFF2B0));

        // estrella en la copa
        Draw.shape(g, "star", cx, top + 4 * sc + sc / 2, Math.round(2.3f * sc), argb(A, 0xFFF6C8));

        // -- tallo --
        g.m_280509_(cx - sc, top + 10 * sc, cx + sc, top + 13 * sc, argb(A, 0xE8B63A));
        g.m_280509_(cx - sc, top + 10 * sc, cx, top + 13 * sc, argb(A, 0xFFD84A));
        // -- base --
        g.m_280509_(cx - Math.round(3.5f * sc), top + 13 * sc, cx + Math.round(3.5f * sc), top + 14 * sc, argb(A, 0xE8B63A));
        g.m_280509_(cx - 5 * sc, top + 14 * sc, cx + 5 * sc, top + 16 * sc, argb(A, 0x7A4A12));
        g.m_280509_(cx - 5 * sc, top + 14 * sc, cx + 5 * sc, top + 14 * sc + Math.max(1, sc / 2), argb(A, 0xB8801C));
    }
}
