/*
 * Edits one extra dungeon objective on a working copy. The constructor copies the objective's
 * fields into this screen's own fields: the goal becomes "kill" or "collect", a null target
 * becomes empty, the count is at least 1, and the rewards go into a list of its own. m_7856_
 * builds the widgets from those fields, and each toggle calls m_232761_ so the labels and the
 * conditional rows are rebuilt. Aceptar writes the fields back into sg, runs onAccept and returns
 * to parent; Cancelar returns without writing anything. Rendering draws the title, the count label
 * and the stepper value boxes.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.ItemSpec;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Editor de un objetivo extra de la mazmorra: matar criaturas o conseguir
 * ítems, en cualquier cantidad desde 1, obligatorio u opcional (con premios
 * propios). Editado en copia: solo se aplica al aceptar.
 */
public class SubGoalEditScreen
        extends Screen {
    private final Screen parent;
    private final QuestFile.SubGoal sg;
    private final Runnable onAccept;

    /**
     * Holds the count stepper so the render method can paint its value box; it is refilled on
     * every rebuild.
     */
    private final List<Stepper> steppers = new ArrayList<>();
    private String goal;
    private String target;
    private boolean optional;
    private final List<QuestFile.Reward> rewards = new ArrayList<>();
    private int cnt;
    private int colX, colW;

    public SubGoalEditScreen(Screen parent, QuestFile.SubGoal sg, Runnable onAccept) {
        super(Component.m_237113_(L.t("Objetivo extra de la mazmorra")));
        this.parent = parent;
        this.sg = sg;
        this.onAccept = onAccept;
        // Any value other than "collect" becomes "kill", including null or an unknown goal.
        this.goal = "collect".equals(sg.goal) ? "collect" : "kill";
        this.target = sg.target == null ? "" : sg.target;
        this.optional = sg.optional;
        if (sg.rewards != null) this.rewards.addAll(sg.rewards);
        // A stored count of 0 or less is shown and edited as 1.
        this.cnt = Math.max(1, sg.count);
    }

    private boolean collect() {
        return "collect".equals(goal);
    }

    private String goalText() {
        return collect() ? L.t("Objetivo: conseguir ítems") : L.t("Objetivo: matar criaturas");
    }

    private String optionalText() {
        return optional ? L.t("Es: opcional") : L.t("Es: obligatorio");
    }

    private String targetText() {
        if (target.isEmpty()) return collect() ? L.t("Elegir ítem…") : L.t("Elegir criatura…");
        // Builds a throwaway Task whose type matches the goal, so QuestTexts.targetName can name
        // the target. For example, a collect goal gives type "collect_item".
        QuestFile.Task v = new QuestFile.Task();
        v.type = collect() ? "collect_item" : "kill_mob";
        v.target = target;
        return QuestTexts.targetName(v).getString() + L.t("  (cambiar)");
    }

    private void openTargetPicker() {
        if (collect()) {
            // The picker's callback only stores the chosen id in target.
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el ítem"),
                    L.t("Busca por nombre. «Etiqueta: …» = cualquier ítem de ese grupo (ej. todas las maderas). También hay libros encantados."),
                    Pickers.itemsTask(),
                    true, false, "", target, v -> target = v));
        } else {
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la criatura"),
                    L.t("Incluye mobs de otros mods. Pasa el ratón para ver el ID."),
                    Pickers.mobs(),
                    true, false, "", target, v -> target = v));
        }
    }

    @Override
    protected void m_7856_() {
        // Rebuilding adds a new stepper, so the old one is dropped here to keep render from
        // drawing two.
        steppers.clear();
        // The column is at most 280 px wide with a 20 px margin on each side. For example, a width
        // of 250 gives colW 210 and colX 20.
        colW = Math.min(280, f_96543_ - 40);
        colX = f_96543_ / 2 - colW / 2;
        int y = 44;
        m_142416_(Button.m_253074_(Component.m_237113_(goalText()),
                b -> {
                    // Switching the goal clears the target, because a mob id does not belong in an
                    // item goal. The rebuild then shows or hides the hand-item button.
                    goal = collect() ? "kill" : "collect";
                    target = "";
                    m_232761_();
                }).m_252987_(colX, y, colW, 20).m_253136_());
        y += 24;
        m_142416_(Button.m_253074_(Component.m_237113_(targetText()), b -> openTargetPicker())
                .m_252987_(colX, y, colW, 20).m_253136_());
        if (collect()) {
            y += 24;
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Usar ítem de mi mano")), b -> {
                        if (this.f_96541_.f_91074_ == null) return;
                        ItemStack inHand = this.f_96541_.f_91074_.m_21205_();
                        if (inHand.m_41619_()) {
                            this.f_96541_.f_91074_.m_5661_(Component.m_237113_(L.t("Sostén un ítem en la mano principal")), true);
                            return;
                        }
                        String spec = ItemSpec.fromStack(inHand);
                        // Without a '|', the spec carries no name or special data, so the player
                        // only gets a hint; the spec is still used.
                        if (spec.indexOf('|') < 0) {
                            this.f_96541_.f_91074_.m_5661_(Component.m_237113_(L.t("Ese ítem no tiene nombre ni datos especiales: búscalo en la lista")), true);
                        }
                        this.target = spec;
                        this.m_232761_();
                    }).m_252987_(this.colX, y, this.colW, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                            L.t("Usa el ítem que llevas en la mano principal tal cual: su nombre propio y sus datos especiales (ítems personalizados o de mods). Elígelo en la barra rápida antes de abrir el editor"))))
                    .m_253136_());
        }
        // The stepper's y is 44 + 24 + 34 = 102, or 126 when the hand-item row adds 24. The render
        // method places the count label 10 px above that y.
        y += 34;
        // The count runs from 1 to 100000 in steps of 1 and 10. The ±10 buttons appear only if
        // colW is at least 170.
        Stepper st = Stepper.of(1, 100000, 1, 10, () -> cnt, v -> cnt = v);
        st.build(wgt -> m_142416_(wgt), colX, y, colW);
        steppers.add(st);
        y += 28;
        m_142416_(Button.m_253074_(Component.m_237113_(optionalText()),
                b -> {
                    optional = !optional;
                    m_232761_();
                }).m_252987_(colX, y, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Obligatorio: hay que cumplirlo para terminar la mazmorra. Opcional: se puede hacer o no, y el HUD lo marca como opcional"))))
                .m_253136_());
        // The rewards button appears only for optional goals. Toggling to mandatory keeps the list
        // here, but it is not saved.
        if (optional) {
            y += 24;
            m_142416_(Button.m_253074_(
                            Component.m_237113_(L.f("Premios de este objetivo: %s", rewards.size())),
                            b -> Editor.openRewardList(this, rewards, L.t("Premios del objetivo opcional"),
                                    L.t("Se entregan al cumplir este objetivo, aunque la misión siga. Si terminas la principal antes, se pierden.")))
                    .m_252987_(colX, y, colW, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                            L.t("Premios propios de este objetivo opcional: se reciben en cuanto lo cumples (una sola vez). Si la misión termina antes de cumplirlo, no se reciben."))))
                    .m_253136_());
        }
        int by = f_96544_ - 26;
        Button ok = Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
                    sg.goal = goal;
                    sg.target = target;
                    sg.count = Math.max(1, cnt);
                    sg.optional = optional;
                    // Rewards are saved only for an optional goal with at least one reward;
                    // otherwise the field is null. The new list keeps sg apart from this screen's
                    // list.
                    sg.rewards = optional && !rewards.isEmpty() ? new ArrayList<>(rewards) : null;
                    onAccept.run();
                    f_96541_.m_91152_(parent);
                }).m_252987_(f_96543_ / 2 - 105, by, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        target.isEmpty() ? L.t("Elige una criatura o un ítem para poder aceptar") : "")))
                .m_253136_();
        // Aceptar stays disabled until a target is chosen, and its tooltip says why.
        ok.f_93623_ = !target.isEmpty();
        m_142416_(ok);
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 + 5, by, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, Ui.GOLD);
        // The label's y repeats the stepper layout minus 10: 92 for kill goals, 116 for collect
        // goals.
        g.m_280056_(this.f_96547_, collect() ? L.t("Cuántos ítems conseguir") : L.t("Cuántas criaturas matar"), colX, 68 + (collect() ? 24 : 0) + 34 - 10, Ui.CREAM, false);
        for (Stepper s : steppers) s.draw(g, this.f_96547_);
        // The widgets are drawn after the background, title and value boxes, so they appear on
        // top.
        super.m_88315_(g, mx, my, pt);
    }
}
