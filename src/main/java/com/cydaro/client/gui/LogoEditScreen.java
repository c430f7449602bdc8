/*
 * Edits the mod logo settings stored in the QuestFile from QuestManager.get(). The constructor
 * copies logo, logoSize and logoShow into fields, and the controls built in m_7856_ change only
 * those copies. Aceptar writes them back, calls Editor.saveSettings() and switches to the parent
 * screen. Cancelar and m_7379_ return to the parent without writing, so those edits are discarded.
 * The render method draws row labels at fixed heights that match the layout, then a scaled preview
 * of the selected image.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.ImageFolders;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor del logo del mod: imagen, tamaño y si se muestra. La imagen sale de la
 * carpeta {@code logo_mod}; la posición se arrastra en la pantalla de campañas
 * (aquí solo se puede restablecer). */
public class LogoEditScreen extends Screen {
    private final Screen parent;
    /**
     * An empty string means automatic. The constructor turns a null stored logo into empty, so
     * isEmpty() in m_7856_ never meets null.
     */
    private String logo;
    private int size;
    private boolean show;
    /**
     * Set by the reset button. logoX and logoY are overwritten on accept only when this is true,
     * so cancelling leaves the stored position alone.
     */
    private boolean resetPos = false;

    private int x, w;
    private Stepper sizeStepper;

    public LogoEditScreen(Screen parent) {
        super(Component.m_237113_(L.t("Logo del mod")));
        this.parent = parent;
        QuestFile f = QuestManager.get();
        this.logo = f.logo == null ? "" : f.logo;
        this.size = f.logoSize;
        this.show = f.logoShow;
    }

    private Component showText() {
        return Component.m_237113_(show ? L.t("Sí, se muestra") : L.t("No, está oculto"));
    }

    @Override
    protected void m_7856_() {
        w = Math.min(f_96543_ - 30, 380);
        x = (f_96543_ - w) / 2;
        int y = 30;

        // Imagen: vacía = automática; si no, una elegida de la carpeta logo_mod.
        final int openW = 96;
        // The picker's callback turns the entry "*" back into the empty string, so automatic is
        // stored the same way the constructor reads it.
        m_142416_(Button.m_253074_(Component.m_237113_((logo.isEmpty()
                        ? L.t("Automática (primera imagen o logo del mod)") : logo) + L.t("  (cambiar)")),
                b -> {
                    var opts = new ArrayList<PickerScreen.Entry>();
                    // Adds one entry per image name listed in the logo folder, using the name as
                    // both id and label and the same item icon for every entry.
                    for (String imgName : ImageFolders.list(ImageFolders.logoDir())) {
                        opts.add(new PickerScreen.Entry(imgName, imgName,
                                new ItemStack(Items.f_42487_)));
                    }
                    f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la imagen del logo"),
                            L.t("Imágenes de la carpeta config/cydaro/") + "logo_mod",
                            opts, false, true, L.t("Automática (primera imagen o logo del mod)"), logo,
                            p -> logo = p.equals("*") ? "" : p));
                })
                .m_252987_(x, y + 10, w - openW - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")),
                b -> ImageFolders.open(ImageFolders.logoDir()))
                .m_252987_(x + w - openW, y + 10, openW, 20).m_253136_());
        // Each row advances 38 pixels: a label at y and a 20-high control at y+10. This puts the
        // rows at 30, 68 and 106, the heights the render method uses for its labels.
        y += 38;

        // Tamaño (ancho en px).
        sizeStepper = new Stepper(20, 800, 10, 50, "10", "50",
                () -> size, v -> size = v, v -> v + " px");
        sizeStepper.build(c -> m_142416_(c), x, y + 10, w);
        y += 38;

        // Mostrar o no.
        m_142416_(Button.m_253074_(showText(), b -> {
            // The button's text is reset after the flip because showText() is only evaluated when
            // it is called.
            show = !show;
            b.m_93666_(showText());
        }).m_252987_(x, y + 10, w, 20).m_253136_());
        y += 38;

        // Posición: solo se restablece aquí (se mueve arrastrándolo en la pantalla de campañas).
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Restablecer posición (arriba al centro)")), b -> {
            resetPos = true;
            b.m_93666_(Component.m_237113_(L.t("Se restablecerá al aceptar")));
        }).m_252987_(x, y + 10, w, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
            QuestFile f = QuestManager.get();
            f.logo = logo;
            f.logoSize = size;
            f.logoShow = show;
            if (resetPos) {
                // These fixed coordinates apply only if the reset button was pressed during this
                // visit.
                f.logoX = 500;
                f.logoY = 90;
            }
            Editor.saveSettings();
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 105, f_96544_ - 26, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 26, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(this.f_96547_, L.t("Logo del mod"), this.f_96543_ / 2, 10, Ui.GOLD);

        g.m_280488_(f_96547_, L.t("Imagen del logo (carpeta ") + "logo_mod)", x, 30, Ui.CREAM);
        g.m_280488_(f_96547_, L.t("Tamaño (ancho)"), x, 68, Ui.CREAM);
        g.m_280488_(f_96547_, L.t("¿Mostrar el logo?"), x, 106, Ui.CREAM);
        sizeStepper.draw(g, f_96547_);

        // Vista previa del logo, escalada para caber en el recuadro.
        int py = 184;
        // The preview gets the height between y 184 and 34 pixels above the bottom. If that is
        // under 30, both the preview box and its hint are skipped.
        int ph = f_96544_ - 34 - py;
        if (ph >= 30) {
            Ui.box(g, x, py, x + w, py + ph, Theme.side(), Theme.line());
            ImageFolders.Img img = ImageFolders.logo(logo);
            if (img == null) {
                g.m_280137_(f_96547_, L.t("Sin imagen: pon una en la carpeta y elígela arriba"),
                        f_96543_ / 2, py + ph / 2 - 4, Ui.GRAY);
            } else {
                // Scales the image to fit inside the box with 4 pixels of margin per side, keeping
                // its aspect. For example, w=380, ph=200 and a 512x256 image give min(372/512,
                // 192/256) = 0.7266, so it is drawn centred at 372x186.
                float sc = Math.min((float) (w - 8) / img.w(), (float) (ph - 8) / img.h());
                // Each dimension is clamped to at least 1, so a tiny scale never gives a
                // zero-sized draw.
                int dw = Math.max(1, Math.round(img.w() * sc));
                int dh = Math.max(1, Math.round(img.h() * sc));
                ImageFolders.drawLogo(g, img, x + (w - dw) / 2, py + (ph - dh) / 2, dw, dh);
            }
            g.m_280488_(f_96547_, L.t("Para moverlo, arrástralo en la pantalla de campañas."),
                    x, py - 10, Ui.GRAY);
        }
        // The super call comes last, so whatever it draws lands above the labels and the preview.
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
