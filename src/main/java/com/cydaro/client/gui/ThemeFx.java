package com.cydaro.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Theme particles drawn as soft PNG sprites through a GPU texture with linear filtering
 * and alpha blending: a burst when a new card is hovered, then a light ambience once the
 * focus has rested on the same card for {@link #IDLE_MS}. {@link #scene} draws, in the
 * "medieval" and "oceano" themes, an animated pixel-art scene behind the card.
 *
 * <p>Parchment stays untouched: no burst, no ambience and no scene.
 */
public final class ThemeFx {

    private ThemeFx() {}

    /** Idle quiet time before the ambience begins. */
    private static final long IDLE_MS = 2000L;

    /** Global cap: never more than this many alive. */
    private static final int MAX = 420;

    private static final Random RANDOM = new Random();

    /** Mechanics. */
    private static final int SPR = 0, BLOOD = 1, DRIP = 2, BIT = 3, SPLAT = 4, BAT = 5, FLY = 6, SHOOT = 7, RING = 8;

    private static final class P {
        int kind; String spr; float x, y, vx, vy, gravity, rot, vr, scale, time, lifetime, phase, hang; int rgb = 0xFFFFFF;
        boolean tumble, ambient; String text;
    }

    private static final List<P> particles = new ArrayList<>();
    private static final Set<ResourceLocation> blurred = new HashSet<>();

    private static Object focusKey;          // hovered card (null = none)
    private static long focusSince;          // when it was focused
    private static long lastRender;          // to detect a GUI closing
    private static boolean pendBurst;        // burst on next render
    private static float burstX, burstY;     // burst point
    private static long lastNs;              // frame time for dt
    private static float accumulator;        // accumulates ambience rate

    /** Record hovering of cards: schedules a burst on a new card and
     * remembers the idle start. Pass null when there is no focus. */
    public static void hover(Object key, float x, float y) {
        if (key == null) { focusKey = null; return; }
        if (!key.equals(focusKey)) {
            focusKey = key;
            focusSince = System.currentTimeMillis();
            pendBurst = true;
            burstX = x; burstY = y;
        }
    }

    /**
     * Render inside a card. (x0, y0): top-left corner of the card and
     * (x1, y1): bottom-right. On Parchment or with an empty area it only clears the particles.
     */
    public static void render(GuiGraphics g, int x0, int y0, int x1, int y1) {
        long now = System.currentTimeMillis();
        long ns = System.nanoTime();
        // The first frame gets dt 0. Later frames are capped at 0.1 s, so a 250 ms hitch advances
        // the physics only 0.1 s instead of flinging particles.
        float dt = lastNs == 0L ? 0f : Math.min(0.1f, (ns - lastNs) / 1_000_000_000f);
        lastNs = ns;
        // If the GUI was closed, clear before a reopening teleports the particles.
        if (now - lastRender > 500L) { particles.clear(); blurred.clear(); accumulator = 0f; }
        lastRender = now;

        String theme = Theme.id();
        if (theme.equals("parchment") || x1 <= x0 || y1 <= y0) {
            // No effects in Parchment nor without area: clear any trace.
            particles.clear(); pendBurst = false;
            return;
        }

        // Effect scale from card height: 340 px gives 1 and 680 px gives 2.
        float u = Mth.m_14036_((y1 - y0) / 340f, 0.5f, 2.2f);   // scale of the effects by card height

        // 1) Burst on new card (one-off, regardless of idle time).
        if (pendBurst) {
            // Cleared before spawning so the burst fires once per new card.
            pendBurst = false;
            burst(theme, burstX, burstY, u, x0, y0, x1, y1);
        }

        // 2) Ambience only after IDLE_MS at rest on the same card.
        boolean ambientOn = focusKey != null && (now - focusSince) > IDLE_MS;
        if (ambientOn) {
            // With a rate of 18/s at 60 fps (dt ≈ 0.0167), this adds 0.3 per frame, so about one
            // particle every 3.3 frames.
            accumulator += ambientRate(theme) * dt;
            // Stops at MAX even with credit left, so the accumulator can keep growing; the reset
            // below bounds it.
            while (accumulator >= 1f && particles.size() < MAX) {
                accumulator -= 1f;
                ambient(theme, u, x0, y0, x1, y1, burstX, burstY);
            }
            if (accumulator > 3f) accumulator = 0f; // avoid accumulating queue when capping
        }
        // Runs whether or not a card is focused. A 4 * dt chance per frame averages about 4
        // bubbles a second at any frame rate.
        if (theme.equals("oceano") && RANDOM.nextFloat() < 4f * dt && particles.size() < MAX) {
            ambient(theme, u, x0, y0, x1, y1, burstX, burstY); // slow basic ambience
        }

        update(dt, y1, u);

        // 3) Draw clipped to the card, pushed forward in z above the card contents.
        g.m_280588_(x0, y0, x1, y1);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 220);
        // Drawn in list order, so later particles appear on top.
        for (P p : particles) draw(g, p, u);
        g.m_280168_().m_85849_();
        g.m_280618_();
    }

    /**
     * Animated pixel-art scene (MEDIEVAL and OCEANO themes) behind the card,
     * covering (x0, y0)-(x1, y1). Other themes draw nothing.
     */
    public static void scene(GuiGraphics g, int x0, int y0, int x1, int y1) {
        String theme = Theme.id();
        boolean medieval = theme.equals("medieval"), oceano = theme.equals("oceano");
        if (!medieval && !oceano) return;

        float cardW = x1 - x0, cardH = y1 - y0;
        float u = Mth.m_14036_(cardH / 340f, 0.5f, 2.2f); // scale of effects (torches/fish)
        // Time in seconds shared by all scene animation, so motion is continuous across frames and
        // GUI reopenings.
        double t = System.nanoTime() / 1_000_000_000d;

        // Background of the scene stretched over the card (linear filter).
        ResourceLocation bg = fxTexture(medieval ? "scene_medieval" : "scene_oceano");
        blur(bg);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The 960 x 540 source matches the texture, so the whole image is stretched onto the card
        // whatever its aspect.
        g.m_280411_(bg, x0, y0, x1 - x0, y1 - y0, 0, 0, 960, 540, 960, 540);

        if (medieval) {
            // Two torches, placed as proportional fractions of the card.
            final float[][] TORCH = { { 0.224f, 0.185f }, { 0.984f, 0.185f } };
            for (int i = 0; i < TORCH.length; i++) {
                float tx = x0 + cardW * TORCH[i][0], ty = y0 + cardH * TORCH[i][1];
                // Warm halo and flame with a light flicker (two frequencies mixed).
                float flicker = 1f + 0.15f * (float) Math.sin(t * 11f + i * 2f) + 0.05f * (float) Math.sin(t * 23f + i);
                sprite(g, "glow", tx, ty, 92f * u * flicker, 0, 1f, 1f, 0xFFFFFF, 0.8f);
                // The flame's height pulses ±20% while its width changes only ±2%.
                sprite(g, "flame", tx, ty + 2f * u, 20f * u * (0.9f + 0.1f * flicker), 0, 1f, flicker, 0xFFFFFF, 1f);
            }
        } else {
            // Swimming fish: [start x fraction, y fraction, speed, size, color,
            // direction (+1 swims toward +x)].
            final float[][] FISH = {
                { 0.13f, 0.20f, 0.09f, 9f, 0xFFB347, 1}, { 0.83f, 0.35f, 0.06f, 12f, 0xFF7F6B, -1},
                { 0.50f, 0.68f, 0.12f, 7f, 0x9FE8F2, 1}, { 0.70f, 0.85f, 0.08f, 10f, 0xFFD86B, -1},
                { 0.07f, 0.47f, 0.05f, 15f, 0x6FB8FF, 1}, { 0.33f, 0.12f, 0.15f, 5f, 0xC9F27A, 1},
                { 0.38f, 0.14f, 0.15f, 5f, 0xC9F27A, 1}, { 0.27f, 0.10f, 0.15f, 5f, 0xC9F27A, 1},
            };
            for (int i = 0; i < FISH.length; i++) {
                float dir = FISH[i][5];
                // Java's % keeps the sign of the dividend, so fish moving toward -x can give a
                // negative result here.
                float fx = (float) ((FISH[i][0] + t * FISH[i][2] * dir) % 1.2f);
                // Folds into [0, 1.2) and shifts to [-0.1, 1.1), so fish enter and leave 10%
                // beyond each edge. For example, 0.83 - 20 * 0.06 = -0.37 becomes 0.83, then 0.73.
                fx = ((fx % 1.2f) + 1.2f) % 1.2f - 0.1f;                 // loop across with margin
                float fy = y0 + cardH * FISH[i][1] + (float) Math.sin(t * 1.1f + i) * 5f * u;
                // Flutter speed scales with swim speed; a speed of 0.15 gives 8.4 rad/s.
                float sway = (float) Math.sin(t * 7f * (FISH[i][2] * 8f) + i) * 0.07f; // fin flutters
                // Passing dir as the x scale mirrors the sprite for fish swimming toward -x, and
                // multiplying the sway by dir mirrors the tilt too.
                sprite(g, "fish", x0 + cardW * fx, fy, FISH[i][3] * 4.4f * u, sway * dir, dir, 1f, (int) FISH[i][4], 0.92f);
            }
        }
        // Leaves the tint white for whatever draws next.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /* ============================== particle construction ============================== */

    private static P create(int kind, String spr, float x, float y) {
        P p = new P();
        p.kind = kind; p.spr = spr; p.x = x; p.y = y;
        // A random start angle so particles from one burst don't sway in unison.
        p.phase = RANDOM.nextFloat() * 6.28f;
        p.rot = RANDOM.nextFloat() * 6.28f;
        p.lifetime = 1.2f; p.scale = 4f;
        // Joins the list immediately without checking MAX; callers check the cap.
        particles.add(p);
        return p;
    }

    /**
     * Needs at least one value: with none, nextInt(0) throws IllegalArgumentException.
     */
    private static int pick(int... c) { return c[RANDOM.nextInt(c.length)]; }

    /** Only at the moment of hovering, applying the identity of each theme. */
    private static void burst(String theme, float cx, float cy, float u, int x0, int y0, int x1, int y1) {
        int count = theme.equals("zombie") ? 34 : theme.equals("minimal") ? 3 : 24;
        if (theme.equals("zombie")) { P s = create(SPLAT, "splat", cx, cy); s.scale = 12f * u; s.lifetime = 2.2f; }
        // The cap is checked per particle, so a burst near MAX is only partly spawned. The zombie
        // splat above is added before this check.
        for (int i = 0; i < count && particles.size() < MAX; i++) {
            float ang = RANDOM.nextFloat() * 6.2832f;
            float speed = 1f + RANDOM.nextFloat() * 3.2f;
            // Speeds are in px/s: 1 to 4.2 units, times 60, times u. The -1 biases vy upward
            // because screen y grows downward. For example, speed 2 at angle 0 with u = 1 gives vx
            // 120 and vy -60.
            float vx = (float) Math.cos(ang) * speed * 60f * u, vy = ((float) Math.sin(ang) * speed - 1f) * 60f * u;
            switch (theme) {
                case "bosque": { // leaves
                    P p = create(SPR, "leaf", cx, cy);
                    p.rgb = pick(0x6ACB7E, 0x3F9A55, 0x8FD45A); p.gravity = 72f * u;
                    p.vx = vx; p.vy = vy * 0.6f; p.scale = (4f + RANDOM.nextFloat() * 3f) * 3.2f * u;
                    p.vr = (RANDOM.nextFloat() - 0.5f) * 5f; p.tumble = true; p.lifetime = 1.8f; break; }
                case "rosa": { // petals and sakura
                    P p = create(SPR, RANDOM.nextFloat() < 0.25f ? "sakura" : "petal", cx, cy);
                    p.rgb = pick(0xFF8FC2, 0xFFB6D5, 0xFF5FA2, 0xFFC9DF); p.gravity = 72f * u;
                    p.vx = vx; p.vy = vy * 0.6f; p.scale = (5f + RANDOM.nextFloat() * 4f) * 3.3f * u;
                    p.vr = (RANDOM.nextFloat() - 0.5f) * 5f; p.tumble = true; p.lifetime = 1.8f; break; }
                case "gothic": { // dark petals
                    P p = create(SPR, "petal", cx, cy);
                    p.rgb = pick(0x8A2F44, 0x5A1F2E, 0xA8334A); p.gravity = 72f * u;
                    p.vx = vx; p.vy = vy * 0.6f; p.scale = (5f + RANDOM.nextFloat() * 3f) * 3.2f * u;
                    p.vr = (RANDOM.nextFloat() - 0.5f) * 5f; p.tumble = true; p.lifetime = 1.8f; break; }
                case "volcan": { // burst of embers
                    P p = create(SPR, "ember", cx, cy);
                    // Negative gravity makes embers rise.
                    p.rgb = pick(0xFF8A1F, 0xFF4A10, 0xFFD24A); p.gravity = -72f * u;
                    p.vx = vx; p.vy = vy; p.scale = (2f + RANDOM.nextFloat() * 2f) * u; p.lifetime = 0.9f; break; }
                case "galaxia": { // sparkles
                    P p = create(SPR, "glint", cx, cy);
                    p.rgb = pick(0xC9A8FF, 0xFFFFFF, 0xFFD6F2); p.gravity = 108f * u;
                    p.vx = vx; p.vy = vy; p.scale = (3f + RANDOM.nextFloat() * 4f) * 3f * u;
                    p.vr = (RANDOM.nextFloat() - 0.5f) * 3f; p.lifetime = 1.3f; break; }
                case "hielo": { // snowflakes falling
                    P p = create(SPR, "snow", cx, cy);
                    p.rgb = pick(0xFFFFFF, 0xBEE3FA, 0x7FB0D4); p.gravity = 54f * u;
                    p.vx = vx; p.vy = vy * 0.5f; p.scale = (4f + RANDOM.nextFloat() * 4f) * 2.6f * u;
                    p.vr = (RANDOM.nextFloat() - 0.5f) * 3f; p.lifetime = 1.8f; break; }
                case "oceano": { // bursting bubbles upwards
                    P p = create(SPR, "bubble", cx, cy);
                    p.rgb = pick(0x9FE8F2, 0x5FE0D8, 0xFFFFFF); p.gravity = -144f * u;
                    p.vx = vx * 0.6f; p.vy = vy * 0.6f; p.scale = (3f + RANDOM.nextFloat() * 6f) * 2.6f * u;
                    p.lifetime = 1.5f; break; }
                case "zombie": { // blood falling with weight
                    P p = create(BLOOD, "blood", cx, cy);
                    // A -2.2 upward bias against the heavy 720u gravity gives a short arc before
                    // the fall.
                    p.gravity = 720f * u; p.vx = vx * 1.4f; p.vy = (((float) Math.sin(ang) * speed * 1.2f) - 2.2f) * 60f * u;
                    p.scale = (1.6f + RANDOM.nextFloat() * 3.2f) * u; p.lifetime = 2.3f; break; }
                case "minimal": { // discrete geometric accent
                    P p = create(RING, "ring", cx, cy);
                    p.rgb = pick(0x555555, 0x999999, 0x222222); p.scale = 3f * u; p.lifetime = 0.75f; break; }
                case "medieval": { // sparks
                    P p = create(SPR, "ember", cx, cy);
                    p.rgb = pick(0xF2C94C, 0xE8782A, 0xFFFFFF); p.gravity = 432f * u;
                    p.vx = vx * 1.8f; p.vy = vy * 1.6f; p.scale = (2f + RANDOM.nextFloat() * 2f) * u; p.lifetime = 0.9f; break; }
                case "futuristic": { // binary code
                    // Half become BIT (drawn as a digit) and half plain motes; text is only read
                    // for BIT.
                    P p = create(RANDOM.nextBoolean() ? BIT : SPR, "mote", cx, cy);
                    p.rgb = pick(0x29E3FF, 0x4DFFB0, 0xFF4DCE);
                    p.text = RANDOM.nextBoolean() ? "0" : "1";
                    p.vx = vx * 0.7f; p.vy = vy; p.gravity = -108f * u;
                    p.scale = (3f + RANDOM.nextFloat() * 3f) * u; p.lifetime = 1.2f; break; }
                // Also handles "dark" and any id not listed above.
                default: { // dark and others: embers
                    P p = create(SPR, "ember", cx, cy);
                    p.rgb = pick(0xD8B25A, 0xB48F3A, 0x8A7A48); p.gravity = -72f * u;
                    p.vx = vx; p.vy = vy; p.scale = (2f + RANDOM.nextFloat() * 2f) * u; p.lifetime = 0.9f; break; }
            }
        }
    }

    /** Ambient spawn rate per second by theme. */
    private static float ambientRate(String theme) {
        return switch (theme) {
            case "zombie" -> 2.4f;
            case "dark" -> 18f;
            case "snow", "hielo" -> 15f;
            case "rosa" -> 12f;
            case "oceano" -> 12f;
            case "volcan" -> 18f;
            case "gothic" -> 0.7f; // rare: one every ~1.4 s
            case "futuristic" -> 18f;
            case "bosque" -> 6f;
            case "galaxia" -> 9f;
            case "minimal" -> 2.4f;
            default -> 18f;
        };
    }

    /** A small ambient particle that appears in the card. */
    private static void ambient(String theme, float u, int x0, int y0, int x1, int y1, float cx, float cy) {
        float w = x1 - x0, h = y1 - y0;
        float ax = x0 + RANDOM.nextFloat() * w, ay = y0 + RANDOM.nextFloat() * h; // random anywhere inside
        P p;
        switch (theme) {
            case "dark": {
                // Spawns just above the top edge so motes drift in; clipping hides them until they
                // are inside.
                p = create(SPR, "mote", ax, y0 - 8f * u);
                p.rgb = 0x9A9488; p.vx = (RANDOM.nextFloat() - 0.5f) * 20f * u;
                p.vy = (0.15f + RANDOM.nextFloat() * 0.3f) * 60f * u; p.scale = (1.5f + RANDOM.nextFloat() * 2f) * 3.2f * u;
                p.lifetime = 5f; break; }
            case "rosa": {
                p = create(SPR, RANDOM.nextFloat() < 0.2f ? "sakura" : "petal", ax, y0 - 10f * u);
                p.rgb = pick(0xFF8FC2, 0xFFB6D5, 0xFF5FA2, 0xFFC9DF);
                p.vx = (0.3f + RANDOM.nextFloat() * 0.7f) * 60f * u; p.vy = (0.5f + RANDOM.nextFloat() * 0.7f) * 60f * u;
                p.scale = (5f + RANDOM.nextFloat() * 4f) * 3.3f * u; p.vr = (RANDOM.nextFloat() - 0.5f) * 4f;
                p.tumble = true; p.lifetime = 5.5f; break; }
            case "hielo": {
                p = create(SPR, "snow", ax, y0 - 10f * u); p.rgb = pick(0xFFFFFF, 0xBEE3FA, 0x7FB0D4);
                p.vx = (RANDOM.nextFloat() - 0.5f) * 24f * u; p.vy = (0.4f + RANDOM.nextFloat() * 0.7f) * 60f * u;
                p.scale = (3f + RANDOM.nextFloat() * 4f) * 2.6f * u; p.vr = (RANDOM.nextFloat() - 0.5f) * 2f;
                p.lifetime = 5.5f; break; }
            case "oceano": {
                // Spawns below the bottom edge and rises with no gravity.
                p = create(SPR, "bubble", x0 + RANDOM.nextFloat() * w, y1 + 8f * u);
                p.rgb = pick(0x9FE8F2, 0x5FE0D8, 0xFFFFFF); p.vy = -(0.5f + RANDOM.nextFloat() * 0.9f) * 60f * u;
                p.vx = (RANDOM.nextFloat() - 0.5f) * 10f * u; p.scale = (2f + RANDOM.nextFloat() * 5f) * 2.6f * u;
                p.lifetime = 5f; break; }
            case "volcan": {
                p = create(SPR, "ember", ax, y1 + 10f * u); p.rgb = pick(0xFF8A1F, 0xFF4A10, 0xFFD24A);
                p.vy = -(0.8f + RANDOM.nextFloat() * 1.3f) * 60f * u; p.vx = (RANDOM.nextFloat() - 0.5f) * 36f * u;
                p.scale = (2f + RANDOM.nextFloat() * 2f) * u; p.lifetime = 3.2f; break; }
            case "bosque": {
                p = create(FLY, "mote", ax, ay); p.rgb = 0xC8F26A;
                p.scale = (14f + RANDOM.nextFloat() * 8f) * u; p.lifetime = 4f; break; }
            case "gothic": { // bat crossing the card
                // The y range starts at y0 + 40u and always spans at least 10 px. For example,
                // with h = 340 and u = 1 it runs from 40 to 240.
                p = create(BAT, "bat1", x0 - 20f * u, y0 + 40f * u + RANDOM.nextFloat() * Math.max(10f, h - 140f * u));
                p.rgb = pick(0xB0405A, 0x8A2F44, 0xD4A63A);
                p.vx = (1.6f + RANDOM.nextFloat() * 1.2f) * 60f * u;
                p.scale = (5f + RANDOM.nextFloat() * 3f) * 5f * u; p.lifetime = 8f; break; }
            case "minimal": {
                // Rings appear around the last burst point, within ±60u px horizontally and ±40u
                // px vertically.
                p = create(RING, "ring", cx + (RANDOM.nextFloat() - 0.5f) * 120f * u, cy + (RANDOM.nextFloat() - 0.5f) * 80f * u);
                p.rgb = pick(0x555555, 0x999999); p.scale = 3f * u; p.lifetime = 1f; break; }
            case "galaxia": {
                if (RANDOM.nextFloat() < 0.3f) { // shooting star
                    // Starts in the left two-thirds and top 35%. At 360 x 180 px/s for 0.7 s it
                    // travels about 252u px right and 126u px down.
                    p = create(SHOOT, "streak", x0 + RANDOM.nextFloat() * w * 0.67f, y0 + RANDOM.nextFloat() * h * 0.35f);
                    p.vx = 360f * u; p.vy = 180f * u; p.scale = 60f * u; p.lifetime = 0.7f; p.rgb = 0xFFFFFF; break; }
                p = create(SPR, "glint", ax, ay); p.rgb = pick(0xC9A8FF, 0xFFFFFF, 0xFFD6F2);
                p.scale = (2f + RANDOM.nextFloat() * 3f) * 3f * u; p.lifetime = 2.2f; break; }
            case "futuristic": {
                p = create(BIT, "mote", ax, y1 + 10f * u); p.rgb = pick(0x29E3FF, 0x4DFFB0, 0xFF4DCE);
                p.text = RANDOM.nextBoolean() ? "0" : "1"; p.vy = -(0.6f + RANDOM.nextFloat()) * 60f * u;
                p.scale = 3f * u; p.lifetime = 5f; break; }
            case "zombie": {
                p = create(DRIP, "blood", x0 + (0.18f + RANDOM.nextFloat() * 0.8f) * w, y0);
                p.rgb = 0x8E0C0C; p.scale = (2.5f + RANDOM.nextFloat() * 2f) * u;
                p.hang = 0.8f + RANDOM.nextFloat() * 0.9f; p.lifetime = 99f; break; } // removed when the drop lands
            default: { // medieval (also the ambient base)
                p = create(SPR, "mote", ax, ay); p.rgb = pick(0xF2C94C, 0xE8D8A0, 0xFFFFFF);
                p.vx = (RANDOM.nextFloat() - 0.5f) * 18f * u; p.vy = (RANDOM.nextFloat() - 0.5f) * 12f * u;
                p.scale = (1.5f + RANDOM.nextFloat() * 2f) * 3.2f * u; p.lifetime = 2.8f; break; }
        }
        // Enables the fade-in in draw and the dimming of motes.
        p.ambient = true;
    }

    /* ==================================== physics ==================================== */

    /**
     * Advances the physics, the drip falls and spawns splats where blood reaches
     * the bottom edge of the card; removes expired particles.
     */
    private static void update(float dt, int y1, float u) {
        // Walks backwards so removing index i never skips an element; splats appended during the
        // walk land past i and are first updated next frame.
        for (int i = particles.size() - 1; i >= 0; i--) {
            P p = particles.get(i);
            p.time += dt;
            // DRIP never expires by time; it is removed only when it lands, which is why its
            // lifetime of 99 is never reached.
            boolean remove = p.time > p.lifetime && p.kind != DRIP;

            switch (p.kind) {
                case DRIP -> { // hanging: grows, then falls by its own weight
                    if (p.time >= p.hang) {
                        p.vy += 576f * u * dt; p.y += p.vy * dt;
                        if (p.y >= y1 - 3f * u) { // impact on the bottom edge
                            // Splats are built directly rather than through create, so they get
                            // phase 0 and white rgb, are not ambient, and are added even when the
                            // list already holds MAX.
                            P s = new P(); s.kind = SPLAT; s.spr = "splat"; s.x = p.x; s.y = y1 - 3f * u;
                            s.scale = (4f + RANDOM.nextFloat() * 5f) * u; s.lifetime = 4.3f; s.rot = RANDOM.nextFloat() * 6.28f;
                            particles.add(s); remove = true;
                        }
                    }
                }
                case BLOOD -> { // with weight
                    p.vy += p.gravity * dt; p.x += p.vx * dt; p.y += p.vy * dt; p.rot += p.vr * dt;
                    if (p.y >= y1 - 2f * u) { // reaches the bottom edge: leaves a splat
                        P s = new P(); s.kind = SPLAT; s.spr = "splat"; s.x = p.x; s.y = y1 - 2f * u;
                        s.scale = (2f + RANDOM.nextFloat() * 3f) * u; s.lifetime = 2.6f; s.rot = RANDOM.nextFloat() * 6.28f;
                        particles.add(s); remove = true;
                    }
                }
                case BAT -> { // flies across and flaps
                    // A vertical bob of about ±6.7u px (20u / 3).
                    p.x += p.vx * dt; p.y += (float) Math.sin(p.time * 3f + p.phase) * 20f * u * dt;
                    remove = p.time > p.lifetime;
                }
                case FLY -> { // slow wandering flight (forest)
                    p.x += (float) Math.sin(p.time * 3f + p.phase) * 48f * u * dt;
                    p.y += (float) Math.cos(p.time * 2.4f + p.phase) * 30f * u * dt;
                }
                case SPLAT -> { /* static until it fades */ }
                default -> { // SPR, BIT, SHOOT, RING: plain physics, with sway for tumbling and snow
                    p.vy += p.gravity * dt;
                    // The sway adds up to 36u px/s, about ±9u px of drift at 4 rad/s.
                    p.x += p.vx * dt + (p.tumble || p.spr.equals("snow") ? (float) Math.sin(p.time * 4f + p.phase) * 36f * u * dt : 0f);
                    p.y += p.vy * dt;
                    p.rot += p.vr * dt;
                }
            }
            if (remove) particles.remove(i);
        }
    }

    /* ==================================== drawing ==================================== */

    private static ResourceLocation fxTexture(String name) {
        return new ResourceLocation("cydaro", "textures/gui/fx/" + name + ".png");
    }

    /** Enables linear filtering on the sprite texture, once per texture. */
    private static void blur(ResourceLocation rl) {
        // Set.add returns false when the texture is already marked, so setup runs once until
        // render clears the set. A failure is swallowed and still counts as done.
        if (!blurred.add(rl)) return;
        try {
            AbstractTexture tex = Minecraft.m_91087_().m_91097_().m_118506_(rl);
            if (tex != null) {
                // blur=true, mipmap=false
                tex.m_117960_(true, false);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Must match the PNG's pixel width: sprite draws the whole texture at tw x th. Unlisted names
     * are taken as 64 x 64.
     */
    private static int textureWidth(String spr) {
        return switch (spr) {
            case "fish" -> 96;
            case "ember", "bat1", "bat2", "streak" -> 64;
            case "flame" -> 32; case "mote" -> 32; default -> 64;
        };
    }

    private static int textureHeight(String spr) {
        return switch (spr) {
            case "fish" -> 48; case "flame" -> 48; case "mote" -> 32;
            case "ember", "bat1", "bat2" -> 32; case "streak" -> 16; default -> 64;
        };
    }

    /**
     * Soft sprite by GPU texture: LINEAR filter and BLENDED alpha (the PNGs go with
     * alpha). px = width; sx/sy deform (flip and torch flicker); rgb multiply color.
     */
    private static void sprite(GuiGraphics g, String spr, float cx, float cy, float px, float rot, float sx, float sy, int rgb, float alpha) {
        // Skips sprites narrower than 1 px or nearly transparent.
        if (px < 1f || alpha <= 0.01f) return;
        ResourceLocation rl = fxTexture(spr);
        blur(rl);
        int tw = textureWidth(spr), th = textureHeight(spr);
        // One factor for both axes keeps the aspect ratio. For example, an ember 64 px wide drawn
        // at px = 16 gets scale 0.25.
        float scale = px / tw;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        if (rot != 0f) g.m_280168_().m_252781_(Axis.f_252403_.m_252961_(rot));
        g.m_280168_().m_85841_(scale * sx, scale * sy, 1f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Unpacks the 0xRRGGBB tint into 0..1 channels; for example, 0xFF8A1F gives about 1.0,
        // 0.54 and 0.12.
        RenderSystem.setShaderColor(((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, Mth.m_14036_(alpha, 0f, 1f));
        // Drawn at native resolution, centred; the pose scale sizes it.
        g.m_280411_(rl, -tw / 2, -th / 2, tw, th, 0, 0, tw, th, tw, th);
        // Resets the tint so later GUI drawing is not coloured.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        g.m_280168_().m_85849_();
    }

    private static void draw(GuiGraphics g, P p, float u) {
        float age = p.time / p.lifetime;
        float a = Math.max(0f, 1f - age);           // linear fade-out
        // Ambient particles fade in over 0.33 s; at 0.1 s alpha is at most 0.3.
        if (p.ambient && p.time < 0.33f) a = Math.min(a, p.time / 0.33f); // fade-in

        switch (p.kind) {
            case BLOOD -> { // drop stretched in the direction of travel
                float speed = (float) Math.hypot(p.vx, p.vy) / (60f * u);
                // Subtracting 90 degrees turns the sprite's y axis, which carries the stretch,
                // onto the direction of travel.
                float ang = (float) Math.atan2(p.vy, p.vx) - 1.5708f;
                float px = p.scale * 2.6f;
                // Stretch reaches its 2.2 maximum at speed 4.8 or more.
                float stretch = 1f + Math.min(1.2f, speed * 0.25f);
                // The factor 1.6 keeps the drop fully opaque until 37.5% of its life.
                sprite(g, "blood", p.x, p.y, px, ang, 1f, stretch, 0xFFFFFF, Math.min(1f, a * 1.6f));
            }
            case DRIP -> {
                if (p.time < p.hang) {
                    // While hanging, the streak grows from 4u to 30u px long.
                    float frac = p.time / p.hang, len = (4f + frac * 26f) * u;
                    float w = Math.max(1f, p.scale * 0.8f);
                    // A fixed, fully opaque colour; the corners are truncated to int.
                    g.m_280509_((int) (p.x - w / 2f), (int) p.y, (int) (p.x + w / 2f + 1), (int) (p.y + len), 0xFF8E0C0C);
                    sprite(g, "blood", p.x, p.y + len, p.scale * (1.8f + frac * 1.4f), 0, 1f, 1f, 0xFFFFFF, 1f);
                } else {
                    // Stretch reaches 2 at vy = 500u px/s.
                    float f = 1f + Math.min(1f, p.vy / (60f * u) * 0.12f); // a touch stretched while falling
                    sprite(g, "blood", p.x, p.y, p.scale * 2.6f, 0, 1f, f, 0xFFFFFF, 1f);
                }
            }
            case SPLAT -> {
                // Full opacity until the last second of life, then a linear fade.
                float fade = p.lifetime - p.time < 1f ? Math.max(0f, p.lifetime - p.time) : 1f;
                sprite(g, "splat", p.x, p.y, p.scale * 2.8f, p.rot, 1f, 1f, 0xFFFFFF, 0.9f * fade);
            }
            case BIT -> {
                Font f = Minecraft.m_91087_().f_91062_;
                int al = Mth.m_14045_((int) (a * 255), 8, 255);
                // With the usual scale of 3u this is about 1.07u; it never goes below 0.4.
                float s = Math.max(0.4f, p.scale * 3.2f / 9f);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(p.x, p.y, 0);
                g.m_280168_().m_85841_(s, s, 1f);
                // Alpha goes into the top byte to form ARGB, so rgb must use only the low 24 bits.
                g.m_280056_(f, p.text == null ? "1" : p.text, -3, -4, (al << 24) | p.rgb, false); // 0 or 1 character
                g.m_280168_().m_85849_();
            }
            case BAT -> {
                // The frame changes 9 times a second, so about 4.5 wingbeats a second.
                String spr = ((int) (p.time * 9f)) % 2 == 0 ? "bat1" : "bat2"; // 2-frame flap
                sprite(g, spr, p.x, p.y, p.scale, 0, 1f, 1f, p.rgb, 0.95f);
            }
            case FLY -> {
                // The pulse runs from -0.1 to 1, so the mote blinks out briefly. The a * 3 term
                // dims it only after two-thirds of its life.
                float pulse = 0.45f + 0.55f * (float) Math.sin(p.time * 9f + p.phase);
                sprite(g, "mote", p.x, p.y, p.scale, 0, 1f, 1f, p.rgb, Mth.m_14036_(pulse, 0f, 1f) * Math.min(1f, a * 3f));
            }
            case SHOOT -> {
                float ang = (float) Math.atan2(p.vy, p.vx);
                sprite(g, "streak", p.x, p.y, p.scale, ang, 1f, 1f, 0xFFFFFF, a);
            }
            case RING -> {
                // The diameter grows with age: at 0.75 s it is 2 * (3 + 40.5) * u = 87u px.
                float px = 2f * (p.scale + p.time * 54f * u);
                sprite(g, "ring", p.x, p.y, px, 0, 1f, 1f, p.rgb, a);
            }
            default -> { // SPR: leaves, petals, sakura, embers, motes, bubbles, flakes, glints...
                float rot = p.rot, sy = 1f, px = p.scale;
                boolean ember = p.spr.equals("ember");
                // Embers point along their velocity and lengthen with speed.
                if (ember) { rot = (float) Math.atan2(p.vy, p.vx); float speed = (float) Math.hypot(p.vx, p.vy) / (60f * u); px = p.scale * 2.4f + speed * 4f * u; }
                else if (p.spr.equals("mote") || p.spr.equals("bubble") || p.spr.equals("glint")) rot = p.spr.equals("glint") ? p.rot * 0.3f : 0f;
                // The y scale runs from 0.3 to 1 to mimic a flat piece turning over.
                if (p.tumble) sy = 0.3f + 0.7f * Math.abs((float) Math.cos(p.time * 6.7f + p.phase)); // tumbling
                float alpha = a;
                if (p.spr.equals("mote") && p.ambient) alpha *= 0.6f; // dimmer ambient motes
                sprite(g, p.spr, p.x, p.y, px, rot, 1f, sy, p.rgb, alpha);
            }
        }
    }
}
