/*
 * Edits the five texts of the mod finale on working copies and writes them back only when Aceptar
 * is pressed. The constructor copies the stored values; each field button opens a RichTextScreen
 * whose callback replaces one copy, and a button's label is fixed from its copy when the button is
 * built. Probar hands the unsaved copies to the parent for a preview, Restablecer reloads defaults
 * from a fresh QuestFile, and Aceptar stores them and saves settings. Cancelar and closing return
 * to the parent without writing anything.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Editor del final del mod (la cinematica del trofeo): 5 campos arriba
 * (titulo, encabezado de creditos, nombre del trofeo, titulo del trofeo, texto
 * de continuar) + botones Probar animacion / Restablecer textos /
 * Aceptar / Cancelar abajo. El sustituto {jugador} se deja tal cual en cada
 * campo. Restablecer vuelve a los textos por defecto sin tocar nada guardado.
 */
public class FinaleEditScreen extends Screen {
    /**
     * Screen that every exit returns to; it also plays the preview.
     */
    private final CampaignsScreen parent;
    /**
     * Working copies of the finale texts, stored only by Aceptar.
     */
    private String titulo, cred, nombre, titulo2, hint;
    /**
     * Left edge and width shared by all field buttons, computed on each init.
     */
    private int x, w;

    public FinaleEditScreen(CampaignsScreen parent) {
        super(Component.m_237113_(L.t("Final del mod")));
        this.parent = parent;
        // Null values become empty strings, so field can test isEmpty and the editor gets non-null
        // text.
        QuestFile d = QuestManager.get();
        this.titulo = nz(d.finaleTitle);
        this.cred = nz(d.finaleCredits);
        this.nombre = nz(d.finaleName);
        this.titulo2 = nz(d.finaleRank);
        this.hint = nz(d.finaleHint);
    }

    private static String nz(String s) { return s == null ? "" : s; }

    /**
     * Builds one field button; clicking opens the rich-text editor on this value, and the editor
     * passes the result to the setter.
     */
    private Button field(String label, String tip, String value, int y,
            Consumer<String> set) {
        Component shown = value.isEmpty()
            ? Component.m_237113_(L.t("(vacío)")).m_130940_(ChatFormatting.GRAY)
            : Fmt.parseLine(value);
        return this.m_142416_(Button.m_253074_(shown, b ->
            this.f_96541_.m_91152_(new RichTextScreen(this, label, value, false, 60, -1, set)))
            .m_252987_(x, y, w, 20)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_(tip))).m_253136_());
    }

    @Override
    protected void m_7856_() {
        // Width is the screen width minus 30, capped at 420, then centred: on a 480 px screen w is
        // 420 and x is 30.
        this.w = Math.min(this.f_96543_ - 30, 420);
        this.x = (this.f_96543_ - w) / 2;
        // 5 campos (titulo, creditos, nombre, titulo, hint); el paso baja si la
        // ventana es chica para que no se metan con los botones
        int rowH = Math.max(28, Math.min(38, (this.f_96544_ - 122) / 4)), y = 46;
        // Rows start at y 46 with a step clamped to 28..38: a 240 px screen gives (240 - 122) / 4
        // = 29, a 300 px screen gives 44, clamped to 38.
        field(L.t("Título de la cinemática"),
            L.t("Letras grandes doradas del principio. Por defecto: ¡LO LOGRASTE!"), titulo, y, v -> titulo = v); y += rowH;
        field(L.t("Encabezado de los créditos"),
            L.t("Texto sobre la lista de campañas completadas que suben por la pantalla"), cred, y, v -> cred = v); y += rowH;
        field(L.t("Nombre en el trofeo"),
            L.t("Línea grande bajo el trofeo. {jugador} = nombre del jugador"), nombre, y, v -> nombre = v); y += rowH;
        field(L.t("Título del trofeo"),
            L.t("Línea bajo el nombre. Por ejemplo: Maestro de tu mod"), titulo2, y, v -> titulo2 = v); y += rowH;
        field(L.t("Texto de continuar"),
            L.t("Aviso que parpadea abajo en el trofeo"), hint, y, v -> hint = v);

        // Preview and reset sit 52 px above the bottom, Aceptar and Cancelar 26 px above it.
        int fy = this.f_96544_ - 52;
        this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("Probar animación")), b -> {
            // The parent is shown first, then the preview starts there with the texts as edited.
            f_96541_.m_91152_(parent);
            parent.previewFinale(titulo, cred, nombre, titulo2, hint);
        }).m_252987_(this.f_96543_ / 2 - 105, fy, 100, 20).m_257505_(Tooltip.m_257550_(
            Component.m_237113_(L.t("Muestra el final con estos textos sin guardarlos")))).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("Restablecer textos")), b -> {
            // A new QuestFile only supplies default values; nothing is saved until Aceptar.
            // Widgets are rebuilt so the buttons show the restored texts.
            QuestFile d = new QuestFile();
            titulo = d.finaleTitle; cred = d.finaleCredits; nombre = d.finaleName;
            titulo2 = d.finaleRank; hint = d.finaleHint;
            this.m_232761_();
        }).m_252987_(this.f_96543_ / 2 + 5, fy, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
            // Writes the copies into the live quest data before saving settings.
            QuestFile d = QuestManager.get();
            d.finaleTitle = titulo; d.finaleCredits = cred; d.finaleName = nombre;
            d.finaleRank = titulo2; d.finaleHint = hint;
            Editor.saveSettings();
            f_96541_.m_91152_(parent);
        }).m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 26, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")),
            b -> f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 26, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(f_96547_, L.t("Final del mod (al completar todas las campañas)"),
            this.f_96543_ / 2, 8, Ui.GOLD);
        g.m_280137_(f_96547_, L.t("Solo sale si hay 2 o más campañas. {jugador} = nombre del jugador"),
            this.f_96543_ / 2, 20, Ui.GRAY);
        // Same step formula as init, so each label lines up with its button.
        int rowH = Math.max(28, Math.min(38, (this.f_96544_ - 122) / 4));
        String[] labels = { L.t("Título de la cinemática"), L.t("Encabezado de los créditos"),
            L.t("Nombre en el trofeo"), L.t("Título del trofeo"), L.t("Texto de continuar") };
        for (int i = 0; i < labels.length; i++)
            g.m_280488_(f_96547_, labels[i], x, 46 + rowH * i - 10, Ui.CREAM);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
