/*
 * Edits one campaign through a form of labelled rows. The constructor sets defaults on a working
 * campaign object. m_7856_ lays out buttons whose callbacks write into that object, and m_88315_
 * redraws the labels plus live previews of icon, shape, colour and size at heights stored during
 * the build. Text, picker, shape and colour screens are opened with this screen as parent and a
 * setter lambda into work. Nothing reaches Editor until Guardar, Duplicar or Eliminar is pressed;
 * Cancelar and m_7379_ just return to parent.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.CampaignIO;
import com.cydaro.client.ImageFolders;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor de una campaña: vista previa en vivo de la esfera. */
public class CampaignEditScreen extends Screen {
    private final Screen parent;
    /**
     * All buttons edit this object rather than the campaign passed in; it reaches Editor only
     * through save, duplicate or delete, and CampaignIO on export.
     */
    private final QuestFile.Campaign work;
    /**
     * Chosen background file, kept apart from work.bgFile and copied into it only by Exportar and
     * Guardar; empty means automatic, shown as work.id plus .png.
     */
    private String bgFile;
    /**
     * Set by the first Eliminar click; the second click deletes. While set, the render warning
     * replaces the info line.
     */
    private boolean confirmDelete = false;

    /**
     * Layout shared with the render pass: iconY and shapeY remember the preview rows so the slots
     * can be drawn at the same height minus the scroll offset.
     */
    private int x,w, iconY, shapeY, pitch;
    private Stepper sizeStep;
    private final SoundRow soundRow = new SoundRow();
    /**
     * Message from the last export, drawn in infoColor, which is green on success and red on
     * failure.
     */
    private String info = "";
    private int infoColor = 0xFF55FF55;
    private final FormScroll fs = new FormScroll();

    public CampaignEditScreen(Screen parent, QuestFile.Campaign campaign) {
        super(Component.m_237113_(L.t("Editar campaña")));
        this.parent = parent;
        this.work = QuestManager.copy(campaign, QuestFile.Campaign.class);
        // Defaults keep the form usable: a null color becomes empty, meaning automatic, and a size
        // of 0 or less becomes 100.
        this.work.shape = Draw.norm(work.shape);
        if (work.color == null) work.color = "";
        if (work.size <= 0) work.size = 100;
        this.bgFile = work.bgFile == null ? "" : work.bgFile;
    }

    @Override
    protected void m_7856_() {
        // The form is at most 420 wide and centred; on a 1000-wide screen w = min(970, 420) = 420
        // and x = (1000 - 420) / 2 = 290.
        w = Math.min(f_96543_ - 30, 420);
        x = (f_96543_ - w) / 2;
        pitch = 40;
        fs.begin(24, f_96544_ - 48);
        // Each row takes pitch pixels, with its label at y and widgets at y + 10; m_88315_ repeats
        // this y sequence from 28, so rows must be added in the same order in both methods.
        int y = 28;
        int openW = 96;
        // The name button fills w - 208, leaving two 100-wide toggles with 4-pixel gaps: with w =
        // 420 it ends at x + 212 and the toggles start at x + 216 and x + 320.
        m_142416_(Button.m_253074_(work.name != null && !work.name.isEmpty()
                ? Fmt.parseLine(work.name) : Component.m_237113_(L.t("(sin nombre)")).m_130940_(ChatFormatting.GRAY),
                b -> f_96541_.m_91152_(new RichTextScreen(this, L.t("Nombre de la campaña"),
                        work.name, true, 100, -1, v -> work.name = v)))
                .m_252987_(x, y + 10, w - 208, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Clic para escribir y dar formato. Con «Salto de línea»: CAMPAÑA 1 arriba y el nombre debajo"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Nombre: ")
                + (work.hideName ? L.t("Oculto") : L.t("Visible"))), b -> {
                    // Each toggle flips its flag and relabels its own button at once, because the
                    // label text is otherwise fixed when the button is built.
                    work.hideName = !work.hideName;
                    b.m_93666_(Component.m_237113_(L.t("Nombre: ")
                            + (work.hideName ? L.t("Oculto") : L.t("Visible"))));
                }).m_252987_(x + w - 204, y + 10, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Oculto: no se escribe el nombre en el mapa; solo aparece al pasar el ratón por encima")))).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Info: ")
                + (work.hideCount ? L.t("Oculta") : L.t("Visible"))), b -> {
                    work.hideCount = !work.hideCount;
                    b.m_93666_(Component.m_237113_(L.t("Info: ")
                            + (work.hideCount ? L.t("Oculta") : L.t("Visible"))));
                }).m_252987_(x + w - 100, y + 10, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Oculta: sin contador de capítulos y misiones. Con Esfera transparente y Nombre oculto solo se ve el icono; al pasar el ratón sale el nombre y lo que falta")))).m_253136_());

        y += pitch;
        iconY = y + 10;
        m_142416_(Button.m_253074_(Component.m_237113_(QuestTexts.item(work.icon)
                        .m_41466_().getString() + L.t("  (cambiar)")),
                b -> f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el icono de la campaña"),
                        L.t("Es el dibujo de la esfera en la pantalla de campañas."),
                        Pickers.items(), true, false, "", work.icon, v -> work.icon = v)))
                .m_252987_(x + 24, y + 10, w - 24, 20).m_253136_());

        y += pitch;
        shapeY = y + 10;
        // Icon, shape and colour buttons start at x + 24 to leave room for the preview slot drawn
        // at x; with w = 420, half = (420 - 28) / 2 = 196.
        int half = (w - 24 - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Forma: ") + Draw.shapeName(work.shape)), b ->
                f_96541_.m_91152_(new ShapeScreen(this, work.shape, work.color, v -> work.shape = v)))
                .m_252987_(x + 24, y + 10, half, 20).m_253136_());
        // A colour that parses to 0 is shown as automatic, matching the preview's fallback to
        // Theme.node().
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Color: ") + (Draw.parseColor(work.color) == 0
                        ? L.t("Automático") : work.color)), b ->
                f_96541_.m_91152_(new ColorScreen(this, L.t("Color de la esfera"), work.shape, work.color,
                        v -> work.color = v)))
                .m_252987_(x + 24 + half + 4, y + 10, half, 20).m_253136_());

        y += pitch;
        int hw = (w - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Esfera: ")
                + (work.transparent ? L.t("Transparente") : L.t("Visible"))), b -> {
                    work.transparent = !work.transparent;
                    b.m_93666_(Component.m_237113_(L.t("Esfera: ")
                            + (work.transparent ? L.t("Transparente") : L.t("Visible"))));
                }).m_252987_(x, y + 10, hw, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Transparente: se oculta el fondo y el borde de la esfera y solo se ve el icono")))).m_253136_());
        sizeStep = new Stepper(40, 300, 10, 50, "10", "50", () -> work.size,
                v -> work.size = v, v -> L.t("Tamaño ") + v + "%");
        // The stepper adds its buttons through this callback and reads and writes work.size
        // through the lambdas given above.
        sizeStep.build(btn -> m_142416_(btn), x + hw + 4, y + 10, hw);

        y += pitch;
        m_142416_(Button.m_253074_(Component.m_237113_((bgFile.isEmpty()
                        ? L.t("Automático (") + work.id + ".png)" : bgFile) + L.t("  (cambiar)")), b -> {
                    List<PickerScreen.Entry> l = new ArrayList<>();
                    // The list is rebuilt from the folder on every click, so images added after
                    // the screen opened still show up.
                    for (String f : ImageFolders.list(ImageFolders.campDir()))
                        l.add(new PickerScreen.Entry(f, f, new ItemStack(Items.f_42487_)));
                    f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el fondo de la campaña"),
                            L.t("Imágenes de la carpeta config/cydaro/") + "fondos_campanas", l, false, true,
                            L.t("Automático (id.png)"), bgFile,
                            v -> bgFile = v.equals("*") ? "" : v));
                }).m_252987_(x, y + 10, w - openW - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")),
                b -> ImageFolders.open(ImageFolders.campDir()))
                .m_252987_(x + w - openW, y + 10, openW, 20).m_253136_());

        y += pitch;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Exportar campaña")), b -> {
            // bgFile is written into work first so the export carries the current background
            // choice.
            work.bgFile = bgFile;
            var r = CampaignIO.export(work);
            info = r.msg(); infoColor = r.ok() ? 0xFF55FF55 : 0xFFFF5555;
        }).m_252987_(x, y + 10, w - openW - 4, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Guarda la campaña con sus capítulos, misiones e imágenes en un .zip para pasárselo a otra persona")))).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")),
                b -> CampaignIO.openDir()).m_252987_(x + w - openW, y + 10, openW, 20).m_253136_());

        y += pitch;
        soundRow.build(this, btn -> m_142416_(btn), x, y, w, pitch,
                () -> work.doneSound == null ? "" : work.doneSound, v -> work.doneSound = v,
                () -> work.doneSoundVol, v -> work.doneSoundVol = v,
                () -> work.doneSoundPitch, v -> work.doneSoundPitch = v);

        y += pitch;
        // Called after the last form row with the form's end height, y + pitch, and before the
        // fixed bottom buttons are added.
        fs.capture(this, y + pitch);

        int by = f_96544_ - 26;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Guardar")), b -> {
            // Saving applies bgFile, stores work, then returns to parent.
            work.bgFile = bgFile;
            Editor.saveCampaign(work);
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 155, by, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Duplicar")), b -> {
            Editor.duplicateCampaign(work);
            f_96541_.m_91152_(parent);
        }).m_252987_(Math.max(4, f_96543_ / 2 - 155 - 84), by, 80, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Crea una copia con otro id. Con un capítulo o una campaña también se copian sus misiones."))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 50, by, 100, 20).m_253136_());
        // The label reads confirmDelete at build time, so a rebuild keeps the pending confirmation
        // text.
        m_142416_(Button.m_253074_(Component.m_237113_(confirmDelete ? L.t("¿Seguro? Pulsa otra vez") : L.t("Eliminar"))
                        .m_130940_(ChatFormatting.RED), b -> {
                    // The first click only arms deletion; the second calls Editor.deleteCampaign
                    // with the id and leaves.
                    if (!confirmDelete) { confirmDelete = true;
                        b.m_93666_(Component.m_237113_(L.t("¿Seguro? Pulsa otra vez")).m_130940_(ChatFormatting.RED)); }
                    else { Editor.deleteCampaign(work.id); f_96541_.m_91152_(parent); } })
                .m_252987_(f_96543_ / 2 + 55, by, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280137_(this.f_96547_, L.t("Editar campaña"), f_96543_ / 2, 8, Ui.GOLD);
        // fs.apply runs before anything is drawn so that s is the current scroll offset used to
        // shift every preview.
        fs.apply();
        int s = fs.scroll;

        int y = 28;
        fs.label(g, this.f_96547_, L.t("Nombre"), x, y, w);
        y += pitch;
        fs.label(g, this.f_96547_, L.t("Icono de la campaña"), x, y, w);
        // Previews are drawn only when fs.row accepts the row at y.
        if (fs.row(y)) Ui.slot(g, x, iconY - s, new ItemStack(QuestTexts.item(work.icon)));
        y += pitch;
        fs.label(g, this.f_96547_, L.t("Forma y color de la esfera"), x, y, w);
        if (fs.row(y)) {
            Ui.slot(g, x, shapeY - s, ItemStack.f_41583_);
            int sc = Draw.parseColor(work.color);
            // The shape uses the parsed colour, or Theme.node() when it is 0, which means
            // automatic.
            Draw.shape(g, work.shape, x + 10, shapeY - s + 10, 6, sc == 0 ? Theme.node() : sc);
        }
        y += pitch;
        fs.label(g, this.f_96547_, L.t("Esfera transparente y tamaño"), x, y, w);
        if (fs.row(y)) sizeStep.draw(g, this.f_96547_, s);
        y += pitch;
        fs.label(g, this.f_96547_, L.t("Fondo de la campaña (carpeta ") + "fondos_campanas)", x, y, w);
        y += pitch;
        fs.label(g, this.f_96547_, L.t("Compartir: archivo .zip (carpeta ") + "campanas_exportadas)", x, y, w);
        y += pitch;
        SoundRow.labels(fs, g, this.f_96547_, x, y, w, pitch);
        soundRow.draw(fs, g, this.f_96547_, y, pitch, s);

        fs.bar(g, x + w + 6);
        // The export message and the delete warning share height - 42, so the warning takes
        // precedence while deletion is armed.
        if (!info.isEmpty() && !confirmDelete)
            g.m_280137_(this.f_96547_, this.f_96547_.m_92834_(info, f_96543_ - 20), f_96543_ / 2, f_96544_ - 42, infoColor);
        if (confirmDelete)
            g.m_280137_(this.f_96547_, L.t("Se borrarán también sus capítulos y misiones"), f_96543_ / 2, f_96544_ - 42, 0xFFFF5555);
        // super comes last so the widgets are drawn over the labels and previews.
        super.m_88315_(g, mx, my, pt);
    }
    @Override public boolean m_6050_(double mx, double my, double d) {
        // The wheel goes to the form scroll first; only when that does not consume it does the
        // screen handle it.
        return fs.wheel(d) || super.m_6050_(mx, my, d);
    }
    /**
     * Closing discards edits just like Cancelar, since work is not saved here.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
