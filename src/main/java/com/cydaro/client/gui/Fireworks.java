/*
 * Builds a seeded set of firework shots when constructed, then draws them from the time elapsed
 * since `start`. `render` lifts everything 300 units toward the viewer and calls `renderZ`.
 * `renderZ` plays each shot's launch, burst and crackle sounds once each, using per-shot flags
 * that stay set across frames, then draws the rising trail or the burst particles, and finally the
 * banner on top. The lifetime is the later of the last burst's end plus 200 ms and `bannerMs`,
 * which `done` and `totalMs` both compute.
 */
package com.cydaro.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/** Fuegos artificiales: lanzamientos con estela, estallidos de partículas con centelleo y un
 *  banner con título y subtítulo. */
public class Fireworks {
    private static final int[] PALETTE = {0xFFFF5A5A, 0xFFFFD84A, 0xFF6BD0FF, 0xFF8BE36B, 0xFFFF8AE6,
            0xFFFFFFFF, 0xFFFFA64A, 0xFFB38AFF};
    /**
     * Milliseconds a burst stays visible after it explodes.
     */
    private static final long LIFE = 1600;
    private static final long BANNER_DEFAULT = 6200;
    private final long bannerMs;

    /**
     * State of one rocket; the three flags are set during rendering so each sound plays only once.
     */
    private static class Shot {
        long launch, boom;
        float x0, tx, ty, scale;
        int c1, c2;
        float[] ang, spd; // una dirección y una velocidad por partícula
        boolean launched, boomed, twinkled;
    }

    private final List<Shot> shots = new ArrayList<>();
    private final long start;
    private final String title;
    private final String sub;
    private long end;

    public Fireworks(long start, int screenW, int screenH, String title, String sub, int count) {
        this(start, screenW, screenH, title, sub, count, BANNER_DEFAULT);
    }

    public Fireworks(long start, int screenW, int screenH, String title, String sub, int count, long bannerMs) {
        this.bannerMs = bannerMs;
        this.start = start;
        this.title = title;
        this.sub = sub;
        // The seed comes only from `start`, so the same start time always gives the same shots.
        Random r = new Random(start ^ 0x5deece66dL);
        // Clamped to 0.80..2.2, for example height 540 gives 2.0, 1080 gives 2.2 and 180 gives
        // 0.80.
        float sc = Mth.m_14036_(screenH / 270f, 0.80f, 2.2f); // tamaño según alto de ventana
        for (int i = 0; i < count; i++) {
            Shot s = new Shot();
            // Shots launch about 420 ms apart plus up to 179 ms of jitter, and each explodes 700
            // to 899 ms after launch.
            s.launch = i * 420L + r.nextInt(180);
            s.boom = s.launch + 700 + r.nextInt(200);
            s.x0 = screenW * (0.12f + r.nextFloat() * 0.76f);
            s.tx = s.x0 + (r.nextFloat() - 0.5f) * 50;
            s.ty = screenH * (0.14f + r.nextFloat() * 0.36f);
            s.scale = sc;
            s.c1 = PALETTE[r.nextInt(PALETTE.length)];
            s.c2 = PALETTE[r.nextInt(PALETTE.length)];
            // Each shot has 40 to 63 particles.
            int n = 40 + r.nextInt(24);
            boolean ring = r.nextInt(3) == 0; // 1/3 de aros perfectos, resto esféricos
            s.ang = new float[n];
            s.spd = new float[n];
            for (int j = 0; j < n; j++) {
                // Ring shots spread angles evenly at one speed, while other shots add up to 0.3
                // rad of jitter and use speeds of 0.05 to 0.17.
                s.ang[j] = (float) (j * Math.PI * 2 / n + (ring ? 0 : r.nextFloat() * 0.3));
                s.spd[j] = ring ? 0.14f : 0.05f + r.nextFloat() * 0.12f;
            }
            shots.add(s);
            // `end` holds the latest burst end; with `count` 0 it stays 0, so the lifetime is just
            // max(200, bannerMs).
            end = Math.max(end, s.boom + LIFE);
        }
    }

    public boolean done(long now) {
        return now - start > Math.max(end + 200, bannerMs);
    }

    public long totalMs() { return Math.max(end + 200, bannerMs); }

    private static int argb(int a, int rgb) {
        // The alpha is clamped to 0..255 and the high byte of `rgb` is dropped, so the palette's
        // own alpha is replaced.
        return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    private static void play(SoundEvent ev, float pitch, float vol) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ev, pitch, vol));
    }

    public void render(GuiGraphics g, long now, int w, int h, Font font) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        // The pose is popped even if drawing throws, which keeps the shared pose stack balanced.
        try { renderZ(g, now, w, h, font); } finally { g.m_280168_().m_85849_(); }
    }

    private void renderZ(GuiGraphics g, long now, int w, int h, Font font) {
        long el = now - start;
        // Before `start` nothing is drawn and no sound plays.
        if (el < 0) return;
        for (Shot s : shots) {
            // Sonidos sincronizados con cada fase del lanzamiento.
            if (!s.launched && el >= s.launch) {
                s.launched = true;
                play(SoundEvents.f_11932_, 1f, 0.45f);
            }
            if (!s.boomed && el >= s.boom) {
                s.boomed = true;
                // Pitch depends on the low three bits of the first colour and ranges from 0.85 to
                // 1.13.
                play(SoundEvents.f_11928_, 0.85f + (s.c1 & 7) * 0.04f, 0.6f);
            }
            if (!s.twinkled && el >= s.boom + 350) {
                s.twinkled = true;
                play(SoundEvents.f_11934_, 1f, 0.4f);
            }
            if (el < s.launch) continue;
            if (el < s.boom) {
                // Estela ascendente (ease-out) con cabeza brillante y cola.
                float u = (float) (el - s.launch) / (s.boom - s.launch);
                // Ease-out: at u = 0.5 the rocket has covered 75% of its path.
                float e = 1 - (1 - u) * (1 - u);
                // Eight dots, each 0.03 further behind along the eased path; the oldest (k=7) is
                // drawn first so the white head (k=0) ends up on top, with alpha running from 38
                // up to 220.
                for (int k = 7; k >= 0; k--) {
                    float ee = Math.max(0, e - k * 0.03f);
                    int x = Math.round(Mth.m_14179_(ee, s.x0, s.tx));
                    // The rocket rises from 12 px above the bottom edge up to the burst height.
                    int y = Math.round(Mth.m_14179_(ee, h - 12, s.ty));
                    g.m_280509_(x - 1, y - 1, x + 1, y + 1,
                            argb(220 - k * 26, k == 0 ? 0xFFFFFFFF : 0xFFFFE08A));
                }
                continue;
            }
            long t = el - s.boom;
            if (t > LIFE) continue;
            float f = t / (float) LIFE;
            // Fades quadratically; halfway through its life a burst still has 75% alpha.
            float alpha = 1 - f * f;
            // Destello radial al estallar.
            if (t < 140) {
                // The flash radius grows from 3 at t=0 to 13 at t=139, while its alpha drops from
                // 200 toward 0.
                int rr = 3 + Math.round(t / 14f);
                Draw.circle(g, Math.round(s.tx), Math.round(s.ty), rr,
                        argb((int) (200 * (1 - t / 140f)), 0xFFFFFFFF));
            }
            // En cada punto: dos pixeles (el de la partícula + su estela que se queda atrás = 2x densidad visual).
            for (int j = 0; j < s.ang.length; j++) {
                int col = (j % 2 == 0) ? s.c1 : s.c2;
                // Brightness varies between 0.3 and 1.0, with a different phase for each particle.
                float flick = 0.65f + 0.35f * (float) Math.sin(t * 0.03 + j);
                for (int pass = 0; pass < 2; pass++) {
                    // The second pass draws the particle 70 ms in the past, clamped at 0, so both
                    // passes overlap during the first 70 ms.
                    long tt = pass == 0 ? t : Math.max(0, t - 70);
                    float d = s.spd[j] * s.scale * tt;
                    float x = s.tx + (float) Math.cos(s.ang[j]) * d;
                    // The quadratic term adds a gravity drop, for example 110 px after 1000 ms at
                    // scale 1.
                    float y = s.ty + (float) Math.sin(s.ang[j]) * d + 0.00011f * s.scale * tt * tt;
                    int a = (int) (255 * alpha * flick * (pass == 0 ? 1f : 0.45f));
                    // During the first 200 ms the head is a 4x4 square; after that it is 2x2.
                    int sz = (pass == 0 && t < 200) ? 2 : 1;
                    g.m_280509_(Math.round(x) - sz, Math.round(y) - sz, Math.round(x) + sz, Math.round(y) + sz, argb(a, col));
                }
            }
        }
        banner(g, el, w, font);
    }

    private void banner(GuiGraphics g, long el, int w, Font font) {
        // The banner shows from 300 ms until `bannerMs`.
        if (el < 300 || el > bannerMs) return;
        float in = Mth.m_14036_((el - 300) / 650f, 0, 1);
        float c1 = 1.70158f, c3 = c1 + 1, q = in - 1;
        in = 1 + c3 * q * q * q + c1 * q * q; // leve rebote (easeOutBack)
        // Fades to 0 over the last 700 ms.
        float out = el > bannerMs - 700 ? (bannerMs - el) / 700f : 1; // fundido de salida
        int a = (int) (255 * Mth.m_14036_(out, 0, 1));
        if (a <= 4) return;
        int bw = Math.min(w - 40, 300);
        int bh = 40;
        int cx = w / 2;
        // Slides from -40 (fully hidden) down to 36; the 1.1 cap limits the overshoot to about 44.
        int top = Math.round(-bh + (bh + 36) * Math.min(in, 1.1f));
        // Halo exterior suave + borde dorado + relleno oscuro + filetes + barrido de luz.
        for (int i = 3; i >= 1; i--) {
            g.m_280509_(cx - bw / 2 - 2 - i * 3, top - 2 - i * 2, cx + bw / 2 + 2 + i * 3, top + bh + 2 + i * 2,
                    argb(a / 14, 0xFFFFD84A));
        }
        g.m_280509_(cx - bw / 2 - 2, top - 2, cx + bw / 2 + 2, top + bh + 2, argb(a, 0xE8B63A));
        g.m_280509_(cx - bw / 2, top, cx + bw / 2, top + bh, argb(Math.min(a, 235), 0x2A1C0E));
        g.m_280509_(cx - bw / 2 + 3, top + 3, cx + bw / 2 - 3, top + 4, argb(a / 3, 0xFFFFE08A));
        g.m_280509_(cx - bw / 2 + 3, top + bh - 4, cx + bw / 2 - 3, top + bh - 3, argb(a / 3, 0xFFFFE08A));
        // Título escalado para caber en el banner; todo centrado.
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, top + 6, 0);
        // Scales the title to fit in `bw - 16`, with a cap of 1.35; `Math.max(1, …)` avoids
        // dividing by zero on an empty title.
        float sc = Math.min(1.35f, (bw - 16f) / Math.max(1, font.m_92895_(title)));
        ps.m_85841_(sc, sc, 1);
        // Drawn at the translated origin, so the scaling pivots on the banner's top centre.
        g.m_280653_(font, Component.m_237113_(title).m_130940_(ChatFormatting.BOLD), 0, 0, argb(a, 0xFFD84A));
        ps.m_85849_();
        if (sub != null && !sub.isEmpty()) {
            g.m_280137_(font, font.m_92834_(sub, bw - 12), cx, top + 26, argb(a, 0xF2E6C8));
        }
        // Barrido de luz cruzando el banner.
        float sw = (el - 900) / 700f;
        if (sw > 0 && sw < 1) {
            int sx = cx - bw / 2 + Math.round(sw * bw);
            for (int k = 0; k < 6; k++) {
                int x0 = sx - k * 2;
                // Strips that would fall outside the banner are skipped.
                if (x0 < cx - bw / 2 || x0 > cx + bw / 2 - 1) continue;
                g.m_280509_(x0, top + 1, x0 + 2, top + bh - 1, argb((int) ((70 - k * 11) * Mth.m_14036_(out, 0, 1)), 0xFFFFFF));
            }
        }
    }
}
