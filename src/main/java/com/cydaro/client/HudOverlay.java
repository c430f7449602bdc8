/*
 * Builds and draws the quest HUD, a vertical stack of cards built from ClientProgress and
 * QuestManager. Each frame, render calls buildCards, which picks up to MAX_SHOWN active or ready
 * quests and turns their tasks and dungeon goals into parallel per-row lists. Every row index i
 * refers to the same element in texts, counts and fracs, and in navs wherever navs has one. draw
 * then gets the stack's size and place from bounds, which uses HudConfig, applies the HudConfig
 * scale to the pose, and calls drawCard for each card. drawCard uses the same cardH and innerW
 * geometry as bounds, so the drawing and the measured layout must stay in step.
 */
package com.cydaro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.cydaro.L;
import com.cydaro.client.gui.Draw;
import com.cydaro.client.gui.Glory;
import com.cydaro.client.gui.Theme;
import com.cydaro.data.ClientProgress;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Dibujado del HUD: cards con datos de ClientProgress, secciones por tipo de
 * objetivo, navegación y la animación de logro. La posición y escala vienen
 * de HudConfig.
 */
public class HudOverlay {

    /**
     * Upper limit on cards per frame, checked in buildCards before each quest is added; skipped
     * quests do not count toward it.
     */
    public static final int MAX_SHOWN = 3;

    /**
     * Layout in unscaled pixels; cardH, innerW and drawCard all read these, so changing one moves
     * both the measured size and the drawn positions.
     */
    private static final int PAD = 5, HEAD_H = 22, ROW_H = 15, TIME_H = 11, GAP = 4;
    private static final int MIN_INNER = 84;
    private static final int NAV_H = 12, SEC_H = 11, SEC_GAP = 3, BOX_PAD = 2;

    /** Card ya formateada para dibujar. */
    public static class Card {
        public ItemStack icon = ItemStack.f_41583_;
        public Component name = Component.m_237119_();
        public final List<Component> texts = new ArrayList<>();
        public final List<String> counts = new ArrayList<>();
        public final List<Float> fracs = new ArrayList<>();
        public final List<float[]> navs = new ArrayList<>(); // {dist m, delta, dy} o null
        public Component time;
        /**
         * Row indices whose goal is not yet open; drawCard greys their text.
         */
        public final Set<Integer> locked = new HashSet<>();
        /**
         * Row index to flash age, passed to Glory.unlockFlash; only the goal-0 row of a dungeon
         * task gets an entry.
         */
        public final Map<Integer, Long> flash = new HashMap<>();
        /** Cabeceras de sección (rango de filas + etiqueta); TreeMap = orden por fila. */
        public final TreeMap<Integer, Sect> heads = new TreeMap<>();
        /**
         * Kind of the most recent section header, or -1 before any; buildCards reads it so it adds
         * only one TAREAS header after dungeon sections.
         */
        public int lastKind = -1;

        /**
         * Rows beyond the end of navs count as having no navigation, so callers never index past
         * the list.
         */
        public float[] nav(int i) { return i < navs.size() ? navs.get(i) : null; }
    }

    /** Color propio por sección: oro=principal, crema=obligatorias, gris=opcionales. */
    public static class Sect {
        public final int kind; // 0 principal, 1 obligatorias, 2 opcionales, 3 tareas
        public final String title;
        public Sect(int kind, String title) { this.kind = kind; this.title = title; }
    }

    /**
     * Kinds above 2, such as 3 for TAREAS, all fall through to gold2.
     */
    private static int kindColor(int kind) {
        return kind == 0 ? Theme.gold() : kind == 1 ? Theme.cream2()
                : kind == 2 ? Theme.muted() : Theme.gold2();
    }

    /** Añade una sección de objetivos con cabecera tipada. */
    private static void addGoalRows(Card c, QuestFile.Task t, int[] gz, long fl,
                                    List<Integer> js, int kind, String title) {
        // The header is keyed by the index the next row will get, so it lands right above the
        // first row this call adds.
        c.heads.put(c.texts.size(), new Sect(kind, title));
        c.lastKind = kind;
        for (int j : js) {
            int need = QuestFile.goalNeed(t, j);
            // A locked goal still gets a row, but its text comes from goalLine with lk set and
            // drawCard mutes it.
            boolean lk = !QuestFile.goalOpen(t, j, gz);
            c.texts.add(QuestTexts.goalLine(t, j, lk));
            // The count is capped at need: with gz[j]=7 and need=5 it shows "5/5" and frac 1, so
            // the bar never overflows.
            c.counts.add(Math.min(gz[j], need) + "/" + need);
            c.fracs.add(Math.min(1f, (float) gz[j] / need));
            c.navs.add(null);
            int row = c.texts.size() - 1;
            if (lk) c.locked.add(row);
            // The flash goes only on the goal-0 row, and only when flashAge is not negative.
            if (j == 0 && fl >= 0) c.flash.put(row, fl);
        }
    }

    /** Texto de distancia. */
    public static String navText(float[] n) {
        float d = n[0];
        // Values of 1000 m or more switch to kilometres with one decimal: 1534 gives "1.5 km",
        // while 42.4 gives "42 m".
        String s = d >= 1000f ? String.format(Locale.ROOT, "%.1f km", d / 1000f) : Math.round(d) + " m";
        // Height hints show only from 6 blocks up: a dy of -7.6 adds "  (baja 8)", while a dy of 5
        // adds nothing.
        if (Math.abs(n[2]) >= 6) s += (n[2] > 0 ? L.t("  (sube ") : L.t("  (baja ")) + Math.round(Math.abs(n[2])) + ")";
        return s;
    }

    /** Vector de navegación a una tarea reach_location, o null si ya se llegó / no aplica. */
    private static float[] navTo(Minecraft mc, QuestFile.Task t) {
        // Only reach_location tasks with a target and a present player get an arrow.
        if (mc.f_91074_ == null || !"reach_location".equals(t.type) || t.target == null) return null;
        try {
            // The target is "x,y,z" with an optional fourth radius that defaults to 5; a malformed
            // or short string throws and the catch returns null.
            String[] s = t.target.split(",");
            double x = Double.parseDouble(s[0].trim()), y = Double.parseDouble(s[1].trim()), z = Double.parseDouble(s[2].trim());
            double r = s.length > 3 ? Double.parseDouble(s[3].trim()) : 5;
            // If the task names a dimension and the player is in another one, no arrow is shown.
            if (t.dim != null && !t.dim.isEmpty() && !mc.f_91074_.m_9236_().m_46472_().m_135782_().toString().equals(t.dim)) return null;
            // Flat tasks ignore height, so both the distance and the dy hint use only x and z.
            double dx = x - mc.f_91074_.m_20185_(), dy = t.flat ? 0 : y - mc.f_91074_.m_20186_(), dz = z - mc.f_91074_.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Inside the radius the task counts as reached and returns null.
            if (dist <= r) return null;
            // The yaw is measured in the player's heading frame: dx=10, dz=0 gives -90°. rel is
            // then wrapped and stored as the difference from the player's facing.
            float targetYaw = (float) (Math.atan2(-dx, dz) * 180.0 / Math.PI);
            float rel = Mth.m_14177_(targetYaw - mc.f_91074_.m_146908_());
            // The distance is reported to the edge of the radius: 20 blocks away with r=5 gives
            // 15.
            return new float[]{(float) (dist - r), rel, (float) dy};
        } catch (Exception e) { return null; }
    }

    /** Construye las cards vistas del lado cliente (misiones activas + listas para reclamar). */
    public static List<Card> buildCards(Minecraft mc) {
        List<Card> cards = new ArrayList<>();
        List<String> ids = new ArrayList<>(ClientProgress.activeIds());
        ids.addAll(ClientProgress.readyIds());
        // Newest first, using readyAt or lastProgress; equal times fall back to id order, so the
        // order stays stable from frame to frame.
        ids.sort((a, b) -> { int c = Long.compare(lastOf(b), lastOf(a)); return c != 0 ? c : a.compareTo(b); });
        // solo como máximo MAX_SHOWN cards; si hay marcadas, solo se muestran esas
        List<String> starred = new ArrayList<>();
        for (String id : ids) if (HudConfig.isTracked(id)) starred.add(id);
        // If any quest is tracked in HudConfig, only tracked quests are shown, still in the sorted
        // order.
        if (!starred.isEmpty()) ids = starred;
        for (String id : ids) {
            if (cards.size() >= MAX_SHOWN) break;
            QuestFile.Quest q = QuestManager.quest(id);
            // Ids unknown to QuestManager are skipped without using a card slot.
            if (q == null) continue;
            Card c = new Card();
            c.icon = new ItemStack(QuestTexts.item(q.icon));
            c.name = Component.m_237113_("").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .m_7220_(Fmt.parseLine(q.name));
            // A ready quest gets one row with an empty count and frac 1, so it draws as done, and
            // its tasks are not listed.
            if (ClientProgress.isReady(id)) {
                c.texts.add(Component.m_237113_(L.t("¡Lista! Reclámala en el mapa")));
                c.counts.add("");
                c.fracs.add(1f);
                c.navs.add(null);
                cards.add(c);
                continue;
            }
            int[] p = ClientProgress.progress(id);
            for (int i = 0; i < q.tasks.size(); i++) {
                QuestFile.Task t = q.tasks.get(i);
                if (t.type.equals("dungeon")) {
                    int n = QuestFile.goalCount(t);
                    int[] gp = ClientProgress.goals(id, i);
                    // copyOf pads with zeros or cuts the stored goals to the current goal count,
                    // so index j stays in range.
                    int[] gz = gp != null ? Arrays.copyOf(gp, n) : new int[n];
                    // With no stored goals, the task's plain progress stands in as the main goal's
                    // count.
                    if (gp == null && i < p.length) gz[0] = p[i]; // sin metas guardadas: progreso de la tarea
                    long fl = ClientProgress.flashAge(id);
                    // el minijuego vive bajo TAREAS, no bajo "MISIÓN PRINCIPAL"
                    if (c.heads.isEmpty() && !c.texts.isEmpty())
                        c.heads.put(0, new Sect(3, L.t("TAREAS")));
                    // principal fija arriba; debajo, obligatorias y opcionales
                    List<Integer> req = new ArrayList<>(), opt = new ArrayList<>();
                    for (int j : QuestFile.visibleGoals(t, gz, ClientProgress.goalLast(id, i, n))) {
                        // Goal 0 is skipped here because it always gets its own fixed section
                        // below.
                        if (j == 0) continue;
                        (QuestFile.goalOptional(t, j) ? opt : req).add(j);
                    }
                    addGoalRows(c, t, gz, fl, List.of(0), 0, L.t("MISIÓN PRINCIPAL"));
                    if (!req.isEmpty())
                        addGoalRows(c, t, gz, fl, req, 1, L.t("SUBMISIONES OBLIGATORIAS"));
                    if (!opt.isEmpty())
                        addGoalRows(c, t, gz, fl, opt, 2,
                                L.f("SUBMISIONES OPCIONALES  %s/%s", QuestFile.optionalDone(t, gz),
                                        QuestFile.optionalTotal(t)));
                } else {
                    // need is at least 1, so the division below never divides by zero, even for a
                    // task whose count is 0.
                    int cur = i < p.length ? p[i] : 0, need = Math.max(1, t.count);
                    // primera fila de tareas: cabecera TAREAS (tras secciones de minijuego)
                    if (!c.heads.isEmpty() && c.lastKind != 3) {
                        // A card with only plain tasks never gets headers, and so draws no section
                        // boxes.
                        c.heads.put(c.texts.size(), new Sect(3, L.t("TAREAS")));
                        c.lastKind = 3;
                    }
                    c.texts.add(QuestTexts.describe(t));
                    c.counts.add(Math.min(cur, need) + "/" + need);
                    c.fracs.add(Math.min(1f, (float) cur / need));
                    // Finished tasks drop their arrow; otherwise navTo decides, and it returns
                    // null for types other than reach_location.
                    c.navs.add(cur >= need ? null : navTo(mc, t));
                }
            }
            if (q.timeLimitSeconds > 0 && mc.f_91073_ != null) {
                // Works in ticks at 20 per second: a 120 s limit with 500 ticks gone gives
                // (2400-500)/20 = 95, shown as "1:35". It is clamped at 0 and turns red under 30
                // s.
                long left = Math.max(0, q.timeLimitSeconds * 20L - (mc.f_91073_.m_46467_() - ClientProgress.start(id))) / 20;
                c.time = Component.m_237113_(L.f("Tiempo: %s", String.format("%d:%02d", left / 60, left % 60)))
                        .m_130940_(left < 30 ? ChatFormatting.RED : ChatFormatting.YELLOW);
            }
            cards.add(c);
        }
        return cards;
    }

    /**
     * Sort key for buildCards: the time a quest became ready, or its last progress time.
     */
    private static long lastOf(String id) {
        return ClientProgress.isReady(id) ? ClientProgress.readyAt(id) : ClientProgress.lastProgress(id);
    }

    // --- geometría ---

    private static int rowH(Card c, int i) { return ROW_H + (c.nav(i) != null ? NAV_H : 0); }

    private static int innerW(Font font, Card c) {
        int w = 16 + 4 + font.m_92852_(c.name);
        for (int i = 0; i < c.texts.size(); i++) {
            // 10 px keeps a gap between a row's text and its right-aligned count.
            w = Math.max(w, font.m_92852_(c.texts.get(i)) + 10 + font.m_92895_(c.counts.get(i)));
            if (c.nav(i) != null) w = Math.max(w, 14 + font.m_92895_(navText(c.nav(i))));
        }
        for (Sect s : c.heads.values())
            w = Math.max(w, font.m_92895_(s.title) + 8);
        if (c.time != null) w = Math.max(w, font.m_92852_(c.time) + 12);
        // Width never falls below MIN_INNER, so short cards keep a steady size.
        return Math.max(MIN_INNER, w);
    }

    /**
     * The frame padding on both sides plus half a GAP gives the full card width.
     */
    private static int cardW(Font font, Card c) { return innerW(font, c) + PAD * 2 + GAP / 2; }

    private static int cardH(Card c) {
        int rows = 0;
        for (int i = 0; i < c.texts.size(); i++) rows += rowH(c, i);
        int boxes = 0; // 11 cabecera + borde
        // Each box adds SEC_H plus BOX_PAD (13), and every box after the first adds SEC_GAP;
        // drawCard advances ry by the same steps.
        for (Integer k : c.heads.keySet()) boxes += 13 + (k.equals(c.heads.firstKey()) ? 0 : SEC_GAP);
        // For two plain rows with no headers or timer: 5+22-1+30+0+0+5-1 = 60.
        return PAD + HEAD_H - 1 + rows + boxes + (c.time != null ? TIME_H : 0) + PAD - 1;
    }

    /** {x, y, w, h} ya escalados y en pantalla (todas las cards apiladas). */
    public static int[] bounds(Font font, List<Card> cards, int w, int h) {
        int bw = 0, bh = 0;
        for (Card c : cards) {
            bw = Math.max(bw, cardW(font, c));
            bh += cardH(c) + GAP;
        }
        // Removes the trailing GAP; an empty list gives 0.
        bh = Math.max(0, bh - GAP);
        bw = Math.round(bw * HudConfig.scale);
        bh = Math.round(bh * HudConfig.scale);
        // fx and fy are fractions of the screen, clamped to margins. Math.max is applied last, so
        // on a screen too small for the stack the position sticks at 3.
        int x = Math.max(3, Math.min((int) (HudConfig.fx * w), w - bw - 6));
        int y = Math.max(3, Math.min((int) (HudConfig.fy * h), h - bh - 3));
        return new int[]{x, y, bw, bh};
    }

    // --- dibujo ---

    public static void draw(GuiGraphics g, Font font, List<Card> cards, int w, int h) {
        if (cards.isEmpty()) return;
        int[] b = bounds(font, cards, w, h);
        PoseStack ps = g.m_280168_();
        // The pose is pushed, moved to the bounds origin and scaled, so drawCard works in unscaled
        // units from (0, y). The pop at the end restores it.
        ps.m_85836_();
        ps.m_252880_(b[0], b[1], 0);
        ps.m_85841_(HudConfig.scale, HudConfig.scale, 1f);
        int y = 0;
        for (Card c : cards) {
            drawCard(g, font, c, 0, y);
            y += cardH(c) + GAP;
        }
        ps.m_85849_();
    }

    /** Marco delgado semitransparente de una caja de sección (todo el recuadro). */
    private static void box(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Keeps the colour's RGB but forces the alpha to 0xcc.
        int c = 0xcc000000 | (color & 0xFFFFFF);
        g.m_280509_(x1, y1, x2, y1 + 1, c);
        g.m_280509_(x1, y2 - 1, x2, y2, c);
        g.m_280509_(x1, y1, x1 + 1, y2, c);
        g.m_280509_(x2 - 1, y1, x2, y2, c);
    }

    private static void drawCard(GuiGraphics g, Font font, Card c, int x, int y) {
        int w = cardW(font, c), h = cardH(c), inner = innerW(font, c);
        // An offset translucent shadow, then two overlapping gold2 rectangles that leave the
        // corners cut; the background is filled the same way.
        g.m_280509_(x + 2, y + 2, x + w + 2, y + h + 2, 0x55000000);
        g.m_280509_(x + 1, y, x + w - 1, y + h, Theme.gold2());
        g.m_280509_(x, y + 1, x + w, y + h - 1, Theme.gold2());
        g.m_280509_(x + 2, y + 1, x + w - 2, y + h - 1, Theme.hudBg());
        g.m_280509_(x + 1, y + 2, x + w - 1, y + h - 2, Theme.hudBg());
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 1 + HEAD_H - 1, Theme.hudHead());
        g.m_280509_(x + 2, y + HEAD_H, x + w - 2, y + HEAD_H + 1, 0xFFB98A2C);

        // A gold2 slot frame one pixel wider than the 16 px item icon drawn inside it.
        g.m_280509_(x + PAD - 1, y + PAD - 2, x + PAD + 17, y + PAD + 16, Theme.gold2());
        g.m_280509_(x + PAD, y + PAD - 1, x + PAD + 16, y + PAD + 15, Theme.slot());
        g.m_280480_(c.icon, x + PAD, y + PAD - 1);
        g.m_280614_(font, c.name, x + 26, y + 3 + 4, Theme.gold(), true);

        // columna de texto de las filas, dentro del cuadro de la sección
        int ix = x + PAD + 1, ry = y + 1 + HEAD_H + 4;
        // boxTop is -1 until the first header opens a box; each later header, and the end of the
        // loop, closes the box that is open.
        int boxTop = -1, boxKind = 0;
        for (int i = 0; i < c.texts.size(); i++) {
            Sect sc = c.heads.get(i);
            if (sc != null) {
                // Closes the previous section's outline at the current row and adds its bottom
                // padding before the next section starts.
                if (boxTop >= 0) { box(g, ix - 3, boxTop, ix + inner + 3, ry + BOX_PAD - 1, kindColor(boxKind)); ry += BOX_PAD; }
                if (i != c.heads.firstKey()) ry += SEC_GAP;
                // altura de la caja: cabecera + filas hasta la siguiente cabecera
                int hh = SEC_H;
                // The box height runs from this header to the next header key, or to the last row,
                // counting any rows that carry nav lines.
                for (int j = i, end = c.heads.higherKey(i) == null ? c.texts.size() : c.heads.higherKey(i); j < end; j++) hh += rowH(c, j);
                int col = kindColor(sc.kind);
                g.m_280509_(ix - 3, ry, ix + inner + 3, ry + hh + BOX_PAD, 0x44000000);
                // Title band in the section colour with alpha 0x66, drawn over the box's darker
                // body fill.
                g.m_280509_(ix - 3, ry, ix + inner + 3, ry + SEC_H, 0x66000000 | (col & 0xFFFFFF));
                g.m_280056_(font, sc.title, ix + 1, ry + 2, col, false);
                boxTop = ry; boxKind = sc.kind;
                ry += SEC_H;
            }
            boolean done = c.fracs.get(i) >= 1f;
            String cnt = c.counts.get(i);
            // flash dorado sobre la fila del propósito recién logrado
            Long fl = c.flash.get(i);
            if (fl != null) Glory.unlockFlash(g, ix - 2, ry - 2, inner + 4, ROW_H, fl);
            // A done row shows ok colour, even if it is also locked.
            int tc = done ? Theme.ok() : (c.locked.contains(i) ? Theme.muted() : Theme.cream2());
            g.m_280614_(font, c.texts.get(i), ix, ry, tc, false);
            g.m_280056_(font, cnt, ix + inner - font.m_92895_(cnt), ry, done ? Theme.ok() : Theme.gold(), false);
            int by = ry + 10;
            g.m_280509_(ix, by, ix + inner, by + 3, 0xFF000000);
            g.m_280509_(ix + 1, by + 1, ix + inner - 1, by + 2, 0xFF3A2D1C);
            // Fill width scales to the inner bar: with inner=84 and frac 0.5 it gives 41 px.
            int fw = Math.round((inner - 2) * c.fracs.get(i));
            if (fw > 0) g.m_280509_(ix + 1, by + 1, ix + 1 + fw, by + 2, done ? Theme.gold() : 0xFF57B23A);
            float[] nv = c.nav(i);
            if (nv != null) {
                // rel=0 gives ux=0, uy=-1, so the arrow points up when the target is straight
                // ahead; its position is pushed half its length along the direction.
                double a = Math.toRadians(nv[1]), ux = Math.sin(a), uy = -Math.cos(a);
                int ay = ry + ROW_H + 5, ax = ix + 5, half = 4;
                Draw.arrow(g, (int) Math.round(ax + ux * half), (int) Math.round(ay + uy * half), ux, uy, 7, Theme.gold(), Theme.slot());
                g.m_280056_(font, navText(nv), ix + 14, ry + ROW_H + 1, Theme.cream2(), false);
            }
            // rowH adds NAV_H for rows with an arrow, matching what cardH counted.
            ry += rowH(c, i);
        }
        // Closes the last open box, so the timer starts below it.
        if (boxTop >= 0) { box(g, ix - 3, boxTop, ix + inner + 3, ry + BOX_PAD - 1, kindColor(boxKind)); ry += BOX_PAD; }
        if (c.time != null) g.m_280614_(font, c.time, ix, ry, 0xFFFFFFFF, false);
    }

    public static void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        // Skips building cards when the HUD toggle is off, there is no level, or the options flag
        // f_92062_ is set.
        if (!ClientEvents.hudVisible || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        List<Card> cards = buildCards(mc);
        if (cards.isEmpty()) return;
        draw(g, mc.f_91062_, cards, w, h);
    }

}
