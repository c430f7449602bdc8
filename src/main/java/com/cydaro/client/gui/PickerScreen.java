/*
 * Lets the user choose one id from a catalogue of entries and hands it to onPick, or "*" when the
 * any button is allowed and pressed, then passes parent back to f_96541_.m_91152_. The constructor
 * collects the catalogue's namespaces into mods, and m_7856_ builds the search box, the optional
 * mod button, the list geometry and the bottom buttons. Every change to query or modSel runs
 * refilter, which rebuilds shown and clamps scroll. Drawing, hit testing and wheel scrolling all
 * read shown, scroll, cols and the cell size, so m_7856_ must have run before any of them.
 */
package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

/** Searchable picker over a catalogue of entries (icon + name + id), shown as a grid or a list,
 *  with an optional mod filter. Mouse wheel scrolls. */
public class PickerScreen extends Screen {
   /**
    * id is what onPick receives; refilter matches both name and id case-insensitively, and icon is
    * drawn at the left of each cell.
    */
   public record Entry(String id, String name, ItemStack icon) {}

   private final Screen parent;
   private final List<Entry> all;
   private final boolean grid, allowAny;
   private final String hint;
   private final String current;
   private final String anyLabel;
   private final Consumer<String> onPick;
   /**
    * Filtered view of all in catalogue order, optionally led by a typed-id entry; indexes from
    * indexAt and the draw loop point into it.
    */
   private final List<Entry> shown = new ArrayList<>();
   private EditBox search;
   private Button modBtn;
   private final List<String> mods = new ArrayList<>(); // namespaces present in the entries
   private int modSel = -1; // -1 = Todos

   private static final int MOD_BTN_W = 130;

   /**
    * Held outside the box so a rebuilt search box gets its previous text back.
    */
   private String query = "";
   /**
    * Counted in rows, not pixels, and kept within 0..maxScroll().
    */
   private int scroll = 0;
   private int areaX, areaY, areaW, areaH;
   private int cols, cellW, cellH;

   public PickerScreen(Screen parent, String title, String hint, List<Entry> all, boolean grid,
                       boolean allowAny, String anyLabel, String current, Consumer<String> onPick) {
      super(Component.m_237113_(title));
      this.parent = parent;
      this.hint = hint;
      this.all = all;
      this.grid = grid;
      this.allowAny = allowAny;
      this.anyLabel = anyLabel;
      // A null current becomes "", so the equals check while drawing never meets null.
      this.current = current == null ? "" : current;
      this.onPick = onPick;
      // Distinct namespaces present in the catalogue -> the mod filter options.
      Set<String> ns = new HashSet<>();
      for (Entry e : all) {
         String n = nsOf(e.id());
         if (!n.isEmpty()) ns.add(n);
      }
      mods.addAll(ns);
      // false sorts before true, so "minecraft" comes first and the rest follow by lower-cased
      // readable name.
      mods.sort(Comparator.comparing((String n) -> !n.equals("minecraft"))
              .thenComparing(n -> modName(n).toLowerCase()));
   }

   /** Namespace of an entry id ("minecraft:stone" -> "minecraft", "#forge:ores" -> "forge"). */
   private static String nsOf(String id) {
      if (id.startsWith("#")) id = id.substring(1);
      int at = id.indexOf('@');      // anything up to '@' is skipped
      if (at > 0) id = id.substring(at + 1);
      // With no colon, or one at index 0, the namespace is empty; the constructor leaves such
      // entries out of mods and no selected mod matches them.
      int i = id.indexOf(':');
      return i > 0 ? id.substring(0, i) : "";
   }

   /** Readable mod name for a namespace (display name if the mod is loaded). */
   private static String modName(String ns) {
      if (ns.equals("minecraft")) return "Minecraft";
      // Falls back to the raw namespace when no loaded mod has that id or the lookup throws
      // anything.
      try {
         return ModList.get().getModContainerById(ns)
                 .map(c -> c.getModInfo().getDisplayName())
                 .orElse(ns);
      } catch (Throwable t) {
         return ns;
      }
   }

   private String modLabel() {
      String s = L.t("Mod: ") + (modSel < 0 ? L.t("Todos") : modName(mods.get(modSel)));
      // Labels wider than 122 px are cut to 114 px and given "...", keeping them inside the
      // button.
      return f_96547_.m_92895_(s) > MOD_BTN_W - 8
              ? f_96547_.m_92834_(s, MOD_BTN_W - 16) + "..." : s;
   }

   @Override
   protected void m_7856_() {
      boolean showMod = !mods.isEmpty();
      int bw = showMod ? MOD_BTN_W : 0;
      int gap = showMod ? 4 : 0;
      // E.g. width 300 with mods: 300-40-130-4 = 126 for the box, and sx = (300-260)/2 = 20
      // centres box and button together.
      int sw = Math.max(80, Math.min(220, f_96543_ - 40 - bw - gap));
      int sx = (f_96543_ - (sw + gap + bw)) / 2;
      search = new EditBox(f_96547_, sx, 24, sw, 18, Component.m_237113_(L.t("Buscar")));
      search.m_94199_(100);
      search.m_94144_(query);
      search.m_257771_(Component.m_237113_(L.t("Escribe para buscar...")).m_130940_(ChatFormatting.DARK_GRAY));
      // Each edit jumps back to the top before refiltering.
      search.m_94151_(s -> { query = s; scroll = 0; refilter(); });
      m_142416_(search);
      m_264313_(search);
      if (showMod) {
         // Click cycles forward, shift-click cycles back. Tooltip explains the use.
         modBtn = m_142416_(Button.m_253074_(Component.m_237113_(modLabel()), b -> {
            int n = mods.size();
            // index -1 = Todos, 0..n-1 = mods
            modSel = m_96638_() ? (modSel - 1 < -1 ? n - 1 : modSel - 1)
                                : (modSel + 1 >= n ? -1 : modSel + 1);
            b.m_93666_(Component.m_237113_(modLabel()));
            scroll = 0;
            refilter();
         }).m_252987_(sx + sw + gap, 23, bw, 20)
                 .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t(
                         "Filtrar por mod. Clic: siguiente mod. Mayús + clic: anterior. "
                         + "También puedes escribir @nombredelmod en el buscador (ej. @create hierro)"))))
                 .m_253136_());
      }
      // The area is at most 480 wide and centred; with areaW = 480 a grid gets (480-8)/22 = 21
      // columns.
      areaW = Math.min(f_96543_ - 24, 480);
      areaX = (f_96543_ - areaW) / 2;
      areaY = 62;
      areaH = Math.max(40, f_96544_ - areaY - 34);
      cellW = grid ? 22 : areaW - 8;
      cellH = grid ? 22 : 20;
      cols = grid ? Math.max(1, (areaW - 8) / cellW) : 1;

      int by = f_96544_ - 26;
      if (allowAny) {
         // "*" is the value handed to onPick for the any choice.
         m_142416_(Button.m_253074_(Component.m_237113_(anyLabel), b -> { onPick.accept("*"); f_96541_.m_91152_(parent); })
                 .m_252987_(f_96543_ / 2 - 155, by, 150, 20).m_253136_());
         m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                 .m_252987_(f_96543_ / 2 + 5, by, 100, 20).m_253136_());
      } else {
         m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                 .m_252987_(f_96543_ / 2 - 50, by, 100, 20).m_253136_());
      }
      // Runs last because its scroll clamp needs cols and cellH set just above.
      refilter();
   }

   private void refilter() {
      shown.clear();
      String q = query.trim().toLowerCase();
      // "@modulo" restricts matching to that mod (by namespace id or mod name); "@mod nombre" also
      // searches inside that mod. Without @ the text matches names and ids (plus the optional mod filter).
      String mq = null;
      if (q.startsWith("@")) {
         int sp = q.indexOf(' ');
         // "@create hierro" gives mq "create" and q "hierro"; "@create" alone gives q "", matching
         // every entry of that mod.
         mq = sp < 0 ? q.substring(1) : q.substring(1, sp);
         q = sp < 0 ? "" : q.substring(sp + 1).trim();
      }
      // The bounds check keeps a modSel beyond the current mods list from throwing.
      String selNs = (modSel >= 0 && modSel < mods.size()) ? mods.get(modSel) : null;
      // A typed valid ID (contains ':') is offered as a "use this exact id" entry.
      if (mq == null && q.contains(":") && ResourceLocation.m_135820_(q) != null)
         shown.add(new Entry(q, L.t("Usar el ID escrito: ") + q, new ItemStack(Items.f_42516_)));
      for (Entry e : all) {
         String ns = nsOf(e.id());
         if (selNs != null && !ns.equals(selNs)) continue;
         // mq matches a substring of the namespace or of the readable mod name, on top of any
         // button filter.
         if (mq != null && !(ns.contains(mq) || modName(ns).toLowerCase().contains(mq))) continue;
         if (q.isEmpty() || e.name().toLowerCase().contains(q) || e.id().toLowerCase().contains(q))
            shown.add(e);
      }
      // A shorter result list may leave scroll past the new end, so it is pulled back.
      scroll = Mth.m_14045_(scroll, 0, maxScroll());
   }

   private int visibleRows() { return Math.max(1, areaH / cellH); }
   /**
    * Ceiling division: 45 entries in 21 columns need 3 rows.
    */
   private int totalRows() { return (shown.size() + cols - 1) / cols; }
   private int maxScroll() { return Math.max(0, totalRows() - visibleRows()); }

   private int indexAt(double mx, double my) {
      // The hit area is only cols*cellW wide from areaX+2; empty cells of the last partial row are
      // rejected by the size check below.
      if (mx < areaX + 2 || mx >= areaX + 2 + cols * cellW || my < areaY || my >= areaY + visibleRows() * cellH)
         return -1;
      int c = (int) ((mx - areaX - 2) / cellW);
      int r = (int) ((my - areaY) / cellH) + scroll;
      int i = r * cols + c;
      return i >= 0 && i < shown.size() ? i : -1;
   }

   @Override
   public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
      m_280273_(g);
      g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, Ui.GOLD);
      // The list sits on its own recessed box.
      Ui.box(g, areaX, areaY - 2, areaX + areaW, areaY + visibleRows() * cellH + 2, Theme.slot(), Theme.line());
      int hover = indexAt(mx, my);
      int rows = visibleRows();
      for (int r = 0; r < rows; r++) {
         for (int c = 0; c < cols; c++) {
            int i = (r + scroll) * cols + c;
            if (i >= shown.size()) break;
            Entry e = shown.get(i);
            int x = areaX + 2 + c * cellW, y = areaY + r * cellH;
            boolean sel = e.id().equals(current);
            // Hover highlight takes precedence over the current-selection tint.
            if (i == hover) g.m_280509_(x, y, x + cellW, y + cellH, 0x66FFFFFF);
            else if (sel) g.m_280509_(x, y, x + cellW, y + cellH, 0x55FFD84A);
            g.m_280480_(e.icon(), x + (grid ? 3 : 2), y + (grid ? 3 : 2));
            if (!grid) {
               // The id is shown after the name only when it fits without running into the name.
               int maxName = cellW - 28;
               String name = e.name();
               if (f_96547_.m_92895_(name) > maxName) name = f_96547_.m_92834_(name, maxName - 8) + "...";
               g.m_280488_(f_96547_, name, x + 24, y + 6, Ui.WHITE);
               // Adds a 12 px gap so the right-aligned id never touches the name.
               int nameEnd = x + 24 + f_96547_.m_92895_(name) + 12;
               int idW = f_96547_.m_92895_(e.id());
               if (nameEnd + idW < x + cellW - 4)
                  g.m_280488_(f_96547_, e.id(), x + cellW - idW - 4, y + 6, 0xFF7A7A7A);
            }
         }
      }
      if (shown.isEmpty())
         g.m_280137_(f_96547_, L.t("Sin resultados. Prueba otro nombre o escribe el ID completo."), f_96543_ / 2, areaY + 14, Ui.GRAY);
      if (maxScroll() > 0) {
         int bx = areaX + areaW - 6, top = areaY, h = rows * cellH;
         g.m_280509_(bx, top, bx + 4, top + h, 0xFF000000);
         // Thumb height follows the visible share, at least 10: h = 200, 10 of 40 rows gives 50,
         // and ty moves over the remaining 150 px as scroll goes 0..30.
         int th = Math.max(10, h * rows / totalRows());
         int ty = top + (h - th) * scroll / maxScroll();
         g.m_280509_(bx, ty, bx + 4, ty + th, 0xFFAAAAAA);
      }
      Ui.fit(g, f_96547_, hint, areaX, 46, areaW, Ui.GRAY);
      // Widgets are drawn after the list so they stay on top; the entry tooltip comes last, above
      // everything.
      super.m_88315_(g, mx, my, pt);
      if (hover >= 0) {
         Entry e = shown.get(hover);
         List<Component> tip = new ArrayList<>();
         tip.add(Component.m_237113_(e.name()));
         tip.add(Component.m_237113_(e.id()).m_130940_(ChatFormatting.GRAY));
         g.m_280666_(f_96547_, tip, mx, my);
      }
   }

   @Override
   public boolean m_6375_(double mx, double my, int btn) {
      // Widgets get the click first; only button 0 picks an entry.
      if (super.m_6375_(mx, my, btn)) return true;
      if (btn != 0) return false;
      int i = indexAt(mx, my);
      if (i >= 0) { onPick.accept(shown.get(i).id()); f_96541_.m_91152_(parent); return true; }
      return false;
   }

   @Override
   public boolean m_6050_(double mx, double my, double delta) {
      // Only the sign of delta counts: each notch moves 2 rows in a grid or 3 in a list, and the
      // event is always consumed.
      scroll = Mth.m_14045_(scroll - (int) Math.signum(delta) * (grid ? 2 : 3), 0, maxScroll());
      return true;
   }

   /**
    * Leaving this way returns to parent without calling onPick.
    */
   @Override public void m_7379_() { f_96541_.m_91152_(parent); }
}
