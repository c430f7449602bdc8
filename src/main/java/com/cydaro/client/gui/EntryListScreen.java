/*
 * Shows a paged list of entries, each with an icon, up to two lines of text, and Editar and Borrar
 * buttons, plus buttons to add an entry and to go back. The list is the caller's own object:
 * Borrar removes from it, while adding and editing are handed to the onAdd and onEdit callbacks,
 * with onAdd receiving this screen. m_7856_ computes the page size from the screen height and
 * places the buttons, and rendering draws the rows at the same positions. Leaving, either with
 * Listo or the override at the end, shows parent again.
 */
package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Lista editable genérica: las entradas se ven de un vistazo, se editan, se borran, se paginan y se añaden.
 */
public class EntryListScreen<T> extends Screen {

    /**
     * Row height in pixels; each row box is drawn 2 pixels shorter, which leaves a gap between
     * rows.
     */
    private static final int ROW = 26;

    private final Screen parent;
    private final String hint, addLabel;
    private final List<T> items;
    private final Function<T, Component> text;
    private final Function<T, ItemStack> icon;
    private final Consumer<EntryListScreen<T>> onAdd;
    private final Consumer<T> onEdit;

    /**
     * perPage is derived from the screen height in m_7856_; page persists between rebuilds and is
     * clamped there.
     */
    private int page = 0, perPage = 1, rowW, left, top = 56;

    public EntryListScreen(Screen parent, String title, String hint, String addLabel, List<T> items,
                           Function<T, Component> text, Function<T, ItemStack> icon,
                           Consumer<EntryListScreen<T>> onAdd, Consumer<T> onEdit) {
        super(Component.m_237113_(title));
        this.parent = parent;
        this.hint = hint;
        this.addLabel = addLabel;
        this.items = items;
        this.text = text;
        this.icon = icon;
        this.onAdd = onAdd;
        this.onEdit = onEdit;
    }

    /**
     * Gives the onAdd callback a Screen-typed reference to this list.
     */
    public Screen self() {
        return this;
    }

    @Override
    protected void m_7856_() {
        rowW = Math.min(this.f_96543_ - 24, 440);
        left = (this.f_96543_ - rowW) / 2;
        // The rows fill the height left after the 56-pixel header and 64 pixels of footer, with at
        // least one row: a height of 240 gives 120 / 26 = 4 rows per page.
        perPage = Math.max(1, (this.f_96544_ - top - 64) / ROW);
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        // Clamping keeps the current page valid after deletions: 9 entries at 4 per page make 3
        // pages, and if one entry is deleted on the last page, 8 entries leave 2 pages and page
        // moves from 2 to 1.
        if (page >= pages) page = pages - 1;
        int from = page * perPage, to = Math.min(items.size(), from + perPage);

        for (int i = from; i < to; i++) {
            T it = items.get(i);
            int y = top + (i - from) * ROW;
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Editar")), b -> onEdit.accept(it))
                    .m_252987_(left + rowW - 84, y + 3, 56, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Borrar")), b -> {
                // Removes the first entry equal to it, according to the list's remove(Object).
                items.remove(it);
                this.m_232761_();
            }).m_252987_(left + rowW - 26, y + 3, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Borrar este elemento")))).m_253136_());
        }

        int by = this.f_96544_ - 26;
        m_142416_(Button.m_253074_(Component.m_237113_("+ " + addLabel), b -> onAdd.accept(this))
                .m_252987_(this.f_96543_ / 2 - 125, by, 160, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Listo")), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 + 41, by, 84, 20).m_253136_());
        if (pages > 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                page--;
                this.m_232761_();
            }).m_252987_(this.f_96543_ / 2 - 36, by - ROW + 2, 20, 20).m_253136_()).f_93623_ = page > 0;
            m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                page++;
                this.m_232761_();
            }).m_252987_(this.f_96543_ / 2 + 16, by - ROW + 2, 20, 20).m_253136_()).f_93623_ = page < pages - 1;
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, this.f_96547_, Component.m_237113_(hint), left, 24, rowW, Ui.GRAY, 2);

        // Page bounds are recomputed here from the perPage value set in m_7856_, so they match the
        // buttons placed there.
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        int from = page * perPage, to = Math.min(items.size(), from + perPage);
        if (items.isEmpty())
            g.m_280137_(this.f_96547_, L.t("Todavía no hay nada. Pulsa «+ ") + addLabel + "».", this.f_96543_ / 2, top + 20, Ui.CREAM);
        for (int i = from; i < to; i++) {
            T it = items.get(i);
            int y = top + (i - from) * ROW;
            Ui.box(g, left, y, left + rowW, y + ROW - 2, Theme.row(), Theme.line());
            Ui.slot(g, left + 3, y + 1, icon.apply(it));
            List<FormattedCharSequence> lines =
                    this.f_96547_.m_92923_(text.apply(it), rowW - 30 - 92);
            int n = Math.min(2, lines.size());
            // At most two lines are shown, centred in the 24-pixel box: one line starts at y+8,
            // two lines start at y+3.
            int ty = y + (ROW - 2 - n * 10) / 2 + 1;
            for (int k = 0; k < n; k++)
                g.m_280648_(this.f_96547_, lines.get(k), left + 28, ty + k * 10, Ui.WHITE);
        }
        if (pages > 1)
            g.m_280137_(this.f_96547_, (page + 1) + "/" + pages, this.f_96543_ / 2, this.f_96544_ - 44, Ui.CREAM);

        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() {
        // Closing the screen goes back to parent, like Listo.
        this.f_96541_.m_91152_(parent);
    }
}
