package com.cydaro.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/** Presentation helper for the energy map.
 *
 *  REVEAL : the map settles from a slight zoom while a dark cover fades out, and its modules pop in
 *           one by one.
 *  DESCENT: a space backdrop with a soft whoosh, the map zooms in from 0.3 to full size, clouds spread
 *           outward over the view, and each module bursts with rings, sparkles and a chime as it
 *           appears. */
public class MapAnim {
   /**
    * Any kind other than DESCENT is handled as REVEAL, since every branch only tests for DESCENT.
    */
   public static final int REVEAL = 0, DESCENT = 1;

   private static final float TAU = 6.2831855f;

   public final int kind;
   private final int count;
   /**
    * Timing runs from construction, not from the first drawn frame; elapsed() divides this
    * difference by 1000 to get seconds.
    */
   private final long start = Util.m_137550_();
   private boolean skipped, whooshed;
   /**
    * Module indices that have already chimed, so the sound plays once even though the effect is
    * drawn every frame.
    */
   private final Set<Integer> chimed = new HashSet<>();

   // Clouds are stored as (angle, ring, size, speed) around the view centre so they drift outward.
   private static final float[][] CLOUDS = new float[40][4];
   private static final float[][] STARS = new float[90][3];
   static {
      // The fixed seed gives every instance the same cloud and star layout, which is shared and
      // built once.
      Random r = new Random(77L);
      for (int i = 0; i < CLOUDS.length; i++) {
         CLOUDS[i][0] = r.nextFloat() * TAU;
         // Ring distance lies in 0.03..0.95, scaled later by 0.55 of the view size.
         CLOUDS[i][1] = 0.03f + r.nextFloat() * 0.92f;
         // Base cloud radius is 20..48 before the width and growth factors.
         CLOUDS[i][2] = 20 + r.nextFloat() * 28f;
         CLOUDS[i][3] = r.nextFloat();
      }
      for (float[] s : STARS) {
         s[0] = r.nextFloat();
         s[1] = r.nextFloat();
         s[2] = r.nextFloat();
      }
   }
   // Circles making up one cloud blob, in units of its radius: x offset, y offset and radius.
   private static final float[] OX = {-1.15f, -0.58f, 0f, 0.6f, 1.2f};
   private static final float[] OY = {0.22f, 0.02f, -0.18f, 0f, 0.2f};
   private static final float[] OR = {0.55f, 0.8f, 1f, 0.78f, 0.5f};

   public MapAnim(int kind, int count) {
      this.kind = kind;
      // A negative count is treated as no modules.
      this.count = Math.max(0, count);
   }

   private float elapsed() {
      // After skip() the clock reads 99 s, past every end time, so each effect shows its final
      // state; sounds are held back by separate skipped checks.
      return skipped ? 99f : (Util.m_137550_() - start) / 1000f;
   }

   private float first() {
      return kind == DESCENT ? 1.0f : 0.4f;
   }

   private float mapDur() {
      return kind == DESCENT ? 1.5f : 0.9f;
   }

   /** Bigger trees use a shorter step between modules. */
   private float stagger() {
      return count > 12 ? 0.05f : 0.085f;
   }

   private float delay(int i) {
      // Indices are capped at 14, so modules from the 15th on all pop together. With 20 modules in
      // REVEAL they start at 0.4 + 14 * 0.05 = 1.1 s.
      return first() + Math.min(i, 14) * stagger();
   }

   public void skip() {
      this.skipped = true;
   }

   /** True while the opening part of the animation is still playing. */
   public boolean blocking() {
      return elapsed() < (kind == DESCENT ? 1.3f : 0.5f);
   }

   public boolean finished() {
      // Ends 1 s after the last module starts its pop, or 0.1 s after the map settles, whichever
      // is later. REVEAL with 5 modules ends at 0.4 + 4 * 0.085 + 1 = 1.74 s; with 0 modules it
      // ends at 1.4 s.
      return elapsed() > Math.max(delay(Math.max(0, count - 1)) + 1.0f, mapDur() + 0.1f);
   }

   // --- easing ---------------------------------------------------------------------------------

   private static float clamp01(float v) {
      return v < 0 ? 0 : (v > 1 ? 1 : v);
   }

   private static float easeOut(float p) {
      float q = 1 - p;
      return 1 - q * q * q;
   }

   private static float easeInOut(float p) {
      // Cubic ease-in-out; p = 0.5 gives 0.5, the curve is symmetric about that point.
      return p < 0.5f ? 4 * p * p * p : 1 - (float) Math.pow(-2 * p + 2, 3) / 2;
   }

   // --- per module: a small quick pop ----------------------------------------------------------

   /** Scale factor for module i: 0 before its delay, an overshooting pop, then 1. */
   public float pop(int i) {
      float t = (elapsed() - delay(i)) / 0.5f;
      if (t <= 0) return 0f;
      if (t >= 1) return 1f;
      // Back-ease-out constants that overshoot by about 10% before settling at 1. At the very
      // start the formula gives 0, so the 0.01 floor keeps the scale positive.
      float c1 = 1.70158f, c3 = c1 + 1, q = t - 1;
      return Math.max(0.01f, 1 + c3 * q * q * q + c1 * q * q);
   }

   /** Expanding rings and sparkles around module i once its pop starts, drawn raised above the map.
    *  The chime plays once per module here. */
   public void sphereFx(GuiGraphics g, String shape, int cx, int cy, int r, int i) {
      g.m_280168_().m_85836_();
      g.m_280168_().m_252880_(0, 0, 300); // raise above the rest of the map
      try { sphereFxZ(g, shape, cx, cy, r, i); } finally { g.m_280168_().m_85849_(); }
   }
   private void sphereFxZ(GuiGraphics g, String shape, int cx, int cy, int r, int i) {
      float s = elapsed() - delay(i);
      if (s < 0) return;
      // Set.add returns false for an index already present, so each module chimes once; a skipped
      // animation never chimes.
      if (!skipped && chimed.add(i)) chime(i);
      float life = 0.9f;
      float u = s / life;
      // Each burst lasts 0.9 s from the moment its module starts popping.
      if (u >= 1) return;
      float k = easeOut(u);

      // Shockwave + bright contour, expanding off the module's own shape.
      int glow = (int) (80 * (1 - u));
      if (glow > 3) Draw.circle(g, cx, cy, Math.round(r * (1.05f + 0.5f * k)), (glow << 24) | 0xFFD84A);
      int a1 = (int) (230 * (1 - u));
      if (a1 > 6) Draw.outline(g, shape, cx, cy, Math.round(r * (1f + 1.1f * k)), (a1 << 24) | 0xFFD84A);
      // The second ring trails the first by 0.12 s and spreads further (1.6r against 1.1r).
      float u2 = (s - 0.12f) / life; // second, trailing ring
      if (u2 > 0 && u2 < 1) {
         int a2 = (int) (150 * (1 - u2));
         if (a2 > 6) Draw.outline(g, shape, cx, cy, Math.round(r * (1f + 1.6f * easeOut(u2))), (a2 << 24) | 0xFFF2B0);
      }

      // Sparkles that burst outward and sink under gravity.
      int sa = (int) (255 * (1 - u));
      if (sa > 6) {
         for (int j = 0; j < 8; j++) {
            float ang = j * (TAU / 8) + i * 0.7f;
            float dist = r * (0.9f + 1.5f * k) + (j % 2 == 0 ? 0 : r * 0.35f * k);
            int px = Math.round(cx + (float) Math.cos(ang) * dist);
            // The 7u² term pulls sparkles down by up to 7 px over the burst.
            int py = Math.round(cy + (float) Math.sin(ang) * dist + 7f * u * u);
            int col = (sa << 24) | (j % 3 == 0 ? 0xFFFFFF : 0xFFD84A);
            int sz = (j % 2 == 0) ? 2 : 1;
            g.m_280509_(px - sz, py - sz, px + sz, py + sz, col);
         }
      }
   }

   private void chime(int i) {
      // Pitch rises 0.13 per module and reaches the 2.0 cap at module 10 (0.7 + 10 * 0.13).
      float pitch = Math.min(2.0f, 0.7f + i * 0.13f);
      Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, pitch, 0.7f));
   }

   // --- the map's own transform ----------------------------------------------------------------

   /** How big the map is drawn this frame, around the centre of the view; 1 = normal size.
    *  REVEAL starts slightly zoomed in and settles back to 1. DESCENT grows from 0.3 to 1. */
   private float mapScale() {
      float p = clamp01(elapsed() / mapDur());
      if (kind == DESCENT) return 0.30f + 0.70f * easeInOut(p);
      return 1.10f - 0.10f * easeOut(p);
   }

   /** Pushes the map transform; wrap the map drawing between this and {@link #end}. DESCENT also
    *  plays the whoosh once and draws the space backdrop first. */
   public void begin(GuiGraphics g, int w, int h) {
      if (kind == DESCENT) {
         if (!whooshed && !skipped) {
            whooshed = true;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11932_, 0.6f, 0.35f));
         }
         // The backdrop is drawn before the transform is pushed below, so it is not scaled with
         // the map.
         space(g, w, h);
      }
      float sc = mapScale();
      PoseStack ps = g.m_280168_();
      ps.m_85836_();
      // Translate, scale, translate back: this scales about the view centre instead of the
      // top-left corner.
      ps.m_252880_(w / 2f, h / 2f, 0);
      ps.m_85841_(sc, sc, 1f);
      ps.m_252880_(-w / 2f, -h / 2f, 0);
   }

   public void end(GuiGraphics g) {
      g.m_280168_().m_85849_();
   }

   /** Draw ON TOP of everything (not scaled): clouds for DESCENT, a fading dark cover for REVEAL. */
   public void overlay(GuiGraphics g, int w, int h) {
      g.m_280168_().m_85836_();
      g.m_280168_().m_252880_(0, 0, 300); // raise above the rest of the screen
      try { overlayZ(g, w, h); } finally { g.m_280168_().m_85849_(); }
   }
   private void overlayZ(GuiGraphics g, int w, int h) {
      if (kind == DESCENT) {
         clouds(g, w, h);
      } else {
         // The cover clears after 0.8 s. Squaring makes it fade fast early on: at 0.4 s the alpha
         // is 0.25, which is 63 of 255.
         float a = 1 - clamp01(elapsed() / 0.8f);
         a *= a;
         int ia = (int) (a * 255);
         if (ia > 3) g.m_280509_(0, 0, w, h, (ia << 24) | 0x0A0705);
      }
   }

   // --- DESCENT backdrops ----------------------------------------------------------------------

   /** Deep vertical gradient with twinkling stars that spread out from the centre during the first
    *  1.5 s. */
   private void space(GuiGraphics g, int w, int h) {
      g.m_280024_(0, 0, w, h, 0xFF03060F, 0xFF14224A);
      float elapsed = elapsed();
      // Star spread grows from 1x to 1.75x over the first 1.5 s, then holds.
      float k = 1 + 0.5f * Math.min(elapsed, 1.5f);
      for (float[] s : STARS) {
         int x = Math.round(w / 2f + (s[0] - 0.5f) * w * k);
         int y = Math.round(h / 2f + (s[1] - 0.5f) * h * k);
         if (x < 0 || y < 0 || x >= w || y >= h) continue;
         float tw = 0.55f + 0.45f * (float) Math.sin(elapsed * 3f + s[2] * TAU);
         // Alpha never drops below 40, so stars dim but never vanish while twinkling.
         int a = Mth.m_14045_((int) (tw * 255), 40, 255);
         g.m_280509_(x, y, x + 1, y + 1, (a << 24) | 0xFFFFFF);
      }
   }

   /** A pale haze and clouds spreading outward from the centre of the view, gone after about 1.5 s. */
   private void clouds(GuiGraphics g, int w, int h) {
      // Clouds run from 0.05 s to 1.5 s; at u = 1 nothing is drawn.
      float u = clamp01((elapsed() - 0.05f) / 1.45f);
      if (u >= 1) return;
      // Haze holds at 0.6 for the first 20% of the run, then falls linearly to 0.
      float haze = u < 0.2f ? 0.6f : 0.6f * (1 - (u - 0.2f) / 0.8f);
      int ha = (int) (haze * 255);
      if (ha > 3) g.m_280509_(0, 0, w, h, (ha << 24) | 0xE3EDFB);

      // Cloud size is scaled against a 480-wide view and clamped to 0.5..2.5.
      float sf = Mth.m_14036_(w / 480f, 0.5f, 2.5f); // size follows the view width
      float al = u < 0.35f ? 1f : 1 - (u - 0.35f) / 0.65f;
      al *= al;
      int alpha = (int) (al * 235);
      if (alpha < 8) return;

      float sc = 1 + 2f * u; // clouds grow as they move out
      for (float[] c : CLOUDS) {
         float sp = 0.8f + 0.6f * c[3];
         float k = 1 + 3.4f * sp * (float) Math.pow(u, 1.5); // eruption: outward motion accelerates
         float x = w / 2f + (float) Math.cos(c[0]) * c[1] * w * 0.55f * k;
         float y = h / 2f + (float) Math.sin(c[0]) * c[1] * h * 0.55f * k;
         float rr = c[2] * sf * sc;
         // Clouds more than 2 radii outside the view are skipped.
         if (x < -rr * 2 || x > w + rr * 2 || y < -rr * 2 || y > h + rr * 2) continue;
         blob(g, x, y + rr * 0.14f, rr, (alpha * 3 / 4) << 24 | 0xA9BBD8); // shadowed underside
         blob(g, x, y, rr, (alpha << 24) | 0xF4F8FF);
      }
   }

   private static void blob(GuiGraphics g, float cx, float cy, float R, int color) {
      // Large blobs fill 2-pixel rows, which halves the number of fill calls.
      int step = R > 28 ? 2 : 1;
      // Rows cover 1.2R above the centre to 0.5R below it, which spans the tallest circle plus its
      // offset.
      for (int y = (int) (cy - R * 1.2f); y <= (int) (cy + R * 0.5f); y += step) {
         float yy = y + step * 0.5f;
         float curS = 0, curE = 0;
         boolean open = false;
         // Circles are visited in OX order. Overlapping spans merge, and a span starting past the
         // current end flushes it as a separate rectangle.
         for (int k = 0; k < OX.length; k++) {
            float pr = OR[k] * R, dy = yy - (cy + OY[k] * R);
            if (Math.abs(dy) >= pr) continue;
            float half = (float) Math.sqrt(pr * pr - dy * dy);
            float s = cx + OX[k] * R - half, en = cx + OX[k] * R + half;
            if (!open) { curS = s; curE = en; open = true; }
            else if (s <= curE) { curS = Math.min(curS, s); curE = Math.max(curE, en); }
            else { g.m_280509_((int) Math.floor(curS), y, (int) Math.ceil(curE), y + step, color); curS = s; curE = en; }
         }
         if (open) g.m_280509_((int) Math.floor(curS), y, (int) Math.ceil(curE), y + step, color);
      }
   }
}
