/*
 * Draws the campaigns map and handles its mouse and keyboard input: each campaign is a shape
 * placed on a 0–1000 grid that px/py scale into the window, and a click without dragging opens
 * that campaign's WorldMapScreen. Each frame, m_88315_ first polls Glory for newly completed
 * campaigns, then draws the background, the logo and the spheres. After that come any bursts, the
 * vanilla buttons, the intro overlay, the banner, the finale and the tooltip. With the editor on,
 * the press, drag and release handlers share pressedId, dragged and draggingLogo to move campaigns
 * or the logo, saving only on release. Saving goes through Editor, and the wheel over the logo
 * resizes it.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.CampaignIO;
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
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/** The campaigns map. With the editor on: drag the campaigns or the logo, right-click a campaign
 *  to edit it, and use the wheel over the logo to resize it. */
public class CampaignsScreen extends Screen {
    /**
     * Base sphere radius, passed to Draw.radius and also the reference size for icon scaling, so a
     * sphere drawn at radius R gets an icon scale of 1.5.
     */
    private static final int R = 26;

    /**
     * Id of the campaign under the last left press; the drag and release handlers read it, and
     * release clears it.
     */
    private String pressedId;
    private boolean dragged;
    /**
     * Set when a left press lands on the logo in editor mode; grabDX/grabDY keep the cursor's
     * offset in grid units so the logo does not jump to the cursor.
     */
    private boolean draggingLogo;
    private int grabDX, grabDY;
    private Button editToggle;
    private Button addCampaign;
    private Button logoBtn, finaleBtn, undoBtn, importBtn;
    /**
     * Message shown above the bottom buttons until statusUntil (a millisecond timestamp); say sets
     * all three together.
     */
    private String status = "";
    private int statusColor = 0xFF227722;
    private long statusUntil = 0;

    private MapAnim anim;   // intro animation; null when not animating
    private Finale finale;             // final finale (everything completed)
    /**
     * The start time may lie up to 300 ms in the future; the burst loop in m_88315_ skips entries
     * until then and removes them once Glory.CAMPAIGN_MS has passed.
     */
    private final Map<String, Long> burstAt = new HashMap<>();  // campaignId -> start ms
    private Fireworks fw;               // "campaign completed" banner (right after the burst)

    /** Campaign celebrations: the splash burst, the banner, and the finale if everything is done. */
    private void pollGlory(long now) {
        // No celebrations are queued or consumed while editing, so pending completions wait until
        // the editor is off.
        if (Editor.editing()) return;
        boolean play = HudConfig.celebrate;
        // Takes the completed campaign ids that still exist, whether or not celebrations are
        // enabled, so they are consumed either way.
        List<String> bursts = Glory.takeCampaignOuter(id -> QuestManager.campaign(id) != null);
        for (String id : bursts) Glory.takeCampaignInner(id); // keep the flag in sync
        long after = 0;
        if (play && !bursts.isEmpty()) {
            // All completed campaigns burst at the same moment, 300 ms from now.
            for (String id : bursts) burstAt.put(id, now + 300);
            // Only the first completed campaign picks the sound and the banner text.
            QuestFile.Campaign cc = QuestManager.campaign(bursts.get(0));
            // The campaign's own sound, if it has one; the default fanfare otherwise.
            if (cc == null || !CustomSounds.has(cc.doneSound)
                    || !CustomSounds.play(cc.doneSound, cc.doneSoundVol, cc.doneSoundPitch))
                Glory.campaignChime();
            // The banner starts 200 ms after the burst ends; with a CAMPAIGN_MS of 1000 it would
            // start 1500 ms from now.
            long bannerAt = now + 300 + Glory.CAMPAIGN_MS + 200;  // after the burst animation
            fw = new Fireworks(bannerAt, f_96543_, f_96544_,
                    L.t("¡CAMPAÑA COMPLETADA!"),
                    cc == null ? "" : Fmt.plain(cc.name), 10);
            // When the banner plays, any finale is scheduled 300 ms after the banner finishes.
            after = bannerAt + fw.totalMs() + 300;
        }
        // takeAll runs before play is checked, so the all-done flag is consumed even when
        // celebrations are off.
        if (Glory.takeAll() && play) {
            QuestFile cf = QuestManager.get();
            // Without a banner this frame, the finale starts 500 ms from now.
            finale = makeFinale(after > 0 ? after : now + 500, cf.finaleTitle, cf.finaleCredits,
                    cf.finaleName, cf.finaleRank, cf.finaleHint);
        }
    }

    /** The final finale listing every campaign at hand (plain names). */
    private Finale makeFinale(long start, String title, String credits, String name, String rank, String hint) {
        List<String> names = new ArrayList<>();
        for (QuestFile.Campaign cc : QuestManager.get().campaigns) {
            // Names are reduced to plain one-line text: formatting is stripped, newlines become
            // spaces and the ends are trimmed; a name that ends up empty gets the unnamed label.
            String n = Fmt.plain(cc.name).replace('\n', ' ').trim();
            names.add(n.isEmpty() ? L.t("(sin nombre)") : n);
        }
        if (names.isEmpty()) names.add(L.t("Campaña de ejemplo")); // placeholder when there are no campaigns
        return new Finale(start, title, credits, names, name, rank, hint);
    }

    /** Preview from <b>Final del mod</b>: plays the finale with the given texts. */
    public void previewFinale(String title, String credits, String name, String rank, String hint) {
        // Starts 300 ms later and replaces any finale already playing.
        finale = makeFinale(System.currentTimeMillis() + 300, title, credits, name, rank, hint);
    }
    /** {@code animate} plays the intro animation when the screen opens. */
    public CampaignsScreen() { this(false); }
    public CampaignsScreen(boolean animate) {
        super(Component.m_237113_("World Quest"));
        // Read once by m_7856_, which then resets it so later calls to that method do not replay
        // the intro.
        this.animate = animate;
    }
    private boolean animate;

    /**
     * Maps grid 0–1000 onto the window with a 30 px side margin and a 40 px top/bottom margin;
     * with f_96543_ = 460, x = 500 gives 30 + 500·400/1000 = 230.
     */
    private int px(int x) { return 30 + x * (f_96543_ - 60) / 1000; }
    private int py(int y) { return 40 + y * (f_96544_ - 80) / 1000; }
    /**
     * Inverse of px/py, clamped to 0–1000, so a cursor in the margin still yields a valid grid
     * value (mx = 10 gives 0).
     */
    private int toX(double mx) { return (int) Math.max(0, Math.min(1000, (mx - 30) * 1000.0 / (f_96543_ - 60))); }
    private int toY(double my) { return (int) Math.max(0, Math.min(1000, (my - 40) * 1000.0 / (f_96544_ - 80))); }

    /**
     * Size-adjusted radius used for drawing, hit testing and bursts alike.
     */
    private int rad(QuestFile.Campaign c) { return Draw.radius(R, c.size); }

    private String editLabel() { return L.t("Editor: ") + (Editor.enabled ? "ON" : "OFF"); }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Ctrl+Z undoes only in editor mode and only when there is something to undo; otherwise
        // the key goes to the default handling.
        if (Editor.editing() && key == GLFW.GLFW_KEY_Z && m_96637_() && Editor.canUndo()) {
            Editor.undo(); // Ctrl+Z
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    // Never pauses the game.
    @Override public boolean m_7043_() { return false; }

    /**
     * Builds the buttons; the editor buttons exist only when Editor.canEdit() holds, so their
     * fields stay null otherwise and m_88315_ checks them before use.
     */
    @Override
    protected void m_7856_() {
        // The intro animation plays only when the screen was opened with animate = true.
        if (animate && anim == null) { anim = new MapAnim(MapAnim.REVEAL, QuestManager.get().campaigns.size()); animate = false; }
        m_142416_(Theme.button(22, f_96544_ - 34, 110));
        m_142416_(Button.m_253074_(
                Component.m_237113_(L.t("HUD de misiones")),
                b -> f_96541_.m_91152_(new HudMoveScreen(this)))
                .m_252987_(136, f_96544_ - 34, 120, 20)
                .m_257505_(Tooltip.m_257550_(
                        Component.m_237113_(L.t("Mueve y cambia el tamaño del HUD de misiones"))))
                .m_253136_());
        // All five editor buttons stack in the top-right column at 24 px steps, from y = 16 to y =
        // 136.
        if (Editor.canEdit()) {
            editToggle = m_142416_(Button.m_253074_(
                    Component.m_237113_(editLabel()), b -> {
                        // Flips the global editor flag and relabels the button in place.
                        Editor.enabled = !Editor.enabled;
                        b.m_93666_(Component.m_237113_(editLabel()));
                    }).m_252987_(f_96543_ - 130, 16, 104, 20).m_253136_());
            addCampaign = m_142416_(Button.m_253074_(
                    Component.m_237113_(L.t("+ Campaña")), b -> {
                        // New campaigns fill rows of five: the 8th one (n = 7) lands at x = 150 +
                        // 2·175 = 500 and y = 350 + 1·200 = 550.
                        int n = QuestManager.get().campaigns.size();
                        QuestFile.Campaign c = new QuestFile.Campaign();
                        c.id = Editor.newId("camp_");
                        c.name = L.t("Nueva campaña");
                        c.icon = "minecraft:map";
                        c.x = 150 + (n % 5) * 175;
                        c.y = 350 + (n / 5) * 200;
                        // The campaign is added and persisted through Editor; this screen keeps no
                        // list of its own.
                        Editor.saveCampaign(c);
                    }).m_252987_(f_96543_ - 130, 40, 104, 20).m_253136_());
            logoBtn = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Logo")),
                    b -> f_96541_.m_91152_(new LogoEditScreen(this))).m_252987_(f_96543_ - 130, 64, 104, 20).m_253136_());
            finaleBtn = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Final del mod")),
                    b -> f_96541_.m_91152_(new FinaleEditScreen(this))).m_252987_(f_96543_ - 130, 88, 104, 20)
                    .m_257505_(Tooltip.m_257550_(
                            Component.m_237113_(L.t("Cambia las palabras de la cinemática y el trofeo que salen al completar todas las campañas"))))
                    .m_253136_());
            undoBtn = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Deshacer")),
                    b -> Editor.undo()).m_252987_(f_96543_ - 130, 112, 104, 20)
                    .m_257505_(Tooltip.m_257550_(
                            Component.m_237113_(L.t("Deshace el último cambio del editor (también con Ctrl+Z)"))))
                    .m_253136_());
            // m_88315_ re-evaluates this every frame from Editor.canUndo().
            undoBtn.f_93624_ = false; // hidden at the start
            importBtn = m_142416_(Button.m_253074_(Component.m_237113_(L.t("Importar")),
                    b -> openImport()).m_252987_(f_96543_ - 130, 136, 104, 20)
                    .m_257505_(Tooltip.m_257550_(
                            Component.m_237113_(L.t("Carga una campaña (.zip) que te pasó otra persona. Ponla en config/cydaro/") + "campanas_exportadas")))
                    .m_253136_());
        }
    }

    /** Shows the result above the map and in chat. */
    private void say(CampaignIO.Result r) {
        // A green message on success and a red one on failure, shown for 12 seconds.
        status = r.msg();
        statusColor = r.ok() ? 0xFF227722 : 0xFFAA2222;
        statusUntil = System.currentTimeMillis() + 12_000;
        // The chat copy is sent only when f_91074_ is non-null.
        if (f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_213846_(Component.m_237113_(r.msg()));
    }

    /** Lets the user pick one of the campaign .zip files to import; opens the folder if there are none. */
    private void openImport() {
        // The empty case reports the problem and opens the import folder instead of showing an
        // empty picker.
        List<String> files = CampaignIO.list();
        if (files.isEmpty()) {
            say(new CampaignIO.Result(false,
                L.t("No hay campañas para importar: pon el .zip en la carpeta que se abrió (") + "campanas_exportadas)"));
            CampaignIO.openDir();
            return;
        }
        List<PickerScreen.Entry> entries = new ArrayList<>();
        // Each file name serves as both key and label, all with the same item icon.
        for (String f : files)
            entries.add(new PickerScreen.Entry(f, f, new ItemStack(Items.f_42009_)));
        // The picker's callback imports the chosen file and reports the result through say.
        f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la campaña a importar"),
                L.t("Archivos .zip de la carpeta config/cydaro/") + "campanas_exportadas",
                entries, false, false, "", "", file -> say(CampaignIO.importZip(file))));
    }

    /** The logo rect on this screen: (x, y, w, h), centred on logoX/Y. */
    private int[] logoRect() {
        QuestFile cf = QuestManager.get();
        ImageFolders.Img li = ImageFolders.logo(cf.logo);
        // Clamped here as well, so a stored size outside 20–800 is still drawn within range.
        int w = Mth.m_14045_(cf.logoSize, 20, 800);
        // Height follows the image's aspect ratio: size 300 with a 600×200 image gives 100;
        // without an image, a placeholder of max(20, w/2) is used (150 here).
        int h = li != null ? Math.max(1, w * li.h() / li.w()) : Math.max(20, w / 2);
        int cx = px(cf.logoX), cy = py(cf.logoY);
        // Returned as x, y, w, h with the centre at the logo's grid point.
        return new int[]{cx - w / 2, cy - h / 2, w, h};
    }

    private boolean inLogo(double mx, double my) {
        int[] r = logoRect();
        // Edges count as inside.
        return mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3];
    }

    /** Draws the logo (if any) and, with the editor on, an outline so you can drag it. */
    private void drawLogo(GuiGraphics g) {
        QuestFile cf = QuestManager.get();
        int[] r = logoRect();
        ImageFolders.Img li = ImageFolders.logo(cf.logo);
        // The image is drawn only when it exists and is set to show; the rect is still used for
        // hit testing and the outline.
        if (cf.logoShow && li != null) ImageFolders.drawLogo(g, li, r[0], r[1], r[2], r[3]);
        if (Editor.editing()) {
            int col = Theme.edit();
            // Four 1-px strips just outside the rect form the editor outline.
            g.m_280509_(r[0] - 1, r[1] - 1, r[0] + r[2] + 1, r[1], col);
            g.m_280509_(r[0] - 1, r[1] + r[3], r[0] + r[2] + 1, r[1] + r[3] + 1, col);
            g.m_280509_(r[0] - 1, r[1], r[0], r[1] + r[3], col);
            g.m_280509_(r[0] + r[2], r[1], r[0] + r[2] + 1, r[1] + r[3], col);
            // Placeholder text tells the editor why nothing is visible: either no image is set or
            // the logo is hidden.
            if (li == null) g.m_280137_(f_96547_, L.t("Logo: pulsa el botón «Logo»"), r[0] + r[2] / 2, r[1] + r[3] / 2 - 4, Theme.ink());
            else if (!cf.logoShow) g.m_280137_(f_96547_, L.t("Logo oculto"), r[0] + r[2] / 2, r[1] + r[3] / 2 - 4, Theme.ink());
        }
    }

    /**
     * Per-frame draw; the order of the steps decides what layers on top, and button visibility is
     * also recomputed here.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        QuestFile cf = QuestManager.get();
        // A finished intro is dropped first, so celebrations can start this same frame.
        if (anim != null && anim.finished()) anim = null;
        long now = System.currentTimeMillis();
        // Completions are only taken when no intro is running, so they are not consumed while the
        // intro covers the map.
        if (anim == null) pollGlory(now); // one splash at a time
        boolean animating = anim != null;
        boolean busy = animating && anim.blocking(); // the overlay blocks input: no hover
        // anim.begin and anim.end wrap the map drawing; the overlay is drawn later, above the
        // buttons.
        if (animating) anim.begin(g, f_96543_, f_96544_);

        g.m_280509_(0, 0, f_96543_, f_96544_, Theme.frame());
        Theme.paperFill(g, 12, 12, f_96543_ - 12, f_96544_ - 12);
        ImageFolders.Img mapBg = ImageFolders.mapBg();
        // A folder map image takes priority over the texture configured in the quest file.
        if (mapBg != null) ImageFolders.drawStretch(g, mapBg, 12, 12, f_96543_ - 24, f_96544_ - 24);
        else Draw.texture(g, cf.background, 12, 12, f_96543_ - 24, f_96544_ - 24, cf.bgW, cf.bgH);

        drawLogo(g);
        // The text title replaces the logo only when the logo is not visibly drawn.
        if (!(cf.logoShow && ImageFolders.logo(cf.logo) != null))
            g.m_280137_(f_96547_, L.t("Campañas"), f_96543_ / 2, 22, Theme.ink());
        // Editor-only buttons follow the editor flag every frame, so toggling it shows or hides
        // them at once.
        if (addCampaign != null) addCampaign.f_93624_ = Editor.editing();
        if (undoBtn != null) undoBtn.f_93624_ = Editor.editing() && Editor.canUndo();
        if (logoBtn != null) logoBtn.f_93624_ = Editor.editing();
        if (finaleBtn != null) finaleBtn.f_93624_ = Editor.editing();
        if (importBtn != null) importBtn.f_93624_ = Editor.editing();
        // Wrapped to the window width minus 40 px.
        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil)
            g.m_280137_(f_96547_, f_96547_.m_92834_(status, f_96543_ - 40), f_96543_ / 2, f_96544_ - 46, statusColor);
        if (Editor.editing())
            g.m_280056_(f_96547_,
                    L.t("Arrastra campañas o el logo | clic derecho = editar | rueda sobre el logo = tamaño"),
                    24, f_96544_ - 24, Theme.ink(), false);

        // The empty-map hint names the editor steps only for players who can edit.
        if (cf.campaigns.isEmpty()) {
            g.m_280137_(f_96547_, Editor.canEdit() ? L.t("No hay campañas. Activa el Editor y pulsa «+ Campaña».")
                    : L.t("Todavía no hay campañas."), f_96543_ / 2, f_96544_ / 2, Theme.ink());
        }

        QuestFile.Campaign hover = null;
        int hx = 0, hy = 0;
        // Sphere effects are drawn after all campaigns so they sit on top of neighbouring spheres.
        List<Runnable> fg = new ArrayList<>();
        // Index in list order, which anim uses to stagger each sphere's appearance.
        int ci = -1;
        for (QuestFile.Campaign c : cf.campaigns) {
            ci++;
            int cx = px(c.x), cy = py(c.y), r = rad(c);
            float pop = animating ? anim.pop(ci) : 1f;                 // scale-in factor of this sphere
            // Spheres that have not started to appear are skipped entirely, including hover.
            if (pop <= 0f) continue;
            // When spheres overlap, the last one in the list wins the hover, matching the drawing
            // order.
            boolean hov = !busy && Draw.contains(c.shape, mx - cx, my - cy, r);
            if (hov) { hover = c; hx = cx; hy = cy; }
            // Scaling happens about the sphere's centre: translate to it, scale, and translate
            // back; the pose is restored after the sphere.
            if (pop != 1f) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(cx, cy, 0);
                g.m_280168_().m_85841_(pop, pop, 1f);
                g.m_280168_().m_252880_(-cx, -cy, 0);
            }
            boolean dn = Glory.campaignComplete(c);
            if (dn) Glory.aura(g, c.shape, cx, cy, r, c.transparent, now); // glow behind
            // Transparent campaigns draw no outline or fill, only the icon and marks.
            if (!c.transparent) {
                int own = Draw.parseColor(c.color);
                // A parsed colour of 0 falls back to theme colours; an own colour is lightened 35%
                // toward white on hover.
                int fill = own == 0 ? (hov ? Theme.nodeHov() : Theme.node())
                        : (hov ? Draw.mix(own, 0xFFFFFFFF, .35f) : own);
                // The outline is the same shape 3 px larger, drawn first, so only its rim shows
                // around the fill.
                Draw.shape(g, c.shape, cx, cy, r + 3, Editor.editing() ? Theme.edit() : Theme.ink());
                Draw.shape(g, c.shape, cx, cy, r, fill);
            }
            // The icon scales with the sphere: at radius 52 it is drawn at 1.5·52/26 = 3.
            Draw.item(g, new ItemStack(QuestTexts.item(c.icon)), cx, cy, 1.5f * r / R);
            if (dn) Glory.badge(g, c.shape, cx, cy, r, 8); // completion badge
            else if (Glory.campaignHasReady(c)) Glory.readyMark(g, c.shape, cx, cy, r, now);
            // Restores the pose pushed above.
            if (pop != 1f) g.m_280168_().m_85849_();
            if (animating) {
                // The effects run after the loop, so the lambda needs its own copies of the loop
                // values.
                final String sh = c.shape; final int fcx = cx, fcy = cy, fr = r, fci = ci;
                fg.add(() -> anim.sphereFx(g, sh, fcx, fcy, fr, fci));
            }
            if (pop < 0.6f) continue; // no text while it grows
            // Text starts 3 px below the outline, using the shape's vertical scale.
            int ny = cy + (int) ((r + 3) * Draw.scaleOf(c.shape)) + 3;
            // The name wraps at 170 px and each line is centred under the sphere, 10 px apart.
            if (!c.hideName)
            for (FormattedCharSequence line : f_96547_.m_92923_(Fmt.parse(c.name), 170)) {
                g.m_280364_(f_96547_, line, cx, ny, Theme.ink());
                ny += 10;
            }
            // 2nd line: only the count (chapters, quests, how many done)
            if (c.hideCount) continue;
            // Counts every chapter assigned to this campaign and all their quests, then how many
            // quests this client has done.
            int chS = 0, qs = 0, qsDone = 0;
            for (QuestFile.Chapter ch : cf.chapters) {
                if (!c.id.equals(ch.campaign)) continue;
                chS++;
                for (QuestFile.Quest q : QuestManager.questsOf(ch.id)) {
                    qs++;
                    if (ClientProgress.isDone(q.id)) qsDone++;
                }
            }
            // A campaign with no quests is never marked complete here.
            boolean all = qs > 0 && qsDone == qs;
            // Exactly one chapter uses the singular form; zero or more than one use the plural.
            g.m_280137_(f_96547_,
                    L.f(chS == 1 ? "%s capítulo" : "%s capítulos", chS) + " · "
                    + qsDone + "/" + qs + " " + L.t("misiones")
                    + (all ? " " + L.t("(completo)") : ""), cx, ny + 1,
                    all ? Theme.okDark() : Theme.ink2());
        }
        // Sphere effects run after every sphere is drawn, so they overlap neighbours.
        for (Runnable r : fg) r.run();
        if (animating) anim.end(g);
        // The hovered id is passed every frame, with null when nothing is hovered.
        ThemeFx.hover(hover == null ? null : hover.id, hx, hy);
        ThemeFx.render(g, 12, 12, f_96543_ - 12, f_96544_ - 12);
        // Campaign completed: splash burst on the campaign's sphere.
        for (QuestFile.Campaign c : cf.campaigns) {
            // Bursts are keyed by campaign id; entries for campaigns no longer in the list are
            // never reached here.
            Long t0 = burstAt.get(c.id);
            if (t0 == null) continue;
            long t = now - t0;
            // Finished entries are removed before the not-yet-started check, so each entry is
            // visited until it expires.
            if (t > Glory.CAMPAIGN_MS) { burstAt.remove(c.id); continue; }
            if (t < 0) continue;
            Glory.campaignBurst(g, c.shape, px(c.x), py(c.y), rad(c), t);
        }
        super.m_88315_(g, mx, my, pt);                    // vanilla widgets (buttons)…
        if (animating) anim.overlay(g, f_96543_, f_96544_);    // …animation overlay on top
        if (fw != null) {                                 // "campaign completed" banner
            fw.render(g, now, f_96543_, f_96544_, f_96547_);
            // The banner is dropped on the frame it reports done.
            if (fw.done(now)) fw = null;
        }
        // Computed before the finale may be cleared below, so its last frame still suppresses the
        // tooltip.
        boolean fin = finale != null && finale.started(now);
        if (finale != null) {
            finale.render(g, now, f_96543_, f_96544_, f_96547_);   // THE finale over everything
            if (finale.done(now)) finale = null;
        }
        if (fin) hover = null;                            // no tooltip under the finale
        if (hover != null) {
            // The tooltip always starts with the campaign name wrapped at 200 px; campaigns that
            // show their count line get nothing more.
            List<FormattedCharSequence> tip = new ArrayList<>(f_96547_.m_92923_(Fmt.parse(hover.name), 200));
            if (hover.hideCount) {
                // hideCount campaigns have NO count line: the tooltip answers listing
                // which chapters are missing.
                List<QuestFile.Chapter> missing = new ArrayList<>();
                // Counts this campaign's chapters, collecting those Glory does not consider
                // complete.
                int total = 0;
                for (QuestFile.Chapter ch : cf.chapters) {
                    if (!hover.id.equals(ch.campaign)) continue;
                    total++;
                    if (!Glory.chapterComplete(ch)) missing.add(ch);
                }
                // Three outcomes: no chapters, every chapter complete, or a list of the missing
                // ones.
                if (total == 0)
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("Sin capítulos todavía.")).m_130940_(ChatFormatting.GRAY), 200));
                else if (missing.isEmpty())
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("¡Campaña completa!")).m_130940_(ChatFormatting.GREEN), 200));
                else {
                    tip.addAll(f_96547_.m_92923_(Component.m_237113_(
                            L.f("Faltan %s de %s capítulos:", missing.size(), total)).m_130940_(ChatFormatting.GOLD), 200));
                    int shown = 0;
                    for (QuestFile.Chapter ch : missing) {
                        // At most 8 missing chapters are listed, each with its own done/total
                        // quest count.
                        if (shown++ >= 8) break;
                        int qt = 0, qd = 0;
                        // Per chapter, quests done by this client over all its quests; a chapter
                        // with none says so.
                        for (QuestFile.Quest q : QuestManager.questsOf(ch.id)) { qt++; if (ClientProgress.isDone(q.id)) qd++; }
                        tip.addAll(f_96547_.m_92923_(Component.m_237113_("• ")
                                .m_7220_(Fmt.parse(ch.name))
                                .m_7220_(Component.m_237113_(qt == 0 ? L.t("  (sin misiones)") : "  (" + qd + "/" + qt + ")")), 200));
                    }
                    // The rest are summarised: 11 missing shows 8 lines and then "… y 3 más".
                    if (missing.size() > 8)
                        tip.addAll(f_96547_.m_92923_(Component.m_237113_(L.t("… y ") + (missing.size() - 8) + L.t(" más")).m_130940_(ChatFormatting.GRAY), 200));
                }
            }
            g.m_280245_(f_96547_, tip, mx, my);
        }
    }

    /**
     * Hit test in list order; the first campaign whose shape contains the point is returned, or
     * null.
     */
    private QuestFile.Campaign at(double mx, double my) {
        for (QuestFile.Campaign c : QuestManager.get().campaigns)
            if (Draw.contains(c.shape, mx - px(c.x), my - py(c.y), rad(c))) return c;
        return null;
    }

    private QuestFile.Campaign campaign(String id) { return QuestManager.campaign(id); }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Priority: a blocking intro takes the click to skip itself, then a running finale, then
        // the buttons, then campaigns, then the logo.
        if (anim != null && anim.blocking()) { anim.skip(); return true; } // click skips the animation overlay
        if (finale != null && finale.started(System.currentTimeMillis()))
            return finale.click(System.currentTimeMillis(), f_96544_); // clicks go to the finale
        // Buttons come before campaigns, so a button over a sphere wins.
        if (super.m_6375_(mx, my, button)) return true;
        QuestFile.Campaign c = at(mx, my);
        if (c != null) {
            if (button == 1 && Editor.editing()) {        // right-click > edit
                Editor.openCampaignForm(this, c);
                return true;
            }
            // A left press only records the campaign; opening or saving waits for release,
            // depending on whether a drag followed.
            if (button == 0) { pressedId = c.id; dragged = false; return true; }
            // Middle and other buttons on a sphere go unhandled, as does a right-click with the
            // editor off.
            return false; // other buttons: ignore
        }
        // The logo is draggable with the editor on; don't block the map otherwise.
        if (button == 0 && Editor.editing() && inLogo(mx, my)) {
            QuestFile cf = QuestManager.get();
            draggingLogo = true;
            // Stores the offset from cursor to logo centre: logo at 500 with the cursor at 480
            // gives 20, which the drag adds back.
            grabDX = cf.logoX - toX(mx);
            grabDY = cf.logoY - toY(my);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingLogo && Editor.editing()) {
            QuestFile cf = QuestManager.get();
            // The logo moves only in memory while dragging; it is saved when the button is
            // released.
            cf.logoX = Mth.m_14045_(toX(mx) + grabDX, 0, 1000);
            cf.logoY = Mth.m_14045_(toY(my) + grabDY, 0, 1000);
            return true;
        }
        // Campaigns move only in editor mode; without it the press stays a click and release opens
        // the campaign.
        QuestFile.Campaign c = pressedId == null ? null : campaign(pressedId);
        if (c != null && Editor.editing()) {
            // The campaign's centre follows the cursor directly, with no grab offset; it is saved
            // on release.
            c.x = toX(mx);
            c.y = toY(my);
            dragged = true;
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (draggingLogo) {
            draggingLogo = false;
            // One save per logo drag, on release.
            Editor.saveSettings();
            return true;
        }
        if (pressedId != null) {
            QuestFile.Campaign c = campaign(pressedId);
            // Cleared before acting, so each press yields exactly one release action.
            pressedId = null;
            if (c != null) {
                // An editor drag saves the new position; a press without a drag opens the
                // campaign's chapter map. dragged is only set in editor mode, so without the
                // editor a release always opens.
                if (Editor.editing() && dragged) Editor.saveCampaign(c);
                else if (!dragged) f_96541_.m_91152_(new WorldMapScreen(c, true));  // > chapters
            }
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    /** With the editor on, wheel over the logo = resize it (clamped to [20,800]). */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (Editor.editing() && inLogo(mx, my)) {
            QuestFile cf = QuestManager.get();
            // Each wheel notch changes the size by 10 px whatever the delta's magnitude; size 795
            // scrolled up becomes 805, clamped to 800, and every change is saved at once.
            cf.logoSize = Mth.m_14045_(cf.logoSize + (int) Math.signum(delta) * 10, 20, 800);
            Editor.saveSettings();
            return true;
        }
        // The default handling receives the scroll outside the logo or with the editor off.
        return super.m_6050_(mx, my, delta);
    }
}
