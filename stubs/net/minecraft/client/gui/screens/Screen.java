// Stand-in for Minecraft's Screen: only what cydaro calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opened (or resized) by Minecraft.setScreen: sets the size, builds the widgets, posts Init.Post. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    /** Clears the widgets and builds them again through init(). */
    protected void m_232761_() {
        children.clear();
        renderables.clear();
        setFocused((GuiEventListener) null);
        m_7856_();
        // Only Init.Post is posted here, while with Forge the game also posts Init.Pre before
        // init() runs.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addForgeListener, this::removeWidget));
    }

    private void addForgeListener(GuiEventListener l) {
        if (l instanceof Renderable r) {
            renderables.add(r);
        }
        children.add(l);
    }

    protected void m_7856_() {
    }

    public <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) {
            renderables.remove(r);
        }
        if (focused == widget) {
            focused = null;
        }
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** The drawn widgets, in order (for the host's listing). */
    public List<Renderable> renderables() {
        return renderables;
    }

    public void setFocused(GuiEventListener l) {
        if (focused != null && focused != l) {
            focused.setFocused(false);
        }
        focused = l;
        if (l != null) {
            l.setFocused(true);
        }
    }

    protected void m_264313_(GuiEventListener l) {
        setFocused(l);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) {
            r.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Empty here, so no background is drawn, while Minecraft's Screen fills the background.
     */
    public void m_280273_(GuiGraphics g) {
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // input: handed to the children as the game does -----------------------------


    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape is the only key this screen handles itself. Minecraft's Screen also moves focus
        // with Tab and the arrow keys before it passes keys to the focused child.
        if (key == 256 && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.m_6375_(mouseX, mouseY, button)) {
                setFocused(c);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.isMouseOver(mouseX, mouseY) && c.m_6348_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0
                && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.isMouseOver(mouseX, mouseY) && c.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    // modifier keys and shortcuts ----------------------------------------------

    public static boolean m_96637_() {
        // Only the Ctrl keys count here, while on macOS Minecraft checks the Super keys instead.
        return InputConstants.isDown(341) || InputConstants.isDown(345);
    }

    public static boolean m_96638_() {
        return InputConstants.isDown(340) || InputConstants.isDown(344);
    }

    private static boolean altDown() {
        return InputConstants.isDown(342) || InputConstants.isDown(346);
    }

    private static boolean ctrlOnly(int key, int wanted) {
        return key == wanted && m_96637_() && !m_96638_() && !altDown();
    }

    public static boolean m_96634_(int key) {
        return ctrlOnly(key, 65);
    }

    public static boolean m_96632_(int key) {
        return ctrlOnly(key, 67);
    }

    public static boolean m_96630_(int key) {
        return ctrlOnly(key, 86);
    }

    public static boolean m_96628_(int key) {
        return ctrlOnly(key, 88);
    }
}
