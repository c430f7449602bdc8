/*
 * Draws one chapter's quests as a zoomable, pannable node map with requirement lines, plus a side
 * panel for the selected quest, and turns button presses into Net.Action messages for the server.
 * Each frame m_88315_ plans the intro cascade, takes pending completion effects, checks chapter
 * completion and picks a highlight. It then paints the map, effect layers, banners, panel,
 * widgets, tooltip and chest animation, in that order. All animations run on wall-clock
 * milliseconds kept in shared maps such as reveal, doneAt, unlockAt and hold. Quest positions use
 * a 0–1000 grid that px/py project through zoom and pan, and toX/toY invert while the editor drags
 * a node.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.HudConfig;
import com.cydaro.client.ImageFolders;
import com.cydaro.client.QuestFx;
import com.cydaro.data.ClientProgress;
import com.cydaro.data.Fmt;
import com.cydaro.data.Loot;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;
import com.cydaro.net.Net;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/** Mapa de misiones de un capítulo. */

public class ChapterScreen extends Screen {
    /**
     * Base node radius handed to Draw.radius with each quest's size. It is also the divisor that
     * turns a drawn radius into an icon scale (rq / R) and the ready-badge scale.
     */
    private static final int R = 14;

    /**
     * Fixed for the screen's life. Its id filters QuestManager.questsOf on every paint, so quests
     * added or removed elsewhere appear on the next frame.
     */
    private final QuestFile.Chapter chapter;
    /**
     * Quest shown in the panel and acted on by every action button; null shows the prompt and
     * hides them all. It changes only when a left press on a node is released without dragging.
     */
    private String selId;
    /**
     * Set by a left press on a node and cleared on release. While it is set in editor mode, each
     * drag event rewrites that quest's x and y.
     */
    private String pressedId;
    /**
     * Turns true on the first drag event that moves the pressed quest. The release then saves the
     * position, or selects the quest when this is still false.
     */
    private boolean dragged;
    /**
     * True while the left button drags over the 3D preview. It stops the automatic 0.7-per-frame
     * spin and routes drag deltas to yaw and pitch.
     */
    private boolean dragging3d;
    /**
     * Preview angles passed to Preview3D.render. The drag handler keeps pitch within −60..60,
     * while yaw keeps growing without wrapping.
     */
    private float yaw = 30, pitch = -10;
    /**
     * Pixel offset of the panel list. It is reset to 0 on each new selection and limited by the
     * wheel handler to contentH minus the visible height.
     */
    private int scroll = 0;
    /**
     * Height of the panel list as measured by the last drawPanel. The wheel limit therefore lags
     * one frame behind content changes.
     */
    private int contentH = 0;
    private Button accept, abandon, claim, claimOpt, editToggle, addQuest, follow, animToggle, celeToggle, resetView, undoBtn;
    /**
     * Holds selId joined with the tracked flag, e.g. "mision_3true", so the star's label and
     * tooltip are rebuilt only when either part changes.
     */
    private String followKey = "";

    public ChapterScreen(QuestFile.Chapter c) {
        super(Component.m_237113_(c.name));
        this.chapter = c;
        // With the editor active or the animation off, intro and highlight are marked finished at
        // once. introPlan then does nothing, every node draws at full size, and hlTick never picks
        // a quest.
        if (Editor.editing() || !HudConfig.chapterAnim) { introOver = true; hlPicked = true; }
    }

    /**
     * Both sizes scale with the screen: the panel from a third of f_96543_ bounded to 210–300, and
     * the preview from a quarter of f_96544_ bounded to 70–120.
     */
    private int panelW() { return Mth.m_14045_(f_96543_ / 3, 210, 300); }
    private int previewH() { return Mth.m_14045_(f_96544_ / 4, 70, 120); }

    /**
     * The map fills everything left of the panel. Panel content starts 10 px inside the panel and
     * is 32 px narrower.
     */
    private int mapW() { return f_96543_ - panelW(); }
    private int contentX() { return mapW() + 10; }
    private int contentW() { return panelW() - 32; }

    // Vista del mapa
    private float zoom = 1f, panX = 0, panY = 0;
    /**
     * True from a press on empty map space until release; drag deltas then move panX/panY.
     */
    private boolean panning;
    /**
     * Each wheel notch multiplies or divides zoom by 1.12 within these limits. About six notches
     * take 1 to 2 (1.12⁶ ≈ 1.97).
     */
    private static final float ZOOM_MIN = 0.5f, ZOOM_MAX = 3f;

    
    /**
     * Maps a stored 0–1000 coordinate to an unzoomed x from 30 to mapW()−30. Example: mapW() 600
     * and v 500 give 30 + 500·540/1000 = 300.
     */
    private float baseX(int v) { return 30 + v * (mapW() - 60) / 1000f; }
    private int toolbarH() { return Editor.canEdit() ? 36 : 0; }
    /**
     * Leaves 40 px at the top, and 50 px plus the editor toolbar at the bottom. Example: f_96544_
     * 400 without edit rights gives 40 + v·310/1000, so v 1000 lands at 350.
     */
    private float baseY(int v) { return 40 + v * (f_96544_ - 90 - toolbarH()) / 1000f; }
    private float midX() { return (12 + mapW()) / 2f; }
    private float midY() { return f_96544_ / 2f; }

    /**
     * Scales the base position's distance from the map midpoint by zoom, then adds pan. Example:
     * mapW() 600 gives midX 306, so base x 300 at zoom 2 lands at 306 − 6·2 = 294.
     */
    private int px(int v) { return Math.round(midX() + (baseX(v) - midX()) * zoom + panX); }
    private int py(int v) { return Math.round(midY() + (baseY(v) - midY()) * zoom + panY); }

    /**
     * Inverts px/py by undoing pan, then zoom around the midpoint, then baseX/baseY. The result is
     * truncated and kept within 0–1000, so dragging a node past the edge pins it to the border.
     */
    private int toX(double mx) { double b = (mx - panX - midX()) / zoom + midX(); return (int) Math.max(0, Math.min(1000, (b - 30) * 1000.0 / (mapW() - 60))); }
    private int toY(double my) { double b = (my - panY - midY()) / zoom + midY(); return (int) Math.max(0, Math.min(1000, (b - 40) * 1000.0 / (f_96544_ - 90 - toolbarH()))); }
    /**
     * The zoomed radius never drops below 3, so nodes stay visible and clickable at ZOOM_MIN.
     */
    private int rad(QuestFile.Quest q) { return Math.max(3, Math.round(Draw.radius(R, q.size) * zoom)); }
    /**
     * Map input excludes the 12 px frame on the left, top and bottom; the right edge is mapW()
     * itself.
     */
    private boolean inMap(double mx, double my) { return mx >= 12 && mx < mapW() && my >= 12 && my < f_96544_ - 12; }
    private void resetView() { zoom = 1; panX = 0; panY = 0; }
    private void clampPan() {
        // Pan per axis is limited to 0.9 × the larger of mapW() and f_96544_, times zoom, so a
        // more zoomed map may slide further. Example: 600, 400 and zoom 2 allow ±1080.
        float lim = Math.max(mapW(), f_96544_) * 0.9f * zoom;
        panX = Mth.m_14036_(panX, -lim, lim);
        panY = Mth.m_14036_(panY, -lim, lim);
    }

    /**
     * The quest is looked up on every call, so one that has left QuestManager yields null even
     * while selId still holds its id.
     */
    private QuestFile.Quest sel() { return selId == null ? null : QuestManager.quest(selId); }

    private String animLabel() { return L.t("Animación: ") + (HudConfig.chapterAnim ? L.t("Sí") : L.t("No")); }
    private String celeLabel() { return L.t("Festejos: ") + (HudConfig.celebrate ? L.t("Sí") : L.t("No")); }
    private String editLabel() { return L.t("Editor: ") + (Editor.enabled ? "ON" : "OFF"); }

    /**
     * Ctrl+Z undoes only while editing and only when Editor has something to undo. Every other key
     * goes to the superclass unchanged.
     */
    @Override public boolean m_7933_(int key, int scan, int mods) {
        if (Editor.editing() && key == GLFW.GLFW_KEY_Z && m_96637_() && Editor.canUndo()) { // Ctrl+Z
            Editor.undo();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override public boolean m_7043_() { return false; } // el mapa no pausa el juego

    /**
     * accept, abandon and claim share one slot at the bottom and claimOpt sits a row above. All
     * start hidden, because m_88315_ shows them each frame from the selected state. They need
     * states 1, 2 and 4, which exclude each other.
     */
    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("< Volver")),
                        b -> f_96541_.m_91152_(new WorldMapScreen(QuestManager.campaign(chapter.campaign))))
                .m_252987_(22, f_96544_ - 34, 70, 20).m_253136_());

        int x = contentX();
        // Each action sends the selId current at click time and does nothing without a selection.
        // This screen changes no progress itself; what it shows next depends on ClientProgress.
        accept = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar misión")), b -> {
            if (selId != null) Net.CH.sendToServer(new Net.Action("accept", selId));
        }).m_252987_(x, f_96544_ - 34, contentW(), 20).m_253136_());

        abandon = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abandonar")), b -> {
            if (selId != null) Net.CH.sendToServer(new Net.Action("abandon", selId));
        }).m_252987_(x, f_96544_ - 34, contentW(), 20).m_253136_());

        claim = m_142416_(Button.m_253074_(Component.m_237113_(L.t("¡Reclamar recompensa!")), b -> {
            if (selId != null) Net.CH.sendToServer(new Net.Action("claim", selId));
        }).m_252987_(x, f_96544_ - 34, contentW(), 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Abre el cofre y recibe las recompensas de esta misión."))))
                .m_253136_());

        claimOpt = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Reclamar premios de opcionales")), b -> {
            if (selId != null) Net.CH.sendToServer(new Net.Action("claim_opt", selId));
        }).m_252987_(x, f_96544_ - 58, contentW(), 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Recoge los premios de los objetivos opcionales que cumpliste, aunque la misión fallara o la abandonaras."))))
                .m_253136_());

        accept.f_93624_ = abandon.f_93624_ = claim.f_93624_ = claimOpt.f_93624_ = false;

        // Seguir esta misión en el rastreador (solo si está disponible o activa)
        follow = m_142416_(Button.m_253074_(Component.m_237113_("☆"),
                        b -> { if (selId != null) HudConfig.toggleTracked(selId); })
                .m_252987_(x + contentW() - 24, 28, 20, 20).m_253136_());
        follow.f_93624_ = false;

        // Animación de entrada y festejo de cada misión. Apagarla no quita los
        // festejos de capítulo, campaña y final.
        animToggle = m_142416_(Button.m_253074_(Component.m_237113_(animLabel()), b -> {
            // Toggling always ends a running intro. Switching the animation on never replays the
            // intro here, but fxSpawn reads the flag at each completion, so mission effects start
            // at once.
            HudConfig.chapterAnim = !HudConfig.chapterAnim;
            HudConfig.save();
            introOver = true;
            b.m_93666_(Component.m_237113_(animLabel()));
        }).m_252987_(96, f_96544_ - 34, 96, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t(
                        "Animación de entrada al capítulo y festejo de cada misión. Apagarla no quita los festejos de capítulo, campaña y final.")))).m_253136_());

        celeToggle = m_142416_(Button.m_253074_(Component.m_237113_(celeLabel()), b -> {
            HudConfig.celebrate = !HudConfig.celebrate;
            HudConfig.save();
            b.m_93666_(Component.m_237113_(celeLabel()));
        }).m_252987_(196, f_96544_ - 34, 90, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t(
                        "Festejos al completar un capítulo, una campaña o todas las campañas (corona, fuegos artificiales y final)."))))
                .m_253136_());

        // Hidden by default. m_88315_ shows it whenever zoom differs from 1 or either pan offset
        // is non-zero.
        resetView = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Centrar vista")), b -> resetView())
                .m_252987_(mapW() - 102, 16, 90, 20).m_253136_());
        resetView.f_93624_ = false;

        // Editor widgets exist only if edit rights were present when this ran. Otherwise
        // editToggle, addQuest and undoBtn stay null, which is why m_88315_ checks them.
        if (Editor.canEdit()) {
            editToggle = m_142416_(Button.m_253074_(Component.m_237113_(editLabel()), b -> {
                Editor.enabled = !Editor.enabled;
                b.m_93666_(Component.m_237113_(editLabel()));
            }).m_252987_(22, f_96544_ - 58, 68, 20).m_253136_());

            // A new quest gets a fresh id with this prefix, this chapter's id, one dirt task and a
            // 10-xp reward, and goes straight to Editor.saveQuest. Nothing here places it on the
            // map.
            addQuest = m_142416_(Button.m_253074_(Component.m_237113_(L.t("+ Misión")), b -> {
                QuestFile.Quest q = new QuestFile.Quest();
                q.id = Editor.newId("mision_");
                q.name = L.t("Nueva misión");
                q.description = L.t("Describe la misión aquí.");
                q.chapter = chapter.id;
                QuestFile.Task t = new QuestFile.Task();
                t.target = "minecraft:dirt"; q.tasks.add(t);
                QuestFile.Reward r = new QuestFile.Reward();
                r.type = "xp"; r.amount = 10; q.rewards.add(r);
                Editor.saveQuest(q);
            }).m_252987_(94, f_96544_ - 58, 52, 20).m_253136_());

            undoBtn = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Deshacer")), b -> Editor.undo())
                    .m_252987_(150, f_96544_ - 58, 56, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Deshace el último cambio del editor (también con Ctrl+Z)"))))
                    .m_253136_());
            undoBtn.f_93624_ = false; // se muestra editando, cuando hay algo que deshacer
        }
    }

    /** Segundos hasta poder repetir la misión (0 = ya). */
    private long cooldownLeft(QuestFile.Quest q) {
        // Only done, repeatable quests with a positive cooldown can wait; everything else reports
        // 0. Without a loaded level there is nothing to compare, so 0 is returned too.
        if (!q.repeatable || q.repeatCooldownSeconds <= 0
                || !ClientProgress.isDone(q.id)) return 0;
        ClientLevel lvl = Minecraft.m_91087_().f_91073_;
        if (lvl == null) return 0;   // sin mundo, no hay hora de juego que comparar
        // lastDone and m_46467_ are compared in the unit the cooldown is converted to, seconds ×
        // 20. Example: done at 1000 with a 30 s cooldown, the wait ends at 1600; at 1590, 10 units
        // remain.
        long left = ClientProgress.lastDone(q.id) + q.repeatCooldownSeconds * 20L
                - lvl.m_46467_();
        // Remaining units are rounded up to whole seconds: 10 units left shows 1, never 0, so a
        // quest never reads as repeatable early.
        return left <= 0 ? 0 : (left + 19) / 20;
    }

    // --- Animaciones (todas usan el reloj de pared, no ticks) ---

    /** Chispa que viaja de una misión completada hacia una que depende de ella. */
    private static class Spark {
        /**
         * start and dur are wall-clock milliseconds. fxLines drops the spark once now passes start
         * + dur + SPARK_TAIL.
         */
        QuestFile.Quest from, to;
        long start, dur;
    }
    /**
     * sparkPending reads this list to keep lines grey until arrival. fxLines purges expired
     * entries before fxDraw runs.
     */
    private final java.util.List<Spark> sparks = new java.util.ArrayList<>();
    /**
     * Maps a quest id to the moment its lock-opening animation begins, which is the arrival of the
     * spark carrying its last prerequisite. fxDrawZ removes the entry LOCK_END ms later.
     */
    private final java.util.Map<String, Long> unlockAt = new java.util.HashMap<>();

    /** Recién desbloqueadas: siguen mostrándose bloqueadas hasta poco después
     *  de que llegue su chispa. */
    private final java.util.Map<String, Long> hold = new java.util.HashMap<>();

    /**
     * LOCK_REVEAL is how long after a spark arrives hold keeps the quest drawn locked; it is also
     * when drawUnlock's ring starts. LOCK_END is the whole unlock animation, and SPARK_TAIL the
     * fade of an arrived spark line.
     */
    private static final long LOCK_REVEAL = 500, LOCK_END = 1200, SPARK_TAIL = 300;

    /** Duración del festejo de misión completada. */
    private static final long MISSION_FX_MS = 1800;
    /**
     * Sparks wait this long after their completion burst starts, so the burst plays before the
     * line begins to travel.
     */
    private static final long MISSION_LEAD = 1000; // retraso de las chispas tras el festejo de misión
    /**
     * Maps a quest id to the start of its completion burst. doneFxZ drops the entry MISSION_FX_MS
     * after that start.
     */
    private final java.util.Map<String, Long> doneAt = new java.util.HashMap<>();
    /**
     * Never cleared, so each quest chimes at most once while this screen is open.
     */
    private final java.util.Set<String> doneSound = new java.util.HashSet<>();

    /** Duración mínima de la chispa; crece con la distancia. */
    private static final double SPARK_MIN_MS = 3000;

    // --- Entrada al capítulo ---
    // Las misiones se encienden en cascada: primero las raíces, luego cada una
    // al llegar la línea desde su requisito. `reveal` guarda la hora RELATIVA
    // a la apertura. Fuera del editor y con la animación activa.
    private static final long INTRO_BASE = 150;   // pausa antes de la primera raíz
    private static final long EDGE_GAP = 80;     // entre origen y destino
    private static final long POP_MS = 450;      // crecimiento completo
    private static final long PANEL_DELAY = 200, PANEL_MS = 650;
    private static final long HL_MS = 2400;      // realce de la misión sugerida
    /**
     * Every time in reveal, and the times in popOf, lineProgress and panelOffset, counts from this
     * moment of construction.
     */
    private final long openAt = System.currentTimeMillis();
    /**
     * Once true it never reverts. It is set by the constructor, the animation toggle, a click not
     * taken by the chest or widgets, and elapsed time reaching introTotal.
     */
    private boolean introOver;
    private long introTotal;
    /**
     * Time each requirement line takes to draw during the intro; introPlan derives it from the
     * chapter's depth.
     */
    private long lineMs = 200;      // dibujo de cada línea (según la profundidad del capítulo)
    /**
     * Quest count the current plan was built for. −1 forces planning on the first paint, and a
     * changed count during the intro replans everything.
     */
    private int introPlanned = -1;  // cuantas se planificaron (por si llegan después)
    private final java.util.Map<String, Long> reveal = new java.util.HashMap<>();
    /**
     * Set on the first hlTick after the intro; −1 means not yet chosen.
     */
    private long hlStart = -1;
    private String hlId;
    /**
     * Makes hlTick choose only once. When the constructor sets it, no quest is ever suggested.
     */
    private boolean hlPicked;

    /** Calcula cuándo se enciende cada misión: las raíces escalonadas y cada
      * destino al terminar de dibujarse la línea desde su requisito. */
    private void introPlan(java.util.List<QuestFile.Quest> quests) {
        // Nothing is planned after the intro or while the count is unchanged. Otherwise reveal is
        // rebuilt from nothing, so a quest added mid-intro gets fresh times for the whole chapter.
        if (introOver || introPlanned == quests.size()) return;
        introPlanned = quests.size();
        reveal.clear();
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (QuestFile.Quest q : quests) ids.add(q.id);
        // Raíces: sin requisitos en este capítulo.
        java.util.List<QuestFile.Quest> roots = new java.util.ArrayList<>();
        for (QuestFile.Quest q : quests) {
            boolean root = true;
            // A quest stays a root unless it requires another quest of this chapter.
            // Self-references and requirements in other chapters are ignored.
            for (String rid : q.requires) if (ids.contains(rid) && !rid.equals(q.id)) root = false;
            if (root) roots.add(q);
        }
        // Profundidad = la rama más corta desde una raíz; el tope de
        // iteraciones corta una cadena circular.
        java.util.Map<String, Integer> depth = new java.util.HashMap<>();
        for (QuestFile.Quest r : roots) depth.put(r.id, 0);
        boolean changed = true;
        // Repeated relaxation lowers each quest to its parent's depth + 1. It stops after a pass
        // with no change or after quests.size()+1 passes, and quests reachable only through a
        // rootless cycle get no depth.
        for (int guard = 0; changed && guard <= quests.size(); guard++) {
            changed = false;
            for (QuestFile.Quest q : quests) for (String rid : q.requires) {
                Integer dr = depth.get(rid);
                if (dr == null || rid.equals(q.id)) continue;
                Integer dq = depth.get(q.id);
                if (dq == null || dr + 1 < dq) { depth.put(q.id, dr + 1); changed = true; }
            }
        }
        // maxDepth gives lineMs = 1200/maxDepth − 80, bounded to 50–240. Examples: depth 3 gives
        // 320, held at 240; depth 5 gives 160; depth 20 gives −20, raised to 50. A chapter with
        // only roots uses 1, giving 240.
        int maxDepth = 0;
        for (int d : depth.values()) maxDepth = Math.max(maxDepth, d);
        // El total queda acotado (~1.2 s): las cascadas largas avanzan más rápido.
        lineMs = (long) Mth.m_14036_(1200f / Math.max(1, maxDepth) - 80f, 50, 240);
        // Raíces escalonadas...
        for (int i = 0; i < roots.size(); i++)
            reveal.put(roots.get(i).id, INTRO_BASE + Math.min(i, 8) * 45L);
        // ...y cada destino se enciende cuando le llega la línea de su requisito
        // más temprano.
        changed = true;
        // Roots light at INTRO_BASE plus 45 ms per list place; places from the ninth on all share
        // 510 ms. Any other quest lights when the line from its earliest parent finishes: parent +
        // EDGE_GAP + lineMs. Example: root 150, lineMs 240, child 470, grandchild 790.
        for (int guard = 0; changed && guard <= quests.size(); guard++) {
            changed = false;
            for (QuestFile.Quest q : quests) for (String rid : q.requires) {
                Long tr = reveal.get(rid);
                if (tr == null || rid.equals(q.id)) continue;
                long cand = tr + EDGE_GAP + lineMs; // origen + su línea = conectan
                Long tq = reveal.get(q.id);
                if (tq == null || cand < tq) { reveal.put(q.id, cand); changed = true; }
            }
        }
        long end = 0;
        for (QuestFile.Quest q : quests) {
            // Quests still without a time, such as those only in a rootless cycle, light together
            // with the first root.
            reveal.putIfAbsent(q.id, INTRO_BASE); // sin dependencia resuelta: se enciende ya
            end = Math.max(end, reveal.get(q.id));
        }
        // The intro lasts until the last node finishes growing, but at least as long as the panel
        // slide (850 ms). Example: a last reveal of 790 gives 1240.
        introTotal = Math.max(end + POP_MS, PANEL_DELAY + PANEL_MS);
    }

    /** Un clic por misión al encenderse, con tono creciente y un tope de
     *  sonidos. */
    private final java.util.Set<String> ticked = new java.util.HashSet<>();
    /**
     * Pitch starts at 0.8 and rises 0.05 per click, reaching 2 on the 25th click; after that, no
     * more clicks sound.
     */
    private int tickCount = 0;

    /** Festejo de capítulo dentro de esta pantalla: apagado. */
    private static final boolean CELE_IN_CHAPTER = false;

    /**
     * Clicks every quest whose reveal time has passed, sorted by reveal, so the pitch follows the
     * cascade even when a slow frame makes several due at once. Quests past the cap are still
     * marked ticked, so they are not reconsidered.
     */
    private void introSounds(java.util.List<QuestFile.Quest> quests, long now) {
        if (introOver) return;
        java.util.List<QuestFile.Quest> due = new java.util.ArrayList<>();
        for (QuestFile.Quest q : quests) {
            Long ra = reveal.get(q.id);
            if (ra != null && !ticked.contains(q.id) && now - openAt >= ra) due.add(q);
        }
        due.sort(java.util.Comparator.comparingLong(q -> reveal.getOrDefault(q.id, 0L)));
        for (QuestFile.Quest q : due) {
            ticked.add(q.id);
            if (tickCount > 24) continue;
            float pitch = Math.min(2f, 0.8f + tickCount * 0.05f);
            tickCount++;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_11762_, pitch, 0.35f));
        }
    }

    /** Hora absoluta en que termina la entrada (0 si ya terminó). */
    private long introEndAbs() { return introOver ? 0 : openAt + introTotal; }

    /** Crecimiento con un leve rebote al final. */
    private static float popCurve(float t) {
        // Eases out with overshoot: 0 at t 0, about 1.10 near t 0.58, then 1. Example: t 0.5 gives
        // 1 − 2.70158·0.125 + 1.70158·0.25 ≈ 1.088. The 0.01 floor keeps a started node from
        // reading as unlit.
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        float c1 = 1.70158f, c3 = c1 + 1;
        float q = t - 1;
        return Math.max(0.01f, 1 + c3 * q * q * q + c1 * q * q);
    }

    /**
     * Before a quest's reveal time the curve gets a negative input and returns 0, which m_88315_
     * treats as not yet lit.
     */
    private float popOf(QuestFile.Quest q, long now) {
        if (introOver) return 1;
        Long ra = reveal.get(q.id);
        if (ra == null) return 1;
        return popCurve((now - openAt - ra) / (float) POP_MS);
    }

    private float lineProgress(QuestFile.Quest r, long now) {
        if (introOver) return 1;
        Long ra = reveal.get(r.id);
        if (ra == null) return 1;
        // A parent's lines start EDGE_GAP after it lights and take lineMs, so its earliest child
        // lights exactly as the line completes. Example: parent 150, lineMs 240; at 350 ms the
        // line is (350 − 230)/240 = 0.5 drawn.
        return Mth.m_14036_((float) (now - openAt - (ra + EDGE_GAP)) / lineMs, 0, 1);
    }

    /** Desplazamiento del panel derecho mientras entra deslizándose. */
    private int panelOffset(long now) {
        // After PANEL_DELAY the panel slides in over PANEL_MS, with a milder overshoot peaking
        // near 1.03. Example: panelW() 250 starts 262 px right and passes its place by about 8 px
        // before settling.
        if (introOver) return 0;
        float t = Mth.m_14036_((now - openAt - PANEL_DELAY) / (float) PANEL_MS, 0, 1);
        float c1 = 0.9f, c3 = c1 + 1;
        float q = t - 1;
        float eased = 1 + c3 * q * q * q + c1 * q * q;
        return Math.round((1 - eased) * (panelW() + 12));
    }

    /** Hora en que terminan los festejos, chispas y desbloqueos en curso. */
    private long fxEnd() {
        long end = 0;
        // The completion burst counts with a 100 ms margin. The result is 0 when nothing runs;
        // hlTick waits for it.
        for (long b : doneAt.values()) end = Math.max(end, b + MISSION_FX_MS + 100);
        for (Spark s : sparks) end = Math.max(end, s.start + s.dur + SPARK_TAIL);
        for (long u : unlockAt.values()) end = Math.max(end, u + LOCK_END);
        return end;
    }

    /** Tras la entrada y los festejos, elige una misión a realzar: la primera
     *  encendida, prefiriendo lista, luego activa, luego disponible. */
    private void hlTick(java.util.List<QuestFile.Quest> quests, long now) {
        if (!introOver || hlPicked) return;
        // The start is fixed on the first call after the intro. Effects begun later do not delay
        // the pulse.
        if (hlStart < 0) hlStart = Math.max(now, fxEnd());
        if (now < hlStart) return;
        hlPicked = true;
        QuestFile.Quest best = null;
        long bestKey = Long.MAX_VALUE;
        for (QuestFile.Quest q : quests) {
            if (ClientProgress.isDone(q.id)) continue;
            int stt = state(q);
            if (stt != 1 && stt != 2 && stt != 4) continue;
            // Candidates are unfinished quests in state 1, 2 or 4, keyed by reveal × 3 plus rank
            // (ready 0, active 1, available 2). An earlier-lit quest always wins, and ties go to
            // ready. Example: 450 ready beats 451 active beats 452 available.
            long key = reveal.getOrDefault(q.id, 0L) * 3 + (stt == 4 ? 0 : stt == 2 ? 1 : 2);
            if (key < bestKey) { bestKey = key; best = q; }
        }
        hlId = best == null ? null : best.id;
    }

    /**
     * The offset of 300 pushed on g.m_280168_() is popped in finally, so a throw cannot leave
     * later drawing shifted. The other wrappers repeat this pattern.
     */
    private void hlDraw(GuiGraphics g, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        try { hlDrawZ(g, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void hlDrawZ(GuiGraphics g, long now) {
        // Disappears as soon as anything is selected, and after HL_MS; the last 400 ms fade out.
        if (hlId == null || selId != null) return;
        long el = now - hlStart;
        if (el < 0 || el > HL_MS) return;
        QuestFile.Quest q = QuestManager.quest(hlId);
        if (q == null) return;
        int cx = px(q.x), cy = py(q.y);
        int rq = rad(q);
        float fade = el > HL_MS - 400 ? (HL_MS - el) / 400f : 1f;
        for (int k = 0; k < 2; k++) {
            // Two rings 400 ms apart, each repeating every 800 ms, grow 14 px beyond the node
            // while fading. Example: at el 1000, u is 0.25, radius rq + 7 and alpha 172.
            float u = ((el + k * 400) % 800) / 800f;
            Draw.outline(g, q.shape, cx, cy, rq + 3 + Math.round(14 * u),
                    argb((int) (230 * (1 - u) * fade), 0x00FFD84A));
        }
        Draw.outline(g, q.shape, cx, cy, rq + 3, argb((int) (200 * fade), 0x00FFF2B0));
    }

    /**
     * Alpha is bounded to 0–255 and shifted into the top byte. Only rgb's low 24 bits are kept, so
     * constants written with an alpha byte also work.
     */
    private static int argb(int a, int rgb) {
        return Mth.m_14045_(a, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    /** Toma los festejos pendientes de misiones de este capítulo y lanza las
     *  chispas hacia las misiones que dependen de ellas. */
    private boolean fxSpawn(java.util.List<QuestFile.Quest> quests, long now) {
        // Takes only this chapter's ids from QuestFx and reports each to the server as fxseen.
        // With the animation on outside the editor, the burst starts no sooner than POP_MS from
        // now and not before the intro ends, and sparks wait MISSION_LEAD more. Otherwise sparks
        // start at that time without lead.
        boolean took = false;
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (QuestFile.Quest q : quests) ids.add(q.id);
        for (String id : QuestFx.take(ids::contains)) {
            took = true;
            Net.CH.sendToServer(new Net.Action("fxseen", id));
            QuestFile.Quest from = QuestManager.quest(id);
            if (from == null) continue;
            long lead = 0;
            if (HudConfig.chapterAnim && !Editor.editing()) {
                doneAt.put(id, Math.max(now + POP_MS, introEndAbs()));
                // A completion taken while the current banner still shows joins its list and makes
                // the title plural. Otherwise a new banner starts at this burst. Example: a banner
                // starting at 450 accepts completions until 4250.
                long mbAt = doneAt.get(id);
                // las completadas seguidas se juntan en un mismo cartel
                if (mbStart < 0 || now > mbStart + MB_MS) { mbIds.clear(); mbStart = mbAt; }
                if (!mbIds.contains(id)) mbIds.add(id);
                lead = MISSION_LEAD;
            }
            // Sparks go only to dependents that are not done, not active and not closed by another
            // path.
            for (QuestFile.Quest d : quests) {
                if (!d.requires.contains(id) || ClientProgress.isDone(d.id) || ClientProgress.isActive(d.id)
                        || closer(d) != null) continue;
                double dist = Math.hypot(px(d.x) - px(from.x), py(d.y) - py(from.y));
                Spark s = new Spark();
                s.from = from;
                s.to = d;
                s.start = Math.max(now + POP_MS, introEndAbs()) + lead;
                // Travel time is 10 ms per pixel between the nodes as drawn now, bounded to
                // 3000–5000 ms. Example: 250 px gives 3000 and 420 px gives 4200.
                s.dur = (long) Mth.m_14008_(dist / 0.1, SPARK_MIN_MS, 5000);
                sparks.add(s);
                // When no prerequisite is still missing, this spark unlocks the target. Its lock
                // animation starts on arrival, and hold keeps the node locked until LOCK_REVEAL
                // later. Only the first such spark schedules this.
                if (pending(d).isEmpty() && !unlockAt.containsKey(d.id)) {
                    unlockAt.put(d.id, s.start + s.dur);
                    hold.put(d.id, s.start + s.dur + LOCK_REVEAL);
                }
            }
        }
        return took;
    }

    // --- Festejo de capítulo completado ---
    // Ola de resplandor que recorre el mapa + ráfagas en racimo + cartel.
    private long celeStart = -1;         // <0 = nada que celebrar en esta apertura
    /**
     * Set whenever celeCheck finds an unfinished quest during this opening.
     */
    private boolean seenIncomplete;      // vimos el capítulo sin completar antes
    private boolean missionFxSeen;       // hubo festejo de misión en vivo esta vez
    private int celeSoundIdx;
    /**
     * Six floats per piece: start offset x/y, velocity x/y in px per ms, half-size, and an index
     * into CELE_COLORS.
     */
    private float[][] sparksP;           // confeti: {dx,dy,vx,vy,tamaño,color}
    private static final long CELE_MS = 4600;
    private static final int[] CELE_COLORS =
            {0xFFFFD84A, 0xFFFFF2B0, 0xFFFFA64A, 0xFFFFFFFF, 0xFFE8B63A};
    // do-mi-sol-do en una octava
    private static final float[] CHIME = {1f, 1.26f, 1.5f, 2f};
    /**
     * Offsets in ms from celeStart, one per CHIME pitch, played in order by celeSounds.
     */
    private static final long[] CHIME_AT = {0, 140, 280, 440};

    /** Marca el capítulo como celebrado cuando todas sus misiones están
     *  completadas. */
    private void celeCheck(java.util.List<QuestFile.Quest> quests, boolean tookFx, long now) {
        // An empty chapter never counts as complete.
        boolean all = !quests.isEmpty();
        for (QuestFile.Quest q : quests) if (!ClientProgress.isDone(q.id)) { all = false; break; }
        // Re-arming on every incomplete frame means a chapter finished again later is celebrated
        // again.
        if (!all) {
            seenIncomplete = true;
            // Incompleto: se rearma el festejo para cuando vuelva a completarse.
            QuestFx.clearCelebrated(chapter.id);
            return;
        }
        // The chapter is marked only once per completion.
        if (QuestFx.isCelebrated(chapter.id)) return;
        QuestFx.markCelebrated(chapter.id);
        boolean live = seenIncomplete || tookFx; // que lo vea esta pantalla
        
    }

    private boolean celeActive(long now) {
        return celeStart >= 0 && now - celeStart <= CELE_MS;
    }

    private void celeSounds(long now) {
        // The while loop plays every chime whose offset has passed. After a slow frame several
        // sound together instead of being skipped, and none repeats.
        if (celeStart < 0 || now < celeStart || now - celeStart > CELE_MS) return;
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (celeSoundIdx < 0) {
            celeSoundIdx = 0;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 1f, 0.9f));
        }
        while (celeSoundIdx < CHIME.length && now - celeStart >= CHIME_AT[celeSoundIdx]) {
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_,
                    CHIME[celeSoundIdx], 0.55f));
            celeSoundIdx++;
        }
    }

    /** Ola + racimos sobre el mapa, en una capa empujada al frente. */
    private void celeMap(GuiGraphics g, java.util.List<QuestFile.Quest> quests, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        try { celeMapZ(g, quests, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void celeMapZ(GuiGraphics g, java.util.List<QuestFile.Quest> quests, long now) {
        if (!celeActive(now) || now < celeStart) return;
        long el = now - celeStart;
        // Full strength until the last 900 ms, then linear down to 0.
        float fade = el > CELE_MS - 900 ? (CELE_MS - el) / 900f : 1f;

        // destello de compleción sobre todo el mapa
        if (el < 450) {
            // A warm flash over the whole map fades from alpha 110 to 0 in the first 450 ms.
            g.m_280509_(12, 12, mapW(), f_96544_ - 12,
                    argb((int) (110 * (1 - el / 450f)), 0x00FFE9A0));
        }

        // se encienden en tanda (de izquierda a derecha) y quedan brillando suave
        int rank = 0;
        // Sorting a copy leaves the shared list's order intact; nodes light left to right by
        // stored x.
        java.util.List<QuestFile.Quest> ord = new java.util.ArrayList<>(quests);
        ord.sort(java.util.Comparator.comparingInt(q -> q.x));
        for (QuestFile.Quest q : ord) {
            // Each node starts 60 ms after the previous one. The delay stops growing at 840 ms, so
            // nodes from the 15th on all light together.
            long d = el - Math.min(rank, 14) * 60;
            rank++;
            int cx = px(q.x), cy = py(q.y);
            int rq = rad(q);
            if (d >= 0 && d < 900) { // ráfaga corta al encenderse, con onda
                for (int k = 0; k < 2; k++) {
                    // Two rings 220 ms apart each grow 24 px over 650 ms; the outer test ends the
                    // burst 900 ms after the node lights.
                    float u = Mth.m_14036_((d - k * 220) / 650f, 0, 1);
                    if (u <= 0 || u >= 1) continue;
                    Draw.outline(g, q.shape, cx, cy, rq + 3 + Math.round(24 * u),
                            argb((int) (230 * (1 - u) * fade), 0x00FFD84A));
                }
            }
            // Alpha factor swings between 0.3 and 1.0. Adding the rank shifts each node's phase so
            // they do not pulse in unison.
            float pulse = 0.65f + 0.35f * (float) Math.sin(el * 0.008 + rank); // brillo que respira
            Draw.outline(g, q.shape, cx, cy, rq + 4, argb((int) (210 * pulse * fade), 0x00FFE08A));
        }

        // confeti que cae con gravedad
        if (sparksP != null) {
            // Confetti starts from the map's horizontal middle, at 42% of f_96544_.
            float ox = (12 + mapW()) / 2f, oy = f_96544_ * 0.42f;
            // Time stops at 3600 ms, so pieces hang still during the final second while fading.
            float t = Math.min(el, CELE_MS - 1000);
            for (float[] s : sparksP) {
                float x = ox + s[0] + s[2] * t;
                // Gravity of 0.00018 px/ms² adds to each piece's velocity: 180 px after one
                // second, 720 px after two.
                float y = oy + s[1] + s[3] * t + 0.00018f * t * t;
                int sz = (int) s[4];
                // Pieces lose up to 60% of their alpha over 3600 ms, on top of the overall fade.
                int a = (int) (240 * fade * (1 - Math.min(1, t / 3600f) * 0.6f));
                g.m_280509_(Math.round(x) - sz, Math.round(y) - sz,
                        Math.round(x) + sz, Math.round(y) + sz, argb(a, CELE_COLORS[(int) s[5]]));
            }
        }
    }

    // --- Cartel de misiones completadas ---
    private long mbStart = -1;
    /**
     * Completions shown in the current banner, in the order taken; cleared only when a new banner
     * starts.
     */
    private final java.util.List<String> mbIds = new java.util.ArrayList<>();
    private static final long MB_MS = 3800;

    /** Cartel "¡MISIÓN COMPLETADA!" ("¡MISIONES COMPLETADAS!" si son varias),
     *  en una capa empujada al frente. */
    private void missionBanner(GuiGraphics g, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        try { missionBannerZ(g, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void missionBannerZ(GuiGraphics g, long now) {
        // Nothing shows before mbStart, after MB_MS, or with an empty list. The banner fades over
        // its last 600 ms and is skipped once alpha is 4 or less.
        if (mbStart < 0 || mbIds.isEmpty() || now < mbStart || now > mbStart + MB_MS) return;
        long el = now - mbStart;
        float in = popCurve(Math.min(1f, el / 500f));
        float out = el > MB_MS - 600 ? (MB_MS - el) / 600f : 1f;
        float fade = Mth.m_14036_(out, 0, 1);
        int a = (int) (255 * fade);
        if (a <= 4) return;

        // progreso del capítulo y misiones que se desbloquean
        java.util.List<QuestFile.Quest> all = QuestManager.questsOf(chapter.id);
        // Counts are rebuilt each frame from ClientProgress. unlocks counts distinct unfinished
        // quests that require any banner quest, even if other requirements still block them.
        int done = 0;
        for (QuestFile.Quest q : all) if (ClientProgress.isDone(q.id)) done++;
        int unlocks = 0;
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String id : mbIds) for (QuestFile.Quest d : all)
            if (d.requires.contains(id) && !ClientProgress.isDone(d.id) && seen.add(d.id)) unlocks++;
        String title = mbIds.size() > 1 ? L.t("¡MISIONES COMPLETADAS!") : L.t("¡MISIÓN COMPLETADA!");
        QuestFile.Quest first = QuestManager.quest(mbIds.get(0));
        // One completion shows its plain name on one line, and several show a count. A quest that
        // cannot be found shows an empty name.
        String name = mbIds.size() > 1 ? L.f("%s misiones nuevas completadas", mbIds.size())
                : first == null ? "" : Fmt.plain(first.name).replace('\n', ' ').trim();
        String detail = L.f("%s/%s del capítulo", done, all.size())
                + (unlocks > 0 ? "  ·  " + L.f(unlocks == 1 ? "Desbloquea %s misión" : "Desbloquea %s misiones", unlocks) : "")
                + ((done == all.size() && !all.isEmpty()) ? "  ·  " + L.t("¡Capítulo completo!") : "");
        int cx = (12 + mapW()) / 2;
        int bw = Math.min(300, mapW() - 40), bh = 48;
        // Drops from above: top −48 at in 0, 18 at in 1. The overshoot is capped at 1.08, giving
        // 23.
        int top = Math.round(-bh + (bh + 18) * Math.min(in, 1.08f));
        g.m_280509_(cx - bw / 2 - 2, top - 2, cx + bw / 2 + 2, top + bh + 2, argb(a, 0xE8B63A));
        g.m_280509_(cx - bw / 2, top, cx + bw / 2, top + bh, argb(Math.min(a, 235), 0x2A1C0E));
        // A 3 px strip along the bottom, bw × done/total wide and 0 for an empty chapter. Example:
        // bw 300 with 4 of 10 done gives 120 px.
        g.m_280509_(cx - bw / 2, top + bh - 3,
                cx - bw / 2 + Math.round(bw * (all.isEmpty() ? 0 : (float) done / all.size())),
                top + bh, argb(a, 0x57B23A)); // barra de progreso del capítulo
        // The origin moves to the banner centre before scaling by 1.25, so the larger title stays
        // centred.
        com.mojang.blaze3d.vertex.PoseStack ps2 = g.m_280168_();
        ps2.m_85836_();
        ps2.m_252880_(cx, top + 5, 0);
        ps2.m_85841_(1.25f, 1.25f, 1f);
        g.m_280653_(f_96547_, Component.m_237113_(title).m_130940_(ChatFormatting.BOLD),
                0, 0, argb(a, 0x8BE36B));
        ps2.m_85849_();
        g.m_280137_(f_96547_, f_96547_.m_92834_(name, bw - 14), cx, top + 21, argb(a, 0xFFD84A));
        g.m_280137_(f_96547_, f_96547_.m_92834_(detail, bw - 14), cx, top + 32, argb(a, 0xC9B98F));
    }

    /** Cartel "¡CAPÍTULO COMPLETADO!" con el nombre del capítulo, en una capa
     *  empujada al frente. */
    private void celeBanner(GuiGraphics g, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        try { celeBannerZ(g, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void celeBannerZ(GuiGraphics g, long now) {
        // Follows the mission banner's pattern with a 600 ms drop-in and a 700 ms fade. It settles
        // lower, top at −38 + 90 = 52.
        if (!celeActive(now) || now < celeStart) return;
        long el = now - celeStart;
        float in = popCurve(Math.min(1f, el / 600f));
        float out = el > CELE_MS - 700 ? (CELE_MS - el) / 700f : 1f;
        float fade = Mth.m_14036_(out, 0, 1);
        int a = (int) (255 * fade);
        if (a <= 4) return;

        // baja desde el borde superior
        int cx = (12 + mapW()) / 2;
        int bw = Math.min(260, mapW() - 40), bh = 38;
        int top = Math.round(-bh + (bh + 52) * Math.min(in, 1.08f));
        g.m_280509_(cx - bw / 2 - 2, top - 2, cx + bw / 2 + 2, top + bh + 2, argb(a, 0xE8B63A));
        g.m_280509_(cx - bw / 2, top, cx + bw / 2, top + bh, argb(Math.min(a, 235), 0x2A1C0E));
        com.mojang.blaze3d.vertex.PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, top + 6, 0);
        ps.m_85841_(1.35f, 1.35f, 1f);
        g.m_280653_(f_96547_,
                Component.m_237113_(L.t("¡CAPÍTULO COMPLETADO!")).m_130940_(ChatFormatting.BOLD),
                0, 0, argb(a, 0xFFD84A));
        ps.m_85849_();
        String nm = Fmt.plain(chapter.name);
        g.m_280137_(f_96547_, f_96547_.m_92834_(nm, bw - 12),
                cx, top + 24, argb(a, 0xF2E6C8));
    }

    // --- Festejo de misión completada ---
    private void doneFx(GuiGraphics g, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300); // sobre las líneas y nodos
        try { doneFxZ(g, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void doneFxZ(GuiGraphics g, long now) {
        // An entry is removed once its burst ends or its quest is gone. Entries starting in the
        // future stay and are skipped.
        var it = doneAt.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            long el = now - e.getValue();
            if (el > MISSION_FX_MS) { it.remove(); continue; }
            if (el < 0) continue; // aún no empieza
            QuestFile.Quest q = QuestManager.quest(e.getKey());
            if (q == null) { it.remove(); continue; }
            // Sin sonido propio de la misión, suena la campanilla una vez.
            if (doneSound.add(q.id) && (q.doneSound == null || q.doneSound.isEmpty()))
                Glory.chime(1.0f);
            // Burst and check mark use the node's current position and radius, so they follow zoom
            // and pan. The default chime above sounds only for quests with no doneSound.
            Glory.burst(g, q.shape, px(q.x), py(q.y), rad(q), el);
            Glory.missionCheck(g, q.shape, px(q.x), py(q.y), rad(q), el);
        }
    }

    /** ¿Hay chispa en el aire rumbo a esta misión? Mientras sí, su línea
     *  no se pinta como lograda. */
    private boolean sparkPending(String fromId, String toId, long now) {
        // While a spark from this requirement to this quest is still flying, the line stays in the
        // normal colour instead of green.
        for (Spark s : sparks)
            if (s.from.id.equals(fromId) && s.to.id.equals(toId)
                    && now < s.start + s.dur) return true;
        return false;
    }

    /** El brillo sube por la línea recién lograda. */
    private void fxLines(GuiGraphics g, long now) {
        // Sparks are removed only here, once their tail ends. The line grows in proportion to
        // elapsed time, then fades. Example: dur 3000 is halfway at 1500 ms; 150 ms after arrival
        // alpha is 127.
        sparks.removeIf(s -> now > s.start + s.dur + SPARK_TAIL);
        for (Spark s : sparks) {
            if (now < s.start) continue;
            float t = Mth.m_14036_((float) (now - s.start) / s.dur, 0, 1);
            long over = now - (s.start + s.dur);
            int a = over <= 0 ? 255 : (int) (255 * (1 - over / (float) SPARK_TAIL));
            int x1 = px(s.from.x), y1 = py(s.from.y);
            int x2 = px(s.to.x), y2 = py(s.to.y);
            Draw.line(g, x1, y1,
                    x1 + Math.round((x2 - x1) * t), y1 + Math.round((y2 - y1) * t),
                    argb(a, 0x00FFE08A));
        }
    }

    /** Chispas y candados que se abren, en una capa empujada al frente. */
    private void fxDraw(GuiGraphics g, long now) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        try { fxDrawZ(g, now); } finally { g.m_280168_().m_85849_(); }
    }

    private void fxDrawZ(GuiGraphics g, long now) {
        // A spark not started yet may be waiting for the intro, POP_MS or MISSION_LEAD.
        for (Spark s : sparks) {
            long el = now - s.start;
            if (el < 0) continue;
            int x1 = px(s.from.x), y1 = py(s.from.y);
            int x2 = px(s.to.x), y2 = py(s.to.y);

            // estallido donde nace
            if (el < 350) {
                // A ring around the source grows 10 px and fades during the first 350 ms.
                float u = el / 350f;
                Draw.outline(g, "circle", x1, y1, rad(s.from) + 3 + Math.round(10 * u),
                        argb((int) (200 * (1 - u)), 0x00FFE08A));
            }

            // rastro de puntos hacia el destino; solo la cabeza brilla
            float t = (float) el / s.dur;
            // After arrival there is no trail; only the fading line from fxLines remains.
            if (t < 0 || t > 1) continue;
            // Ten dots trail the head at steps of 2% of the path and are drawn back to front. The
            // two front dots are larger, and only the head is white and has a glow.
            for (int i = 9; i >= 0; i--) {
                float tt = Math.max(0, t - i * 0.02f);
                int x = x1 + Math.round((x2 - x1) * tt);
                int y = y1 + Math.round((y2 - y1) * tt);
                int sz = i < 2 ? 2 : 1;
                if (i == 0) g.m_280509_(x - 4, y - 4, x + 5, y + 5, argb(70, 0x00FFE08A)); // único glow
                g.m_280509_(x - sz, y - sz, x + sz + 1, y + sz + 1,
                        argb((int) (235 * (1 - i / 10f)), i == 0 ? 0x00FFFFFF : 0x00FFD060));
            }
        }

        // los candados se abren donde llegan las chispas
        var it = unlockAt.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            long u = now - en.getValue();
            // Entries in the future are sparks still flying. A quest that no longer exists is
            // skipped, but its entry stays until its time runs out.
            if (u > LOCK_END) { it.remove(); continue; }
            if (u < 0) continue; // volando
            QuestFile.Quest d = QuestManager.quest(en.getKey());
            if (d == null) continue;
            drawUnlock(g, px(d.x), py(d.y), rad(d), u);
        }
    }

    /** Candado que tiembla, se abre y sube desvaneciéndose, con destello y aro. */
    private void drawUnlock(GuiGraphics g, int cx, int cy, int rq, long u) {
        // destello blanco sobre el nodo
        if (u >= 400 && u < 700) {
            float f = (u - 400) / 300f;
            Draw.circle(g, cx, cy, rq + 3, argb((int) (150 * (1 - f)), 0x00FFFFFF));
        }
        // aro que se expande y se funde
        if (u >= LOCK_REVEAL) {
            // From LOCK_REVEAL a ring grows 22 px over 700 ms while fading; a white flash covers
            // the node from 400 to 700 ms.
            float r = Mth.m_14036_((u - LOCK_REVEAL) / 700f, 0, 1);
            Draw.outline(g, "circle", cx, cy, rq + 2 + Math.round(r * 22),
                    argb((int) (230 * (1 - r)), 0x00FFE08A));
        }
        // Timeline from unlockAt: shaking until 300 ms, opening from 300 to 450, rising 12 px from
        // 450 to 1200, fading from 600 to 1200. It is gone exactly at LOCK_END.
        float open = Mth.m_14036_((u - 300) / 150f, 0, 1);
        float shake = u < 300 ? (float) Math.sin(u * 0.09) * 1.5f : 0;
        float rise = u > 450 ? (u - 450) / 750f * 12 : 0;
        float alpha = u > 600 ? 1 - Mth.m_14036_((u - 600) / 600f, 0, 1) : 1;
        int a = (int) (255 * alpha);
        if (a <= 0) return;
        // The shackle lifts 3 px as open goes 0→1. Its right leg shortens past 0.5, so the lock
        // reads as unlatched.
        int sy = -Math.round(3 * open); // el arco sube al abrirse
        com.mojang.blaze3d.vertex.PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx + shake, cy - rise, 0);
        ps.m_85841_(1.5f, 1.5f, 1f);
        int dark = argb(a, 0x2A1C0E);
        int gold = argb(a, 0xE8B63A);
        int steel = argb(a, 0xD5D5D5);
        // arco
        g.m_280509_(-4, -9 + sy, 4, -1, dark);
        g.m_280509_(-3, -8 + sy, -1, -1, steel);
        g.m_280509_(-3, -8 + sy, 3, -6 + sy, steel);
        g.m_280509_(1, -8 + sy, 3, open > 0.5f ? -5 + sy : -1, steel);
        // cuerpo y cerradura
        g.m_280509_(-6, -2, 6, 7, dark);
        g.m_280509_(-5, -1, 5, 6, gold);
        g.m_280509_(-1, 1, 1, 4, dark);
        ps.m_85849_();
    }

    /** Estado en el mapa: 0 bloqueada, 1 disponible, 2 activa, 3 completada,
     *  4 lista para reclamar. */
    private int state(QuestFile.Quest q) {
        // A held quest reads as locked whatever its progress until the hold time passes, using the
        // clock read here. The entry is removed on the first check after that.
        Long hu = hold.get(q.id);
        if (hu != null) {
            if (System.currentTimeMillis() < hu) return 0;
            hold.remove(q.id);
        }
        // The order settles overlaps: ready beats active, and a quest out of attempts shows locked
        // before done is checked. A done repeatable quest becomes available once cooldownLeft
        // reaches 0.
        if (ClientProgress.isReady(q.id)) return 4;
        if (ClientProgress.isActive(q.id)) return 2;
        // sin oportunidades: perdida, se muestra bloqueada
        if (q.attempts > 0 && ClientProgress.isLost(q.id)) return 0;
        // completada: las repetibles sin espera pendiente vuelven a estar disponibles
        if (ClientProgress.isDone(q.id))
            return q.repeatable && cooldownLeft(q) <= 0 ? 1 : 3;
        // Quests that get this far are not done, ready or active. Being closed by another path and
        // having unmet requirements both show as locked.
        if (closer(q) != null) return 0;
        if (!QuestFile.requiresMet(q, ClientProgress::isDone)) return 0;
        return 1;
    }

    /** Misión que cerró esta por haber elegido otro camino, o null. */
    private QuestFile.Quest closer(QuestFile.Quest q) {
        // Done or active quests are never closed. For the rest, QuestFile.closedBy decides,
        // treating any done, active or ready quest as a choice already made.
        if (ClientProgress.isDone(q.id) || ClientProgress.isActive(q.id)) return null;
        return QuestFile.closedBy(QuestManager.get().quests, q,
                x -> ClientProgress.isDone(x) || ClientProgress.isActive(x) || ClientProgress.isReady(x));
    }

    /** Prerrequisitos que aún faltan (para mostrarlos si está bloqueada). */
    private java.util.List<QuestFile.Quest> pending(QuestFile.Quest q) {
        // Empty when the quest is closed or its requirements are met. Otherwise it lists every
        // unfinished requirement that still exists, including other chapters' quests, with no
        // change for requireAny.
        java.util.List<QuestFile.Quest> out = new java.util.ArrayList<>();
        // Las cerradas por otro camino no muestran requisitos.
        if (closer(q) != null) return out;
        if (QuestFile.requiresMet(q, ClientProgress::isDone)) return out;
        for (String r : q.requires) {
            if (ClientProgress.isDone(r)) continue;
            QuestFile.Quest rq = QuestManager.quest(r);
            if (rq != null) out.add(rq);
        }
        return out;
    }

    /**
     * Indexed by state: locked, available, active, done, ready.
     */
    private static final int[] COLORS = {0xFF777777, 0xFFF2F2F2, 0xFFFFD84A, 0xFF57B23A, 0xFFFFF0A0};
    private static final int[] RINGS = {0xFF444444, 0xFFF2F2F2, 0xFFFFD84A, 0xFF57B23A, 0xFFFFE27A};

    /** Aviso animado de misión lista para reclamar: ondas, aro que late y un
     *  signo de admiración en la esquina. */
    private void readyFx(GuiGraphics g, QuestFile.Quest q, int cx, int cy, int rq, long now) {
        g.m_280168_().m_85836_();
        // por encima de relleno e icono
        g.m_280168_().m_252880_(0, 0, 300);
        try {
            // The firm ring swells up to 2 px on a sine with a period of about 1.26 s. The badge
            // bobs ±2 px.
            float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.005);
            // ondas que se expanden
            for (int k = 0; k < 2; k++) {
                // Two waves 600 ms apart repeat every 1200 ms, growing 12 px while fading.
                float u = ((now + k * 600) % 1200) / 1200f;
                Draw.outline(g, q.shape, cx, cy, rq + 3 + Math.round(12 * u),
                        argb((int) (210 * (1 - u)), 0x00FFD84A));
            }
            // aro firme siguiendo la forma
            Draw.outline(g, q.shape, cx, cy, rq + 3 + Math.round(2 * pulse),
                    argb(235, 0x00FFE27A));
            // signo de admiración que sube y baja, en la esquina superior
            double rr = rq * Draw.scaleOf(q.shape);
            int bob = Math.round((float) Math.sin(now * 0.006) * 2);
            // Badge scale follows the node radius against R, 0.75 at base size and bounded to
            // 0.55–1.4, so it shrinks when zoomed out but never vanishes.
            float sc = Mth.m_14036_(rq / (float) R * 0.75f, 0.55f, 1.4f);
            Draw.bang(g, cx + (int) Math.round(rr * 0.8), cy - (int) Math.round(rr * 0.9) + bob,
                    sc * 1.1f, now);
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    // --- Render ---

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Fetched once and shared by node drawing, the panel and button visibility, so all three
        // agree within the frame.
        QuestFile.Quest selected = sel();
        // la vista previa gira sola mientras no se arrastra
        if (!dragging3d) yaw += 0.7f;

        var quests = QuestManager.questsOf(chapter.id);
        // One clock reading keeps every animation in this frame in step; only state() reads the
        // clock again, for hold.
        long fxNow = System.currentTimeMillis();
        introPlan(quests); // primera pintada planifica el encendido en cascada
        // After this, popOf, lineProgress and panelOffset return their final values.
        if (!introOver && fxNow - openAt >= introTotal) introOver = true;
        introSounds(quests, fxNow);
        if (resetView != null) resetView.f_93624_ = zoom != 1f || panX != 0 || panY != 0;

        // el panel derecho entra deslizándose durante la entrada
        int panelOff = panelOffset(fxNow);

        g.m_280509_(0, 0, f_96543_, f_96544_, Theme.frame());
        Theme.paperFill(g, 12, 12, mapW(), f_96544_ - 12);

        // fondo del mapa: la imagen de la carpeta si la hay; si no, la textura
        // del capítulo
        ImageFolders.Img bgImg = ImageFolders.chapterBg(chapter);
        if (bgImg != null) ImageFolders.drawStretch(g, bgImg, 12, 12, mapW() - 12, f_96544_ - 24);
        else Draw.texture(g, chapter.background, 12, 12, mapW() - 12, f_96544_ - 24,
                chapter.bgW, chapter.bgH);

        // panel derecho
        g.m_280168_().m_85836_();
        // During the intro the panel background is shifted by panelOff; the panel content later
        // uses the same shift.
        g.m_280168_().m_252880_(panelOff, 0, 0);
        Theme.sideFill(g, mapW(), 12, f_96543_ - 12, f_96544_ - 12);
        g.m_280168_().m_85849_();

        // logo o banner + nombre + progreso arriba a la izquierda. El logo mide
        // hasta 150×48.
        int ty = 18;
        ImageFolders.Img bnImg = ImageFolders.chapterBanner(chapter);
        if (bnImg != null) {
            // Banner images are at most 150 wide and 48 high, keeping aspect. Example: 300×120
            // becomes 150×60, then 120×48.
            int dw = Math.min(150, bnImg.w());
            int dh = Math.max(1, bnImg.h() * dw / bnImg.w());
            if (dh > 48) { dw = Math.max(1, dw * 48 / dh); dh = 48; }
            ImageFolders.drawLogo(g, bnImg, 22, ty, dw, dh);
            ty += dh + 3;
        } else if (!chapter.banner.isEmpty() && chapter.bannerW > 0 && chapter.bannerH > 0) {
            int dw = Math.min(150, chapter.bannerW);
            // Texture banners are limited only in width: a 300×120 texture draws at 150×60.
            int dh = Math.max(1, chapter.bannerH * dw / chapter.bannerW);
            Draw.texture(g, chapter.banner, 22, ty, dw, dh, chapter.bannerW, chapter.bannerH);
            ty += dh + 3;
        }
        // The name wraps to mapW() − 150 px, at least 40, one line per 10 px below the banner.
        for (var tl : f_96547_.m_92923_(Fmt.parse(chapter.name), Math.max(40, mapW() - 150))) {
            g.m_280649_(f_96547_, tl, 24, ty, Theme.ink(), false);
            ty += 10;
        }
        // The count line appears only for non-empty chapters; when all quests are done it adds a
        // marker and switches colour.
        int doneN = 0;
        for (QuestFile.Quest q : quests) if (ClientProgress.isDone(q.id)) doneN++;
        if (!quests.isEmpty()) {
            boolean all = doneN == quests.size();
            g.m_280056_(f_96547_, doneN + "/" + quests.size() + " " + L.t("misiones")
                            + (all ? " " + L.t("(completo)") : ""),
                    24, ty, all ? Theme.okDark() : Theme.ink2(), false);
        }

        // editor: ayuda en la toolbar + botones según el modo
        if (addQuest != null) addQuest.f_93624_ = Editor.editing();
        // Undo shows only while editing with something to undo; addQuest depends on editing alone.
        if (undoBtn != null) undoBtn.f_93624_ = Editor.editing() && Editor.canUndo();
        if (Editor.editing()) {
            int hy = f_96544_ - 36;
            for (var hl : f_96547_.m_92923_(Component.m_237113_(L.t("Arrastra una misión para moverla. Clic derecho para editarla.")),
                    Math.max(40, mapW() - 200 - 110))) {
                g.m_280649_(f_96547_, hl, 200, hy, Theme.ink(), false);
                hy += 10;
            }
        }

        // mientras corre la animación del cofre no se lanzan festejos nuevos
        boolean chestOn = ChestFx.active(fxNow);
        // While the chest animation runs, fxSpawn is not called, so nothing is taken and no effect
        // starts. Claim buttons and the tooltip are also hidden then.
        boolean tookFx = !chestOn && fxSpawn(quests, fxNow);
        if (tookFx) missionFxSeen = true;
        // Once any completion effect has played during this opening, the chapter is reported to
        // Glory.missionSeen on every frame.
        if (missionFxSeen) Glory.missionSeen(chapter.id);
        celeCheck(quests, tookFx, fxNow);
        celeSounds(fxNow);
        // Runs after fxSpawn, so effects scheduled this frame delay the highlight through fxEnd.
        hlTick(quests, fxNow);


        // líneas de requisitos, recortadas al área del mapa
        g.m_280588_(12, 12, mapW(), f_96544_ - 12);
        for (QuestFile.Quest q : quests) {
            for (String rid : q.requires) {
                QuestFile.Quest r = QuestManager.quest(rid);
                // Requirements in other chapters, and hidden ones, get no line.
                if (r == null || !r.chapter.equals(chapter.id) || QuestManager.hidden(r)) continue;
                int x1 = px(r.x), y1 = py(r.y);
                int x2 = px(q.x), y2 = py(q.y);
                boolean lineGreen = ClientProgress.isDone(rid) && !sparkPending(rid, q.id, fxNow);
                int col = lineGreen ? 0xFF4C8C2B : Theme.line();
                // durante la entrada la línea se dibuja de a poco
                float lp = lineProgress(r, fxNow);
                // During the intro, a line not started is skipped, a finished line is drawn whole
                // with an arrow, and one in progress gets a glowing tip.
                if (lp <= 0f) continue;
                if (lp >= 1f) {
                    Draw.line(g, x1, y1, x2, y2, col);
                    // flecha junto al destino: marca el sentido de la línea
                    double ddx = x2 - x1, ddy = y2 - y1;
                    double dist = Math.hypot(ddx, ddy);
                    // The arrow tip sits 3 px outside the target's edge and is drawn only when the
                    // nodes are far enough apart to fit both radii and the arrow. Size is 5 × zoom
                    // within 4–9; zoom 0.5 rounds to 3, raised to 4.
                    double stop = rad(q) * Draw.scaleOf(q.shape) + 3;
                    // tamaño según el zoom
                    int asz = Mth.m_14045_(Math.round(5 * zoom), 4, 9);
                    if (dist > stop + asz + rad(r) * Draw.scaleOf(r.shape) + 2) {
                        int tx = (int) Math.round(x2 - ddx / dist * stop);
                        int ty2 = (int) Math.round(y2 - ddy / dist * stop);
                        Draw.arrow(g, tx, ty2, ddx, ddy, asz,
                                lineGreen ? Theme.ok() : 0xFFE0C58A, Theme.slot());
                    }
                    continue;
                }
                // The partial line ends lp of the way to the target; lp 0.5 stops at the midpoint.
                int hx = x1 + Math.round((x2 - x1) * lp);
                int hy = y1 + Math.round((y2 - y1) * lp);
                Draw.line(g, x1, y1, hx, hy, col);
                g.m_280509_(hx - 2, hy - 2, hx + 3, hy + 3, argb(230, 0x00FFE08A)); // punta encendida
            }
        }
        // Drawn after every static line, so the glow covers the grey line beneath it.
        fxLines(g, fxNow); // brillo sobre las líneas recién logradas

        // misiones del capítulo
        QuestFile.Quest hovered = null;
        int hovX = 0, hovY = 0; // para los adornos de la misión enfocada (ThemeFx)
        // Later nodes draw over earlier ones. The hovered quest is the last one under the cursor,
        // tested with the grown radius, so unlit nodes cannot be hovered.
        for (QuestFile.Quest q : quests) {
            int cx = px(q.x), cy = py(q.y);
            float pp = popOf(q, fxNow);
            if (pp <= 0f) continue; // aún no se enciende
            // The pop curve's overshoot briefly draws the node larger than normal; the radius
            // never drops below 1.
            int rq = Math.max(1, Math.round(rad(q) * pp));
            boolean hov = inMap(mx, my) && Draw.contains(q.shape, mx - cx, my - cy, rq);
            if (hov) {
                hovered = q;
                hovX = cx; hovY = cy;
            }
            int stt = state(q);

            ImageFolders.Img qImg = ImageFolders.questImage(q);
            // Transparent quests draw only their image or icon, with a state dot at the lower
            // right in the front layer. Other quests get a shape with ring and fill.
            if (q.transparent) {
                if (qImg != null) {
                    ImageFolders.drawFit(g, qImg, cx - rq, cy - rq, 2 * rq, 2 * rq);
                } else {
                    Draw.item(g, new ItemStack(QuestTexts.item(q.icon)), cx, cy, rq / (float) R);
                }
                // punto de estado en la esquina, con borde oscuro
                int dx = cx + rq * 7 / 10, dy = cy + rq * 7 / 10;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 300);
                Draw.circle(g, dx, dy, 4, 0xFF000000);          // borde oscuro
                Draw.circle(g, dx, dy, 3, RINGS[stt]);          // el color de estado
                g.m_280168_().m_85849_();
            } else {
                int custom = Draw.parseColor(q.color);
                // When Draw.parseColor gives 0, the state palette fills and the ring uses ink. A
                // custom colour fills in every state except locked, where it is mixed with the
                // locked grey at 0.6, and the ring then follows the state.
                int fill = custom == 0 ? COLORS[stt] : (stt == 0 ? Draw.mix(custom, COLORS[0], 0.6f) : custom);
                int ring = custom == 0 ? Theme.ink() : RINGS[stt];
                // From outside in: a white shape 4 px beyond for the selected quest, the ring 2 px
                // beyond, then the fill.
                if (q == selected) Draw.shape(g, q.shape, cx, cy, rq + 4, 0xFFFFFFFF);
                Draw.shape(g, q.shape, cx, cy, rq + 2, ring);
                Draw.shape(g, q.shape, cx, cy, rq, fill);
                // imagen de la misión centrada en la figura; si no, el ícono
                if (qImg != null) ImageFolders.drawFit(g, qImg, cx - rq + 2, cy - rq + 2, 2 * rq - 4, 2 * rq - 4);
                else Draw.item(g, new ItemStack(QuestTexts.item(q.icon)), cx, cy, rq / (float) R);
            }
            
            // Ready quests get waves and a badge in the front layer, so neighbouring nodes do not
            // cover them.
            if (stt == 4) readyFx(g, q, cx, cy, rq, fxNow);
            // "?" en las secretas, solo en edición
            if (q.secret && Editor.editing()) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 300);
                g.m_280056_(f_96547_, "?", cx + rq * 7 / 10, cy - rq - 8, 0xFFD58AFF, true);
                g.m_280168_().m_85849_();
            }
        }

        // Effect layers draw after the nodes, still inside the map clip: highlight, sparks and
        // locks, completion bursts, then the chapter celebration.
        hlDraw(g, fxNow); // realce de la misión sugerida
        fxDraw(g, fxNow); // chispas y candados que se abren

        doneFx(g, fxNow); // festejo de misiones completadas

        // festejo de capítulo completo
        celeMap(g, quests, fxNow);

        // Ends the clip set before the lines; theme effects and the panel draw outside it.
        g.m_280618_();
        // adornos del tema: ambiente y la misión enfocada
        ThemeFx.hover(hovered == null ? null : hovered.id, hovX, hovY);
        ThemeFx.render(g, 12, 12, mapW(), f_96544_ - 12);

        // panel derecho (con el mismo desplazamiento de entrada)
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(panelOff, 0, 0);
        drawPanel(g, selected);
        g.m_280168_().m_85849_();

        // botones según estado de la seleccionada
        int st = selected == null ? -1 : state(selected);
        // st is −1 without a selection, which hides every action button. Each button needs one
        // exact state, and claim also waits for the chest animation.
        accept.f_93624_ = (st == 1);
        abandon.f_93624_ = (st == 2);
        claim.f_93624_ = (st == 4 && !chestOn);
        // Any selected quest that is neither active nor ready, and has stored optional rewards,
        // offers claimOpt, even if it failed or was abandoned.
        claimOpt.f_93624_ = (selId != null && st != 2 && st != 4 && !chestOn
                && ClientProgress.optPending(selId));
        // Only available or active quests can be followed.
        boolean canFollow = (st == 1 || st == 2) && !chestOn;
        follow.f_93624_ = canFollow;
        if (canFollow) {
            boolean on = HudConfig.isTracked(selId);
            String key = selId + on;
            if (!key.equals(followKey)) { // solo al cambiar estado, no cada frame
                followKey = key;
                follow.m_93666_(Component.m_237113_(on ? "★" : "☆")
                        .m_130940_(on ? ChatFormatting.GOLD
                                      : ChatFormatting.WHITE));
                follow.m_257544_(Tooltip.m_257550_(Component.m_237113_(on
                        ? L.t("Siguiendo: pulsa para dejar de seguir esta misión")
                        : L.t("Seguir esta misión: si marcas una o más, el rastreador solo muestra esas. Sin ninguna marcada, muestra todas las activas"))));
            }
        }

        // carteles encima de todo
        celeBanner(g, fxNow);  // capítulo completo
        missionBanner(g, fxNow); // misiones completadas
        super.m_88315_(g, mx, my, pt); // widgets

        // The tooltip starts with the name wrapped at 200 px. It adds the repeat wait for done
        // quests, a hint for ready ones, and for locked ones the closing quest or the missing
        // requirements.
        if (hovered != null && !chestOn) {
            // tooltip con ancho máximo y salto de línea
            java.util.List<net.minecraft.util.FormattedCharSequence> tip = new java.util.ArrayList<>(
                    f_96547_.m_92923_(Fmt.parse(hovered.name), 200));
            // The wait shows only while the quest still reads as done; once cooldownLeft reaches
            // 0, state() says available and the line goes.
            if (cooldownLeft(hovered) > 0 && state(hovered) == 3)
                tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("Repetible en ")
                        + Fmt.duration(cooldownLeft(hovered))).m_130940_(ChatFormatting.AQUA), 200));
            if (state(hovered) == 4)
                tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("¡Lista! Selecciónala y pulsa «Reclamar recompensa».")).m_130940_(ChatFormatting.GREEN), 200));
            // bloqueada: el camino cerrado por tu elección, o lo que aún falta
            if (state(hovered) == 0) {
                java.util.List<QuestFile.Quest> need = pending(hovered);
                QuestFile.Quest cl = closer(hovered);
                // A closing quest takes precedence; missing requirements show only when no other
                // path closed it.
                if (cl != null) {
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("Cerrada: elegiste otro camino:")).m_130940_(ChatFormatting.RED), 200));
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_("• ").m_7220_(Fmt.parse(cl.name)), 200));
                } else if (!need.isEmpty()) {
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_(
                            hovered.requireAny ? L.t("Bloqueada. Completa una de estas:") : L.t("Bloqueada. Completa primero:"))
                            .m_130940_(ChatFormatting.GOLD), 200));
                    for (QuestFile.Quest rq : need)
                        tip.addAll(f_96547_.m_92923_(Component.m_237113_("• ").m_7220_(Fmt.parse(rq.name)), 200));
                }
            }
            g.m_280245_(f_96547_, tip, mx, my);
        }

        // la animación del cofre va al frente de todo
        ChestFx.render(g, f_96547_, f_96543_, f_96544_, fxNow);
    }
    @Override
    public void m_7861_() {
        // al salir no queda la animación del cofre sobre otras pantallas
        ChestFx.cancel();
        super.m_7861_();
    }

    // --- Panel derecho ---

    private int para(GuiGraphics g, Component c, int x, int y, int w, int color) {
        // Wraps to width w and returns the y below the last line, so calls can be chained.
        for (var s : f_96547_.m_92923_(c, w)) {
            g.m_280648_(f_96547_, s, x, y, color);
            y += 10;
        }
        return y;
    }

    private void drawPanel(GuiGraphics g, QuestFile.Quest q) {
        int x = contentX(), w = contentW(), ph = previewH();
        // With nothing selected only the prompt is drawn, and contentH keeps its last value.
        if (q == null) {
            para(g, Component.m_237113_(L.t("Selecciona una misión del mapa.")), x, 24, w, Theme.cream());
            return;
        }

        // Uses the shared yaw and pitch, changed by m_88315_ and the drag handler.
        Preview3D.render(g, x, 24, w, ph, q, yaw, pitch);
        g.m_280137_(f_96547_, L.t("Arrastra para girar"), x + w / 2, 24 + ph + 3, Theme.faint());

        // lista scrolleable debajo del preview
        int top = 24 + ph + 16, bottom = f_96544_ - 42;
        // Clips the list between the preview and 42 px above the bottom. start records the
        // scrolled origin, so contentH measures full height whatever the scroll.
        g.m_280588_(mapW() + 4, top, f_96543_ - 14, bottom);
        int y = top - scroll;
        int start = y;

        y = para(g, Fmt.parse(q.name), x, y, w, Theme.gold()) + 3;
        y = para(g, Fmt.parse(q.description), x, y, w, Theme.cream()) + 6;

        // Repeatable quests list the cooldown, the completion count when above 0, and any
        // remaining wait.
        if (q.repeatable) {
            int n = ClientProgress.times(q.id);
            y = para(g, Component.m_237113_(q.repeatCooldownSeconds <= 0
                            ? L.t("Repetible: puedes volver a hacerla al instante")
                            : L.t("Repetible: cada ") + Fmt.duration(q.repeatCooldownSeconds)),
                    x, y, w, 0xFF8FD0FF);
            if (n > 0)
                y = para(g, Component.m_237113_(L.f(n == 1 ? "Completada %s vez" : "Completada %s veces", n)),
                        x, y, w, 0xFF8FD0FF);
            long left = cooldownLeft(q);
            if (left > 0)
                y = para(g, Component.m_237113_(L.t("Disponible de nuevo en ") + Fmt.duration(left)),
                        x, y, w, 0xFFFFA64A);
            y += 6;
        }
        // bloqueada: por otro camino elegido, o por requisitos que faltan
        if (state(q) == 0) {
            java.util.List<QuestFile.Quest> need = pending(q);
            QuestFile.Quest cl = closer(q);
            if (cl != null) {
                y = para(g, Component.m_237113_(L.t("Cerrada: elegiste otro camino:")),
                        x, y, w, 0xFFFF5555);
                y = para(g, Component.m_237113_("• ").m_7220_(Fmt.parse(cl.name)),
                        x + 4, y, w - 4, Theme.gold());
                y += 6;
            } else if (!need.isEmpty()) {
                y = para(g, Component.m_237113_(q.requireAny
                        ? L.t("Para desbloquearla completa UNA de estas:")
                        : L.t("Para desbloquearla completa:")), x, y, w, 0xFFFFA64A);
                for (QuestFile.Quest rq : need) {
                    Component line =
                            Component.m_237113_("• ").m_7220_(Fmt.parse(rq.name));
                    // A requirement from another chapter gets that chapter's plain name appended;
                    // the search keeps the last chapter with that id.
                    if (!rq.chapter.equals(chapter.id)) {
                        QuestFile.Chapter oc = null;
                        for (QuestFile.Chapter c : QuestManager.get().chapters)
                            if (c.id.equals(rq.chapter)) oc = c;
                        if (oc != null) line = line.m_6881_().m_7220_(Component.m_237113_(
                                "  (" + Fmt.plain(oc.name) + ")"));
                    }
                    y = para(g, line, x + 4, y, w - 4, Theme.gold());
                }
                y += 6;
            }
        }

        // Mazmorra: aviso del teletransporte y de qué se conserva al morir.
        QuestFile.Dungeon dg = QuestFile.dungeonOf(q);
        // "survival" and "keep" get their own wording; any other gamemode reads as adventure. A
        // further note appears when the quest has tasks besides the dungeon.
        if (dg != null) {
            String mode = "survival".equals(dg.gamemode) ? L.t("supervivencia")
                    : "keep".equals(dg.gamemode) ? L.t("tu modo actual") : L.t("aventura");
            y = para(g, Component.m_237113_(L.f("Mazmorra: al aceptarla serás teletransportado (modo %s). Al terminar vuelves a donde estabas.", mode)),
                    x, y + 2, w, 0xFFFF8A8A);
            y = para(g, Component.m_237113_(dg.keepLoot
                            ? L.t("Si mueres, conservas todo lo que lleves.")
                            : L.t("Si mueres o abandonas, pierdes lo que recojas dentro y conservas lo que traías, tal como quede (gastado, roto o consumido).")),
                    x, y, w, 0xFFFF8A8A);
            boolean otherTasks = false;
            for (QuestFile.Task ot : q.tasks) if (!ot.type.equals("dungeon")) otherTasks = true;
            if (otherTasks)
                y = para(g, Component.m_237113_(L.t("Esta misión tiene más tareas aparte de la mazmorra: al terminar la mazmorra vuelves a donde aceptaste la misión y las demás las haces fuera.")),
                        x, y + 2, w, 0xFFFFA64A);
            y += 4;
        }

        g.m_280488_(f_96547_, L.t("Objetivos:"), x, y, 0xFFFFFFFF);
        y += 12;
        // Indexed like q.tasks; a task past the array's end reads as 0.
        int[] p = ClientProgress.progress(q.id);
        // Ready counts as done here, so every objective reads as met while the reward waits.
        boolean done = ClientProgress.isDone(q.id) || ClientProgress.isReady(q.id);
        int st0 = state(q); // 0 bloqueada, 1 disponible
        // Sin aceptar no se muestran coordenadas exactas; en el editor sí.
        boolean hideCoords = !Editor.enabled && (st0 == 0 || st0 == 1);
        for (int i = 0; i < q.tasks.size(); i++) {
            QuestFile.Task t = q.tasks.get(i);
            // Mazmorra: objetivo principal y opcionales visibles.
            if (t.type.equals("dungeon")) {
                int n = QuestFile.goalCount(t);
                int[] gp = ClientProgress.goals(q.id, i);
                // gz has one slot per goal. Per-goal data is cut or zero-padded to n; without it,
                // the task's overall progress goes to goal 0.
                int[] gz = gp != null ? java.util.Arrays.copyOf(gp, n) : new int[n];
                // Sin progreso por objetivos, el progreso total va al principal.
                if (gp == null && i < p.length) gz[0] = p[i];
                // destello del objetivo principal al desbloquearse algo
                long fl = ClientProgress.flashAge(q.id);
                // Completada: se ven todos los objetivos cumplidos.
                for (int j : done ? QuestFile.visibleGoals(t, new int[n])
                        : QuestFile.visibleGoals(t, gz, ClientProgress.goalLast(q.id, i, n))) {
                    int need = QuestFile.goalNeed(t, j);
                    // A finished quest shows each visible goal at full need. Otherwise progress is
                    // capped at need, and a goal not yet open is drawn locked.
                    int cj = done ? need : Math.min(gz[j], need);
                    boolean lk = !done && !QuestFile.goalOpen(t, j, gz);
                    Component l =
                            QuestTexts.goalLine(t, j, lk)
                                    .m_7220_(Component.m_237113_(" (" + cj + "/" + need + ")"));
                    // Goal 0 is the main objective at full width. Other goals are indented 14 px,
                    // and the unlock flash covers only goal 0's row.
                    int off = j == 0 ? 0 : 14;
                    int y0 = y;
                    y = row(g, QuestTexts.iconFor(QuestFile.goalTask(t, j)), l, x + off, y,
                            w - off, cj >= need ? Theme.ok() : lk || QuestFile.goalOptional(t, j) ? Theme.muted() : Theme.cream());
                    if (j == 0 && fl >= 0)
                        Glory.unlockFlash(g, x + off - 2, y0, w - off + 4, y - y0, fl);
                    // premios propios del opcional, bajo su línea (hasta 3)
                    if (j > 0 && QuestFile.goalOptional(t, j) && t.subs.get(j - 1).rewards != null) {
                        // Goal j's own rewards come from t.subs at index j − 1; at most three are
                        // listed.
                        int shown = 0;
                        for (QuestFile.Reward rw : t.subs.get(j - 1).rewards) {
                            if (shown++ >= 3) break;
                            y = row(g, QuestTexts.iconFor(rw),
                                    Component.m_237113_(L.t("Premio: ")).m_7220_(QuestTexts.describe(rw)),
                                    x + off + 14, y, w - off - 14, Theme.gold());
                        }
                    }
                }
                // cuenta de opcionales cumplidos
                if (QuestFile.optionalTotal(t) > 0) {
                    // A finished quest counts every optional goal as done.
                    int od = done ? QuestFile.optionalTotal(t) : QuestFile.optionalDone(t, gz);
                    y = para(g, Component.m_237113_(L.f("Opcionales: %s/%s (salen de a 2; se pierden si terminas la principal antes)",
                            od, QuestFile.optionalTotal(t))), x + 14, y, w - 14, Theme.muted());
                }
            } else {
                // Plain tasks show current/needed, at the full count once done or ready.
                int cur = done ? t.count : (i < p.length ? p[i] : 0);
                Component line =
                        Component.m_237113_("").m_7220_(QuestTexts.describe(t, hideCoords))
                                .m_7220_(Component.m_237113_(" (" + cur + "/" + t.count + ")"));
                y = row(g, QuestTexts.iconFor(t), line, x, y, w, cur >= t.count ? Theme.ok() : Theme.cream());
            }
        }

        // Nivel requerido (si lo hay).
        if (q.requiredLevel > 0)
            y = para(g, Component.m_237113_(
                    L.f("Nivel requerido: %s", q.requiredLevel)
                            + (q.consumeLevels ? " " + L.t("(se consume)") : "")),
                    x, y + 2, w, 0xFFFFA64A);

        // Oportunidades restantes / única vez (fallar o abandonar la gasta; al
        // agotarlas se pierde).
        if (q.attempts > 0) {
            // Remaining attempts never go below 0; a single attempt gets its own wording.
            int left = Math.max(0, q.attempts - ClientProgress.tries(q.id));
            y = para(g, Component.m_237113_(q.attempts == 1
                            ? L.t("Única oportunidad: si fallas o abandonas, se pierde.")
                            : L.f("Oportunidades: %s de %s (fallar o abandonar gasta una; al agotarlas se pierde)",
                                    left, q.attempts)),
                    x, y + 2, w, 0xFFFFA64A);
        }

        // Aviso de castigo y cuándo se aplica.
        if (q.punishment != null && !q.punishment.isEmpty()) {
            // punishWhen 0 means abandoning, 1 dying, and any other value both.
            y = para(g, Component.m_237113_(L.t(q.punishWhen == 0
                            ? "Si fallas habrá castigo: al abandonar"
                            : q.punishWhen == 1 ? "Si fallas habrá castigo: al morir"
                            : "Si fallas habrá castigo: al abandonar o al morir")),
                    x, y + 2, w, 0xFFFF6A6A);
        }

        // Premios de opcionales guardados sin reclamar (se cobran en "Reclamar
        // premios de opcionales").
        if (ClientProgress.optPending(q.id)) {
            y = para(g, Component.m_237113_(L.f("Premios de opcionales guardados: %s",
                    ClientProgress.optPendingCount(q.id))), x, y + 2, w, Theme.gold());
        }
        // Example: 125 seconds reads as 2m 5s.
        if (q.timeLimitSeconds > 0)
            y = para(g, Component.m_237113_(L.f("Límite de tiempo: %s",
                    (q.timeLimitSeconds / 60) + "m " + (q.timeLimitSeconds % 60) + "s")), x, y, w, 0xFFFFA64A);
        y += 6;

        g.m_280488_(f_96547_, L.t("Recompensas:"), x, y, 0xFFFFFFFF);
        y += 12;
        for (QuestFile.Reward r : q.rewards) {
            y = row(g, QuestTexts.iconFor(r), QuestTexts.describe(r), x, y, w, Theme.cream());
            if ("loot".equals(r.type) && r.loot != null) {
                // Lists up to eight loot entries with their percentage, then how many more; 11
                // entries show 8 plus 3 more.
                int shown = Math.min(r.loot.size(), 8);
                for (int i = 0; i < shown; i++) { // hasta 8 entradas con su probabilidad
                    QuestFile.Reward e = r.loot.get(i);
                    g.m_280056_(f_96547_, Loot.percent(r.loot, i) + "%", x + 4, y + 5, Theme.gold(), false);
                    y = row(g, QuestTexts.iconFor(e), QuestTexts.describe(e), x + 30, y, w - 30, Theme.muted());
                }
                if (r.loot.size() > shown)
                    y = para(g, Component.m_237113_(L.t("… y ") + (r.loot.size() - shown) + L.t(" más")),
                            x + 30, y, w - 30, Theme.muted());
            }
        }
        if (q.claim && !q.rewards.isEmpty() && !done)
            y = para(g, Component.m_237113_(L.t("Al terminarla, reclámala con un clic.")), x, y + 2, w, Theme.muted());

        // Feeds the wheel handler's limit; it is independent of scroll because start already
        // includes it.
        contentH = y - start;

        // Ends the list clip, so the status line below stays fixed while the list scrolls.
        g.m_280618_();

        // estado fijo (abajo, sobre el área de botones)
        int st = state(q);
        // States 1 and 2 show no status here. Locked splits into lost, with attempts used up, and
        // merely blocked.
        if (st == 3) g.m_280488_(f_96547_, L.t("COMPLETADA"), x, f_96544_ - 30, 0xFF57B23A);
        else if (st == 0 && q.attempts > 0 && ClientProgress.isLost(q.id))
            g.m_280488_(f_96547_, L.t("PERDIDA (sin oportunidades)"), x, f_96544_ - 30, 0xFFFF5555);
        else if (st == 0) g.m_280488_(f_96547_, L.t("BLOQUEADA"), x, f_96544_ - 30, 0xFFAAAAAA);
        else if (st == 4) {
            // lista: halo dorado que late sobre el botón Reclamar
            int ga = (int) (110 + 90 * Math.sin(System.currentTimeMillis() * 0.006));
            // Halo alpha swings between 20 and 200 with the clock.
            g.m_280509_(x - 3, f_96544_ - 37, x + w + 3, f_96544_ - 11, argb(ga, 0x00FFD84A));
            g.m_280488_(f_96547_, L.t("¡LISTA PARA RECLAMAR!"), x, f_96544_ - 47, Theme.gold());
        }
    }

    /** Fila con ícono; devuelve la nueva y. */
    private int row(GuiGraphics g, ItemStack icon, Component c, int x, int y, int w, int color) {
        // Text wraps to w − 20, leaving room for the 16 px icon. Row height is at least 18 and 10
        // px per line. Example: three lines give 32, icon at y + 8 and text from y + 2.
        var lines = f_96547_.m_92923_(c, w - 20);
        int h = Math.max(18, lines.size() * 10 + 2);
        g.m_280480_(icon, x, y + (h - 16) / 2);
        int ty = y + (h - lines.size() * 10) / 2 + 1;
        for (var s : lines) {
            g.m_280648_(f_96547_, s, x + 20, ty, color);
            ty += 10;
        }
        return y + h;
    }

    // --- Interacción ---

    /** ¿El punto cae sobre la vista previa 3D? */
    private boolean inPreview(double mx, double my) {
        // Matches where drawPanel draws the preview, ignoring the intro slide offset.
        int x = contentX();
        return mx >= x && mx <= x + contentW() && my >= 24 && my <= 24 + previewH();
    }

    private QuestFile.Quest nodeAt(double mx, double my) {
        // Uses the full radius rather than the intro-grown one and returns the first quest in list
        // order.
        if (!inMap(mx, my)) return null;
        for (QuestFile.Quest q : QuestManager.questsOf(chapter.id)) {
            if (Draw.contains(q.shape, mx - px(q.x), my - py(q.y), rad(q))) return q;
        }
        return null;
    }

    /**
     * Priority order: a running chest animation is skipped ahead, then widgets, then any other
     * click ends the intro, then the preview, then the map. Each handled click returns true.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // con la animación del cofre en pantalla, el clic la adelanta
        if (ChestFx.active(System.currentTimeMillis())) {
            ChestFx.skip(System.currentTimeMillis());
            return true;
        }
        if (super.m_6375_(mx, my, btn)) return true;
        // un clic termina la entrada
        if (!introOver) { introOver = true; return true; }

        // vista previa: flechas, o arrastre para girar
        if (btn == 0 && sel() != null && inPreview(mx, my)) {
            // Preview arrows are checked first; any other left press in the preview starts
            // rotation.
            if (Preview3D.clickArrows(mx, my, contentX(), 24, contentW(), previewH(), sel()))
                return true;
            dragging3d = true;
            return true;
        }

        // Mapa: fondo vacío = desplazar; clic derecho editando = editar la
        // misión; izquierdo = seleccionar o arrastrar.
        if (mx < mapW()) {
            QuestFile.Quest q = nodeAt(mx, my);
            if (q == null) {
                // Left or middle on empty map space starts panning. The click counts as handled
                // whenever it lands inside the map frame.
                if (inMap(mx, my) && (btn == 0 || btn == 2)) panning = true; // izquierdo o central = desplazar
                return inMap(mx, my);
            }
            // Outside editor mode a right-click on a node falls through and returns false.
            if (btn == 1 && Editor.editing()) { Editor.openQuestForm(this, q); return true; }
            // The press only records the quest; the release decides between selecting and saving.
            if (btn == 0) { pressedId = q.id; dragged = false; return true; }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        // Panning beats rotation and node dragging, and pan is limited after every step.
        if (panning) { panX += (float) dx; panY += (float) dy; clampPan(); return true; }
        if (dragging3d) {
            yaw += (float) dx * 1.5f;
            // Yaw turns 1.5 per pixel across; pitch moves 0.8 per pixel, within −60..60.
            pitch = Mth.m_14036_(pitch + (float) dy * 0.8f, -60, 60);
            return true;
        }
        QuestFile.Quest q = pressedId == null ? null : QuestManager.quest(pressedId);
        if (q != null && Editor.editing()) {
            // Coordinates change in place on every event, so the node follows the cursor, and are
            // saved only on release. Outside editor mode nothing moves and dragged stays false, so
            // the release selects.
            q.x = toX(mx); q.y = toY(my);
            dragged = true;
            return true;
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        // Any release ends panning and rotation.
        dragging3d = false; panning = false;
        if (pressedId != null) {
            QuestFile.Quest q = QuestManager.quest(pressedId);
            pressedId = null;
            if (q != null) {
                // A drag in editor mode saves. A release without drag selects and resets scroll in
                // either mode. The release is consumed whenever a node was pressed, even if that
                // node has vanished.
                if (Editor.editing() && dragged) Editor.saveQuest(q);
                else if (!dragged) { selId = q.id; scroll = 0; }
            }
            return true;
        }
        return super.m_6348_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx > mapW()) {
            // view matches drawPanel's clip height. Each wheel unit moves 14 px, up to contentH −
            // view. Example: f_96544_ 400 and preview 100 give view 218; content of 300 allows 82.
            int view = (f_96544_ - 42) - (24 + previewH() + 16);
            scroll = Mth.m_14045_(scroll - (int) (delta * 14),
                    0, Math.max(0, contentH - view));
            return true;
        }
        if (inMap(mx, my)) { // rueda sobre el mapa = zoom centrado en el cursor
            // One step of 1.12 either way within the limits; at a limit nothing changes.
            float z2 = Mth.m_14036_(zoom * (delta > 0 ? 1.12f : 1f / 1.12f), ZOOM_MIN, ZOOM_MAX);
            if (z2 != zoom) {
                // Keeps the point under the cursor fixed: its unzoomed position is found with the
                // old zoom, then pan is solved so the new zoom maps it back to the cursor.
                // Example: midX 306, cursor 406, no pan, zoom 1→1.12 gives panX = 100 − 112 = −12.
                float bx = (float) ((mx - panX - midX()) / zoom + midX());
                float by = (float) ((my - panY - midY()) / zoom + midY());
                zoom = z2;
                panX = (float) (mx - midX() - (bx - midX()) * zoom);
                panY = (float) (my - midY() - (by - midY()) * zoom);
                clampPan();
            }
            // The wheel is consumed anywhere inside the map, even when zoom is already at a limit.
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }
}
