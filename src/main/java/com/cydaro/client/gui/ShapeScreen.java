/*
 * Draws a grid of shape cells, each in the sphere's color with its name. A left click on a cell
 * passes that shape to the callback and returns to the parent screen. m_7856_ sets the column
 * count and left offset that cellX and cellY read, so both drawing and hit-testing depend on it
 * having run. The current shape goes through Draw.norm so that plain string equality can highlight
 * it.
 */
package com.cydaro.client.gui;

import com.cydaro.L;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Selector VISUAL de la forma de una esfera/nodo: muestra cada forma dibujada
 *  (con el color de la esfera) y su nombre. */
public class ShapeScreen extends Screen {
  private static final int CW = 80, CH = 70, TOP = 44;
  private final Screen parent;
  private final String current;
  private final String color;
  private final Consumer<String> onPick;
  private int cols, left;

  public ShapeScreen(Screen parent, String current, String color, Consumer<String> onPick) {
    super(Component.m_237113_(L.t("Forma de la esfera")));
    this.parent = parent;
    this.current = Draw.norm(current);
    this.color = color;
    this.onPick = onPick;
  }

  @Override
  protected void m_7856_() {
    // Columns are clamped between 2 and the number of shapes. For example, a width of 344 gives
    // (344-24)/80 = 4 columns and left = (344-320)/2 = 12.
    cols = Math.max(2, Math.min(Draw.SHAPES.length, (f_96543_ - 24) / CW));
    left = (f_96543_ - cols * CW) / 2;
    m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
        .m_252987_(f_96543_ / 2 - 50, f_96544_ - 26, 100, 20).m_253136_());
  }

  private int cellX(int i) { return left + (i % cols) * CW; }
  private int cellY(int i) { return TOP + (i / cols) * CH; }

  @Override
  public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
    m_280273_(g);
    g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, Ui.GOLD);
    g.m_280137_(f_96547_, L.t("Elige la forma que tendrá la esfera en el mapa"), f_96543_ / 2, 24, Ui.GRAY);
    int col = Draw.parseColor(color);
    // A parsed color of 0 falls back to the theme's node color.
    if (col == 0) col = Theme.node();
    for (int i = 0; i < Draw.SHAPES.length; i++) {
      int x = cellX(i), y = cellY(i);
      // Each cell is drawn 4 pixels smaller than its slot, which leaves a gap. The click test in
      // m_6375_ uses the same bounds.
      boolean hov = mx >= x && mx < x + CW - 4 && my >= y && my < y + CH - 4;
      boolean sel = Draw.SHAPES[i].equals(current);
      Ui.box(g, x, y, x + CW - 4, y + CH - 4, hov ? Theme.rowHov() : Theme.row(),
          sel ? Ui.GOLD : hov ? -1 : Theme.line());
      Draw.shape(g, Draw.SHAPES[i], x + (CW - 4) / 2, y + 28, 16, col);
      g.m_280137_(f_96547_, L.t(Draw.SHAPE_NAMES[i]), x + (CW - 4) / 2, y + CH - 18, Ui.WHITE);
    }
    super.m_88315_(g, mx, my, pt);
  }

  @Override
  public boolean m_6375_(double mx, double my, int btn) {
    // Widgets such as Cancel get the click first, so a cell lying under the button is not picked.
    if (super.m_6375_(mx, my, btn)) return true;
    if (btn != 0) return false;
    for (int i = 0; i < Draw.SHAPES.length; i++) {
      int x = cellX(i), y = cellY(i);
      if (mx >= x && mx < x + CW - 4 && my >= y && my < y + CH - 4) {
        onPick.accept(Draw.SHAPES[i]);
        f_96541_.m_91152_(parent);
        return true;
      }
    }
    return false;
  }

  @Override
  public void m_7379_() { f_96541_.m_91152_(parent); }
}
