/*
 * Shows a scrollable grid of cards and passes the id of a clicked card to a callback. The layout
 * override derives the column count, card width, left edge and viewport bounds from the screen
 * size. The position helpers, rendering and mouse handlers all read those fields. Scrolling keeps
 * two values: scrollTarget, which the wheel and scrollbar drag set, and scroll, which eases toward
 * it each frame, both kept within 0 to maxScroll. The Cancel button and the closing override both
 * reopen the parent screen.
 */
package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Grid-of-cards screen. Cards carry a left accent strip, an item-icon tile and two
 * lines of wrapped description, laid out in 1-3 columns. The viewport scrolls on its
 * own (mouse wheel / draggable scrollbar) when the cards don't fit.
 */
public class CardsScreen extends Screen {

    /**
     * The id is what onPick receives; icon may be null or empty, and then no item is drawn in the
     * tile.
     */
    public record Card(String id, ItemStack icon, String title, String desc) { }

    private static final int GAP = 6;
    private static final int CARD_H = 42;
    private static final int FOOT_H = 36;
    private static final int HEAD_H = 44;

    private final Screen parent;
    private final String subtitle;
    private final List<Card> cards;
    private final Consumer<String> onPick;

    private int cols, cardW, left, totalW;
    private int viewTop, viewBottom, panelL, panelR;
    private float scroll = 0f, scrollTarget = 0f;
    private boolean dragBar = false;
    private final long openAt = System.currentTimeMillis();

    public CardsScreen(Screen parent, String title, String subtitle, List<Card> cards, Consumer<String> onPick) {
        super(Component.m_237113_(title));
        this.parent = parent;
        this.subtitle = subtitle;
        this.cards = cards;
        this.onPick = onPick;
    }

    @Override
    protected void m_7856_() {
        // Columns follow screen width, each card capped near 230 px; for width 500 this gives 2
        // columns, totalW = min(460, 466) = 460, cardW = (460 - 6) / 2 = 227 and left = 20.
        cols = f_96543_ >= 640 ? 3 : (f_96543_ >= 300 ? 2 : 1);
        totalW = Math.min(f_96543_ - 40, cols * 230 + (cols - 1) * GAP);
        cardW = (totalW - (cols - 1) * GAP) / cols;
        left = (f_96543_ - totalW) / 2;
        viewTop = HEAD_H;
        viewBottom = f_96544_ - FOOT_H;
        panelL = left - 8;
        // The panel widens 8 px on the right only when the scrollbar is shown; needsScroll reads
        // viewTop and viewBottom, so they must be set first.
        panelR = left + totalW + 8 + (needsScroll() ? 8 : 0);
        // Re-clamping matters after a resize, since a taller view can shrink maxScroll below the
        // current offset.
        clampScroll();

        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 55, f_96544_ - 28, 110, 20).m_253136_());
    }

    // --- scroll model ---
    private int rows() { return (cards.size() + cols - 1) / cols; }
    /**
     * For 7 cards in 3 columns, rows = 3 and height = 3 * 48 - 6 = 138; with no cards it comes out
     * -6, so no scrolling.
     */
    private int contentH() { return rows() * (CARD_H + GAP) - GAP; }
    /**
     * The 8 px removed are the 4 px padding above the first row (see cardY) and below the last.
     */
    private int viewH() { return viewBottom - viewTop - 8; }
    private boolean needsScroll() { return contentH() > viewH(); }
    private int maxScroll() { return Math.max(0, contentH() - viewH()); }
    private void clampScroll() {
        scrollTarget = Mth.m_14036_(scrollTarget, 0, maxScroll());
        scroll = Mth.m_14036_(scroll, 0, maxScroll());
    }

    private int cardX(int i) { return left + (i % cols) * (cardW + GAP); }
    /**
     * Subtracting the rounded scroll shifts every card up by the same amount, so drawing and hit
     * testing agree.
     */
    private int cardY(int i) { return viewTop + 4 + (i / cols) * (CARD_H + GAP) - Math.round(scroll); }

    private int hovered(double mx, double my) {
        // Points outside the viewport hit nothing, so cards scrolled out of view cannot be picked.
        if (my < viewTop || my > viewBottom - 4) return -1;
        for (int i = 0; i < cards.size(); i++) {
            int cx = cardX(i), cy = cardY(i);
            if (mx >= cx && mx < cx + cardW && my >= cy && my < cy + CARD_H) return i;
        }
        return -1;
    }

    private int barX() { return left + totalW + 6; }
    /**
     * Thumb size is the visible share of the content, at least 18 px; the long product avoids int
     * overflow, and max(1, …) avoids dividing by zero. Example: viewH 200, contentH 400 gives 100.
     */
    private int thumbH() { return Math.max(18, (int) ((long) viewH() * viewH() / Math.max(1, contentH()))); }
    private int thumbY() {
        int track = viewH() - thumbH();
        // The scroll fraction maps onto the track left over after the thumb; 0 when nothing can
        // scroll.
        return viewTop + 4 + (maxScroll() == 0 ? 0 : Math.round(track * (scroll / maxScroll())));
    }

    // --- render ---

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        // smooth scroll ease
        scroll += (scrollTarget - scroll) * 0.35f;
        // Each frame closes 35% of the remaining gap; snapping within 0.4 px lets the ease end
        // exactly on the target.
        if (Math.abs(scrollTarget - scroll) < 0.4f) scroll = scrollTarget;

        g.m_280653_(f_96547_, Component.m_237113_(f_96539_.getString()).m_130940_(ChatFormatting.BOLD), f_96543_ / 2, 10, Ui.GOLD);
        g.m_280137_(f_96547_, subtitle, f_96543_ / 2, 25, Ui.GRAY);
        g.m_280509_(f_96543_ / 2 - 70, 37, f_96543_ / 2 + 70, 38, Theme.line());
        g.m_280509_(f_96543_ / 2 - 14, 36, f_96543_ / 2 + 14, 39, Ui.GOLD);

        // viewport panel
        g.m_280509_(panelL, viewTop, panelR, viewBottom, 0xA0100A05);
        g.m_280509_(panelL, viewTop, panelR, viewTop + 1, Theme.line());
        g.m_280509_(panelL, viewBottom - 1, panelR, viewBottom, Theme.line());
        g.m_280509_(panelL, viewTop, panelL + 1, viewBottom, Theme.line());
        g.m_280509_(panelR - 1, viewTop, panelR, viewBottom, Theme.line());

        int hov = hovered(mx, my);
        long age = System.currentTimeMillis() - openAt;

        g.m_280588_(panelL + 1, viewTop + 1, panelR - 1, viewBottom - 1);
        for (int i = 0; i < cards.size(); i++) {
            int y0 = cardY(i);
            // Cards wholly above or below the viewport are skipped.
            if (y0 > viewBottom || y0 + CARD_H < viewTop) continue; // culled
            // Entry animation: each card starts 30 ms after the one before it, up to a 360 ms
            // delay for index 12, and takes 260 ms. Example: card 2 at age 200 gives u ≈ 0.54, e ≈
            // 0.79, so it sits 2 px low and is mostly opaque.
            float u = Mth.m_14036_((age - Math.min(i, 12) * 30L) / 260f, 0f, 1f);
            float e = 1f - (1f - u) * (1f - u);
            int y = y0 + Math.round((1f - e) * 10f);
            drawCard(g, cards.get(i), cardX(i), y, i == hov, e);
        }
        g.m_280618_();

        if (needsScroll()) {
            // Dark fades show that more content lies above or below, with a 2 px tolerance at each
            // end.
            if (scroll > 2) g.m_280024_(panelL + 1, viewTop + 1, panelR - 1, viewTop + 12, 0xCC000000, 0x00000000);
            if (scroll < maxScroll() - 2) g.m_280024_(panelL + 1, viewBottom - 13, panelR - 1, viewBottom - 1, 0x00000000, 0xCC000000);
            int bx = barX();
            g.m_280509_(bx, viewTop + 4, bx + 4, viewTop + 4 + viewH(), Theme.slot());
            int ty = thumbY();
            // While dragging, the thumb stays highlighted even if the cursor leaves it; the hover
            // zone is 2 px wider on each side.
            boolean over = dragBar || (mx >= bx - 2 && mx <= bx + 6 && my >= ty && my <= ty + thumbH());
            g.m_280509_(bx, ty, bx + 4, ty + thumbH(), over ? Ui.GOLD : 0xFFB98A2C);
            if (f_96543_ >= 420) g.m_280056_(f_96547_, L.t("Rueda del ratón: ver más"), f_96543_ / 2 + 70, f_96544_ - 22, Theme.faint(), false);
        }

        super.m_88315_(g, mx, my, pt);
        // full description as tooltip only when it doesn't fit in the two card lines
        if (hov >= 0) {
            Card c = cards.get(hov);
            // A width of cardW - 52 matches the text width in drawCard (8 + 28 + 8 margins plus 8
            // right).
            if (f_96547_.m_92923_(Component.m_237113_(c.desc()), cardW - 52).size() > 2) {
                g.m_280557_(f_96547_, Component.m_237113_(c.desc()), mx, my);
            }
        }
    }

    private void drawCard(GuiGraphics g, Card c, int x, int y, boolean hov, float alpha) {
        int a = (int) (255 * alpha);
        // Cards this close to transparent are not drawn at all.
        if (a < 6) return;
        int fill = hov ? 0x4A3B26 : 0x2E2418;
        int border = hov ? Ui.GOLD : 0x6B5330;
        Ui.box(g, x, y, x + cardW, y + CARD_H, withA(fill, a), withA(border, a));
        // left accent strip
        g.m_280509_(x + 1, y + 1, x + 3, y + CARD_H - 1, withA(hov ? Ui.GOLD : 0x8A6A2C, a));
        // top highlight line
        g.m_280509_(x + 3, y + 1, x + cardW - 1, y + 2, withA(hov ? 0x6B5638 : 0x3F3220, a));

        // icon tile
        int sx = x + 8, sy = y + 7, ss = 28;
        Ui.box(g, sx, sy, sx + ss, sy + ss, withA(hov ? 0x2A1F12 : 0x1E160E, a), withA(hov ? 0xB98A2C : 0x6B5330, a));
        // The item is drawn without alpha, so it only appears once the card is mostly faded in.
        if (c.icon() != null && !c.icon().m_41619_() && a > 200) {
            Draw.item(g, c.icon(), sx + ss / 2, sy + ss / 2, hov ? 1.35f : 1.2f);
        }

        int tx = x + 8 + 28 + 8;
        int tw = cardW - (tx - x) - 8;
        String t = c.title();
        // Room for "..." is reserved before trimming, so the shortened title still fits within tw.
        if (f_96547_.m_92895_(t) > tw) t = f_96547_.m_92834_(t, Math.max(0, tw - f_96547_.m_92895_("..."))) + "...";
        g.m_280614_(f_96547_, Component.m_237113_(t).m_130940_(ChatFormatting.BOLD), tx, y + 6, withA(hov ? Ui.GOLD : Ui.WHITE, a), false);
        var lines = f_96547_.m_92923_(Component.m_237113_(c.desc()), tw);
        int n = Math.min(2, lines.size());
        for (int k = 0; k < n; k++) {
            var line = lines.get(k);
            int col = withA(hov ? 0xFFF2D0 : Ui.CREAM, a);
            g.m_280649_(f_96547_, line, tx, y + 19 + k * 10, col, false);
            // A trailing "..." on the second line marks text that was cut off.
            if (k == 1 && lines.size() > 2) {
                int ex = tx + f_96547_.m_92724_(line) + 1;
                g.m_280056_(f_96547_, "...", ex, y + 19 + k * 10, col, false);
            }
        }
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte with a, clamped to 0–255.
     */
    private static int withA(int rgb, int a) { return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF); }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (!needsScroll()) return super.m_6050_(mx, my, delta);
        // Each wheel step moves the target 26 px; a positive delta scrolls toward the top.
        scrollTarget = Mth.m_14036_(scrollTarget - (float) delta * 26f, 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        if (super.m_6375_(mx, my, btn)) return true;
        if (btn != 0) return false;
        // The scrollbar hit zone is a few pixels wider than the 4 px bar. A click there starts a
        // drag and jumps to that spot.
        if (needsScroll() && mx >= barX() - 3 && mx <= barX() + 7 && my >= viewTop && my <= viewBottom) {
            dragBar = true; dragTo(my); return true;
        }
        int i = hovered(mx, my);
        if (i >= 0) {
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12444_, 1.2f, 0.5f));
            onPick.accept(cards.get(i).id());
            return true;
        }
        return false;
    }

    private void dragTo(double my) {
        int track = Math.max(1, viewH() - thumbH());
        // Centers the thumb on the cursor: with viewTop 44, thumb 100 and track 100, my = 148
        // gives f = 0.5.
        float f = Mth.m_14036_((float) ((my - viewTop - 4 - thumbH() / 2.0) / track), 0f, 1f);
        // Setting scroll as well skips the easing, so the content follows the cursor directly.
        scrollTarget = f * maxScroll(); scroll = scrollTarget;
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (dragBar) { dragTo(my); return true; }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        // Releasing any button ends a scrollbar drag.
        dragBar = false;
        return super.m_6348_(mx, my, btn);
    }

    /**
     * Closing returns to the parent screen rather than leaving no screen open.
     */
    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
