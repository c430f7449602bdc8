/*
 * Lets the player place and resize the quest tracker by working on a preview built from sample
 * cards. Dragging stores the position in `HudConfig.fx`/`fy` as fractions of the screen size. The
 * + and − buttons and the mouse wheel change `HudConfig.scale` in steps of 0.1. The visibility
 * button toggles `ClientEvents.hudVisible`. Closing returns to `parent`, and `HudConfig.save` runs
 * in the teardown override.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.ClientEvents;
import com.cydaro.client.HudConfig;
import com.cydaro.client.HudOverlay;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pantalla para colocar el rastreador: clic y arrastre, tamaño (+/− y rueda), mostrar/ocultar
 *  y listo. Al cerrar vuelve a {@code parent} y guarda la configuración. */
public class HudMoveScreen extends Screen {
    private final Screen parent;
    /**
     * True from a press inside the tracker bounds until any mouse release.
     */
    private boolean drag;
    private int offX, offY;
    private Button smaller, bigger, visibleBtn;

    public HudMoveScreen() { this(null); }

    public HudMoveScreen(Screen parent) {
        super(Component.m_237113_(L.t("Mover rastreador")));
        this.parent = parent;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    private String sizeLabel() {
        return L.t("Tamaño: ") + Math.round(HudConfig.scale * 100) + "%";
    }

    private String visLabel() {
        return L.t("Rastreador: ") + (ClientEvents.hudVisible ? L.t("Visible") : L.t("Oculto"));
    }

    private void changeScale(float d) {
        // Rounds to one decimal and then clamps, so repeated steps do not drift; for example 1.0 +
        // 0.1 gives exactly 1.1.
        HudConfig.scale = Math.max(HudConfig.SCALE_MIN, Math.min(HudConfig.SCALE_MAX, Math.round((HudConfig.scale + d) * 10) / 10.0f));
        // + is disabled once the scale reaches 2.0 and − once it falls to 0.5, whatever the
        // configured limits are.
        bigger.f_93623_ = HudConfig.scale < 1.999f;
        smaller.f_93623_ = HudConfig.scale > 0.501f;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2;
        int by = f_96544_ - 30;
        smaller = m_142416_(Button.m_253074_(Component.m_237113_("−"), b -> changeScale(-0.1f))
                .m_252987_(cx - 130, by, 20, 20).m_253136_());
        bigger = m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> changeScale(0.1f))
                .m_252987_(cx - 106, by, 20, 20).m_253136_());
        visibleBtn = m_142416_(Button.m_253074_(Component.m_237113_(visLabel()), b -> {
            ClientEvents.hudVisible = !ClientEvents.hudVisible;
            b.m_93666_(Component.m_237113_(visLabel()));
        }).m_252987_(cx - 80, by, 130, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Listo")), b -> m_7379_())
                .m_252987_(cx + 56, by, 70, 20).m_253136_());
        // Sets the button states for the current scale; this must come after both buttons exist.
        changeScale(0);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves one step whatever its size; a delta of 0 counts as shrinking.
        changeScale(delta > 0 ? 0.1f : -0.1f);
        return true;
    }

    // Tarjetas de ejemplo para previsualizar el rastreador: objetivos con barras, tiempo y navegación.
    private List<HudOverlay.Card> sample() {
        HudOverlay.Card a = new HudOverlay.Card();
        a.icon = new ItemStack(Items.f_42383_);
        a.name = Component.m_237113_(L.t("Misión de ejemplo")).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        a.texts.add(Component.m_237113_(L.t("Matar: Zombi")));
        a.counts.add("3/5");
        a.fracs.add(0.6f);
        a.time = Component.m_237113_(L.t("Tiempo: 4:32")).m_130940_(ChatFormatting.YELLOW);

        HudOverlay.Card b = new HudOverlay.Card();
        b.icon = new ItemStack(Items.f_41837_);
        b.name = Component.m_237113_(L.t("Recolecta madera para la aldea")).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        b.texts.add(Component.m_237113_(L.t("Recolectar: Tronco de roble")));
        b.counts.add("16/16");
        b.fracs.add(1f);
        b.texts.add(Component.m_237113_(L.t("Matar: Araña")));
        b.counts.add("2/10");
        b.fracs.add(0.2f);

        HudOverlay.Card c = new HudOverlay.Card();
        c.icon = new ItemStack(Items.f_42522_);
        c.name = Component.m_237113_(L.t("Llega a la aldea")).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        c.texts.add(Component.m_237113_(L.t("Llegar a: 120,64,-340,5")));
        c.counts.add("0/1");
        c.fracs.add(0f);
        c.navs.add(new float[]{85, 40, 0});

        a.navs.add(null);
        b.navs.add(null);
        b.navs.add(null);
        return List.of(a, b, c);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Dims the world behind the preview.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x66000000);
        g.m_280137_(f_96547_, L.t("Arrastra el rastreador · Rueda o +/− = tamaño · Esc para guardar y salir"),
                f_96543_ / 2, 20, Theme.gold());
        HudOverlay.draw(g, f_96547_, sample(), f_96543_, f_96544_);
        g.m_280137_(f_96547_, sizeLabel(), f_96543_ / 2, f_96544_ - 44, Theme.cream2());
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // `bounds` gives x, y, width and height for the same sample cards that are drawn.
        int[] bb = HudOverlay.bounds(f_96547_, sample(), f_96543_, f_96544_);
        // The hit area is padded by 3 px on every side.
        if (mx >= bb[0] - 3 && mx <= bb[0] + bb[2] + 3 && my >= bb[1] - 3 && my <= bb[1] + bb[3] + 3) {
            drag = true;
            // Keeping the grab offset stops the tracker from jumping to the cursor.
            offX = (int) mx - bb[0];
            offY = (int) my - bb[1];
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (drag) {
            // Stored as a fraction of the screen size; for example mx 500, offX 20 and width 960
            // give 0.5.
            HudConfig.fx = (float) ((mx - offX) / f_96543_);
            HudConfig.fy = (float) ((my - offY) / f_96544_);
            return true;
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        // Any release ends the drag, even one outside the tracker.
        drag = false;
        return super.m_6348_(mx, my, btn);
    }

    @Override
    public void m_7861_() {
        // Changes made in this screen only reach storage through this call.
        HudConfig.save();
    }
}
