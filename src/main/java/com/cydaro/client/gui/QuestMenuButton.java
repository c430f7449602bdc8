/*
 * A fixed-size button on container screens that opens CampaignsScreen(true) when a player exists.
 * Its position is an offset from the screen's getGuiLeft/getGuiTop, loaded from and saved to
 * HudConfig under a per-screen key. Callers drive dragging with startDrag, then dragBy with
 * deltas, then endDrag to save, and resetPos removes the saved offset. Each render re-places the
 * button, so it follows the container and stays inside the screen.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.HudConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;

/** Botón "Misiones" flotante que se añade a las pantallas de inventario (survival y creativo).
 *  Se puede arrastrar con clic derecho y guarda su posición por pantalla. */
public class QuestMenuButton extends Button {

    private static final int W = 60, H = 20;

    /** El último botón creado (el del inventario abierto). */
    public static QuestMenuButton current;

    private final AbstractContainerScreen<?> screen;
    private final String key;           // "inventory" / "creative"
    /**
     * Offsets are doubles so small drag deltas add up instead of being lost to rounding.
     */
    private double dx, dy;              // offset respecto al guiLeft/guiTop
    private boolean dragging;

    public QuestMenuButton(AbstractContainerScreen<?> screen) {
        super(0, 0, W, H, Component.m_237113_(L.t("Misiones")), btn -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) mc.m_91152_(new CampaignsScreen(true));
        }, f_252438_);
        this.screen = screen;
        this.key = screen instanceof CreativeModeInventoryScreen ? "creative" : "inventory";
        loadPos();
        this.m_257544_(Tooltip.m_257550_(Component.m_237113_(L.t("Abre el mapa de misiones. Clic derecho y arrastra para moverlo; Shift + clic derecho lo devuelve a su sitio"))));
        current = this;
        place();
    }

    /**
     * Default: 4 px to the right of the container's width and 4 px below its top.
     */
    private void defaultPos() { dx = screen.getXSize() + 4; dy = 4.0; }

    private void loadPos() {
        double[] pos = HudConfig.invPos(key);
        if (pos != null) { dx = pos[0]; dy = pos[1]; } else defaultPos();
    }

    /** Coloca el botón en (guiLeft+dx, guiTop+dy) ajustado para no salirse de la pantalla. */
    private void place() {
        int x = (int) Math.round(screen.getGuiLeft() + dx);
        int y = (int) Math.round(screen.getGuiTop() + dy);
        // Clamps the button inside the screen; for example, with a screen width of 400, x = 380
        // becomes 340.
        x = Math.max(0, Math.min(x, screen.f_96543_ - W));
        y = Math.max(0, Math.min(y, screen.f_96544_ - H));
        this.m_252865_(x);
        this.m_253211_(y);
    }

    public AbstractContainerScreen<?> screen() { return screen; }

    public boolean over(double mx, double my) {
        // Bounds are half-open, so a point exactly at x + W is outside the button.
        return mx >= m_252754_() && mx < m_252754_() + W && my >= m_252907_() && my < m_252907_() + H;
    }

    public void startDrag() { dragging = true; }

    public boolean dragging() { return dragging; }

    public void dragBy(double ddx, double ddy) {
        dx += ddx; dy += ddy;
        place();
    }

    public void endDrag() {
        dragging = false;
        // Saves the offset from the clamped on-screen position, not the accumulated dx, so
        // dragging past an edge does not store an off-screen offset.
        dx = m_252754_() - screen.getGuiLeft();
        dy = m_252907_() - screen.getGuiTop();
        HudConfig.setInvPos(key, dx, dy);
    }

    public void resetPos() {
        dragging = false;
        // Clears the saved entry so later buttons on this screen type also start at the default
        // position.
        HudConfig.clearInvPos(key);
        defaultPos();
        place();
    }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partialTick) {
        place(); // re-ancla a guiLeft/guiTop
        super.m_87963_(g, mx, my, partialTick);
    }
}
