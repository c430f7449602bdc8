package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.CustomSounds;
import com.cydaro.client.HudConfig;
import com.cydaro.client.ImageFolders;
import com.cydaro.data.ClientProgress;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/** The world map. Shows ONLY the chapters of the current campaign: click one
 *  to view its questline (dragging to move it when the editor is active). */
public class WorldMapScreen extends Screen {
    private final String campaignId;

    public WorldMapScreen(QuestFile.Campaign campaign) { this(campaign, false); }

    public WorldMapScreen(QuestFile.Campaign campaign, boolean animate) {
        // A null campaign gets a fallback title and an empty id.
        super(Component.m_237113_(campaign == null ? "World Quest" : Fmt.plain(campaign.name)));
        this.campaignId = campaign == null ? "" : campaign.id;
        this.animate = animate;
    }

    /**
     * The campaign is looked up by id on each call instead of keeping the object.
     */
    private QuestFile.Campaign campaign() { return QuestManager.campaign(campaignId); }

    private static final int R = 20; // base node radius

    // ---- opening animation ----------------------------------------------
    /** Whether to play the opening animation. While it plays, anim is non-null:
     *  it pops the chapter nodes one by one; clicking skips it. */
    private final boolean animate;
    private MapAnim anim;
    private Fireworks fw;
    /** Start time of the burst of each chapter that just completed, slightly
     *  delayed after the completion is detected. */
    private final Map<String, Long> burstAt = new HashMap<>();
    /** Chapters whose own completion sound already played, so their burst
     *  stays silent. */
    private final Set<String> muteSfx = new HashSet<>();

    /** Collects the chapters of this campaign completed since the last poll and
     *  starts their celebration, unless editing or celebrations are disabled. */
    private void pollGlory(long now) {
        if (Editor.editing()) return;
        Set<String> ids = new HashSet<>();
        for (QuestFile.Chapter c : chapters()) ids.add(c.id);
        // Only ids of this campaign's chapters are collected.
        List<String> bursts = Glory.takeChapters(ids::contains);
        if (!HudConfig.celebrate || bursts.isEmpty()) return;
        for (String id : bursts) {
            // The 300 ms delay matches the fireworks start time passed below.
            burstAt.put(id, now + 300); // the burst starts a little later
            // A completed chapter with its own sound plays it here; if it did
            // play, the burst's generic sound is muted.
            QuestFile.Chapter cc = null;
            // The loop does not stop at a match, so if ids repeat, the last chapter with that id
            // supplies the sound.
            for (QuestFile.Chapter c : chapters()) if (c.id.equals(id)) cc = c;
            if (cc != null && CustomSounds.has(cc.doneSound)
                    && CustomSounds.play(cc.doneSound, cc.doneSoundVol, cc.doneSoundPitch)) {
                muteSfx.add(id);
            }
        }
        String nm = "";
        // Several chapters completing together share one fireworks show, titled with the first
        // one's name. The name stays empty if no chapter matches.
        for (QuestFile.Chapter c : chapters()) if (c.id.equals(bursts.get(0))) nm = Fmt.plain(c.name);
        fw = new Fireworks(now + 300, this.f_96543_, this.f_96544_,
                L.t("¡CAPÍTULO COMPLETADO!"), nm, 0, 3900);
    }

    /** The current campaign's chapters only. */
    private List<QuestFile.Chapter> chapters() {
        List<QuestFile.Chapter> out = new ArrayList<>();
        QuestFile.Campaign camp = campaign();
        for (QuestFile.Chapter c : QuestManager.get().chapters) {
            // With no campaign found, every chapter is listed.
            if (camp == null || camp.id.equals(c.campaign)) out.add(c);
        }
        return out;
    }

    /** Integer 0..1000 to screen (fixed margins). */
    private int px(int v) { return 30 + v * (this.f_96543_ - 60) / 1000; }
    /**
     * Maps 0..1000 onto the space between the margins, multiplying before dividing to keep integer
     * precision. For example, with a height of 280, py(500) = 40 + 500 * 200 / 1000 = 140.
     */
    private int py(int v) { return 40 + v * (this.f_96544_ - 80) / 1000; }

    /**
     * These invert px and py and clamp to 0..1000, so a dragged node cannot be stored outside the
     * map's coordinate range.
     */
    private int toX(double mx) { return (int) Math.max(0, Math.min(1000, (mx - 30) * 1000.0 / (this.f_96543_ - 60))); }
    private int toY(double my) { return (int) Math.max(0, Math.min(1000, (my - 40) * 1000.0 / (this.f_96544_ - 80))); }

    private int rad(QuestFile.Chapter c) { return Draw.radius(R, c.size); }

    private Button editToggle;
    private Button addChapter;

    private String editLabel() { return L.t("Editor: ") + (Editor.enabled ? "ON" : "OFF"); }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Ctrl+Z makes the admin editor undo its last map change.
        if (Editor.editing() && key == GLFW.GLFW_KEY_Z && m_96637_() && Editor.canUndo()) {
            Editor.undo();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    /** Undo button (editor): visible while editing and there is something to undo. */
    private Button undoBtn;

    /** Don't pause the single player game while the map is open. */
    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Start the opening once (init can run again when the size changes).
        if (animate && anim == null) anim = new MapAnim(MapAnim.DESCENT, chapters().size());
        this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("< Campañas")),
                b -> this.f_96541_.m_91152_(new CampaignsScreen()))
                .m_252987_(22, this.f_96544_ - 34, 80, 20).m_253136_());

        // Admin buttons (only for players allowed to edit).
        if (Editor.canEdit()) {
            editToggle = this.m_142416_(Button.m_253074_(Component.m_237113_(editLabel()), b -> {
                Editor.enabled = !Editor.enabled;
                b.m_93666_(Component.m_237113_(editLabel()));
            }).m_252987_(this.f_96543_ - 130, 16, 104, 20).m_253136_());

            addChapter = this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("+ Capítulo")), b -> {
                int n = chapters().size();
                QuestFile.Chapter c = new QuestFile.Chapter();
                c.id = Editor.newId("cap_");
                c.name = L.t("Nuevo capítulo");
                c.icon = "minecraft:map";
                c.campaign = campaignId;
                // Places new chapters five per row. For example, n = 7 gives x = 150 + 2 * 175 =
                // 500 and y = 250 + 1 * 200 = 450.
                c.x = 150 + (n % 5) * 175;
                c.y = 250 + (n / 5) * 200;
                Editor.saveChapter(c);
            }).m_252987_(this.f_96543_ - 130, 40, 104, 20).m_253136_());

            undoBtn = this.m_142416_(Button
                    .m_253074_(Component.m_237113_(L.t("Deshacer")), b -> Editor.undo())
                    .m_252987_(this.f_96543_ - 130, 64, 104, 20)
                    .m_257505_(Tooltip.m_257550_(
                            Component.m_237113_(L.t("Deshace el último cambio del editor (también con Ctrl+Z)"))))
                    .m_253136_());
            // It starts hidden. Rendering recomputes its visibility every frame.
            undoBtn.f_93624_ = false; // appears once there is something to undo
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        QuestFile data = QuestManager.get();
        QuestFile.Campaign camp = campaign();
        // Dropping a finished animation turns fx off for the rest of this frame and all later
        // frames.
        if (anim != null && anim.finished()) anim = null;

        // Completion detection waits while the opening animation plays.
        long now = System.currentTimeMillis();
        if (anim == null) pollGlory(now);

        boolean fx = anim != null;
        boolean busy = fx && anim.blocking();

        // Opening animation pass, started before the map is drawn.
        if (fx) anim.begin(g, this.f_96543_, this.f_96544_);

        // Frame + paper so the map reads as an artifact, not a flat screen.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, Theme.frame());
        Theme.paperFill(g, 12, 12, this.f_96543_ - 12, this.f_96544_ - 12);

        ImageFolders.Img bg = camp != null ? ImageFolders.campaignBg(camp) : null;
        if (bg == null) bg = ImageFolders.mapBg();
        if (bg != null) ImageFolders.drawStretch(g, bg, 12, 12, this.f_96543_ - 24, this.f_96544_ - 24);
        else Draw.texture(g, data.background, 12, 12, this.f_96543_ - 24, this.f_96544_ - 24, data.bgW, data.bgH);

        // Campaign title.
        Component campTitle = camp != null ? Fmt.parseLine(camp.name) : this.f_96539_;
        g.m_280653_(this.f_96547_, campTitle, this.f_96543_ / 2, 22, Theme.ink());
        // Visibility is recomputed each frame because the editor toggle can change it at any time.
        if (addChapter != null) addChapter.f_93624_ = Editor.editing();
        if (undoBtn != null) undoBtn.f_93624_ = Editor.editing() && Editor.canUndo();
        if (Editor.editing()) g.m_280056_(this.f_96547_, L.t("Arrastra para mover | clic derecho para editar"),
                110, this.f_96544_ - 28, Theme.ink(), false);

        List<QuestFile.Chapter> list = chapters();
        if (list.isEmpty()) g.m_280137_(this.f_96547_,
                Editor.canEdit() ? L.t("Esta campaña no tiene capítulos. Activa el Editor y pulsa «+ Capítulo».")
                        : L.t("Esta campaña todavía no tiene capítulos."),
                this.f_96543_ / 2, this.f_96544_ / 2, Theme.ink());

        QuestFile.Chapter hovered = null;
        int hovX = 0, hovY = 0;
        // Per-node effects drawn after all nodes: completion bursts and the
        // opening's sphere effects.
        List<Runnable> onTop = new ArrayList<>();
        // The index starts at -1 and increments before the pop check, so nodes still hidden keep
        // their slot and the index always matches the chapter's position for anim.
        int idx = -1;
        for (QuestFile.Chapter c : list) {
            idx++;
            int cx = px(c.x), cy = py(c.y);
            int r = rad(c);
            // Pop-in scale of this node during the opening; hidden until it appears.
            float pop = fx ? anim.pop(idx) : 1f;
            // A hidden node is also skipped for hover, so it cannot be hovered or highlighted.
            if (pop <= 0f) continue;

            // Hover uses the unscaled node.
            boolean hov = !busy && Draw.contains(c.shape, mx - cx, my - cy, r);
            if (hov) { hovered = c; hovX = cx; hovY = cy; }

            // Scale the node around its center while it pops in.
            boolean scaled = pop != 1f;
            // Scaling is done as translate to the center, scale, then translate back, so the node
            // grows in place. The matching pop further down must only run when this push ran.
            if (scaled) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx, cy, 0);
                g.m_280168_().m_85841_(pop, pop, 1f);
                g.m_280168_().m_252880_(-cx, -cy, 0);
            }
            // Completed chapters get an aura behind the node.
            boolean complete = Glory.chapterComplete(c);
            if (complete) Glory.aura(g, c.shape, cx, cy, r, c.transparent, now);
            if (!c.transparent) {
                int custom = Draw.parseColor(c.color);
                // A parsed color of 0 means no custom color, so theme colors are used. On hover, a
                // custom color is mixed 35% toward white.
                int fill = custom == 0 ? (hov ? Theme.nodeHov() : Theme.node())
                        : (hov ? Draw.mix(custom, 0xFFFFFFFF, 0.35f) : custom);
                // The outline is drawn 3 px larger first, and the fill covers its center, leaving
                // a ring.
                Draw.shape(g, c.shape, cx, cy, r + 3, Editor.editing() ? Theme.edit() : Theme.ink());
                Draw.shape(g, c.shape, cx, cy, r, fill);
            }

            // The icon scale is r / 20, which is 1 at the base radius R.
            Draw.item(g, new ItemStack(QuestTexts.item(c.icon)), cx, cy, r / 20f);

            // Completion badge, or a marker when something is ready.
            if (complete) Glory.badge(g, c.shape, cx, cy, r, 6);
            else if (Glory.chapterHasReady(c)) Glory.readyMark(g, c.shape, cx, cy, r, now);

            if (scaled) g.m_280168_().m_85849_();
            // Deferred effects of this node: completion burst and the opening's sphere effect.
            final String fShape = c.shape;
            // Final copies are needed for the deferred lambdas.
            final int fcx = cx, fcy = cy, fr = r;
            final int fidx = idx;
            final boolean fmute = muteSfx.contains(c.id);
            Long bs = burstAt.get(c.id);
            if (bs != null) {
                // Elapsed time is negative until the 300 ms delay from pollGlory has passed, so
                // nothing is drawn yet. Once it exceeds CHAPTER_MS the entry is removed, which
                // only happens while this node is drawn.
                long bel = now - bs;
                if (bel > Glory.CHAPTER_MS) burstAt.remove(c.id);
                else if (bel >= 0) onTop.add(() -> Glory.chapterBurst(g, fShape, fcx, fcy, fr, bel, fmute));
            }
            if (fx) onTop.add(() -> anim.sphereFx(g, fShape, fcx, fcy, fr, fidx));

            if (pop < 0.6f) continue; // label + count appear once it lands
            // Text starts just below the outline, adjusted by the shape's scale.
            int ty = cy + (int) ((r + 3) * Draw.scaleOf(c.shape)) + 3;
            if (!c.hideName) {
                // Banner image above the name, or else the chapter's own banner texture.
                ImageFolders.Img bn = ImageFolders.chapterBanner(c);
                if (bn != null) {
                    // Fit within 90x36 keeping the aspect ratio.
                    int dw = Math.min(90, bn.w());
                    // Fits a 90x36 box. For example, 180x120 becomes 90x60, then 54x36. The max(1)
                    // keeps tiny images from collapsing to zero size.
                    int dh = Math.max(1, bn.h() * dw / bn.w());
                    if (dh > 36) { dw = Math.max(1, dw * 36 / dh); dh = 36; }
                    ImageFolders.drawLogo(g, bn, cx - dw / 2, ty, dw, dh);
                    ty += dh + 2;
                } else if (!c.banner.isEmpty() && c.bannerW > 0 && c.bannerH > 0) {
                    int dw = Math.min(90, c.bannerW);
                    // A banner texture is only capped at 90 wide and keeps its full scaled height.
                    int dh = Math.max(1, c.bannerH * dw / c.bannerW);
                    Draw.texture(g, c.banner, cx - dw / 2, ty, dw, dh, c.bannerW, c.bannerH);
                    ty += dh + 2;
                }
            }
            if (!c.hideName) {
                // Names wrap at 150 px, 10 px per line.
                for (FormattedCharSequence line : this.f_96547_.m_92923_(Fmt.parse(c.name), 150)) {
                    g.m_280364_(this.f_96547_, line, cx, ty, Theme.ink());
                    ty += 10;
                }
            }
            if (!c.hideCount) {
                // Completed quests out of all quests of the chapter.
                int total = 0, done = 0;
                for (QuestFile.Quest q : QuestManager.questsOf(c.id)) {
                    total++;
                    if (ClientProgress.isDone(q.id)) done++;
                }
                // A chapter with no quests is never marked complete.
                boolean all = total > 0 && done == total;
                String text = done + "/" + total + " " + L.t("misiones") + (all ? " " + L.t("(completo)") : "");
                g.m_280137_(this.f_96547_, text, cx, ty + 1, all ? Theme.okDark() : Theme.ink2());
            }
        }

        // Deferred per-node effects, over all nodes.
        for (Runnable r : onTop) r.run();

        // Close the opening animation's pass.
        if (fx) anim.end(g);

        // Theme hover feedback for the hovered chapter, with its screen position.
        ThemeFx.hover(hovered == null ? null : hovered.id, hovX, hovY);
        // Theme effects over the map, under the buttons.
        ThemeFx.render(g, 12, 12, this.f_96543_ - 12, this.f_96544_ - 12);

        // Widgets are not drawn while the opening blocks input.
        if (!busy) super.m_88315_(g, mx, my, pt);
        // The opening overlay over the whole screen, buttons included.
        if (fx) anim.overlay(g, this.f_96543_, this.f_96544_);

        // Completion fireworks over everything, before the tooltip.
        if (fw != null) {
            fw.render(g, now, this.f_96543_, this.f_96544_, this.f_96547_);
            // Fireworks are dropped once finished, so they render only while active.
            if (fw.done(now)) fw = null;
        }

        // Chapter tooltip.
        if (hovered != null) {
            // The list is copied so that status lines can be appended after the wrapped name.
            List<FormattedCharSequence> tip = new ArrayList<>(this.f_96547_.m_92923_(Fmt.parse(hovered.name), 200));
            if (hovered.hideCount) {
                // With the count hidden, the tooltip tells whether the chapter is
                // complete or lists the quests still missing.
                List<QuestFile.Quest> missing = new ArrayList<>();
                int total = 0;
                for (QuestFile.Quest q : QuestManager.questsOf(hovered.id)) {
                    total++;
                    if (!ClientProgress.isDone(q.id)) missing.add(q);
                }
                if (total == 0) {
                    tip.addAll(this.f_96547_.m_92923_(Component.m_237113_(L.t("Sin misiones todavía.")).m_130940_(
                            ChatFormatting.GRAY), 200));
                } else if (missing.isEmpty()) {
                    tip.addAll(this.f_96547_.m_92923_(Component.m_237113_(L.t("¡Capítulo completo!")).m_130940_(
                            ChatFormatting.GREEN), 200));
                } else {
                    tip.addAll(this.f_96547_.m_92923_(Component.m_237113_(L.f("Faltan %s de %s:", missing.size(), total)).m_130940_(
                            ChatFormatting.GOLD), 200));
                    // At most 8 missing quests are listed. For example, 11 missing gives 8 names
                    // and then "… y 3 más".
                    for (int i = 0; i < missing.size() && i < 8; i++) {
                        tip.addAll(this.f_96547_.m_92923_(Component.m_237113_("• ").m_7220_(Fmt.parse(missing.get(i).name)), 200));
                    }
                    if (missing.size() > 8) {
                        tip.addAll(this.f_96547_.m_92923_(Component.m_237113_(L.t("… y ") + (missing.size() - 8) + L.t(" más"))
                                .m_130940_(ChatFormatting.GRAY), 200));
                    }
                }
            }
            g.m_280245_(this.f_96547_, tip, mx, my);
        }
    }

    // ---- input: click / drag ----
    private String pressedId;
    private boolean dragged;

    /**
     * This returns the first chapter in list order whose shape contains the point, using unscaled
     * radii.
     */
    private QuestFile.Chapter at(double mx, double my) {
        for (QuestFile.Chapter c : chapters()) {
            if (Draw.contains(c.shape, mx - px(c.x), my - py(c.y), rad(c))) return c;
        }
        return null;
    }
    /**
     * This searches every chapter, not just this campaign, and looks it up by id on each event
     * instead of keeping the object.
     */
    private QuestFile.Chapter chapter(String id) {
        for (QuestFile.Chapter c : QuestManager.get().chapters) if (c.id.equals(id)) return c;
        return null;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Clicking during the opening SKIPS it right there, without
        // triggering the node underneath.
        if (anim != null && anim.blocking()) { anim.skip(); return true; }
        // Widgets get the click first, so a button drawn over a node wins.
        if (super.m_6375_(mx, my, btn)) return true;
        QuestFile.Chapter c = at(mx, my);
        if (c == null) return false;
        // Right-click outside the editor falls through and returns false.
        if (btn == 1 && Editor.editing()) { Editor.openChapterForm(this, c); return true; }
        if (btn == 0) {
            // A press only records the chapter. Whether it opens or moves is decided on release.
            pressedId = c.id;
            dragged = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        // Moving a node only happens while editing. Outside the editor, dragged stays false, so
        // releasing the button still opens the chapter even if the mouse moved.
        QuestFile.Chapter c = pressedId == null ? null : chapter(pressedId);
        if (c != null && Editor.editing()) {
            c.x = toX(mx);
            c.y = toY(my);
            dragged = true;
            return true;
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        if (pressedId != null) {
            QuestFile.Chapter c = chapter(pressedId);
            // The press is cleared before acting, so the next release starts fresh.
            pressedId = null;
            if (c != null) {
                // A release after a drag never opens the chapter. If the editor was switched off
                // mid-drag, nothing happens.
                if (Editor.editing() && dragged) Editor.saveChapter(c); // persist the new position
                else if (!dragged) this.f_96541_.m_91152_(new ChapterScreen(c));
            }
            return true;
        }
        return super.m_6348_(mx, my, btn);
    }
}
