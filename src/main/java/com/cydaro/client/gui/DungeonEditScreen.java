/*
 * Edits one dungeon task in two columns: the left holds the entry point, dimension and dungeon
 * rules, and the right holds the goal, its target, the count, the extra goals and the order mode.
 * The constructor copies the task's values into working fields and into d, which comes from
 * QuestFile.dungeonOf. m_7856_ builds every widget from those fields, and the button callbacks
 * change them. Nothing is copied back to t until Aceptar, which writes all fields, runs onAccept
 * and returns to parent. Cancelar returns without writing, although extra goals are edited on t
 * directly through Editor.openSubGoals.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.ClientStructures;
import com.cydaro.data.ItemSpec;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor de una tarea DUNGEON: punto de entrada, reglas de la mazmorra y objetivo. */
public class DungeonEditScreen extends Screen {

    private final Screen parent;
    private final QuestFile.Task t;
    private final Runnable onAccept;
    private final QuestFile.Dungeon d;
    private final List<Stepper> steppers = new ArrayList<>();
    private String sx, sy, sz;
    private String goal, goalTarget;
    private int cnt;
    private boolean ordered;
    /**
     * cntY records where the count stepper was placed, because that row moves down by 24 when the
     * hand-item button is present; rendering reads it to put the count label 10 pixels above the
     * stepper.
     */
    private int colX, colW, rightX, cntY = 106;

    public DungeonEditScreen(Screen parent, QuestFile.Task t, Runnable onAccept) {
        super(Component.m_237113_(L.t("Tarea: Mazmorra")));
        this.parent = parent;
        this.t = t;
        this.onAccept = onAccept;
        // Leer los datos de la mazmorra a través de un Quest sintético.
        QuestFile.Quest tmp = new QuestFile.Quest();
        tmp.tasks.add(t);
        d = QuestFile.dungeonOf(tmp);
        this.sx = String.valueOf(d.x);
        this.sy = String.valueOf(d.y);
        this.sz = String.valueOf(d.z);
        // Any stored goal other than "collect", including null, is edited as "kill".
        this.goal = "collect".equals(t.goal) ? "collect" : "kill";
        // A missing or empty target becomes the empty string, which keeps Aceptar disabled until
        // one is picked.
        this.goalTarget = t.goalTarget != null && !t.goalTarget.isEmpty() ? t.goalTarget : defaultTarget(goal);
        // A stored count of zero or less opens as 1.
        this.cnt = Math.max(1, t.count);
        // Only Boolean.TRUE counts as ordered, so the null written by Aceptar for the free order
        // reads back as false.
        this.ordered = Boolean.TRUE.equals(t.ordered);
    }

    /**
     * Returns "" for both goals; an empty goalTarget is how m_7856_ recognises that no target has
     * been chosen.
     */
    private static String defaultTarget(String goal) {
        return ""; // sin objetivo elegido; hay que pulsar el botón (no se acepta hasta entonces)
    }

    /**
     * Parses the trimmed text and falls back to def on any exception: " 12 " gives 12, while "abc"
     * or null gives def.
     */
    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** ¿El objetivo de la mazmorra es conseguir ítems? */
    private boolean collect() {
        return "collect".equals(goal);
    }

    /** Texto del botón de objetivo (dice el objetivo en sí, no el tipo). */
    private String goalText() {
        return collect() ? L.t("Objetivo: conseguir ítems") : L.t("Objetivo: matar criaturas");
    }

    /** Texto del botón del objetivo elegido (ítem/criatura). */
    private String targetText() {
        if (goalTarget != null && !goalTarget.isEmpty()) {
            // A throwaway dungeon task carries only goal and target, so QuestFile.asGoal and
            // QuestTexts.targetName can produce the target's display name.
            QuestFile.Task v = new QuestFile.Task();
            v.type = "dungeon";
            v.goal = goal;
            v.goalTarget = goalTarget;
            return QuestTexts.targetName(QuestFile.asGoal(v)).getString();
        }
        return collect() ? L.t("Elegir ítem…") : L.t("Elegir criatura…");
    }

    private String modeText() {
        return switch (d.gamemode) {
            case "survival" -> L.t("Modo de juego: Supervivencia");
            case "keep" -> L.t("Modo de juego: el que tenga");
            // Any value other than "survival" or "keep" is labelled as adventure, which matches
            // the cycle in the mode button.
            default -> L.t("Modo de juego: Aventura");
        };
    }

    private String lootText() {
        return d.keepLoot ? L.t("Loot de la mazmorra: se mantiene") : L.t("Loot de la mazmorra: se pierde si fallas");
    }

    /** Texto del modo de orden de las tareas. */
    private String orderText() {
        return ordered ? L.t("Orden: uno tras otro") : L.t("Orden: libre");
    }

    private String oneText() {
        return d.oneAtATime ? L.t("Un jugador a la vez: Sí") : L.t("Un jugador a la vez: No");
    }

    /** Ítem icono para una dimensión. */
    private Item dimIcon(String id) {
        // Three dimension IDs get their own icon; every other ID gets the same generic item.
        if ("minecraft:the_nether".equals(id)) return Items.f_42048_;
        if ("minecraft:the_end".equals(id)) return Items.f_42102_;
        if ("minecraft:overworld".equals(id)) return Items.f_42276_;
        return Items.f_42522_; // mods: genérico
    }

    private void openDimPicker() {
        List<PickerScreen.Entry> l = new ArrayList<>();
        for (String id : ClientStructures.dims())
            l.add(new PickerScreen.Entry(id, QuestTexts.dimName(id), new ItemStack(dimIcon(id))));
        // If ClientStructures reports no dimensions, the fixed list from Pickers is offered
        // instead.
        if (l.isEmpty()) l = Pickers.dimensions();
        // The picker's callback writes the chosen ID straight into d.dim, which the dimension
        // button shows as its label.
        f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la dimensión"),
                L.t("Para dimensiones de mods escribe su ID completo."), l, false, false, "", d.dim, v -> d.dim = v));
    }

    private void openTargetPicker() {
        if (collect()) {
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el ítem"),
                    L.t("Busca por nombre. «Etiqueta: …» = cualquier ítem de ese grupo (ej. todas las maderas). También hay libros encantados."),
                    Pickers.itemsTask(), true, false, "", goalTarget, v -> goalTarget = v));
        } else {
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la criatura"),
                    L.t("Incluye mobs de otros mods. Pasa el ratón para ver el ID."), Pickers.mobs(), true, false, "",
                    goalTarget, v -> goalTarget = v));
        }
    }

    private EditBox box(int x, int y, int w, String v, Consumer<String> r) {
        // Each coordinate box is 20 high, starts with v, and reports every edit through r, which
        // stores the text in sx, sy or sz.
        EditBox e = new EditBox(this.f_96547_, x, y, w, 20, Component.m_237113_(""));
        e.m_94199_(8);
        e.m_94144_(v);
        e.m_94151_(r);
        return m_142416_(e);
    }

    @Override
    protected void m_7856_() {
        // Steppers are collected again on every build, so clearing first keeps rendering from
        // drawing stale copies.
        steppers.clear();
        // Columna izquierda: posición + reglas; derecha: objetivo.
        colW = Math.min(280, (this.f_96543_ - 50) / 2);
        colX = this.f_96543_ / 2 - colW - 10;
        rightX = this.f_96543_ / 2 + 10;
        int y = 58;
        int bw = 44, gap = 4;
        box(colX, y, bw, sx, s -> sx = s);
        box(colX + (bw + gap), y, bw, sy, s -> sy = s);
        box(colX + 2 * (bw + gap), y, bw, sz, s -> sz = s);
        // Fills the three boxes and d.dim from the player's current position and dimension,
        // overwriting anything typed, and does nothing when there is no player.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Mi posición")), b -> {
            if (this.f_96541_.f_91074_ != null) {
                sx = String.valueOf(this.f_96541_.f_91074_.m_146903_());
                sy = String.valueOf(this.f_96541_.f_91074_.m_146904_());
                sz = String.valueOf(this.f_96541_.f_91074_.m_146907_());
                this.d.dim = this.f_96541_.f_91074_.m_9236_().m_46472_().m_135782_().toString();
                this.m_232761_();
            }
        }).m_252987_(colX + 3 * (bw + gap), y, colW - 3 * (bw + gap), 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Pon aquí el punto de entrada: usa tu posición y tu dimensión actuales")))).m_253136_());

        y += 24;
        // Three 44-wide boxes with 4-pixel gaps take 144 pixels, so the position button above gets
        // the rest of the column width.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Dimensión: ") + QuestTexts.dimName(d.dim) + L.t("  (cambiar)")),
                b -> openDimPicker()).m_252987_(colX, y, colW, 20).m_253136_());

        y += 24;
        m_142416_(Button.m_253074_(Component.m_237113_(modeText()), b -> {
            // Cycles adventure, survival, keep and back to adventure; any unrecognised mode also
            // moves to adventure.
            d.gamemode = d.gamemode.equals("adventure") ? "survival" : d.gamemode.equals("survival") ? "keep" : "adventure";
            b.m_93666_(Component.m_237113_(modeText()));
        }).m_252987_(colX, y, colW, 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Aventura: no puede romper ni colocar bloques. Al salir recupera su modo de antes")))).m_253136_());

        y += 24;
        m_142416_(Button.m_253074_(Component.m_237113_(lootText()), b -> {
            d.keepLoot = !d.keepLoot;
            b.m_93666_(Component.m_237113_(lootText()));
        }).m_252987_(colX, y, colW, 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Mantiene: no se pierde nada, ni al morir (conserva todo lo que lleve, también lo recogido). "
                                + "Se pierde: si muere, abandona o se acaba el tiempo, recupera lo que traía al entrar y pierde lo recogido dentro; "
                                + "tampoco puede tirar objetos ni usar el cofre del End. Si termina la misión, se queda con todo")))).m_253136_());

        y += 24;
        m_142416_(Button.m_253074_(Component.m_237113_(oneText()), b -> {
            d.oneAtATime = !d.oneAtATime;
            b.m_93666_(Component.m_237113_(oneText()));
        }).m_252987_(colX, y, colW, 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Sí: si otro jugador está dentro de esta misma mazmorra, la misión no se puede aceptar hasta que salga")))).m_253136_());

        // ===== Columna derecha: objetivo a cumplir dentro de la mazmorra =====
        int ry = 58;
        m_142416_(Button.m_253074_(Component.m_237113_(goalText()), b -> {
            // Switching the goal type discards the target, because an item target makes no sense
            // for a kill goal or the reverse.
            goal = collect() ? "kill" : "collect";
            goalTarget = defaultTarget(goal);
            this.m_232761_();
        }).m_252987_(rightX, ry, colW, 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Lo que debe hacer el jugador dentro de la mazmorra. Al cumplirlo, la misión continúa y vuelve a donde estaba")))).m_253136_());

        ry += 24;
        // "(cambiar)" is appended only once a target exists; before that the label asks the user
        // to choose one.
        m_142416_(Button.m_253074_(Component.m_237113_(goalTarget.isEmpty() ? targetText() : targetText() + L.t("  (cambiar)")),
                b -> openTargetPicker()).m_252987_(rightX, ry, colW, 20).m_253136_());

        // Solo al conseguir ítems: tomar el ítem de la mano principal con su nombre y sus datos especiales.
        if (collect()) {
            ry += 24;
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Usar ítem de mi mano")), b -> {
                if (this.f_96541_.f_91074_ == null) return;
                ItemStack inHand = this.f_96541_.f_91074_.m_21205_();
                if (inHand.m_41619_()) {
                    this.f_96541_.f_91074_.m_5661_(Component.m_237113_(
                            L.t("Sostén un ítem en la mano principal")), true);
                    return;
                }
                // A spec without '|' triggers a hint to use the list instead, but it is still
                // taken as the target.
                String spec = ItemSpec.fromStack(inHand);
                if (spec.indexOf('|') < 0) {
                    this.f_96541_.f_91074_.m_5661_(Component.m_237113_(
                            L.t("Ese ítem no tiene nombre ni datos especiales: búscalo en la lista")), true);
                }
                goalTarget = spec;
                this.m_232761_();
            }).m_252987_(rightX, ry, colW, 20).m_257505_(Tooltip.m_257550_(
                    Component.m_237113_(L.t("Usa el ítem que llevas en la mano principal tal cual: su nombre propio y sus datos especiales "
                            + "(ítems personalizados o de mods). Elígelo en la barra rápida antes de abrir el editor")))).m_253136_());
        }

        // The count sits 34 below the last goal button, so its label fits in the extra 10 pixels
        // above it.
        cntY = ry + 34;
        ry += 34;
        // The stepper reads and writes cnt through the two lambdas and is kept in steppers so it
        // can be drawn on every frame.
        Stepper st = Stepper.of(1, 100000, 1, 10, () -> cnt, v -> cnt = v);
        st.build(this::m_142416_, rightX, ry, colW);
        steppers.add(st);
        // Objetivos extra de la mazmorra; la cantidad de arriba es la del objetivo principal.
        ry += 28;
        // The label counts a null subs list as zero goals.
        m_142416_(Button.m_253074_(Component.m_237113_(L.f("Objetivos extra: %s",
                        t.subs == null ? 0 : t.subs.size())),
                        b -> Editor.openSubGoals(this, t))
                .m_252987_(rightX, ry, colW, 20).m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        L.t("Más cosas que hacer dentro de la mazmorra además del objetivo principal: matar "
                                + "una cantidad de mobs, un subjefe, conseguir un ítem para invocar al jefe… "
                                + "Cada una obligatoria u opcional"))))
                .m_253136_());
        ry += 24;
        m_142416_(Button.m_253074_(Component.m_237113_(orderText()), b -> {
            ordered = !ordered;
            b.m_93666_(Component.m_237113_(orderText()));
        }).m_252987_(rightX, ry, colW, 20).m_257505_(Tooltip.m_257550_(
                Component.m_237113_(L.t("Libre: se pueden hacer en cualquier orden. Uno tras otro: los obligatorios "
                        + "se desbloquean en el orden de la lista y el principal va al final; los opcionales "
                        + "siempre cuentan")))).m_253136_());

        int by = this.f_96544_ - 26;
        Button ok = Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
            t.type = "dungeon";
            // The count is clamped to at least 1 again, and blank or invalid coordinates fall back
            // to 0, 64 and 0: x "10", y "" and z "-5" store "10,64,-5".
            t.count = Math.max(1, cnt);
            t.target = num(sx, 0) + "," + num(sy, 64) + "," + num(sz, 0);
            t.dim = d.dim;
            t.gamemode = d.gamemode;
            t.keepLoot = d.keepLoot;
            t.oneAtATime = d.oneAtATime;
            t.goal = goal;
            t.goalTarget = goalTarget;
            // False is stored as null rather than FALSE, and an empty subs list is also normalised
            // to null.
            t.ordered = ordered ? Boolean.TRUE : null;
            if (t.subs != null && t.subs.isEmpty()) t.subs = null;
            // onAccept runs after t is fully updated and before the parent screen is shown again.
            onAccept.run();
            this.f_96541_.m_91152_(parent);
        }).m_252987_(this.f_96543_ / 2 - 105, by, 100, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(goalTarget.isEmpty() ? L.t("Elige una criatura o un ítem para poder aceptar") : "")))
                .m_253136_();
        // Aceptar is active only when a target is chosen; its tooltip, built just above, explains
        // why when it is not.
        ok.f_93623_ = !goalTarget.isEmpty(); // sin objetivo elegido no hay misión que aceptar
        m_142416_(ok);
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 + 5, by, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background, title and text are drawn before the steppers, and super is called last
        // so the widgets appear above the labels.
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, this.f_96547_, Component.m_237113_(L.t("Ve a la estructura, párate en un lugar seguro y pulsa «Mi posición»: ahí aparece el jugador al aceptar la misión. Al cumplir el objetivo vuelve a donde estaba.")), colX, 24, 2 * colW + 20, Ui.GRAY, 2);

        // Títulos de sección (encima de cada columna).
        g.m_280056_(this.f_96547_, L.t("Punto de entrada (X, Y, Z)"), colX, 47, Ui.CREAM, false);
        g.m_280056_(this.f_96547_, L.t("Objetivo principal"), rightX, 47, Ui.CREAM, false);
        g.m_280056_(this.f_96547_, collect() ? L.t("Cuántos ítems conseguir") : L.t("Cuántas criaturas matar"),
                rightX, cntY - 10, Ui.CREAM, false);

        for (Stepper s : steppers)
            s.draw(g, this.f_96547_);
        super.m_88315_(g, mx, my, pt);
    }
}
