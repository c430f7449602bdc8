package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.Loot;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;
import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * The reward cinematic:
 *
 *   1. the chest drops from the sky          (bounce)
 *   2. it shakes                             (suspense)
 *   3. the lid flies open                    (light shines out of it)
 *   4. golden sparks burst out of it
 *   5. the prizes fly up onto a grid         (with a pop as each lands)
 *   6. for every loot box a slot machine spins first
 *
 * The slot machine scrolls the box's items by, slows, clicks tile by tile and
 * stops on the prize, which then flies onto the grid — repeated for each box.
 *
 * Driven entirely off one start timestamp (no tick count), so the whole
 * sequence plays the same on every frame rate.
 */
public class ChestFx {

    /* ---- base (closed-chest) timeline, ms ---- */
    private static final long DROP_MS = 650, SHAKE_FROM = 800, OPEN_AT = 1300,
            OPEN_MS = 380, REWARD_AT = 1550, STEP = 260, FLY_MS = 620;
    /** How long the prizes stay visible after they land so they can be read. */
    private static final long HOLD_MS = 2200;
    private static final long FADE_MS = 450;
    private static final int MAX_SHOWN = 12;
    /**
     * Recomputed by every begin(). endMs() reads it for the current sequence.
     */
    private static long hold = HOLD_MS;
    /** Quest id whose 'done' we report back to the server. Empty for previews. */
    private static String curQuest = "";
    private static boolean doneSent = false;

    /* ---- the slot machine: one strip per LOOT box among the shown rewards --- */
    private static long start = -1;
    private static String questName = "";
    private static final List<QuestFile.Reward> rewards = new ArrayList<>();   // winning prize per shown reward
    private static final List<List<QuestFile.Reward>> pools = new ArrayList<>(); // loot pool per shown reward (null = not a loot box)
    private static final List<Integer> picks = new ArrayList<>();              // winning pool index per shown reward
    private static long[] landAt = new long[0];   // ms each reward "lands" (after its spin, if loot)
    private static long[] spinAt = new long[0];   // ms of spin for each shown reward (0 = no roulette)
    private static int[][] strips = new int[0][]; // per-reward scrolling strip of pool indexes
    private static float[] stopOff = new float[0];// px offset so the winner lands under the pointer
    /* ---- the roulette: geometry and animation style per reward ---- */
    private static final int TILE_W = 62, TILE_H = 74, WIN_TILE = 38, STRIP_LEN = 46;
    private static final int V_H = 38;                      // vertical-row height
    private static final int CARD_W = 64, CARD_H = 88, CARD_GAP = 10; // card size and spacing
    private static final List<String> animOf = new ArrayList<>();  // animation as configured (may be "azar")
    private static final List<Integer> secsOf = new ArrayList<>(); // spin length in seconds (0 = shared pacing)
    private static String[] styles = new String[0];        // concrete style actually used per shown reward
    private static int[] winSlot = new int[0];             // strip slot that ends under the pointer

    private static boolean previewOn = false; // last start was a preview (no claim to confirm)
    private static boolean sThud, sOpen, sEnd;
    private static int pops = 0;
    private static int lastTick = -1;         // last reel tile we ticked (one click per tile)

    // Pixel art of the chest, one char per pixel (see color()): the lid rows
    // and the body rows with the lock in the middle.
    private static final String[] LID = {
            "..############..",
            ".#WWWWWWWWWWWW#.",
            "#WWggWWWWWWggWW#",
            "#wwggwwwwwwggww#",
            "#wwggwwwwwwggww#",
            "################"
    };
    private static final String[] BODY = {
            "#wwggwwwwwwggww#",
            "#wwggwwwwwwggww#",
            "#wwggwGGGGwggww#",
            "#wwggwGkkGwggww#",
            "#wwggwGGGGwggww#",
            "#wwggwwwwwwggww#",
            "#wwggwwwwwwggww#",
            "#wwwwwwwwwwwwww#",
            "#dddddddddddddd#",
            "################"
    };
    private static final int[] SPARK_COLORS = {0xFFD84A, 0xFFF2B0, 0xFFA64A, 0xFFFFFF, 0xE8B63A};

    /** Start the cinematic for the rewards actually given. {@code pk[i]} is the
     *  winning pool index for reward {@code i} (≥0) or -1; {@code src[i]} is the
     *  matching quest reward (loot pool) or null for fixed items — it's where the
     *  spinning strip comes from. Skips silently if the quest isn't known. */
    public static void start(String questId, List<QuestFile.Reward> got,
                             List<Integer> pk, List<QuestFile.Reward> src) {
        QuestFile.Quest q = QuestManager.quest(questId);
        // An unknown quest leaves nothing running and sends nothing to the server. The previous
        // curQuest and doneSent are left as they were.
        if (q == null) { rewards.clear(); pools.clear(); picks.clear(); start = -1; return; }
        begin(questId, q.name == null ? "" : q.name, got, pk, src, false);
    }

    /** Preview a loot box client-side: spins the prize you'd get from this box,
     *  alone — nothing is claimed or reported. */
    public static void preview(QuestFile.Reward loot) {
        // A box with fewer than two entries has nothing to spin. hasRoulette() also refuses pools
        // of size 1.
        if (loot == null || loot.loot == null || loot.loot.size() < 2) return;
        int pk = Loot.pick(loot.loot, new Random());
        if (pk < 0) return;
        QuestFile.Reward won = QuestManager.copy(loot.loot.get(pk), QuestFile.Reward.class);
        // The chance is stored on the won reward so its grid label can show "(n%)".
        won.chance = Loot.percent(loot.loot, pk);
        List<QuestFile.Reward> got = new ArrayList<>(); got.add(won);
        List<Integer> pks = new ArrayList<>(); pks.add(pk);
        List<QuestFile.Reward> qr = new ArrayList<>(); qr.add(loot);
        begin("", L.t("Vista previa"), got, pks, qr, true);
    }

    public static boolean isPreview() { return start >= 0 && previewOn; }

    private static void begin(String questId, String name, List<QuestFile.Reward> got,
                              List<Integer> pk, List<QuestFile.Reward> questRewards, boolean prev) {
        rewards.clear(); pools.clear(); picks.clear(); animOf.clear(); secsOf.clear();
        questName = name; rewards.addAll(got); picks.addAll(pk);
        for (int i = 0; i < rewards.size(); i++) {
            QuestFile.Reward qr = (questRewards != null && i < questRewards.size()) ? questRewards.get(i) : null;
            boolean loot = qr != null && "loot".equals(qr.type) && qr.loot != null && !qr.loot.isEmpty();
            pools.add(loot ? qr.loot : null);
            animOf.add(loot ? qr.anim : "tira");
            secsOf.add(loot ? qr.animSecs : 0);
        }
        while (pools.size() < rewards.size()) { pools.add(null); animOf.add("tira"); secsOf.add(0); }
        while (picks.size() < rewards.size()) picks.add(-1);

        /* Pacing for the whole sequence: the shared spin length is capped so the
         * total stays around 10s, and the result stays up long enough to read. */
        int n = Math.min(rewards.size(), MAX_SHOWN);
        int loots = 0;
        for (int i = 0; i < n; i++) if (hasRoulette(i)) loots++;

        // A reward with its own spin length (animSecs) uses exactly that; all
        // others share the spin time computed from what's left of the budget.
        long target = Math.min(10000L, 5000L + 700L * Math.max(0, n - 1) + 800L * Math.max(0, loots - 1));
        long fixed = REWARD_AT + n * STEP + FLY_MS;
        long spin = 0;
        if (loots > 0) {
            hold = 1600;
            // Budget split among loot boxes. Each shared spin gets at least 2.5s (1.5s once there
            // are 3 or more) and at most 7s. Example: n=3 with 1 loot box gives target 6400 and
            // fixed 1550+780+620 = 2950. (6400-2950-1600)/1 = 1850 is raised to 2500, for a total
            // of 7050.
            spin = Math.min(7000L, Math.max(loots <= 2 ? 2500L : 1500L, (target - fixed - hold) / loots));
            // If the floors push the total past 10s, the split is redone against the hard 10s cap.
            // It is still never below 700ms per spin, so many loot boxes can still exceed 10s.
            if (fixed + hold + spin * loots > 10000L) spin = Math.max(700L, (10000L - fixed - hold) / loots);
        } else {
            // Without loot boxes, the spare budget becomes reading time, kept between 1.6s and 5s.
            // Example: n=1 gives target 5000 and fixed 2430, so hold = 2570 and the sequence ends
            // at exactly 5000ms.
            hold = Math.min(5000L, Math.max(1600L, target - fixed));
        }

        landAt = new long[n]; spinAt = new long[n];
        long t = REWARD_AT;
        for (int i = 0; i < n; i++) {
            // an explicitly-timed chest wins; otherwise the shared pacing above
            long mine = secsOf.get(i) > 0 ? Math.max(1000L, Math.min(15000L, secsOf.get(i) * 1000L)) : spin;
            spinAt[i] = hasRoulette(i) ? mine : 0;
            // Rewards land one after another. Each one waits STEP after the previous landing, plus
            // its own spin. With no loot, landings are at 1550, 1810, 2070…
            landAt[i] = t + spinAt[i]; t = landAt[i] + STEP;
        }

        /* Build one strip per loot box — random filler, with the real winner
         * planted at slot WIN_TILE so it lands under the pointer. */
        strips = new int[n][]; stopOff = new float[n]; styles = new String[n]; winSlot = new int[n];
        Random rnd = new Random();
        String[] all = {"tira", "vertical", "circulo", "cartas"};
        for (int i = 0; i < n; i++) {
            // Rewards without a roulette keep a null strip. roulette() checks for that before
            // drawing.
            if (spinAt[i] <= 0) continue;
            List<QuestFile.Reward> pool = pools.get(i);
            String anim = animOf.get(i);
            // "azar" draws a concrete style separately for each box, with a fresh Random on every
            // start.
            if ("azar".equals(anim)) anim = all[rnd.nextInt(all.length)];
            else if (!"vertical".equals(anim) && !"circulo".equals(anim) && !"cartas".equals(anim)) anim = "tira";
            styles[i] = anim;
            int win = picks.get(i);

            if ("circulo".equals(anim) || "cartas".equals(anim)) {
                // A few distinct entries: the winner at a random slot, the other
                // pool entries shuffled around it.
                int m = Math.min(pool.size(), "circulo".equals(anim) ? 10 : 5);
                int ws = rnd.nextInt(m);
                List<Integer> others = new ArrayList<>();
                for (int k = 0; k < pool.size(); k++) if (k != win) others.add(k);
                Collections.shuffle(others, rnd);
                int[] arr = new int[m];
                int oi = 0;
                // m never exceeds the pool size, and the winner is a valid pool index (hasRoulette
                // checked it). So others holds at least m-1 entries, enough to fill every
                // non-winning slot without running out.
                for (int k = 0; k < m; k++) arr[k] = (k == ws) ? win : others.get(oi++);
                strips[i] = arr; winSlot[i] = ws;
            } else {
                int[] st = new int[STRIP_LEN];
                // Loot.pick can return a negative index (preview() rejects one), so it is clamped
                // to 0 to keep every strip entry a valid pool index.
                for (int k = 0; k < STRIP_LEN; k++) st[k] = Math.max(0, Loot.pick(pool, rnd));
                // STRIP_LEN (46) is larger than WIN_TILE (38), so filler tiles still show to the
                // right of the winner when it stops.
                st[WIN_TILE] = win;
                strips[i] = st; winSlot[i] = WIN_TILE;
                float unit = "vertical".equals(anim) ? V_H : TILE_W;
                // The stop offset puts the centre of slot WIN_TILE exactly on the pointer, plus a
                // random jitter of up to ±30% of a tile so the stop doesn't look mechanical. For
                // "tira" that is 38*62 + 31 = 2387 px ± 18.6. Because 18.6 is less than half a
                // tile (31), the pointer always stays on the winner.
                stopOff[i] = WIN_TILE * unit + unit / 2f + (rnd.nextFloat() - 0.5f) * unit * 0.6f;
            }
        }

        // Setting doneSent for previews makes sendDone() a no-op for them, so neither cancel() nor
        // skip() reports a preview.
        curQuest = questId; previewOn = prev; doneSent = prev; // a preview never reports back
        sThud = sOpen = sEnd = false; pops = 0; lastTick = -1;
        start = System.currentTimeMillis();
    }

    /** Does reward {@code i} get a spinning roulette? Only real loot boxes. */
    private static boolean hasRoulette(int i) {
        if (i < 0 || i >= pools.size() || i >= picks.size()) return false;
        List<QuestFile.Reward> pool = pools.get(i);
        int pk = picks.get(i);
        return pool != null && pk >= 0 && pk < pool.size() && pool.size() > 1;
    }

    /** Kill any running cinematic immediately. If it was a real claim, tell the
     *  server it's done. */
    public static void cancel() {
        // Cancelling a running real claim still sends "claim_done" (at most once), even if the
        // sequence was cut short.
        if (start >= 0) sendDone();
        start = -1;
    }

    /** Fire the "done" ping for the finished real quest, once. */
    private static void sendDone() {
        if (doneSent) return;
        doneSent = true;
        Net.CH.sendToServer(new Net.Action("claim_done", curQuest));
    }

    /* ---- timing helpers ----------------------------------------------------- */
    private static int shown() { return Math.min(rewards.size(), MAX_SHOWN); }
    /**
     * With nothing shown, timing falls back to REWARD_AT.
     */
    private static long afterLast() { int n = shown(); return n > 0 ? landAt[n - 1] + STEP : REWARD_AT; }
    private static long endMs() { return afterLast() + FLY_MS + hold; }

    /**
     * Stays active through the fade after endMs().
     */
    public static boolean active(long now) { return start >= 0 && (now - start) < endMs() + FADE_MS; }

    /** Jump the cinematic to its result, so the player is never forced to watch
     *  the whole playback. */
    public static void skip(long now) {
        if (start < 0) return;
        long el = now - start;
        if (el >= endMs()) return;
        // Rewinds start so that elapsed time equals endMs() right now. The result is shown fully
        // and the fade begins at once. Sound flags and pops are set too, so the skipped sounds
        // don't all fire on the next frame.
        start = now - endMs();
        sThud = sOpen = sEnd = true; pops = shown();
        sendDone();
    }

    public static void render(GuiGraphics g, Font font, int w, int h, long now) {
        if (!active(now)) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        // The Z raise is undone in finally, so an exception while drawing can't leave the pose
        // stack pushed.
        try { renderZ(g, font, w, h, now); } finally { g.m_280168_().m_85849_(); }
    }

    private static void renderZ(GuiGraphics g, Font font, int w, int h, long now) {
        long el = now - start;
        // Report completion to the server once, as soon as the last reward has
        // finished flying in.
        if (!doneSent && el >= afterLast() - STEP + FLY_MS) sendDone();
        // Fade stays at 1 until endMs() and then falls linearly to 0 over FADE_MS.
        float fade = 1f - Mth.m_14036_((el - endMs()) / (float) FADE_MS, 0f, 1f);
        int n = shown();
        sounds(el, n);

        /* dim the world behind the chest */
        int da = (int) (175f * fade * Mth.m_14036_(el / 250f, 0f, 1f));
        if (da > 0) g.m_280509_(0, 0, w, h, argb(da, 0x0A0604));

        /* ---- chest layout: scale to the screen so it never looks tiny ------- */
        int cx = w / 2;
        // Pixel scale follows the screen height, clamped to 2–6. For example, h=240 gives 3 and
        // h=480 gives 6.
        int sc = Mth.m_14045_(h / 80, 2, 6);
        int chestW = 16 * sc;
        int bodyH = BODY.length * sc, lidH = LID.length * sc;
        int baseY = h - Math.max(24, h / 10);
        int topClosed = baseY - bodyH - lidH;

        /* ---- ground shadow where the chest will land ------------------------ */
        if (el > DROP_MS - 350) {
            int sa = (int) (80f * fade);
            g.m_280509_(cx - chestW * 3 / 5, baseY, cx + chestW * 3 / 5, baseY + Math.max(2, sc), argb(sa, 0x000000));
        }

        /* ---- phase: drop → shake → open ------------------------------------- */
        float du = Mth.m_14036_(el / (float) DROP_MS, 0f, 1f);
        // The chest starts fully above the top of the screen. bounce(1) is exactly 1, so it ends
        // at offset 0 on baseY.
        int yOff = -Math.round((1f - bounce(du)) * (baseY + lidH + bodyH));
        int xOff = 0; float shake = 0f;
        if (el >= SHAKE_FROM && el < OPEN_AT) {
            shake = (el - SHAKE_FROM) / (float) (OPEN_AT - SHAKE_FROM);
            // Shake amplitude grows from 0.4 to 1.2 pixel units as opening nears.
            xOff = Math.round((float) Math.sin(el * 0.07) * sc * (0.4f + 0.8f * shake));
        }
        float openT = easeOut(Mth.m_14036_((el - OPEN_AT) / (float) OPEN_MS, 0f, 1f));
        int lift = Math.round(openT * 5f * sc);

        int x0 = cx - chestW / 2 + xOff;
        int bodyTop = topClosed + lidH + yOff;   // top of the body (top of interior)
        int openY = bodyTop - lift / 2;          // where rewards erupt from (lid hinge)

        /* light-show first so the chest draws OVER it */
        if (openT > 0f) lightShow(g, cx, openY, chestW, h, el, openT, fade, sc);
        art(g, BODY, x0, bodyTop, sc, sc, fade, openT > 0.05f);
        /* a warm glow seeps out of the open lid */
        if (openT > 0.05f) {
            float pulse = 0.55f + 0.45f * (float) Math.sin(el * 0.012);
            int glow = Draw.mix(0xFF1B1008, 0xFFFFD84A, Mth.m_14036_(0.8f * openT * pulse, 0f, 1f));
            g.m_280509_(x0 + sc, bodyTop, x0 + 15 * sc, bodyTop + sc, withAlpha(glow, fade));
        }
        // Lid rows go from sc to 0.45·sc tall as it opens.
        float rowH = sc * (1f - 0.55f * openT);     // lid squashes flatter as it opens
        int lidBottom = bodyTop - lift;
        int lidTop = lidBottom - Math.round(LID.length * rowH);
        art(g, LID, x0, lidTop, sc, rowH, fade, false);
        if (shake > 0f)
            g.m_280509_(x0 + sc, bodyTop - 1, x0 + 15 * sc, bodyTop, argb((int) (230f * shake * fade), 0xFFE27A));
        /* golden sparks */
        if (el >= OPEN_AT) sparks(g, cx, openY, el, fade, sc);

        int alpha = (int) (255 * fade);
        // Near the end of the fade, the title, rewards and roulette are no longer drawn.
        if (alpha < 8) return;

        if (el > 350) {
            // The title pops in between 350 and 800ms with an overshoot.
            float tu = easeOutBack(Mth.m_14036_((el - 350) / 450f, 0f, 1f));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, 12, 0);
            g.m_280168_().m_85841_(2f * tu, 2f * tu, 1f);
            g.m_280653_(font, Component.m_237113_(L.t("¡RECOMPENSA!")), 0, 0, argb(alpha, 0xFFD84A));
            g.m_280168_().m_85849_();
            if (tu > 0.6f) g.m_280653_(font, Fmt.parseLine(questName), cx, 34, argb(alpha, 0xFFFFFF));
        }

        /* ---- the rewards flying up onto a grid ------------------------------ */
        rewardsDraw(g, font, w, h, cx, openY, topClosed, el, fade, n);
        /* ---- a slot machine for each loot box, while it spins --------------- */
        roulette(g, font, w, h, cx, el, fade);

        long doneAt = afterLast() - STEP + FLY_MS;
        if (el > doneAt) {
            int ha = (int) ((150 + 100 * Math.sin(now * 0.005)) * fade);
            if (ha >= 8) g.m_280137_(font, L.t("Haz clic para continuar"), cx, h - 12, argb(ha, 0xE8D9B5));
        }
    }

    /* ---- light-show: beams + soft glow that shine out of the open lid --------- */
    private static void lightShow(GuiGraphics g, int cx, int openY, int chestW, int h, long el, float openT, float fade, int sc) {
        // a warm central glow that blooms over the opening
        int glowR = Math.round(chestW * 0.6f * openT);
        Draw.circle(g, cx, openY, glowR, argb((int) (60f * fade), 0xFFD84A));
        Draw.circle(g, cx, openY, glowR * 2 / 3, argb((int) (70f * fade), 0xFFF2B0));

        // beams shooting straight up, flickering
        for (int i = 0; i < 9; i++) {
            int bx = cx + Math.round((i - 4) * chestW / 9.5f);
            int bw = Math.max(2, sc * (1 + (i % 3 == 0 ? 1 : 0)));
            float len = h * 0.55f * openT * (0.65f + 0.35f * (float) Math.sin(el * 0.008 + i * 1.7));
            // draw the beam as a few stacked segments with fading alpha (= a soft glow)
            int segs = 6;
            for (int s = 0; s < segs; s++) {
                int y2 = openY - Math.round(len * s / segs);
                int y1 = openY - Math.round(len * (s + 1) / segs);
                int al = (int) (120f * (1f - (float) s / segs) * fade);
                if (al <= 3) continue;
                g.m_280509_(bx - bw / 2, y1, bx - bw / 2 + bw, y2, argb(al, 0xFFE08A));
            }
        }
    }

    /* ---- sparks that burst from the open chest -------------------------------- */
    private static void sparks(GuiGraphics g, int cx, int openY, long el, float fade, int sc) {
        for (int i = 0; i < 40; i++) {
            // Sparks come in 14 waves 45ms apart, and each spark lives 1.5s.
            long birth = OPEN_AT + (i % 14) * 45L;
            long t = el - birth;
            if (t < 0 || t > 1500) continue;
            // The launch direction is within ±1 radian of straight up.
            double ang = -Math.PI / 2 + (rnd(i, 1) - 0.5) * 2.0;
            double sp = (0.10 + 0.30 * rnd(i, 2)) * (sc / 3.0);
            double x = cx + Math.cos(ang) * sp * t;
            // The quadratic term pulls sparks back down, scaled with the chest size.
            double y = openY + Math.sin(ang) * sp * t + 0.00022 * sc * t * t; // gravity
            int al = (int) (255f * (1f - t / 1500f) * fade);
            if (al <= 6) continue;
            int sz = Math.max(1, (int) Math.round((1 + rnd(i, 3) * 2) * sc / 3.0));
            int color = SPARK_COLORS[(int) (rnd(i, 4) * SPARK_COLORS.length) % SPARK_COLORS.length];
            int px = (int) Math.round(x), py = (int) Math.round(y);
            g.m_280509_(px, py, px + sz, py + sz, argb(al, color));
        }
    }

    /* ---- the prizes that fly from the chest onto the grid --------------------- */
    private static void rewardsDraw(GuiGraphics g, Font font, int w, int h, int cx, int openY, int chestTop, long el, float fade, int n) {
        if (n <= 0) return;
        // A true GRID so many rewards never overflow the screen: as many columns
        // as fit the width, rows going down from gridTop to above the chest.
        int cellH = 24, gridTop = 56;
        int maxLabel = 0;
        List<Component> labels = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            QuestFile.Reward rw = rewards.get(i);
            Component c = QuestTexts.describe(rw);
            // "(n%)" is appended only for a won loot pick with a positive chance.
            if (i < picks.size() && picks.get(i) >= 0 && rw.chance > 0)        // loot box → show its chance
                c = Component.m_237113_("").m_7220_(c).m_7220_(Component.m_237113_("  (" + rw.chance + "%)"));
            labels.add(c);
            maxLabel = Math.max(maxLabel, font.m_92852_(c));
        }
        int availH = Math.max(cellH, chestTop - 12 - gridTop);
        int rowsMax = Math.max(1, availH / cellH);
        // Columns are chosen so the rows fit between the title and the chest. Width can override
        // this: with availH=200 there are 8 rows, so n=12 needs 2 columns. If only 1 fits the
        // width, rows grow to 12.
        int cols = (n + rowsMax - 1) / rowsMax;                          // fill columns first…
        cols = Mth.m_14045_(cols, 1, Math.max(1, (w - 24) / 90));        // …but never wider than the screen
        int rows = (n + cols - 1) / cols;
        // Cells are at least 60px wide, no wider than the longest label plus icon room, and no
        // wider than their share of the screen.
        int cellW = Math.max(60, Math.min(maxLabel + 32, (w - 24) / cols - 4));
        int gridW = cols * cellW + (cols - 1) * 4;
        int gx = cx - gridW / 2;

        for (int i = 0; i < n; i++) {
            long t0 = landAt[i];
            if (el < t0) continue;
            float u = Mth.m_14036_((el - t0) / (float) FLY_MS, 0f, 1f);

            int col = i % cols, row = i / cols;
            int cellX = gx + col * (cellW + 4);
            int cellY = gridTop + row * cellH;
            float tcx = cellX + 13, tcy = cellY + 11;
            // loot boxes fly from where their slot machine was, everything else
            // erupts from the open chest
            float p = easeOut(u);
            // Loot rewards fly from the centre of the roulette panel, everything else from the
            // lid.
            float oy = spinAt[i] > 0 ? rouletteY(h) : openY;
            float x = cx + (tcx - cx) * p;
            // A sideways arc peaks 34px above the straight path halfway through the flight.
            float y = oy + (tcy - oy) * p - (float) Math.sin(Math.PI * u) * 34f;
            // The icon grows from 0.3 to 1.2 with a short overshoot.
            float s = 0.3f + 0.9f * easeOutBack(u);

            // label card fades in as it lands
            float ba = Mth.m_14036_((u - 0.55f) / 0.45f, 0f, 1f) * fade;
            if (ba > 0.03f) {
                Ui.box(g, cellX, cellY, cellX + cellW, cellY + 22, argb((int) (230f * ba), 0x1E160E), argb((int) (255f * ba), 0xB98A2C));
                int ta = (int) (255f * ba);
                if (ta >= 8) {
                    String txt = labels.get(i).getString();
                    int maxW = cellW - 28;
                    if (font.m_92895_(txt) > maxW) txt = font.m_92834_(txt, Math.max(0, maxW - font.m_92895_("..."))) + "...";
                    g.m_280488_(font, txt, cellX + 26, cellY + 7, argb(ta, 0xF2E6C8));
                }
            }
            ItemStack st = QuestTexts.iconFor(rewards.get(i));
            Draw.item(g, st, Math.round(x), Math.round(y), s);
            if (u < 0.35f) {
                int ra = (int) (200f * (1f - u / 0.35f) * fade);
                if (ra > 4) Draw.circle(g, Math.round(x), Math.round(y), Math.round(8 + 14 * u / 0.35f), argb(ra, 0xFFE08A));
            }
        }

        // Rewards beyond MAX_SHOWN are only counted. They appear once the shown ones are all in.
        if (rewards.size() > n && el > afterLast()) {
            int ya = (int) (255f * fade);
            if (ya >= 8) g.m_280137_(font, L.t("… y ") + (rewards.size() - n) + L.t(" más"), cx, gridTop + rows * cellH + 2, argb(ya, 0xE8D9B5));
        }
    }

    /** The y (centre) of the slot machine panel. */
    private static int rouletteY(int h) { return Math.max(78, h * 36 / 100); }

    /** Guarded tick — one click per step, silent once landed. */
    private static void tick(int idx, boolean landed, SoundEvent ev, float pitch) {
        // lastTick is shared by all boxes and only reset in begin(). A repeated index stays
        // silent, and a landed reel records the index without playing.
        if (idx == lastTick) return;
        lastTick = idx;
        if (!landed) Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ev, pitch, 0.45f));
    }

    /** The text trimmed with "..." to what fits in {@code maxW} px; "" for no space. */
    private static String cut(Font font, String s, int maxW) {
        if (maxW <= 0) return "";
        if (font.m_92895_(s) <= maxW) return s;
        return font.m_92834_(s, Math.max(0, maxW - font.m_92895_("..."))) + "...";
    }

    /** Draw the slot machine for the loot box being rolled right now. The style
     *  is per reward (tira / vertical / circulo / cartas), picked at random
     *  when the box asks for "azar". */
    private static void roulette(GuiGraphics g, Font font, int w, int h, int cx, long el, float fade) {
        int n = shown();
        int cur = -1;
        for (int i = 0; i < n; i++) {                       // the box being rolled right now
            // The box being drawn is the lowest-index one whose window runs from spin start to
            // 600ms after landing. While two windows overlap, the earlier box is the one shown.
            if (spinAt[i] > 0 && strips[i] != null && el >= landAt[i] - spinAt[i] && el < landAt[i] + 600) { cur = i; break; }
        }
        if (cur < 0) return;

        List<QuestFile.Reward> pool = pools.get(cur);
        int[] strip = strips[cur];
        String style = styles[cur] == null ? "tira" : styles[cur];
        long begin = landAt[cur] - spinAt[cur];
        float p = Mth.m_14036_((float) (el - begin) / spinAt[cur], 0f, 1f);
        boolean landed = p >= 1f;
        // The panel fades out over the same 600ms that keeps it selected above.
        int endFade = landed ? (int) (255f * (1f - Mth.m_14036_((el - landAt[cur]) / 600f, 0f, 1f))) : 255;
        float f = fade * (endFade / 255f);
        if (f < 0.03f) return;
        int A = (int) (255f * f);

        int win = picks.get(cur);

        /* ---- layout per style: the panel is centred on rouletteY and sized
         * to fit its content; long names are cut. ---- */
        int rad = 0;
        int panelW, panelH;
        switch (style) {
            case "vertical" -> { panelW = Math.min(w - 24, 300); panelH = 158; }
            case "circulo"  -> { rad = Mth.m_14045_(h / 5, 56, 80);
                                 panelW = Math.min(w - 24, 2 * rad + 200); panelH = 2 * rad + 64; }
            case "cartas"   -> { panelW = Math.min(w - 24, strip.length * CARD_W + (strip.length + 1) * CARD_GAP + 12); panelH = 144; }
            default         -> { panelW = Math.min(w - 24, 640); panelH = TILE_H + 40; }  // ("tira")
        }
        int px = cx - panelW / 2;
        // Keeps the panel at least 4px inside the top and bottom edges.
        int py = Mth.m_14045_(rouletteY(h) - panelH / 2, 4, Math.max(4, h - panelH - 4));

        /* The machine sits on its own shadow over everything else, raised in Z
         * above the rest of the cinematic. */
        g.m_280168_().m_85836_();
        // The machine is raised a further 400 on top of the cinematic's own 300, so it covers the
        // flying rewards and the grid.
        g.m_280168_().m_252880_(0, 0, 400);
        try {
            g.m_280509_(0, 0, w, h, argb((int) (150f * f), 0x000000));      // shadow around the box
            Ui.box(g, px, py, px + panelW, py + panelH, argb((int) (250f * f), 0x0C0805), argb(A, 0xB98A2C));

            /* header — the result once it lands, otherwise a quiet tag */
            if (landed) {
                int rc = Loot.rarityColor(Loot.percent(pool, win));
                g.m_280137_(font, L.t("¡Te tocó!  ") + QuestTexts.describe(pool.get(win)).getString(), cx, py + 7, argb(A, rc));
            } else {
                g.m_280137_(font, L.t("Abriendo…"), cx, py + 7, argb(A, 0xE8D9B5));
            }

            switch (style) {
                case "vertical" -> drawVertical(g, font, px, py, panelW, pool, strip, cur, p, landed, el, f, A);
                case "circulo"  -> drawCircle(g, font, cx, py, panelW, panelH, rad, pool, strip, cur, p, landed, el, f, A);
                case "cartas"   -> drawCards(g, font, cx, px, py, panelW, pool, strip, cur, p, landed, el, f, A);
                default         -> drawStrip(g, font, cx, px, py, panelW, pool, strip, cur, p, landed, el, f, A);
            }
        } finally { g.m_280168_().m_85849_(); }
    }

    /** The classic strip: the box's items scroll by sideways and the winning
     *  tile stops under the fixed pointer. Each tile shows the reward AND its
     *  chance. */
    private static void drawStrip(GuiGraphics g, Font font, int cx, int px, int py, int panelW,
                                  List<QuestFile.Reward> pool, int[] strip, int cur, float p, boolean landed, long el, float f, int A) {
        // long ease-out: fast through the middle, a smooth decisive stop
        float run = Mth.m_14036_(p / 0.92f, 0f, 1f);
        float eased = 1f - (float) Math.pow(1f - run, 4);
        float off = stopOff[cur] * eased;
        // One click each time a tile boundary passes the pointer. Pitch rises from 0.9 to 1.5 as
        // the strip slows.
        tick((int) Math.floor(off / TILE_W), landed, SoundEvents.f_12444_, 0.9f + 0.6f * eased);

        int tilesY = py + 22;                              // tiles start below the header line
        g.m_280588_(px + 2, tilesY - 2, px + panelW - 2, tilesY + TILE_H + 2);
        for (int k = 0; k < STRIP_LEN; k++) {
            int tcx = Math.round(cx + k * TILE_W + TILE_W / 2f - off);
            int x0 = tcx - TILE_W / 2 + 1;
            // Tiles entirely outside the panel are skipped, and most of the 46 are off-screen at
            // any time.
            if (x0 > px + panelW || x0 + TILE_W < px) continue;
            int idx = strip[k];
            QuestFile.Reward e = pool.get(idx);
            int pct = Loot.percent(pool, idx);
            int rc = Loot.rarityColor(pct);
            boolean isWin = landed && k == winSlot[cur];
            // The winner's background flashes every 130ms once landed.
            int bg = (isWin && (el / 130) % 2 == 0) ? 0x3A2C14 : 0x1A130C;
            Ui.box(g, x0, tilesY, x0 + TILE_W - 2, tilesY + TILE_H,
                    argb(A, bg), argb(A, isWin ? 0xFFD84A : 0x3F3220));
            g.m_280024_(x0 + 1, tilesY + TILE_H / 2, x0 + TILE_W - 3, tilesY + TILE_H - 4, argb(0, rc), argb((int) (90f * f), rc));
            g.m_280509_(x0 + 1, tilesY + TILE_H - 4, x0 + TILE_W - 3, tilesY + TILE_H - 1, argb(A, rc));

            // scaled-up item icon
            Draw.item(g, QuestTexts.iconFor(e), tcx - 1, tilesY + 24, 1.5f);
            String name = QuestTexts.describe(e).getString();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x0 + 3, tilesY + TILE_H - 31, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            // Names are drawn at 0.75 scale, so 69 px of text takes about 52 px on screen inside a
            // 62px tile.
            g.m_280056_(font, cut(font, name, 69), 0, 0, argb(A, 0xE8D9B5), false);
            g.m_280168_().m_85849_();
            g.m_280056_(font, pct + "%", x0 + 4, tilesY + TILE_H - 15, argb(A, rc), false);
        }
        g.m_280618_();

        int sh = Math.min(70, panelW / 5);                 // edge fades framing the strip
        for (int s2 = 0; s2 < sh; s2 += 2) {
            int al = (int) (235f * f * (1f - s2 / (float) sh));
            g.m_280509_(px + 2 + s2, tilesY - 2, px + 4 + s2, tilesY + TILE_H + 2, argb(al, 0x0C0805));
            g.m_280509_(px + panelW - 4 - s2, tilesY - 2, px + panelW - 2 - s2, tilesY + TILE_H + 2, argb(al, 0x0C0805));
        }
        g.m_280509_(cx - 1, tilesY - 6, cx + 1, tilesY + TILE_H + 6, argb(A, 0xFFD84A));
        for (int t = 0; t < 5; t++) {
            g.m_280509_(cx - 5 + t, tilesY - 8 + t, cx + 5 - t, tilesY - 7 + t, argb(A, 0xFFD84A));
            g.m_280509_(cx - 5 + t, tilesY + TILE_H + 8 - t, cx + 5 - t, tilesY + TILE_H + 7 - t, argb(A, 0xFFD84A));
        }
    }

    /** Same rolling strip, but as a VERTICAL column: one slim line per prize
     *  going down, three of them visible, the winner landing on the middle line.
     *  Rows keep their full width so the name + % fit. */
    private static void drawVertical(GuiGraphics g, Font font, int px, int py, int panelW,
                                     List<QuestFile.Reward> pool, int[] strip, int cur, float p, boolean landed, long el, float f, int A) {
        float run = Mth.m_14036_(p / 0.92f, 0f, 1f);
        float eased = 1f - (float) Math.pow(1f - run, 4);
        float off = stopOff[cur] * eased;
        tick((int) Math.floor(off / V_H), landed, SoundEvents.f_12444_, 0.9f + 0.6f * eased);

        int wy = py + 22, winH = V_H * 3;                  // three rows visible
        int ccy = wy + winH / 2;
        int x0 = px + 12, x1 = px + panelW - 12;           // full-width rows
        g.m_280588_(px + 2, wy, px + panelW - 2, wy + winH);
        for (int k = 0; k < STRIP_LEN; k++) {
            int tcy = Math.round(ccy + k * V_H + V_H / 2f - off);
            int y0 = tcy - V_H / 2 + 1;
            if (y0 > wy + winH || y0 + V_H < wy) continue;
            int idx = strip[k];
            QuestFile.Reward e = pool.get(idx);
            int pct = Loot.percent(pool, idx);
            int rc = Loot.rarityColor(pct);
            boolean isWin = landed && k == winSlot[cur];
            int bg = (isWin && (el / 130) % 2 == 0) ? 0x3A2C14 : 0x1A130C;
            Ui.box(g, x0, y0, x1, y0 + V_H - 2, argb(A, bg), argb(A, isWin ? 0xFFD84A : 0x3F3220));
            g.m_280509_(x0 + 1, y0 + 1, x0 + 4, y0 + V_H - 3, argb(A, rc));           // rarity strip
            Draw.item(g, QuestTexts.iconFor(e), x0 + 22, tcy, 1.3f);
            String ps = pct + "%";
            // Name width leaves room for the icon, the percent text and some padding.
            int nameW = (x1 - x0) - 44 - font.m_92895_(ps) - 14;
            g.m_280056_(font, cut(font, QuestTexts.describe(e).getString(), nameW), x0 + 40, tcy - 4, argb(A, 0xE8D9B5), false);
            g.m_280056_(font, ps, x1 - 6 - font.m_92895_(ps), tcy - 4, argb(A, rc), false);
        }
        g.m_280618_();
        for (int s2 = 0; s2 < V_H; s2 += 2) {                             // edge fades top and bottom
            int al = (int) (235f * f * (1f - s2 / (float) V_H));
            g.m_280509_(px + 2, wy + s2, px + panelW - 2, wy + s2 + 2, argb(al, 0x0C0805));
            g.m_280509_(px + 2, wy + winH - s2 - 2, px + panelW - 2, wy + winH - s2, argb(al, 0x0C0805));
        }
        g.m_280509_(x0 - 2, ccy - V_H / 2, x1 + 2, ccy - V_H / 2 + 2, argb(A, 0xFFD84A));         // frame around the middle row
        g.m_280509_(x0 - 2, ccy + V_H / 2 - 2, x1 + 2, ccy + V_H / 2, argb(A, 0xFFD84A));
        for (int t = 0; t < 6; t++) {                                      // pointer arrows left and right
            g.m_280509_(px + 2 + t, ccy - 6 + t, px + 3 + t, ccy + 6 - t, argb(A, 0xFFD84A));
            g.m_280509_(px + panelW - 3 - t, ccy - 6 + t, px + panelW - 2 - t, ccy + 6 - t, argb(A, 0xFFD84A));
        }
    }

    /** Prizes on a ring (clock-wise); a highlight travels around and slows down
     *  onto the winning prize, while the centre shows the highlighted prize big. */
    private static void drawCircle(GuiGraphics g, Font font, int cx, int py, int panelW, int panelH, int rad,
                                   List<QuestFile.Reward> pool, int[] strip, int cur, float p, boolean landed, long el, float f, int A) {
        int m = strip.length;
        float run = Mth.m_14036_(p / 0.92f, 0f, 1f);
        float eased = 1f - (float) Math.pow(1f - run, 3);
        // The highlight makes three full turns and then stops on the winning slot. With m=5 and
        // winSlot=2 that is 17 steps, and 17 % 5 = 2. The 0.0001f keeps eased == 1 from flooring
        // to one step short through float error.
        int total = 3 * m + winSlot[cur];                  // three full turns, then stop on the winning slot
        int step = (int) Math.floor(total * eased + 0.0001f);
        int slot = step % m;
        tick(step, landed, SoundEvents.f_12444_, 0.8f + 0.8f * eased);

        int ccx = cx, ccy = py + 22 + (panelH - 22) / 2;
        // The ring is wider than tall, limited so edge tiles stay inside the panel.
        int rx = Math.min(Math.round(rad * 1.6f), panelW / 2 - 28);
        for (int k = 0; k < m; k++) {
            double ang = -Math.PI / 2 + 2 * Math.PI * k / m;   // top position, clock-wise
            int x = ccx + (int) Math.round(Math.cos(ang) * rx);
            int y = ccy + (int) Math.round(Math.sin(ang) * rad);
            int idx = strip[k];
            QuestFile.Reward e = pool.get(idx);
            int rc = Loot.rarityColor(Loot.percent(pool, idx));
            boolean on = k == slot;
            // The slot just passed gets a dimmer border as a trail while spinning.
            boolean trail = !landed && k == (slot - 1 + m) % m;
            boolean isWin = landed && k == winSlot[cur];
            if (isWin) {
                int ra = (int) ((60 + 40 * Math.sin(el * 0.012)) * f);
                Draw.circle(g, x, y, 26, argb(Math.max(ra, 0), 0xFFD84A));
            }
            int border = on ? 0xFFD84A : trail ? 0xA8863A : 0x3F3220;
            Ui.box(g, x - 16, y - 16, x + 16, y + 16, argb(A, on ? 0x3A2C14 : 0x1A130C), argb(A, border));
            g.m_280509_(x - 15, y + 12, x + 15, y + 15, argb(A, rc));        // rarity strip
            Draw.item(g, QuestTexts.iconFor(e), x, y - 1, on ? 1.35f : 1.0f);
        }
        // the slot currently highlighted: big icon + name + % in the centre
        int idx = strip[slot];
        QuestFile.Reward e = pool.get(idx);
        int pct = Loot.percent(pool, idx);
        int rc = Loot.rarityColor(pct);
        Draw.item(g, QuestTexts.iconFor(e), ccx, ccy - 10, 2.2f);
        g.m_280137_(font, cut(font, QuestTexts.describe(e).getString(), Math.max(40, 2 * rx - 80)), ccx, ccy + 13, argb(A, 0xF2E6C8));
        g.m_280137_(font, pct + "%", ccx, ccy + 24, argb(A, rc));
    }

    /** Cards on a table: they are dealt face up, FLIP face down (squeezing to a
     *  sliver as they turn), shuffle around, and finally the winning card flips
     *  face up again. */
    private static void drawCards(GuiGraphics g, Font font, int cx, int px, int py, int panelW,
                                  List<QuestFile.Reward> pool, int[] strip, int cur, float p, boolean landed, long el, float f, int A) {
        int m = strip.length;
        // Cards shrink to fit the panel but never below 26px.
        int cw = Math.max(26, Math.min(CARD_W, (panelW - 12 - (m + 1) * CARD_GAP) / m));
        int ch = CARD_H;
        int total = m * cw + (m - 1) * CARD_GAP;
        int cy0 = py + 26;
        int win = winSlot[cur];
        // The largest shuffle swing keeps card centres inside the row's own span.
        float half = (total - cw) / 2f;

        /* the shuffle: dealt face up → flip face down → the cards wander around
         * (a sine envelope makes them start and end in their own slots) → the
         * winner flips face up */
        float shuf = Mth.m_14036_((p - 0.28f) / 0.52f, 0f, 1f);
        // The sine envelope is 0 at both ends of the shuffle, so every card starts and ends in its
        // own slot.
        float env = p > 0.28f && p < 0.8f ? (float) Math.pow(Math.sin(Math.PI * shuf), 0.7) : 0f;
        // Phase map of p: 0–0.18 dealt face up, 0.18–0.28 flip down, 0.28–0.8 shuffle, 0.8–0.9
        // rest, 0.9–1 winner flips up. Shuffle indices run 2..16, so 100 and 101 never collide
        // with them and each flip sounds once.
        int tickIdx = p < 0.18f ? 0 : p < 0.28f ? 1 : p < 0.8f ? 2 + (int) (shuf * 14) : p < 0.9f ? 100 : 101;
        if (tickIdx == 1 || tickIdx == 101)
            tick(tickIdx, landed, SoundEvents.f_11713_, 1.1f);   // flip moments
        else tick(tickIdx, landed, SoundEvents.f_12444_, 0.7f + 0.03f * (tickIdx % 12));

        for (int k = 0; k < m; k++) {
            float slotC = cx - total / 2f + cw / 2f + k * (cw + CARD_GAP);
            float shufC = cx + (float) Math.sin(shuf * 22 + k * 2.4 + k * k * 0.3) * half;
            float mid = slotC * (1 - env) + shufC * env;
            float bob = (float) Math.sin(shuf * 17 + k * 1.9) * 5f * env;
            /* horizontal squeeze = the flip */
            float sx = 1f; boolean front = false;
            if (p < 0.18f) front = true;                       // face up: as dealt
            else if (p < 0.28f) {
                float u = (p - 0.18f) / 0.1f;
                // Width goes 1 → 0 → 1, and the face switches at the sliver midpoint.
                sx = Math.abs(1f - 2f * u);                    // full → sliver → full
                front = u < 0.5f;
            } else if (k == win && p >= 0.9f) {
                float u = Mth.m_14036_((p - 0.9f) / 0.1f, 0f, 1f);
                sx = Math.abs(1f - 2f * u);
                front = u >= 0.5f;
            }
            int wpx = Math.round(cw * sx);
            // A card narrower than 2px is edge-on and skipped this frame.
            if (wpx < 2) continue;                             // edge-on this frame
            int x0 = Math.round(mid - wpx / 2f);
            int y0 = cy0 + Math.round(bob);

            boolean isWin = landed && k == win;
            float dim = landed && !isWin ? 0.45f : 1f;         // the losing cards dim once settled
            int a2 = (int) (A * dim);
            if (isWin) {
                int ra = (int) ((55 + 35 * Math.sin(el * 0.012)) * f);
                Draw.circle(g, Math.round(mid), y0 + ch / 2, ch * 3 / 4, argb(Math.max(ra, 0), 0xFFD84A));
            }

            if (front) {
                int idx = strip[k];
                QuestFile.Reward e = pool.get(idx);
                int pct = Loot.percent(pool, idx);
                int rc = Loot.rarityColor(pct);
                Ui.box(g, x0, y0, x0 + wpx, y0 + ch, argb(a2, 0x1A130C), argb(a2, isWin ? 0xFFD84A : rc));
                g.m_280024_(x0 + 1, y0 + ch / 2, x0 + wpx - 1, y0 + ch - 4, argb(0, rc), argb((int) (90f * f * dim), rc));
                g.m_280509_(x0 + 1, y0 + ch - 4, x0 + wpx - 1, y0 + ch - 1, argb(a2, rc));
                Draw.item(g, QuestTexts.iconFor(e), x0 + wpx / 2, y0 + 30, 1.5f * sx);
                if (sx > 0.7f) {
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(x0 + 3, y0 + 52, 0);
                    g.m_280168_().m_85841_(0.75f * sx, 0.75f, 1f);
                    g.m_280056_(font, cut(font, QuestTexts.describe(e).getString(), (int) ((cw - 8) / 0.75f)), 0, 0, argb(a2, 0xE8D9B5), false);
                    g.m_280168_().m_85849_();
                    g.m_280056_(font, pct + "%", x0 + 4, y0 + ch - 16, argb(a2, rc), false);
                }
            } else {
                // the card back: a dark panel with a "?" mark
                Ui.box(g, x0, y0, x0 + wpx, y0 + ch, argb(a2, 0x24163A), argb(a2, 0xB98A2C));
                if (wpx > 10) g.m_280509_(x0 + 4, y0 + 4, x0 + wpx - 4, y0 + ch - 4, argb((int) (70f * f * dim), 0x8847FF));
                if (wpx > 18) {
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(x0 + wpx / 2f, y0 + ch / 2f - 9, 0);
                    g.m_280168_().m_85841_(2.4f * sx, 2.4f, 1f);
                    g.m_280137_(font, "?", 0, 0, argb(a2, 0xFFD84A));
                    g.m_280168_().m_85849_();
                }
            }
        }
    }

    /* ---- punctuation sounds tied to the timeline (one each) ------------------- */
    private static void sounds(long el, int n) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        // Thud plays at 330ms, while the chest is bouncing on the ground.
        if (!sThud && el >= DROP_MS - 320) {                   // landing thud
            sThud = true;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11747_, 0.7f, 0.9f));
        }
        if (!sOpen && el >= OPEN_AT) {                         // the chest pops open
            sOpen = true;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11749_, 1.0f, 0.9f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 0.9f, 0.7f));
        }
        // A pop for each reward that has landed, with pitch rising per reward up to 1.9.
        while (pops < n && el >= landAt[pops]) {               // each prize lands w/ a rising pop
            float pitch = Math.min(1.9f, 0.9f + 0.12f * pops);
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12019_, pitch, 0.55f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, Math.min(2.0f, 1.0f + 0.1f * pops), 0.5f));
            pops++;
        }
        // The fanfare plays once all pops are done and 400ms have passed after the last slot.
        if (!sEnd && pops >= n && el >= afterLast() + 400) {   // a small fanfare when all are in
            sEnd = true;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.3f, 0.4f));
        }
    }

    /* ---- drawing helpers ------------------------------------------------------ */

    /** Draw a pixel grid, top at {@code y0}, each row {@code rowH} px tall. */
    private static void art(GuiGraphics g, String[] rows, int x0, int y0, int px, float rowH, float fade, boolean openTop) {
        for (int r = 0; r < rows.length; r++) {
            int y1 = y0 + Math.round(r * rowH), y2 = y0 + Math.round((r + 1) * rowH);
            // Every row is at least 1px tall, even when the lid is squashed flat.
            if (y2 <= y1) y2 = y1 + 1;
            String line = rows[r];
            // When open, the body's top row is replaced by dark interior.
            if (openTop && r == 0) line = "#iiiiiiiiiiiiii#";   // dark interior shows when open
            for (int c = 0; c < line.length(); c++) {
                int col = color(line.charAt(c));
                // Color 0 (for example '.') is left transparent.
                if (col != 0) g.m_280509_(x0 + c * px, y1, x0 + (c + 1) * px, y2, withAlpha(col, fade));
            }
        }
    }

    private static int color(char c) {
        return switch (c) {
            case '#' -> 0xFF2E1A0A;   // plank outline
            case 'w' -> 0xFF9A6A32;   // wood
            case 'i' -> 0xFF1B1008;   // interior shadow
            case 'g' -> 0xFFE8B63A;   // gold rim
            case 'd' -> 0xFF74481F;   // recessed plank seam
            case 'W' -> 0xFFBE8744;   // lid wood
            case 'G' -> 0xFFFFE27A;   // lock gold
            case 'k' -> 0xFF14100A;   // lock dark
            default -> 0;
        };
    }

    private static int withAlpha(int rgb, float f) { return argb((int) (255 * Mth.m_14036_(f, 0f, 1f)), rgb); }
    /**
     * Alpha is clamped to 0–255 before it is packed into the top byte.
     */
    private static int argb(int a, int rgb) { return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF); }

    /**
     * The value is deterministic per (i, k), so each spark follows the same path every frame
     * without stored state.
     */
    private static double rnd(int i, int k) {             // cheap stable hash → 0..1
        double v = Math.sin(i * 12.9898 + k * 78.233) * 43758.5453;
        return v - Math.floor(v);
    }

    private static float easeOut(float u) { float t = 1f - u; return 1f - t * t * t; }
    /**
     * Maps 0 to 0 and 1 to 1 but overshoots above 1 on the way.
     */
    private static float easeOutBack(float u) {
        float c1 = 1.70158f, c3 = c1 + 1f, t = u - 1f;
        return 1f + c3 * t * t * t + c1 * t * t;
    }

    /**
     * Standard bounce curve from 0 at t=0 to exactly 1 at t=1, touching 1 at each bounce.
     */
    private static float bounce(float t) {                // landing bounce, 0→1
        if (t < 1 / 2.75f) return 7.5625f * t * t;
        if (t < 2 / 2.75f) { t -= 1.5f / 2.75f; return 7.5625f * t * t + 0.75f; }
        if (t < 2.5f / 2.75f) { t -= 2.25f / 2.75f; return 7.5625f * t * t + 0.9375f; }
        t -= 2.625f / 2.75f; return 7.5625f * t * t + 0.984375f;
    }
}
