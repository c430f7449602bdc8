// Stand-in for Minecraft's GuiGraphics: only what cydaro calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Records the text, item, tooltip and image draws of one frame, at their positions after the pose;
 *  fills and scissors draw nothing. */
public class GuiGraphics {
    /** One draw: kind is "text", "item", "tooltip" or "image" (text is then the texture, w and h its size). */
    public record Draw(String kind, String text, int x, int y, int color, int w, int h) {
        @Override
        public String toString() {
            if (kind.equals("image")) return kind + " " + text + " " + x + "," + y + " " + w + "×" + h;
            return kind + " " + x + "," + y + " " + text;
        }
    }

    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final List<Draw> draws = new ArrayList<>();

    /** What this frame drew, in order. */
    public List<Draw> draws() {
        return draws;
    }

    private void add(String kind, String text, float x, float y, int color) {
        float[] p = pose.transform(x, y);
        draws.add(new Draw(kind, text, Math.round(p[0]), Math.round(p[1]), color, 0, 0));
    }

    private void image(ResourceLocation tex, int x, int y, int w, int h) {
        float[] a = pose.transform(x, y), b = pose.transform(x + w, y + h);
        draws.add(new Draw("image", String.valueOf(tex), Math.round(a[0]), Math.round(a[1]), 0,
                Math.round(b[0] - a[0]), Math.round(b[1] - a[1])));
    }

    /** A tooltip at the mouse (also used by the widgets for theirs). */
    public void tooltip(String text, int x, int y) {
        add("tooltip", text, x, y, 0xFFFFFFFF);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /**
     * Flushes nothing, since nothing is buffered; the game draws its pending batched vertices
     * here.
     */
    public void m_280262_() {
    }

    // text --------------------------------------------------------------------

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) {
            return 0;
        }
        add("text", s, x, y, color);
        // Returns x plus the text width, with no regard to shadow; the game adds one more pixel
        // when the shadow is drawn.
        return x + font.m_92895_(s);
    }

    public int m_280488_(Font font, String s, int x, int y, int color) {
        return m_280056_(font, s, x, y, color, true);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return m_280056_(font, c.getString(), x, y, color, shadow);
    }

    public int m_280430_(Font font, Component c, int x, int y, int color) {
        return m_280614_(font, c, x, y, color, true);
    }

    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.text(s), x, y, color, shadow);
    }

    public int m_280648_(Font font, FormattedCharSequence s, int x, int y, int color) {
        return m_280649_(font, s, x, y, color, true);
    }

    public void m_280137_(Font font, String s, int cx, int y, int color) {
        m_280488_(font, s, cx - font.m_92895_(s) / 2, y, color);
    }

    public void m_280653_(Font font, Component c, int cx, int y, int color) {
        m_280137_(font, c.getString(), cx, y, color);
    }

    public void m_280364_(Font font, FormattedCharSequence s, int cx, int y, int color) {
        m_280137_(font, Font.text(s), cx, y, color);
    }

    // items and tooltips --------------------------------------------------------

    private void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        add("item", stack.m_41613_() == 1 ? id : stack.m_41613_() + " " + id, x, y, 0);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    public void m_280203_(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    /**
     * Records the tooltip at the given point itself; the game offsets it from the cursor and moves
     * it to stay on screen.
     */
    public void m_280557_(Font font, Component c, int x, int y) {
        tooltip(c.getString(), x, y);
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        List<String> s = new ArrayList<>();
        for (FormattedCharSequence l : lines) {
            s.add(Font.text(l));
        }
        tooltip(String.join(" | ", s), x, y);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        List<String> s = new ArrayList<>();
        for (Component l : lines) {
            s.add(l.getString());
        }
        tooltip(String.join(" | ", s), x, y);
    }

    // textures; shapes and clipping draw nothing ------------------------------------

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {
        image(tex, x, y, w, h);
    }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v,
                          int uw, int vh, int texW, int texH) {
        image(tex, x, y, w, h);
    }

    /**
     * No clipping is applied, so text, items and images outside this box are still recorded; the
     * game cuts them off.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }
}
