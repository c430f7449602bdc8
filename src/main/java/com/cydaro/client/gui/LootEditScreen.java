/*
 * Edits the prize list of a random-loot Reward in place. The constructor keeps the given Reward
 * (creating its loot list if null), and every button changes that object directly. m_7856_ lays
 * out one page of prize rows plus fixed action buttons, and calls m_232761_ whenever a deletion or
 * a page change alters what is shown. The render method repeats the same page arithmetic to draw
 * the rows behind those buttons. Aceptar runs onAccept before returning to the parent. Cancelar
 * only returns, skipping onAccept, and changes already applied to the Reward stay on it.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.Loot;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Editor del premio "Loot al azar": listado de los posibles premios con su % (1–100) y,
 * al reclamar, el cofre sortea uno con la animación elegida. Abajo, acciones
 * (añadir/repartir/ajustar a 100) siempre visibles; la lista se pagina si hay muchos. */
public class LootEditScreen extends Screen {
    /**
     * Height of one prize row in pixels. Boxes are drawn ROW-2 high, leaving a 2-pixel gap between
     * rows.
     */
    private static final int ROW = 26;

    private final Screen parent;
    private final QuestFile.Reward loot;
    private final Runnable onAccept;
    /**
     * Zero-based page index, pulled back in m_7856_ when deletions shrink the page count.
     */
    private int page = 0;
    /**
     * Recomputed from the available height on every layout. The render method reuses it so the
     * drawn rows and their buttons agree.
     */
    private int perPage = 1;
    private int rowW;
    private int left;
    private int top = 50;

    public LootEditScreen(Screen parent, QuestFile.Reward loot, Runnable onAccept) {
        super(Component.m_237113_(L.t("Loot al azar")));
        this.parent = parent;
        this.loot = loot;
        if (this.loot.loot == null) this.loot.loot = new ArrayList<>();
        this.onAccept = onAccept;
    }

    /** Ajusta el % de un premio sin salirse de 1–100. */
    private void addPct(QuestFile.Reward entry, int delta) {
        // For example, chance 98 with +5 gives 103, clamped to 100; chance 3 with -5 gives -2,
        // clamped to 1.
        entry.chance = Mth.m_14045_(entry.chance + delta, 1, 100);
    }

    @Override
    protected void m_7856_() {
        rowW = Math.min(f_96543_ - 24, 520);
        left = (f_96543_ - rowW) / 2;
        // Rows fill the height below top minus 132 pixels reserved for the total message and the
        // bottom button rows, with at least one row. For example, f_96544_ 300 gives
        // (300-50-132)/26 = 4 rows.
        perPage = Math.max(1, (f_96544_ - top - 132) / ROW);
        // Ceiling division: 9 prizes at 4 per page gives (9+3)/4 = 3 pages. An empty list still
        // counts as one page.
        int pages = Math.max(1, (loot.loot.size() + perPage - 1) / perPage);
        // Deleting the only row of the last page leaves page past the end, so it is moved back to
        // the last page.
        if (page >= pages) page = pages - 1;

        int from = page * perPage;
        int to = Math.min(loot.loot.size(), from + perPage);
        int rx = left + rowW;
        for (int index = from; index < to; index++) {
            QuestFile.Reward v = loot.loot.get(index);
            // The +3 offsets the buttons into the row box that the render method draws at the same
            // index.
            int y = top + (index - from) * ROW + 3;
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Borrar")), b -> {
                        // Removes the captured entry v rather than an index, then rebuilds every
                        // button so each remaining row's closures match its new position.
                        loot.loot.remove(v);
                        m_232761_();
                    })
                    .m_252987_(rx - 26, y, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Quitar este premio de la tabla"))))
                    .m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Editar")), b -> Editor.editLootEntry(this, loot, v))
                    .m_252987_(rx - 84, y, 56, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("+5"), b -> addPct(v, 5)).m_252987_(rx - 108, y, 22, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("+1"), b -> addPct(v, 1)).m_252987_(rx - 132, y, 22, 20).m_253136_());
            // The gap between -1 at rx-192 and +1 at rx-132 leaves room for the percentage text
            // that the render method draws near rx-150.
            m_142416_(Button.m_253074_(Component.m_237113_("-1"), b -> addPct(v, -1)).m_252987_(rx - 192, y, 22, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("-5"), b -> addPct(v, -5)).m_252987_(rx - 216, y, 22, 20).m_253136_());
        }

        // Acciones, siempre visibles abajo.
        int by = f_96544_ - 26;
        int mid = f_96543_ / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Repartir parejo")), b -> Loot.evenSplit(loot.loot))
                .m_252987_(mid - 160, by - 24, 150, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Todos los premios con el mismo porcentaje, sumando 100%"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Ajustar a 100%")), b -> Loot.normalizeTo100(loot.loot))
                .m_252987_(mid + 10, by - 24, 150, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Escala los porcentajes (manteniendo la proporción) para que sumen 100%"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("+ Añadir premio")), b -> Editor.pickLootEntry(this, loot))
                .m_252987_(mid - 160, by, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
                    onAccept.run();
                    f_96541_.m_91152_(parent);
                })
                .m_252987_(mid + 10, by, 70, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(mid + 90, by, 70, 20).m_253136_());

        // Animación del sorteo (Aleatoria = una al azar cada vez) + duración de giro.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Animación: ") + Loot.animName(loot.anim)), b -> {
                    // Cycles to the next entry of Loot.ANIMS, wrapping with modulo. The label is
                    // rebuilt because it was formed only once at layout.
                    loot.anim = Loot.ANIMS[(Loot.animIndex(loot.anim) + 1) % Loot.ANIMS.length];
                    b.m_93666_(Component.m_237113_(L.t("Animación: ") + Loot.animName(loot.anim)));
                })
                .m_252987_(mid - 160, by - 48, 150, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Cómo se sortea el premio al reclamar: tira estilo CS:GO, tragaperras vertical, círculo de casillas, cartas, o «Aleatoria» (cada vez una distinta)"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Giro: ") + Loot.secsName(loot.animSecs)), b -> {
                    int i = 0;
                    // Finds the current duration's index, keeping the last match. If animSecs
                    // matches none, i stays 0 and the click picks index 1 % length.
                    for (int k = 0; k < Loot.ANIM_SECS.length; k++) if (Loot.ANIM_SECS[k] == loot.animSecs) i = k;
                    loot.animSecs = Loot.ANIM_SECS[(i + 1) % Loot.ANIM_SECS.length];
                    b.m_93666_(Component.m_237113_(L.t("Giro: ") + Loot.secsName(loot.animSecs)));
                })
                .m_252987_(mid + 10, by - 48, 70, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Cuántos segundos dura el giro (Auto = según la cantidad de premios)"))))
                .m_253136_());
        // Probar la animación: reproduce el cofre sin entregar nada.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Probar")), b -> ChestFx.preview(loot))
                .m_252987_(mid + 90, by - 48, 70, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Reproduce el cofre con esta animación para verla (no entrega nada). Un clic la salta"))))
                .m_253136_());

        if (pages > 1) {
            Button prev = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                        page--;
                        m_232761_();
                    })
                    .m_252987_(mid - 36, by - 72, 20, 20).m_253136_());
            // f_93623_ is set from whether an earlier page exists; the next button is set likewise
            // from page < pages-1.
            prev.f_93623_ = page > 0;
            Button next = m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                        page++;
                        m_232761_();
                    })
                    .m_252987_(mid + 16, by - 72, 20, 20).m_253136_());
            next.f_93623_ = page < pages - 1;
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(this.f_96547_, L.t("Recompensa: Loot al azar"), this.f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, f_96547_,
                Component.m_237113_(L.t("Pon los premios posibles y el porcentaje de cada uno (1 a 100). ")
                + L.t("Al reclamar, el cofre sortea UNO con la animación que elijas abajo y le da al jugador lo que salga.")),
                this.left, 24, this.rowW, Ui.GRAY, 2);

        // Recomputes the page bounds with the perPage from the last layout, so the rows drawn
        // match the rows the buttons were built for.
        int pages = Math.max(1, (loot.loot.size() + perPage - 1) / perPage);
        int from = page * perPage;
        int to = Math.min(loot.loot.size(), from + perPage);

        if (loot.loot.isEmpty()) {
            g.m_280137_(this.f_96547_, L.t("Todavía no hay premios. Pulsa «+ Añadir premio»."),
                    this.f_96543_ / 2, top + 20, Ui.CREAM);
        }

        int rx = left + rowW;
        for (int index = from; index < to; index++) {
            QuestFile.Reward v = loot.loot.get(index);
            int y = top + (index - from) * ROW;
            Ui.box(g, left, y, left + rowW, y + ROW - 2,
                    Theme.row(), Theme.line());
            Ui.slot(g, left + 3, y + 1,
                    QuestTexts.iconFor(v));
            // The text gets the width from after the icon to the leftmost button at rx-216, with a
            // floor of 40 in narrow windows.
            int textW = (rx - 216) - (left + 30) - 4;
            Ui.fit(g, f_96547_,
                    QuestTexts.describe(v).getString(), left + 28, y + 9,
                    Math.max(40, textW), Ui.WHITE);
            // % con el color de rareza según el porcentaje real del premio, en una franjita.
            String pct = v.chance + "%";
            // The colour comes from Loot.percent for this index rather than the raw chance; ORing
            // 0xFF000000 makes it opaque.
            int rar = 0xFF000000 | Loot.rarityColor(Loot.percent(loot.loot, index));
            g.m_280509_(left + 1, y + 1, left + 3, y + ROW - 3, rar);
            // Centres the text in a 34-pixel slot starting at rx-150, shifted 2 left. For example,
            // a width of 18 gives rx-150+8-2 = rx-144.
            g.m_280056_(f_96547_, pct, rx - 150 + (34 - f_96547_.m_92895_(pct)) / 2 - 2, y + 9,
                    rar, false);
        }

        int total = Loot.total(loot.loot);
        boolean ok = total == 100;
        // An empty list shows no total. Otherwise the message is green when the sum is exactly
        // 100, and orange with a hint for any other sum.
        String msg = loot.loot.isEmpty() ? "" : (ok ? L.t("Total: 100%  ✔")
                : L.t("Total: ") + total + L.t("%  (no suma 100: cada premio sale con su % entre el total. Usa «Ajustar a 100%»)"));
        if (!msg.isEmpty()) {
            Ui.paragraph(g, f_96547_, Component.m_237113_(msg),
                    left, f_96544_ - 124, rowW, ok ? 0xFF57B23A : 0xFFFFA64A, 2);
        }
        if (pages > 1) {
            g.m_280137_(this.f_96547_, (page + 1) + "/" + pages, this.f_96543_ / 2, f_96544_ - 92,
                    Ui.CREAM);
        }
        // Mientras se reproduce la animación, el ratón no resalta los widgets.
        boolean playing = ChestFx.active(System.currentTimeMillis());
        // Passing -1 as the pointer during playback keeps widgets from being highlighted.
        // ChestFx.render runs after the super call, so the animation draws over everything.
        super.m_88315_(g, playing ? -1 : mx, playing ? -1 : my, pt);
        ChestFx.render(g, f_96547_, f_96543_, f_96544_, System.currentTimeMillis());
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only a running preview swallows the click. A non-preview animation, or none, lets the
        // click reach the widgets.
        if (ChestFx.isPreview() && ChestFx.active(System.currentTimeMillis())) {
            ChestFx.skip(System.currentTimeMillis()); // un clic salta la animación de prueba
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public void m_7861_() {
        // Cancels a preview whenever m_7861_ runs and leaves non-preview animations untouched.
        if (ChestFx.isPreview()) ChestFx.cancel();
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
