package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.Fmt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Editor de texto de varias lineas con formato (negrita, cursiva, subrayado,
 * tachado y colores). Al aplicar un estilo a la seleccion se insertan los
 * codigos '&' reales (visibles y editables). La vista previa se dibuja con
 * la fuente del juego via {@link Fmt}.
 */
public class RichTextScreen extends Screen {
  /** Orden de la paleta de color: el de los codigos de color del juego 0-9, a-f. */
  private static final String COLOR_CODES = "0123456789abcdef";
  /** Alto de una linea de texto. */
  private static final int LINE_H = 10;
  /**
   * Inset of text inside the editor and preview boxes. rowAt, caretX and drawEditor all apply the
   * same PAD_X/PAD_Y, so changing one offset moves clicks away from the drawn text.
   */
  private static final int PAD_X = 6, PAD_Y = 4;

  private final Screen parent;
  private final String heading;
  private final boolean allowBreak;            // false = una sola linea
  private final int limit;
  private final Consumer<String> onDone;
  /** Color del texto en la vista previa. */
  private final int previewColor;

  /** texto completo (Enter = salto de linea). */
  private String text;
  /** indice del cursor y del --ancla--: si difieren hay seleccion. */
  private int cursor, anchor;

  // Layout del area editor.
  private final List<int[]> segs = new ArrayList<>(); // cada linea visual [inicio, fin)
  /**
   * Every change to text must set this. Otherwise segs keep old ranges, and segOf, caretX and
   * drawEditor read substrings that may no longer exist.
   */
  private boolean dirty = true;
  /**
   * -1 never equals a real width, so the first layout() always runs.
   */
  private int layoutW = -1;
  private int colX, colY, colSize;
  private int ex, ey, ew, eh;     // editor (caja con scroll)
  private int vx, vy, vw, vh;     // vista previa

  /** Columna pegajosa al pulsar ↑/↓: mantiene la columna entre lineas. */
  private int wantX = -1;

  /**
   * Pixel offset of the editor content. clampScroll keeps it within [0, totalH() - eh].
   */
  private float scrollY;

  /** scroll de la vista previa (a veces el texto no cabe en su caja). */
  private int prevScroll;

  public RichTextScreen(Screen parent, String title, String initial, boolean allowBreak, int maxLen,
      int previewColor, Consumer<String> onDone) {
    super(Component.m_237113_(title));
    this.parent = parent;
    this.heading = title;
    this.allowBreak = allowBreak;
    // Multi-line boxes have no length cap; maxLen applies only to single-line boxes.
    this.limit = allowBreak ? Integer.MAX_VALUE : maxLen;
    this.previewColor = previewColor;
    this.onDone = onDone;
    // Los saltos llegan escapados; se editan como saltos reales y al aceptar
    // se vuelven a escapar.
    String s = initial == null ? "" : initial.replace("\\n", "\n");
    // Escaped breaks are turned back into real ones first, so in single-line mode they also become
    // spaces.
    if (!allowBreak) {
      // una sola linea: los saltos pasan a ser espacios
      s = s.replace("\n", " ");
    }
    this.text = s;
    // Editing starts with the cursor at the end and no selection.
    this.cursor = this.anchor = s.length();
  }

  private Button styleBtn(String label, ChatFormatting look, String tip,
      int x, int y, int w, Runnable r) {
    var c = look == null ? Component.m_237113_(label) : Component.m_237113_(label).m_130940_(look);
    return m_142416_(Button.m_253074_(c, b -> r.run()).m_252987_(x, y, w, 20).m_257505_(Tooltip.m_257550_(Component.m_237113_(tip))).m_253136_());
  }

  @Override
  protected void m_7856_() {
    // The box is at most 520 wide with 12 px margins. Three buttons share it with two 4 px gaps,
    // so w = 520 gives bw = 172.
    int w = Math.min(f_96543_ - 24, 520);
    int x = (f_96543_ - w) / 2;
    int bw = (w - 8) / 3;
    // formato inline (selecciona texto -> aplica)
    styleBtn(L.t("Negrita"), ChatFormatting.BOLD, L.t("Texto grueso"), x, 22, bw, () -> apply("l"));
    styleBtn(L.t("Cursiva"), ChatFormatting.ITALIC, L.t("Texto inclinado"), x + bw + 4, 22, bw, () -> apply("o"));
    styleBtn(L.t("Subrayado"), ChatFormatting.UNDERLINE, L.t("Texto con linea debajo"), x + 2 * (bw + 4), 22, bw, () -> apply("n"));
    styleBtn(L.t("Tachado"), ChatFormatting.STRIKETHROUGH, L.t("Texto con linea en medio"), x, 46, bw, () -> apply("m"));
    // Salto de linea y limpieza explicitos.
    Button br = styleBtn(L.t("Nuevo párrafo"), null, L.t("Empieza una linea nueva (tambien con la tecla Enter)"), x + bw + 4, 46, bw, this::lineBreak);
    // Disabling the button is not enough, because Enter and paste also reach insert(). lineBreak
    // and insert check allowBreak themselves.
    br.f_93623_ = allowBreak;    // solo activo en cajas multilinea
    styleBtn(L.t("Quitar formato"), null, L.t("Borra todos los colores y estilos del texto"), x + 2 * (bw + 4), 46, bw, this::clearFormat);

    // Paleta de COLORES: 16 cuadros; selecciona texto y pulsa el color.
    colX = x;
    colY = 82;
    // Sixteen swatches with fifteen 2 px gaps, matching swatchX. For w = 520, (520 - 30) / 16 =
    // 30, so swatches are 22 px.
    colSize = Math.min(22, (w - 15 * 2) / 16);

    // Editor + vista previa: se reparten el alto disponible; los botones de
    // abajo reservan su hueco.
    int top = 118;                      // justo debajo de formato + color
    int bottom = f_96544_ - 32;         // deja sitio a Aceptar/Cancelar
    int total = Math.max(60, bottom - top);
    ex = x;
    ey = top;
    ew = w;
    // Example for a height of 300: bottom = 268, total = 150, eh = 62, vy = 196, vh = 72.
    eh = Mth.m_14045_((total - 26) / 2, 40, 200);   // -26 = titulos "Vista previa" etc.
    vx = x;
    vy = ey + eh + 16;
    vw = w;
    vh = Math.max(30, bottom - vy);

    // Init runs again on every resize, so the text is rewrapped even if ew did not change.
    dirty = true; // re-disponer al nuevo ancho
    // Botones Aceptar/Cancelar abajo.
    m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
      // This is the inverse of the constructor's unescaping, so onDone gets the same form that
      // came in.
      onDone.accept(text.replace("\n", "\\n")); // se guarda con los saltos escapados
      f_96541_.m_91152_(parent);
    }).m_252987_(f_96543_ / 2 - 105, f_96544_ - 26, 100, 20).m_253136_());
    m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")),
        b -> f_96541_.m_91152_(parent)).m_252987_(f_96543_ / 2 + 5, f_96544_ - 26, 100, 20).m_253136_());
  }

  // ======== edicion ========

  /** Rango seleccionado (puede ser vacio = solo cursor). */
  private String selected() {
    // The anchor can sit after the cursor (for example after Shift+Left), so the ends are ordered
    // before cutting.
    int a = Math.min(cursor, anchor), b = Math.max(cursor, anchor);
    return text.substring(a, b);
  }

  /** Envuelve la seleccion con el codigo '&letra' y resetea el formato al final,
   *  para que un codigo no afecte todo lo que viene despues. Sin seleccion solo
   *  inserta el codigo en el cursor. Si no cabe entero en el limite no se
   *  aplica: cortarlo borraria texto y dejaria el formato abierto. */
  private void apply(String code) {
    String sel = selected();
    // The selection is reinserted with its codes around it, so the text grows by 2 ("&x") or 4
    // ("&x" and "&r").
    if (text.length() + (sel.isEmpty() ? 2 : 4) > limit) return;
    if (sel.isEmpty()) insert("&" + code);
    else insert("&" + code + sel + "&r");
  }

  /** Inserta un salto de linea (solo cajas multilinea). */
  private void lineBreak() {
    if (allowBreak) insert("\n");
  }

  /** Quita los codigos de formato del texto. */
  private void clearFormat() {
    // Stripping codes shortens the text. The cursor is clamped to the new length and the selection
    // collapses, so it may land on a different character.
    text = Fmt.plain(text);
    cursor = anchor = Math.min(cursor, text.length());
    dirty = true;
    ensureVisible();
  }

  private void insert(String s) {
    // Removing CR makes pasted CRLF text give single breaks.
    s = s.replace("\r", "");
    if (!allowBreak) s = s.replace("\n", " "); // una sola linea: saltos como espacios
    int a = Math.min(cursor, anchor), b = Math.max(cursor, anchor);
    // Room left once the selection is removed. With limit 32, 30 characters and 5 selected, room
    // is 7. Longer input is cut to fit. With no room nothing changes and the selection stays.
    int room = limit - (text.length() - (b - a));
    if (room <= 0) return;
    if (s.length() > room) s = s.substring(0, room);
    text = text.substring(0, a) + s + text.substring(b);
    cursor = anchor = a + s.length();
    dirty = true;
    // An edit ends any run of vertical moves, so the next Up/Down takes the new column.
    wantX = -1;
    ensureVisible();
  }

  private boolean deleteSelection() {
    // The return value lets Backspace and Delete remove only the selection, not one more
    // character.
    if (cursor == anchor) return false;
    int a = Math.min(cursor, anchor), b = Math.max(cursor, anchor);
    text = text.substring(0, a) + text.substring(b);
    cursor = anchor = a;
    dirty = true;
    wantX = -1;
    ensureVisible();
    return true;
  }

  private void deleteBack(boolean word) {
    if (deleteSelection()) return;
    if (cursor <= 0) return;
    int from = word ? wordLeft(cursor) : cursor - 1;
    text = text.substring(0, from) + text.substring(cursor);
    cursor = anchor = from;
    dirty = true;
    wantX = -1;
    ensureVisible();
  }

  private void deleteForward(boolean word) {
    if (deleteSelection()) return;
    if (cursor >= text.length()) return;
    int to = word ? wordRight(cursor) : cursor + 1;
    text = text.substring(0, cursor) + text.substring(to);
    anchor = cursor;
    dirty = true;
    wantX = -1;
    ensureVisible();
  }

  /**
   * Skips whitespace, then one word. In "ab cd  " from index 7 it stops at 3.
   */
  private int wordLeft(int i) {
    while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) i--;
    while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) i--;
    return i;
  }

  /**
   * Skips the word, then the whitespace after it. In "ab  cd" from 0 it stops at 4.
   */
  private int wordRight(int i) {
    int n = text.length();
    while (i < n && !Character.isWhitespace(text.charAt(i))) i++;
    while (i < n && Character.isWhitespace(text.charAt(i))) i++;
    return i;
  }

  private void moveTo(int idx, boolean keepAnchor) {
    // Out-of-range targets are clamped, so Left at 0 or Right at the end does not move.
    cursor = Mth.m_14045_(idx, 0, text.length());
    if (!keepAnchor) anchor = cursor;
    ensureVisible();
  }

  // ======== layout envolviendo por palabras ========

  private void layout() {
    if (!dirty && layoutW == ew) return;
    dirty = false;
    layoutW = ew;
    segs.clear();
    // Keeps at least 30 px per row so very narrow boxes still wrap.
    int maxW = Math.max(30, ew - PAD_X - 10); // hueco para la barra de scroll
    int n = text.length(), i = 0;
    while (true) {
      // Segments never include the '\n' itself. Each paragraph is wrapped on its own.
      int lineEnd = text.indexOf('\n', i);
      if (lineEnd < 0) {
        lineEnd = n;
      }
      int s = i;
      // Empty paragraphs still get a zero-width row so the caret can stand there. Empty text gives
      // exactly one segment, so segs is never empty for segs.get().
      if (s == lineEnd) {
        segs.add(new int[]{s, s});
      } else {
        while (s < lineEnd) {
          int e = s, wsum = 0, lastSpace = -1;
          while (e < lineEnd) {
            int cw = f_96547_.m_92895_(text.substring(e, e + 1));
            // "e > s" forces at least one character per row, even one wider than maxW. Without it
            // the loop would never advance.
            if (wsum + cw > maxW && e > s) {
              break;
            }
            wsum += cw;
            if (text.charAt(e) == ' ') {
              lastSpace = e;
            }
            e++;
          }
          // The break goes after the last space, which stays at the end of the upper row.
          if (e < lineEnd && lastSpace > s) {
            e = lastSpace + 1; // corte por palabra
          }
          segs.add(new int[]{s, e});
          s = e;
        }
      }
      // A trailing '\n' loops once more with i = n and adds an empty last row.
      if (lineEnd >= n) break;
      i = lineEnd + 1;
    }
  }

  /**
   * Returns the last row starting at or before idx. For "ab\n", rows are [0,2] and [3,3]: index 2
   * maps to row 0 and index 3 to row 1.
   */
  private int segOf(int idx) {
    int r = 0;
    for (int k = 0; k < segs.size(); k++) {
      if (segs.get(k)[0] <= idx) r = k;
    }
    return r;
  }

  private int caretX(int idx) {
    int[] sg = segs.get(segOf(idx));
    int e = Math.max(sg[0], Math.min(idx, sg[1]));
    return f_96547_.m_92895_(text.substring(sg[0], e));
  }

  /** indice de cursor mas cercano a la X pedida en una linea visual. */
  private int indexAt(int x, int row) {
    row = Mth.m_14045_(row, 0, segs.size() - 1);
    int[] sg = segs.get(row);
    int s = sg[0], e = sg[1], acc = 0;
    for (int i = s; i < e; i++) {
      int cw = f_96547_.m_92895_(text.substring(i, i + 1));
      // A click left of a character's midpoint puts the cursor before that character.
      if (x < acc + cw / 2) return i;
      acc += cw;
    }
    // pasado el final de la linea: en una linea cortada por ajuste el cursor
    // queda antes del ultimo caracter, no al inicio de la siguiente.
    boolean wrapped = e < text.length() && text.charAt(e) != '\n';
    return wrapped ? Math.max(s, e - 1) : e;
  }

  private int totalH() {
    return segs.size() * LINE_H + PAD_Y * 2;
  }

  private void ensureVisible() {
    layout();
    int row = segOf(cursor);
    float top = row * LINE_H;
    // Includes both paddings, so the caret row is not pinned against the bottom border.
    float bottom = top + LINE_H + PAD_Y * 2;
    if (top < scrollY) scrollY = top;
    if (bottom > scrollY + eh) scrollY = bottom - eh;
    clampScroll();
  }

  private void clampScroll() {
    // Zero when the content fits, which keeps scrollY at 0.
    float max = Math.max(0, totalH() - eh);
    scrollY = Mth.m_14036_(scrollY, 0, max);
  }

  private void moveVertical(int rows, boolean keep) {
    layout();
    // The column is fixed at the first vertical move and kept across short rows until a horizontal
    // move or an edit clears it.
    if (wantX < 0) wantX = caretX(cursor);
    int row = Mth.m_14045_(segOf(cursor) + rows, 0, segs.size() - 1);
    moveTo(indexAt(wantX, row), keep);
  }

  // ======== teclado ========

  @Override
  public boolean m_7933_(int key, int scan, int mods) {
    boolean shift = m_96638_();
    boolean ctrl = m_96637_();
    // Escape reaches the superclass before any layout or edit handling.
    if (key == GLFW.GLFW_KEY_ESCAPE) return super.m_7933_(key, scan, mods); // Escape cierra el panel
    layout();
    if (this.m_96634_(key)) {
      // Anchor at the start and cursor at the end selects the whole text.
      anchor = 0;
      cursor = text.length();
      ensureVisible();
      return true;
    }
    if (this.m_96632_(key)) {
      Minecraft.m_91087_().f_91068_.m_90911_(selected());
      return true;
    }
    if (this.m_96628_(key)) {
      Minecraft.m_91087_().f_91068_.m_90911_(selected());
      // With no selection, nothing is removed.
      deleteSelection();
      return true;
    }
    if (this.m_96630_(key)) {
      // Goes through insert(), so CR is stripped, breaks are flattened in single-line mode and the
      // text is cut to limit.
      insert(Minecraft.m_91087_().f_91068_.m_90876_());
      return true;
    }
    switch (key) {
      case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { if (allowBreak) insert("\n"); return true; } // solo multilinea da salto
      case GLFW.GLFW_KEY_TAB -> { return true; } // Tab: se come la tecla (conserva el foco)
      case GLFW.GLFW_KEY_BACKSPACE -> { deleteBack(ctrl); wantX = -1; return true; }   // backspace
      case GLFW.GLFW_KEY_DELETE -> { deleteForward(ctrl); wantX = -1; return true; } // delete (supr)
      case GLFW.GLFW_KEY_LEFT -> { // izquierda
        wantX = -1;
        // Without Shift, an existing selection collapses to its left end instead of moving the
        // cursor.
        if (!shift && cursor != anchor) { moveTo(Math.min(cursor, anchor), false); }
        else moveTo(ctrl ? wordLeft(cursor) : cursor - 1, shift);
        return true;
      }
      case GLFW.GLFW_KEY_RIGHT -> { // derecha
        wantX = -1;
        if (!shift && cursor != anchor) { moveTo(Math.max(cursor, anchor), false); }
        else moveTo(ctrl ? wordRight(cursor) : cursor + 1, shift);
        return true;
      }
      case GLFW.GLFW_KEY_UP -> { moveVertical(-1, shift); return true; } // arriba
      case GLFW.GLFW_KEY_DOWN -> { moveVertical(1, shift); return true; }  // abajo
      // Moves one box height minus one row. With eh = 62 that is 5 rows, and never less than 1.
      case GLFW.GLFW_KEY_PAGE_UP -> { moveVertical(-Math.max(1, eh / LINE_H - 1), shift); return true; } // pgup
      case GLFW.GLFW_KEY_PAGE_DOWN -> { moveVertical(Math.max(1, eh / LINE_H - 1), shift); return true; }  // pgdn
      case GLFW.GLFW_KEY_HOME -> { // inicio
        wantX = -1;
        // Without Ctrl, Home goes to the start of the visual row, not the paragraph.
        moveTo(ctrl ? 0 : segs.get(segOf(cursor))[0], shift);
        return true;
      }
      case GLFW.GLFW_KEY_END -> { // fin
        wantX = -1;
        int[] sg = segs.get(segOf(cursor));
        // fin de una linea cortada por ajuste = antes de su ultimo caracter;
        // si termina en '\n' o en el final del texto, justo en ese punto.
        boolean wrapped = sg[1] < text.length() && text.charAt(sg[1]) != '\n';
        moveTo(ctrl ? text.length() : wrapped ? Math.max(sg[0], sg[1] - 1) : sg[1], shift);
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean m_5534_(char c, int mods) {
    if (SharedConstants.m_136188_(c)) {
      insert(Character.toString(c));
      return true;
    }
    return false;
  }

  // ======== puntero ========

  private boolean inEditor(double mx, double my) {
    return mx >= ex && mx < ex + ew && my >= ey && my < ey + eh;
  }

  private int rowAt(double my) {
    // Can be negative or past the last row; indexAt clamps it.
    return (int) Math.floor((my - ey - PAD_Y + scrollY) / LINE_H);
  }

  @Override
  public boolean m_6375_(double mx, double my, int btn) {
    // Paleta de color: aplica el codigo '&' del color a la seleccion.
    if (btn == 0 && my >= colY && my < colY + colSize) {
      // Uses the same swatchX as drawing. Clicks in the 2 px gaps fall through to the editor test
      // and the superclass.
      for (int i = 0; i < 16; i++) {
        int sx = swatchX(i);
        if (mx >= sx && mx < sx + colSize) {
          apply(String.valueOf(COLOR_CODES.charAt(i)));
          return true;
        }
      }
    }
    if (btn == 0 && inEditor(mx, my)) {
      layout();
      wantX = -1;
      // Shift-click keeps the old anchor and extends the selection.
      moveTo(indexAt((int) mx - ex - PAD_X, rowAt(my)), m_96638_());
      // Stays set until the button is released; drags move only the cursor.
      dragSel = true;
      return true;
    }
    return super.m_6375_(mx, my, btn);
  }

  private boolean dragSel;

  @Override
  public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
    if (dragSel && btn == 0) {
      layout();
      // Rows beyond the box clamp to the first or last row. moveTo then scrolls so the cursor
      // stays visible.
      moveTo(indexAt((int) mx - ex - PAD_X, rowAt(my)), true);
      return true;
    }
    return super.m_7979_(mx, my, btn, dx, dy);
  }

  @Override
  public boolean m_6348_(double mx, double my, int btn) {
    dragSel = false;
    return super.m_6348_(mx, my, btn);
  }

  @Override
  public boolean m_6050_(double mx, double my, double delta) {
    if (inEditor(mx, my)) {
      // Three rows per wheel notch; a positive delta scrolls up.
      scrollY -= (float) delta * LINE_H * 3;
      clampScroll();
      return true;
    }
    // La vista previa tambien se puede desplazar si no cabe.
    if (mx >= vx && mx < vx + vw && my >= vy && my < vy + vh) {
      // Counted in preview lines; only the sign of delta is used. The upper bound is applied while
      // drawing.
      prevScroll = Math.max(0, prevScroll - (int) Math.signum(delta) * 3);
      return true;
    }
    return super.m_6050_(mx, my, delta);
  }

  // ======== render ========

  private int swatchX(int i) {
    return colX + i * (colSize + 2);
  }

  @Override
  public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
    m_280273_(g);
    layout(); // (por si el ancho cambio) antes de recortar el scroll
    clampScroll();

    g.m_280137_(f_96547_, heading, f_96543_ / 2, 8, Ui.GOLD);

    // Paleta de color (16 cuadros): muestra los colores disponibles.
    Ui.fit(g, f_96547_, L.t("Color (selecciona texto y pulsa un color):"), ex, 72, ew, Ui.CREAM);
    for (int i = 0; i < 16; i++) {
      // A color with no value is drawn black.
      Integer code = ChatFormatting.m_126645_(COLOR_CODES.charAt(i)).m_126665_();
      int sx = swatchX(i);
      boolean hov = mx >= sx && mx < sx + colSize && my >= colY && my < colY + colSize;
      Ui.box(g, sx, colY, sx + colSize, colY + colSize, 0xFF000000 | (code == null ? 0 : code),
          hov ? -1 : Theme.ink());
    }

    String hint = allowBreak
        ? L.t("Texto (Enter = nuevo párrafo; sin límite de largo; &l, &c... son el formato):")
        : L.t("Texto (los símbolos &l, &c... son el formato; mira la vista previa):");
    Ui.fit(g, f_96547_, hint, ex, 106, ew, Ui.CREAM);
    drawEditor(g);

    // ---- vista previa: el texto con el formato ya aplicado.
    g.m_280488_(f_96547_, L.t("Vista previa:"), vx, vy - 11, Ui.CREAM);
    Ui.box(g, vx, vy, vx + vw, vy + vh, Theme.side(), Theme.line());
    g.m_280588_(vx + 1, vy + 1, vx + vw - 1, vy + vh - 1);
    // Se envuelve al ancho de la caja menos un margen.
    List<FormattedCharSequence> lines = f_96547_.m_92923_(
        Fmt.parse(text.replace("\n", "\\n")), vw - 12);
    // Example: vh = 72 shows 6 lines, so 10 wrapped lines allow a scroll of up to 4.
    int maxPrev = Math.max(0, lines.size() - Math.max(1, (vh - PAD_Y * 2) / LINE_H));
    prevScroll = Mth.m_14045_(prevScroll, 0, maxPrev);
    int y = vy + PAD_Y + 2;
    for (int i = prevScroll; i < lines.size(); i++) {
      g.m_280648_(f_96547_, lines.get(i), vx + PAD_X, y, previewColor);
      y += LINE_H;
      if (y > vy + vh) break;
    }
    g.m_280618_();

    super.m_88315_(g, mx, my, pt); // botones (widgets)
  }

  private void drawEditor(GuiGraphics g) {
    Ui.box(g, ex, ey, ex + ew, ey + eh, 0xFF101010, 0xFFC0C0C0);
    g.m_280588_(ex + 1, ey + 1, ex + ew - 1, ey + eh - 1);
    if (text.isEmpty()) {
      g.m_280056_(f_96547_, allowBreak ? L.t("Escribe aquí… (Enter = nuevo párrafo)") : L.t("Escribe aquí…"), ex + PAD_X, ey + PAD_Y, 0xFF707070, false);
    }
    int selA = Math.min(cursor, anchor), selB = Math.max(cursor, anchor);
    boolean blink = (System.currentTimeMillis() / 500) % 2 == 0;
    int cursorRow = segOf(cursor);
    // Starts one row early so a row partly above the top edge is still drawn.
    int first = Math.max(0, (int) (scrollY / LINE_H) - 1);
    for (int k = first; k < segs.size(); k++) {
      int y = ey + PAD_Y + k * LINE_H - (int) scrollY;
      if (y > ey + eh) break;
      if (y + LINE_H < ey) continue;
      int[] sg = segs.get(k);
      int s = sg[0], e = sg[1];
      // seleccion
      if (selB > selA && selA <= e && selB >= s) {
        int sa = Math.max(selA, s), sb = Math.min(selB, e);
        int x1 = ex + PAD_X + f_96547_.m_92895_(text.substring(s, Math.max(s, sa)));
        int x2 = ex + PAD_X + f_96547_.m_92895_(text.substring(s, Math.max(s, sb)));
        // A selection that crosses a '\n' gets 4 extra px, so a selected line end or empty line
        // stays visible.
        if (selB > e && e < text.length() && text.charAt(e) == '\n' && selA <= e) x2 += 4;
        if (x2 > x1) g.m_280509_(x1, y - 1, x2, y + LINE_H - 1, 0x883060FF);
      }
      if (e > s) g.m_280056_(f_96547_, text.substring(s, e), ex + PAD_X, y, 0xFFE8E8E8, false);
      if (blink && k == cursorRow) {
        int cx = ex + PAD_X + caretX(cursor);
        g.m_280509_(cx, y - 1, cx + 1, y + LINE_H - 1, 0xFFFFFFFF);
      }
    }
    g.m_280618_();
    // scrollbar si hay mas contenido que alto
    int th = totalH();
    if (th > eh) {
      int trackH = eh - 4;
      // The thumb is at least 12 px. For eh = 62 and th = 208: trackH = 58 and thumbH = 17. Since
      // th > eh, the division is safe.
      int thumbH = Math.max(12, trackH * eh / th);
      int thumbY = ey + 2 + Math.round((trackH - thumbH) * (scrollY / (th - eh)));
      g.m_280509_(ex + ew - 5, ey + 2, ex + ew - 2, ey + 2 + trackH, 0x66000000);
      g.m_280509_(ex + ew - 5, thumbY, ex + ew - 2, thumbY + thumbH, 0xFFB0B0B0);
    }
    // contador de caracteres
    g.m_280056_(f_96547_, L.f("%s letras", text.length()), ex + ew - f_96547_.m_92895_(L.f("%s letras", text.length())) - 2, ey + eh + 3, 0xFF808080, false);
  }

  @Override
  public void m_7379_() {
    // Closing never calls onDone, so edits are dropped as with Cancel.
    f_96541_.m_91152_(parent);
  }
}
