/*
 * Builds a scrollable form for editing one map chapter: its name and visibility toggles, icon,
 * campaign, sphere shape, colour, transparency and size, background and banner images,
 * resource-pack background with width and height, and completion sound. Edits go into work, except
 * the image and background text fields, which wait in string fields until Save or Duplicate copies
 * them across. The layout method places widgets top to bottom in rows one pitch apart, and the
 * render method walks the same rows to draw labels and previews, so both must keep the same row
 * order. Sub-screens get this screen as parent and write back through callbacks. Save, Duplicate
 * and Delete pass the chapter to Editor; Cancel and closing return to the parent without calling
 * Editor.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.ImageFolders;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor visual de un capítulo (punto del mapa general). Aquí se elige el icono. */
public class ChapterEditScreen extends Screen {

    private final Screen parent;
    /**
     * Object returned by QuestManager.copy for the chapter passed in; every control edits this,
     * never c.
     */
    private final QuestFile.Chapter work;
    /**
     * Pending text for the banner and background images, the resource-pack texture and its width
     * and height, kept as strings so the edit boxes can hold any text; they reach work only when
     * Save or Duplicate runs.
     */
    private String bannerFile, bgFile, bgTex, bgW, bgH;
    /**
     * Stays true once the first Delete click has armed it, so a rebuilt layout still shows the
     * confirmation label.
     */
    private boolean confirmDelete = false;

    /**
     * Column left edge and width, plus the y of the icon and shape rows, saved by the layout so
     * render can draw the item slots beside those buttons.
     */
    private int x, w, iconY, shapeY;
    /**
     * Vertical distance between form rows; render reuses it so its labels line up with the
     * widgets.
     */
    private int pitch;
    private Stepper sizeStep;
    private final SoundRow soundRow = new SoundRow();

    /**
     * Handles scrolling of the form area; render reads its scroll offset and subtracts it from
     * every y it draws.
     */
    private final FormScroll fs = new FormScroll();

    /**
     * Fills missing values so the controls never see null: campaign and colour become "", a size
     * of zero or less becomes 100, and null image names become "". Width and height are turned
     * into strings for the edit boxes.
     */
    public ChapterEditScreen(Screen parent, QuestFile.Chapter c) {
        super(Component.m_237113_(L.t("Editar capítulo")));
        this.parent = parent;
        this.work = QuestManager.copy(c, QuestFile.Chapter.class);
        work.shape = Draw.norm(work.shape);
        if (work.campaign == null) work.campaign = "";
        if (work.color == null) work.color = "";
        if (work.size <= 0) work.size = 100;
        bannerFile = work.bannerFile == null ? "" : work.bannerFile;
        bgFile = work.bgFile == null ? "" : work.bgFile;
        bgTex = work.background;
        bgW = String.valueOf(work.bgW);
        bgH = String.valueOf(work.bgH);
    }

    /**
     * Creates a 20-pixel-high edit box with a length limit and starting text, registers it as a
     * widget, and sends every change to onChange.
     */
    private EditBox box(int bx, int by, int bw, String v, int max, Consumer<String> onChange) {
        EditBox e = new EditBox(f_96547_, bx, by, bw, 20, Component.m_237113_(""));
        e.m_94199_(max); e.m_94144_(v); e.m_94151_(onChange); m_142416_(e); return e;
    }
    /**
     * Parses a trimmed whole number and clamps it at zero; any parse failure, including null
     * input, gives 0. Example: " 12 " gives 12, "-5" gives 0, "abc" gives 0.
     */
    private static int num(String s) { try { return Math.max(0, Integer.parseInt(s.trim())); } catch (Exception e) { return 0; } }

    @Override
    protected void m_7856_() {
        // Column is at most 420 wide with 15 pixels of margin each side; for a width of 400, w is
        // 370 and x is 15.
        w = Math.min(f_96543_ - 30, 420);
        x = (f_96543_ - w) / 2;
        pitch = 40;
        // The scroll region runs from 24 down to 34 above the bottom, leaving room for the footer
        // buttons.
        fs.begin(24, f_96544_ - 34);
        int y = 28;

        // Name button takes the width left after the two 100-wide toggles and their 4-pixel gaps;
        // with w 420 it is 212 wide, the toggles start at x+216 and x+320, and the last one ends
        // at x+420.
        m_142416_(Button.m_253074_(work.name != null && !work.name.isEmpty() ? Fmt.parseLine(work.name)
                : Component.m_237113_(L.t("(sin nombre)")).m_130940_(ChatFormatting.GRAY),
                b -> f_96541_.m_91152_(new RichTextScreen(this, L.t("Nombre del capítulo"), work.name, true, 100, -1,
                        v -> work.name = v)))
                .m_252987_(x, y + 10, w - 208, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Clic para escribir y dar formato. Con «Salto de línea»: CAP1 arriba y el nombre debajo"))))
                .m_253136_());
        // Each toggle flips its flag and relabels itself at once, because the label is otherwise
        // only set when the layout is built.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Nombre: ") + (work.hideName ? L.t("Oculto") : L.t("Visible"))), b -> {
            work.hideName = !work.hideName;
            b.m_93666_(Component.m_237113_(L.t("Nombre: ") + (work.hideName ? L.t("Oculto") : L.t("Visible"))));
        }).m_252987_(x + w - 204, y + 10, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Oculto: no se escribe el nombre en el mapa; solo aparece al pasar el ratón por encima"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Info: ") + (work.hideCount ? L.t("Oculta") : L.t("Visible"))), b -> {
            work.hideCount = !work.hideCount;
            b.m_93666_(Component.m_237113_(L.t("Info: ") + (work.hideCount ? L.t("Oculta") : L.t("Visible"))));
        }).m_252987_(x + w - 100, y + 10, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Oculta: sin contador 7/10. Con Esfera transparente y Nombre oculto solo se ve el icono; al pasar el ratón sale el nombre y las misiones que faltan"))))
                .m_253136_());
        y += pitch;
        // The icon button starts 24 pixels in so render can draw the icon slot at x on this row.
        iconY = y + 10;
        m_142416_(Button.m_253074_(Component.m_237113_(QuestTexts.item(work.icon).m_41466_().getString() + L.t("  (cambiar)")),
                b -> f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el icono del capítulo"), L.t("Es el dibujo del círculo en el mapa general."), Pickers.items(), true, false,
                        "", work.icon, v -> work.icon = v)))
                .m_252987_(x + 24, y + 10, w / 2 - 28, 20).m_253136_());
        // Looks up the current campaign only for the label; a null result is shown as no campaign.
        QuestFile.Campaign cur = QuestManager.campaign(work.campaign);
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Campaña: ") + (cur == null ? L.t("(ninguna)") : Fmt.plain(cur.name))), b -> {
            List<PickerScreen.Entry> cl = new ArrayList<>();
            // The campaign list is built when clicked, so it reflects QuestManager's campaigns at
            // that moment.
            for (QuestFile.Campaign k : QuestManager.get().campaigns)
                cl.add(new PickerScreen.Entry(k.id, Fmt.plain(k.name), new ItemStack(QuestTexts.item(k.icon))));
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la campaña del capítulo"), L.t("Mueve este capítulo a otra campaña."), cl, false, false, "", work.campaign, v -> work.campaign = v));
        }).m_252987_(x + w / 2 + 4, y + 10, w - w / 2 - 4, 20).m_253136_());
        y += pitch;
        shapeY = y + 10;
        // Shape and colour share the width after the 24-pixel slot and a 4-pixel gap; with w 420,
        // half is 196.
        int half = (w - 24 - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Forma: ") + Draw.shapeName(work.shape)),
                b -> f_96541_.m_91152_(new ShapeScreen(this, work.shape, work.color, v -> work.shape = v))).m_252987_(x + 24, y + 10, half, 20).m_253136_());
        // A colour that parses to 0 is labelled automatic, matching what ColorScreen returns for
        // automatic.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Color: ") + (Draw.parseColor(work.color) == 0 ? L.t("Automático") : work.color)),
                b -> f_96541_.m_91152_(new ColorScreen(this, L.t("Color de la esfera"), work.shape, work.color,
                        v -> work.color = v))).m_252987_(x + 24 + half + 4, y + 10, half, 20).m_253136_());
        y += pitch;
        // Two equal halves with a 4-pixel gap: the transparency toggle on the left and the size
        // stepper on the right.
        int hw = (w - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Esfera: ") + (work.transparent ? L.t("Transparente") : L.t("Visible"))), b -> {
            work.transparent = !work.transparent;
            b.m_93666_(Component.m_237113_(L.t("Esfera: ") + (work.transparent ? L.t("Transparente") : L.t("Visible"))));
        }).m_252987_(x, y + 10, hw, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Transparente: se oculta el fondo y el borde de la esfera y solo se ve el icono"))))
                .m_253136_());
        // Size is read and written straight on work.size and labelled as a percentage.
        sizeStep = new Stepper(40, 300, 10, 50, "10", "50",
                () -> work.size, v -> work.size = v, v -> L.t("Tamaño ") + v + "%");
        sizeStep.build(this::m_142416_, x + hw + 4, y + 10, hw);
        y += pitch;

        int openW = 96;
        // An empty choice is labelled as the automatic file named after the chapter id; the
        // picker's "*" answer is stored as "" so it means automatic again.
        m_142416_(Button.m_253074_(Component.m_237113_((bgFile.isEmpty() ? L.t("Automático (") + work.id + ".png)" : bgFile) + L.t("  (cambiar)")), b -> {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (String f : ImageFolders.list(ImageFolders.bgDir()))
                l.add(new PickerScreen.Entry(f, f, new ItemStack(Items.f_42487_)));
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el fondo del capítulo"),
                    L.t("Imágenes de la carpeta config/cydaro/") + "fondos_capitulos", l, false, true,
                    L.t("Automático (id.png)"), bgFile, v -> bgFile = v.equals("*") ? "" : v));
        }).m_252987_(x, y + 10, w - openW - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")), b -> ImageFolders.open(ImageFolders.bgDir()))
                .m_252987_(x + w - openW, y + 10, openW, 20).m_253136_());
        int bw = 52;
        // Room left for the texture box after two 52-wide number boxes and their gaps; with w 420
        // it is 308, putting width at x+312 and height at x+368.
        int texW = w - 2 * (bw + 4);
        y += pitch;
        m_142416_(Button.m_253074_(Component.m_237113_((bannerFile.isEmpty() ? L.t("Automático (") + work.id + ".png)" : bannerFile) + L.t("  (cambiar)")), b -> {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (String f : ImageFolders.list(ImageFolders.bannerDir()))
                l.add(new PickerScreen.Entry(f, f, new ItemStack(Items.f_42487_)));
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el banner del capítulo"),
                    L.t("Imágenes de la carpeta config/cydaro/") + "banners_capitulos", l, false, true,
                    L.t("Automático (id.png)"), bannerFile, v -> bannerFile = v.equals("*") ? "" : v));
        }).m_252987_(x, y + 10, w - openW - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")), b -> ImageFolders.open(ImageFolders.bannerDir()))
                .m_252987_(x + w - openW, y + 10, openW, 20).m_253136_());
        y += pitch;
        // Texture text is limited to 200 characters, width and height to 5.
        box(x, y + 10, texW, bgTex, 200, s -> bgTex = s);
        box(x + texW + 4, y + 10, bw, bgW, 5, s -> bgW = s);
        box(x + texW + 8 + bw, y + 10, bw, bgH, 5, s -> bgH = s);

        // The sound row starts one pitch plus 26 below the last box row; render uses y+26 after
        // its own extra pitch, which gives the same value.
        int sy = y + pitch + 26;
        soundRow.build(this, this::m_142416_, x, sy, w, pitch,
                () -> work.doneSound == null ? "" : work.doneSound, v -> work.doneSound = v,
                () -> work.doneSoundVol, v -> work.doneSoundVol = v,
                () -> work.doneSoundPitch, v -> work.doneSoundPitch = v);

        // Widgets registered before this call form the scrolling content ending two pitches below
        // the sound row; the footer buttons added after it are left out.
        fs.capture(this, sy + 2 * pitch);
        int by = f_96544_ - 26;
        // Copies the pending strings into work, trimming the texture and clamping sizes through
        // num, before saving and returning.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Guardar")), b -> {
            work.bannerFile = bannerFile; work.bgFile = bgFile;
            work.background = bgTex.trim(); work.bgW = num(bgW); work.bgH = num(bgH);
            Editor.saveChapter(work); f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 155, by, 100, 20).m_253136_());
        // Runs the same copy step as Save so the duplicate gets the pending image and size values.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Duplicar")), b -> {
            work.bannerFile = bannerFile; work.bgFile = bgFile;
            work.background = bgTex.trim(); work.bgW = num(bgW); work.bgH = num(bgH);
            Editor.duplicateChapter(work); f_96541_.m_91152_(parent);
        }).m_252987_(Math.max(4, f_96543_ / 2 - 155 - 84), by, 80, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Crea una copia con otro id. Con un capítulo o una campaña también se copian sus misiones."))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 50, by, 100, 20).m_253136_());
        // First click only arms the confirmation and relabels; the second click deletes by id and
        // returns.
        m_142416_(Button.m_253074_(Component.m_237113_(confirmDelete ? L.t("¿Seguro? Pulsa otra vez") : L.t("Eliminar"))
                .m_130940_(ChatFormatting.RED), b -> {
            if (!confirmDelete) { confirmDelete = true; b.m_93666_(Component.m_237113_(L.t("¿Seguro? Pulsa otra vez")).m_130940_(ChatFormatting.RED)); }
            else { Editor.deleteChapter(work.id); f_96541_.m_91152_(parent); }
        }).m_252987_(f_96543_ / 2 + 55, by, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(f_96547_, L.t("Editar capítulo"), f_96543_ / 2, 8, Ui.GOLD);
        // Scroll state is applied before reading its offset, so every y below uses the current
        // scroll.
        fs.apply();
        int s = fs.scroll; int y = 28;
        fs.label(g, f_96547_, L.t("Nombre"), x, y, w);
        y += pitch;
        fs.label(g, f_96547_, L.t("Icono del capítulo"), x, y, w / 2 - 8);
        fs.label(g, f_96547_, L.t("Campaña"), x + w / 2 + 4, y, w / 2 - 4);
        // The icon slot is drawn at the y saved by the layout, shifted by the scroll offset.
        if (fs.row(y)) Ui.slot(g, x, iconY - s, new ItemStack(QuestTexts.item(work.icon)));
        y += pitch;
        fs.label(g, f_96547_, L.t("Forma y color de la esfera"), x, y, w);
        if (fs.row(y)) {
            Ui.slot(g, x, shapeY - s, ItemStack.f_41583_);
            int sc = Draw.parseColor(work.color);
            // An automatic colour (parsed as 0) previews with the theme's node colour instead.
            Draw.shape(g, work.shape, x + 10, shapeY - s + 10, 6, sc == 0 ? Theme.node() : sc);
        }
        y += pitch;
        fs.label(g, f_96547_, L.t("Esfera transparente y tamaño"), x, y, w);
        if (fs.row(y)) sizeStep.draw(g, f_96547_, s);
        y += pitch;
        fs.label(g, f_96547_, L.t("Fondo del capítulo (carpeta ") + "fondos_capitulos)", x, y, w);
        int bw = 52;
        int texW = w - 2 * (bw + 4);
        y += pitch;
        fs.label(g, f_96547_, L.t("Banner del capítulo (carpeta ") + "banners_capitulos)", x, y, w);
        y += pitch;
        fs.label(g, f_96547_, L.t("Fondo avanzado (resource pack, opcional)"), x, y, texW);
        if (fs.row(y)) {
            g.m_280488_(f_96547_, L.t("Ancho"), x + texW + 4, y - s, Ui.CREAM);
            g.m_280488_(f_96547_, L.t("Alto"), x + texW + 8 + bw, y - s, Ui.CREAM);
        }
        y += pitch;
        // The help paragraph is offset 6 pixels up and shown in at most two lines of width w.
        if (fs.row(y - 6))
            Ui.paragraph(g, f_96547_,
                    Component.m_237113_(L.t("El banner y el fondo de las carpetas se envían solos a todos los jugadores del servidor. ") + L.t("El fondo avanzado (resource pack) es opcional: deja esas cajas vacías.")),
                    x, y - 6 - s, w, Ui.GRAY, 2);
        // Sound labels and previews use y+26, the same y the layout used for the sound row.
        SoundRow.labels(fs, g, f_96547_, x, y + 26, w, pitch);
        soundRow.draw(fs, g, f_96547_, y + 26, pitch, s);
        fs.bar(g, x + w + 6);
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * The scroll region consumes the wheel first; only unused wheel input reaches the default
     * handling.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        return fs.wheel(delta) || super.m_6050_(mx, my, delta);
    }

    /**
     * Closing returns to the parent without saving.
     */
    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
