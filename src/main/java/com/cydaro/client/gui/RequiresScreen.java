/*
 * Lets the user tick, from every other loaded quest, the ids kept in either the quest's requires
 * list or, when the exclusion flag is set, its excludes list. The constructor captures the
 * candidate quests once. Layout then builds one toggle button per row for the current page, and
 * each button edits the chosen list in place and relabels itself. Page arrows change the page
 * index and rebuild the widgets. Rendering draws the header, the help text, an icon slot per
 * visible row and a page counter, using the same page arithmetic as layout. Both the done button
 * and closing return to the parent screen, with no separate save step here.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Pick the quests this one requires (or, in exclusion mode, closes) from the list of all the
 * others, toggling them one per row on paginated pages.
 */
public class RequiresScreen extends Screen {

    private final Screen parent;
    private final QuestFile.Quest work;
    /**
     * Chooses the edited list and the title and help text; the two-argument constructor passes
     * false, which means the requires list.
     */
    private final boolean excl;
    /**
     * Every quest except this one, in manager order, captured at construction; paging indexes into
     * it by position.
     */
    private final List<QuestFile.Quest> options = new ArrayList<>();
    private int page = 0;
    /**
     * Kept at least 1, so the page-count division below never divides by zero.
     */
    private int perPage = 1;
    private int rowW;
    private int left;
    private int top = 40;

    /**
     * Row height in pixels: a 20-pixel button plus a 4-pixel gap.
     */
    private static final int ROW = 24;

    public RequiresScreen(Screen parent, QuestFile.Quest work) { this(parent, work, false); }

    public RequiresScreen(Screen parent, QuestFile.Quest work, boolean excl) {
        super(Component.m_237113_(excl ? L.t("Misiones que se cierran") : L.t("Misiones previas")));
        this.parent = parent; this.work = work; this.excl = excl;
        // Makes sure the excludes list exists before list() can return it for toggling.
        if (work.excludes == null) work.excludes = new ArrayList<>();
        // Matching by id keeps the quest from being offered as its own prerequisite.
        for (QuestFile.Quest q : QuestManager.get().quests)
            if (!q.id.equals(work.id)) options.add(q);
    }

    private List<String> list() { return excl ? work.excludes : work.requires; }

    /**
     * Returns an empty string when no chapter id matches, so the row suffix becomes just "  ()".
     */
    private String chapterName(String id) {
        for (QuestFile.Chapter c : QuestManager.get().chapters)
            if (c.id.equals(id)) return Fmt.plain(c.name);
        return "";
    }

    @Override
    protected void m_7856_() {
        // Rows are at most 440 wide and keep a 12-pixel margin on each side of narrow screens,
        // centred by the next line.
        rowW = Math.min(this.f_96543_ - 24, 440);
        left = (this.f_96543_ - rowW) / 2;
        // Reserves 64 pixels for the pager and done button; for example, a height of 240 gives
        // (240-40-64)/24 = 5 rows.
        perPage = Math.max(1, (this.f_96544_ - top - 64) / ROW);
        // Ceiling division: 11 options at 5 per page give (11+4)/5 = 3 pages, and no options still
        // count as 1 page.
        int pages = Math.max(1, (options.size() + perPage - 1) / perPage);
        // A resize can shrink the page count below the stored page, so it is clamped to the last
        // page.
        if (page >= pages) page = pages - 1;
        int from = page * perPage, to = Math.min(options.size(), from + perPage);
        for (int i = from; i < to; i++) {
            QuestFile.Quest q = options.get(i);
            int y = top + (i - from) * ROW;
            // The lambda captures the quest itself and reads list() at click time, so each toggle
            // hits the right id in the list for the current mode.
            m_142416_(Button.m_253074_(msg(q), b -> {
                List<String> l = list();
                // Removes the id if present, otherwise appends it; because of the contains check,
                // toggling here never adds a duplicate.
                if (l.contains(q.id)) l.remove(q.id); else l.add(q.id);
                b.m_93666_(msg(q));
            }).m_252987_(left + 24, y, rowW - 24, 20).m_253136_());
        }
        int by = this.f_96544_ - 26;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Listo")),
                b -> f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 - 50, by, 100, 20).m_253136_());
        // Arrows appear only with more than one page and are disabled at either end, so the page
        // stays in range; each click rebuilds the widgets, which reruns this layout.
        if (pages > 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> { page--; m_232761_(); })
                    .m_252987_(this.f_96543_ / 2 - 36, by - 24, 20, 20).m_253136_()).f_93623_ = page > 0;
            m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> { page++; m_232761_(); })
                    .m_252987_(this.f_96543_ / 2 + 16, by - 24, 20, 20).m_253136_()).f_93623_ = page < pages - 1;
        }
    }

    /**
     * Green "[X] " when the id is in the active list, grey otherwise, followed by the formatted
     * quest name and the chapter in dark grey.
     */
    private Component msg(QuestFile.Quest q) {
        boolean on = list().contains(q.id);
        Component mark = Component.m_237113_(on ? "[X] " : "[  ] ")
                .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY);
        Component where = Component.m_237113_("  (" + chapterName(q.chapter) + ")")
                .m_130940_(ChatFormatting.DARK_GRAY);
        return Component.m_237113_("").m_7220_(mark).m_7220_(Fmt.parseLine(q.name)).m_7220_(where);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280137_(this.f_96547_, excl ? L.t("Misiones que se cierran") : L.t("Misiones previas"), this.f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, f_96547_, Component.m_237113_(excl
                ? L.t("Rama: marca las misiones que quedan CERRADAS cuando el jugador tome este camino (acepte esta misión). ")
                  + L.t("Si la abandona se reabren; si la completa, quedan cerradas para siempre.")
                : L.t("Marca las misiones que el jugador debe completar antes de poder aceptar esta. ")
                  + L.t("Si no marcas ninguna, estará disponible desde el principio.")),
                left, 22, rowW, Ui.GRAY, 2);
        // Same page window as layout, so each icon slot sits at left, beside its button at left +
        // 24.
        int from = page * perPage, to = Math.min(options.size(), from + perPage);
        if (options.isEmpty()) g.m_280137_(this.f_96547_, L.t("No hay otras misiones todavía."),
                this.f_96543_ / 2, top + 20, Ui.CREAM);
        for (int i = from; i < to; i++)
            Ui.slot(g, left, top + (i - from) * ROW - 0,
                    new ItemStack(QuestTexts.item(options.get(i).icon)));
        // Same ceiling division as layout; the counter is one-based, for example "2/3".
        int pages = Math.max(1, (options.size() + perPage - 1) / perPage);
        if (pages > 1)
            g.m_280137_(this.f_96547_, (page + 1) + "/" + pages, this.f_96543_ / 2, this.f_96544_ - 44, Ui.CREAM);
        // Widgets are drawn last, on top of the background and text.
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
