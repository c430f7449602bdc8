/*
 * Edits one reward in place, with controls chosen by its type: an item or effect picker, steppers
 * for count, XP, level or duration, a command text box, or just notes. Layout clears and rebuilds
 * the labels, steppers and notes for the current type. Rendering reads those lists, plus the
 * column positions computed during layout, to draw the form and a rotating preview with a
 * description on the right. The controls write into the reward as they change. Accept runs the
 * callback and returns to the parent, while Cancel and Escape return without running it. Mouse
 * press, drag and release work together to let the preview be turned by hand.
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
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reward editor. Every reward kind gets its own layout with the controls it actually needs
 * (item picker + amount stepper, XP or level stepper, potion-effect picker + level + duration,
 * command text box, or just an explanation), and a 3D preview on the right that can be rotated
 * by dragging.
 */
public class RewardEditScreen extends Screen {

    private final Screen parent;
    private final QuestFile.Reward r;
    private final Runnable onAccept;
    /**
     * Yaw grows every frame unless dragging; pitch only changes during a drag and stays within -60
     * to 60.
     */
    private float yaw = 30f, pitch = -10f;
    private boolean dragging;
    /**
     * Column and preview geometry set during layout and read by rendering and the preview hit
     * test.
     */
    private int colX, colW, rightX, rightW, prevY, prevH;

    /**
     * -1 means no icon slot is drawn; only the item and effect layouts set it.
     */
    private int slotY = -1;
    private final List<Stepper> steppers = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * Parallel to labels: the entry at the same index holds that label's x and y.
     */
    private final List<int[]> labelPos = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();
    /**
     * Top of the notes block; rendering advances from here paragraph by paragraph.
     */
    private int notesY;

    public RewardEditScreen(Screen parent, QuestFile.Reward r, Runnable onAccept) {
        super(Component.m_237113_(L.t("Editar recompensa")));
        this.parent = parent; this.r = r; this.onAccept = onAccept;
    }

    private void label(String s, int x, int y) { labels.add(s); labelPos.add(new int[]{x, y}); }

    /**
     * Formats seconds, for example 90 as "1m 30s", 45 as "45s" and 3600 as "60m 0s".
     */
    private static String secs(int s) { return s >= 60 ? (s / 60) + "m " + (s % 60) + "s" : s + "s"; }

    /**
     * A null value is parsed as empty, and the null check covers values that do not parse;
     * unregistered or unset effects show the prompt instead of a name.
     */
    private String effectName() {
        ResourceLocation rl = ResourceLocation.m_135820_(r.value == null ? "" : r.value);
        if (rl != null && ForgeRegistries.MOB_EFFECTS.containsKey(rl))
            return ForgeRegistries.MOB_EFFECTS.getValue(rl).m_19482_().getString();
        return L.t("Elegir efecto");
    }

    @Override
    protected void m_7856_() {
        // Layout reruns when the screen is shown again or resized, so the lists are cleared first
        // or entries would pile up.
        steppers.clear(); labels.clear(); labelPos.clear(); notes.clear(); slotY = -1;
        // Two columns split around the centre with 10 pixels each side; a width of 480 gives
        // (480-50)/2 = 215.
        colW = Math.min(280, (this.f_96543_ - 50) / 2);
        colX = this.f_96543_ / 2 - colW - 10;
        rightX = this.f_96543_ / 2 + 10; rightW = colW;

        // Vertical step between rows, clamped to 34..42; a height of 240 gives (240-84)/4 = 39,
        // and 200 gives 29, raised to 34.
        int rowPitch = Mth.m_14045_((this.f_96544_ - 44 - 40) / 4, 34, 42);
        int y = 44;

        // An unlisted type gets no controls, only the header, preview and buttons.
        switch (r.type) {
            case "item":
                label(L.t("Ítem que recibe el jugador"), colX, y);
                slotY = y + 10;
                String n = (r.value == null || r.value.isEmpty()) ? L.t("Elegir ítem")
                        : ItemSpec.parse(r.value).name().getString();
                // The picker writes the chosen value back through the lambda; showing this screen
                // again reruns layout, which refreshes this button's text.
                m_142416_(Button.m_253074_(Component.m_237113_(n + L.t("  (cambiar)")),
                        b -> f_96541_.m_91152_(new PickerScreen(this,
                                L.t("Elige el ítem de la recompensa"),
                                L.t("Escribe parte del nombre para buscar. Hay un libro encantado por cada encantamiento y nivel."),
                                Pickers.itemsReward(), true, false, "", r.value,
                                v -> r.value = v)))
                        .m_252987_(colX + 24, y + 10, colW - 24, 20).m_253136_());
                y += rowPitch;
                label(L.t("Cantidad"), colX, y);
                // The stepper reads and writes the count through the two lambdas, so the reward
                // changes as soon as the stepper does.
                Stepper st = Stepper.of(1, 2304, 1, 16, () -> r.count, v -> r.count = v);
                st.build(this::m_142416_, colX, y + 10, colW);
                steppers.add(st);
                break;
            case "xp":
                label(L.t("Puntos de experiencia"), colX, y);
                Stepper sxp = Stepper.of(1, 100000, 5, 50, () -> r.amount, v -> r.amount = v);
                sxp.build(this::m_142416_, colX, y + 10, colW);
                steppers.add(sxp);
                break;
            case "levels":
                label(L.t("Niveles de experiencia"), colX, y);
                Stepper slv = Stepper.of(1, 1000, 1, 5, () -> r.amount, v -> r.amount = v);
                slv.build(this::m_142416_, colX, y + 10, colW);
                steppers.add(slv);
                break;
            case "effect":
                label(L.t("Efecto de poción"), colX, y);
                slotY = y + 10;
                m_142416_(Button.m_253074_(Component.m_237113_(effectName() + L.t("  (cambiar)")),
                        b -> f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el efecto"),
                                L.t("Pasa el ratón para ver el ID."), Pickers.effects(), false, false, "",
                                r.value, v -> r.value = v)))
                        .m_252987_(colX + 24, y + 10, colW - 24, 20).m_253136_());
                y += rowPitch;
                label(L.t("Nivel del efecto (1 = normal)"), colX, y);
                // The getter lifts a zero or negative amount to 1 for display, and the formatter
                // labels the value as a level.
                Stepper lvlStep = new Stepper(1, 10, 1, 0, "1", "1",
                        () -> Math.max(1, r.amount), v -> r.amount = v, v -> L.f("Nivel %s", v));
                lvlStep.build(this::m_142416_, colX, y + 10, colW);
                steppers.add(lvlStep);
                y += rowPitch;
                label(L.t("Duración"), colX, y);
                // Values are displayed through secs, so the duration reads in minutes and seconds.
                Stepper durStep = new Stepper(1, 36000, 10, 60, "10s", "1m", () -> r.duration,
                        v -> r.duration = v, RewardEditScreen::secs);
                durStep.build(this::m_142416_, colX, y + 10, colW);
                steppers.add(durStep);
                break;
            case "heal":
                label(L.t("Curación completa"), colX, y);
                // Heal has no controls, only an explanation block.
                notes.add(L.t("Al completar la misión el jugador recupera toda la vida y la comida."));
                notes.add(L.t("No necesita ningún ajuste."));
                notesY = y + 12;
                break;
            case "command":
                label(L.t("Comando (sin la barra /)"), colX, y);
                EditBox ed =
                        new EditBox(this.f_96547_, colX, y + 10, colW, 20,
                                Component.m_237113_(L.t("Comando")));
                // Caps the command at 500 characters, starts from the current value (null shown as
                // empty), and the responder copies every edit into the reward.
                ed.m_94199_(500);
                ed.m_94144_(r.value == null ? "" : r.value);
                ed.m_94151_(s -> r.value = s);
                // The box is both added and focused, so typing goes to it straight away.
                m_142416_(ed); m_264313_(ed);
                notes.add(L.t("Escribe %player% donde quieras el nombre del jugador. Ejemplo:"));
                notes.add("give %player% minecraft:diamond 3");
                notes.add(L.t("Opción avanzada: se ejecuta con permisos de administrador."));
                // Notes start 38 pixels below the label, below the 20-pixel text box.
                notesY = y + 38;
                break;
            default: break;
        }

        prevY = 44;
        // Preview height is clamped to 60..130; a height of 240 gives 240-124 = 116.
        prevH = Mth.m_14045_(this.f_96544_ - 44 - 80, 60, 130);
        int bY = this.f_96544_ - 26;
        // The callback runs before returning, so the parent sees the edited reward.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b -> {
            onAccept.run(); f_96541_.m_91152_(parent);
        }).m_252987_(this.f_96543_ / 2 - 105, bY, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")),
                b -> f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 + 5, bY, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        // Adds a fixed step per frame, so the idle spin speed follows the frame rate.
        if (!dragging) yaw += 0.8f;
        g.m_280137_(this.f_96547_, L.t("Editar recompensa: ") + Editor.rewardName(r.type),
                this.f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, f_96547_, Component.m_237113_(Editor.rewardDesc(r.type)), colX, 24, this.f_96543_ - 2 * colX, Ui.GRAY, 1);

        for (int i = 0; i < labels.size(); i++)
            Ui.fit(g, f_96547_, labels.get(i), labelPos.get(i)[0], labelPos.get(i)[1], colW, Ui.CREAM);

        if (slotY >= 0) {
            // Item rewards show a stack of one of the chosen item; effect rewards use the reward's
            // icon.
            ItemStack st = r.type.equals("item") ? QuestTexts.stackOf(r.value, 1) : QuestTexts.iconFor(r);
            Ui.slot(g, colX, slotY, st);
        }
        for (Stepper s : steppers) s.draw(g, f_96547_);
        int ny = notesY;
        // Each note starts 2 pixels below the y that the previous paragraph returns.
        for (String nl : notes) ny = Ui.paragraph(g, f_96547_, Component.m_237113_(nl), colX, ny, colW, Ui.CREAM, 3) + 2;

        g.m_280488_(this.f_96547_, L.t("Vista previa (arrastra para girar)"), rightX, 34, Ui.CREAM);
        ItemStack st = QuestTexts.iconFor(r);
        // The 4-pixel offset matches the hit test in inPreview.
        Preview3D.renderTarget(g, rightX, prevY + 4, rightW, prevH, null, st, yaw, pitch);
        Ui.paragraph(g, f_96547_, QuestTexts.describe(r), rightX, prevY + prevH + 12, rightW, Ui.WHITE, 3);

        super.m_88315_(g, mx, my, pt);
    }

    private boolean inPreview(double mx, double my) {
        return mx >= rightX && mx <= rightX + rightW && my >= prevY + 4 && my <= prevY + 4 + prevH;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Widgets get the click first; only a left click (button 0) inside the preview starts a
        // drag.
        if (super.m_6375_(mx, my, btn)) return true;
        if (btn == 0 && inPreview(mx, my)) { dragging = true; return true; }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        // Horizontal movement turns yaw by 1.5 times dx; vertical movement tilts pitch by 0.8
        // times dy, clamped to -60..60.
        if (dragging) { yaw += (float) dx * 1.5f; pitch = Mth.m_14036_(pitch + (float) dy * 0.8f, -60f, 60f); return true; }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int btn) {
        // Any release ends the drag before the event is passed on.
        dragging = false; return super.m_6348_(mx, my, btn);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
