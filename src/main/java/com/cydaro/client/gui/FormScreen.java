/*
 * Edits a fixed list of string fields: one text box per label, prefilled from `values`, placed in
 * one column or, above six fields, two. Save collects the box texts in label order, passes them to
 * `onSave` and returns to the parent screen. Cancel only returns. A Delete button appears only
 * when `onDelete` is non-null, and it runs the action before returning. Wrapped hint text is drawn
 * just above the buttons.
 */
package com.cydaro.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class FormScreen extends Screen {
    private final Screen parent;
    private final String[] labels;
    private final String[] values;
    private final String hint;
    private final Consumer<String[]> onSave;
    private final Runnable onDelete;
    private final List<EditBox> boxes = new ArrayList<>();
    /**
     * Label positions are filled by the init method and read by render, so render depends on init
     * having run first.
     */
    private int[] lx, ly;

    public FormScreen(Screen parent, String title, String[] labels, String[] values, String hint,
                      Consumer<String[]> onSave, Runnable onDelete) {
        super(Component.m_237113_(title));
        this.parent = parent;
        this.labels = labels;
        this.values = values;
        this.hint = hint;
        this.onSave = onSave;
        this.onDelete = onDelete;
    }

    @Override
    protected void m_7856_() {
        // Init can run again, for example on resize, so old boxes are dropped before being
        // rebuilt.
        boxes.clear();
        int n = labels.length;
        int cols = n > 6 ? 2 : 1;
        // For example, 9 fields give 2 columns of 5 rows: fields 0-4 on the left and 5-8 on the
        // right.
        int rows = (n + cols - 1) / cols;
        // A width of 400 with two columns gives (400-60-20)/2 = 160 px per column.
        int colW = (f_96543_ - 60 - (cols - 1) * 20) / cols;
        lx = new int[n];
        ly = new int[n];
        for (int i = 0; i < n; i++) {
            int col = i / rows, row = i % rows;
            int x = 30 + col * (colW + 20);
            int y = 34 + row * 32;
            lx[i] = x;
            ly[i] = y;
            EditBox b = new EditBox(f_96547_, x, y + 10, colW, 18, Component.m_237113_(labels[i]));
            b.m_94199_(2000);
            // `values` needs at least as many entries as `labels`.
            b.m_94144_(values[i]);
            m_142416_(b);
            boxes.add(b);
        }
        int by = f_96544_ - 28;
        m_142416_(Button.m_253074_(Component.m_237113_("Guardar"), b -> {
            String[] out = new String[boxes.size()];
            // Index i of the output matches `labels[i]`.
            for (int i = 0; i < out.length; i++) out[i] = boxes.get(i).m_94155_();
            onSave.accept(out);
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 155, by, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancelar"), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 50, by, 100, 20).m_253136_());
        if (onDelete != null) {
            m_142416_(Button.m_253074_(Component.m_237113_("Eliminar"), b -> {
                onDelete.run();
                f_96541_.m_91152_(parent);
            }).m_252987_(f_96543_ / 2 + 55, by, 100, 20).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFD84A);
        for (int i = 0; i < labels.length; i++) {
            g.m_280488_(f_96547_, labels[i], lx[i], ly[i], 0xFFFFFFFF);
        }
        // The hint is wrapped to the width minus 60, and the block is placed so its last 10-px
        // line ends 4 px above the buttons.
        int y = f_96544_ - 28 - 10 * f_96547_.m_92923_(Component.m_237113_(hint), f_96543_ - 60).size() - 4;
        for (FormattedCharSequence s : f_96547_.m_92923_(Component.m_237113_(hint), f_96543_ - 60)) {
            g.m_280648_(f_96547_, s, 30, y, 0xFFAAAAAA);
            y += 10;
        }
        super.m_88315_(g, mx, my, pt);
    }
}
