/*
 * Edits one quest through a two-column, scrollable form that works on a copy of it. The
 * constructor copies the quest and fills in defaults for shape, color and size. The
 * widget-building method then lays out rows 40 pixels apart, and each button either toggles a
 * field of the copy and rewrites its own caption, or opens a sub-screen whose callback writes into
 * that copy. The draw method paints the labels, the preview slots and the steppers shifted by the
 * scroll offset, and mouse-wheel input moves that offset. Only the save, duplicate and delete
 * buttons pass anything to Editor.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.CustomSounds;
import com.cydaro.client.ImageFolders;
import com.cydaro.data.Fmt;
import com.cydaro.data.Punishments;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor de una misión. Los controles van en dos columnas: texto/icono/condiciones
 *  a la izquierda y recompensas/ajustes a la derecha. Con scroll y barra por si no
 *  caben. Trabaja sobre una copia: cancelar no toca la original. */
public class QuestEditScreen extends Screen {
    /**
     * Screen that every exit path returns to: save, duplicate, cancel, confirmed delete and
     * closing.
     */
    private final Screen parent;
    /**
     * The copy that every control edits. Editor receives it on save and duplicate, and its id on
     * delete.
     */
    private final QuestFile.Quest work;
    /**
     * Rebuilt on every form build and drawn each frame with the scroll offset. It is cleared first
     * so that a second build does not stack duplicate steppers.
     */
    private final List<Stepper> steppers = new ArrayList<>();
    /** Etiquetas + su posición «base» (sin scroll), pintadas con el desplazamiento. */
    private final List<String> labels = new ArrayList<>();
    /**
     * Parallel to labels: entry i holds the base x and y for label i. Both lists are only ever
     * appended together, through label().
     */
    private final List<int[]> labelPos = new ArrayList<>();
    /** En base; el dibujo suma el scroll. */
    private int leftX, rightX, colW, iconY, imgY, shapeY;
    /** Desplazamiento del formulario. */
    private final FormScroll fs = new FormScroll();
    /**
     * Kept so that the draw method can enable it only while a required level greater than zero is
     * set.
     */
    private Button consumeBtn;

    /**
     * Set by the first click on Eliminar. The delete button's caption is chosen from this flag
     * when it is built, so a rebuild after one click still shows the confirmation text.
     */
    private boolean confirmDelete;

    /**
     * The quest passed in is never edited. Every later change goes into the copy made here.
     */
    public QuestEditScreen(Screen parent, QuestFile.Quest q) {
        super(Component.m_237113_(L.t("Editar misi\u00f3n")));
        this.parent = parent;
        this.work = QuestManager.copy(q, QuestFile.Quest.class);
        this.work.shape = Draw.norm(this.work.shape); // defensivo: forma válida siempre
        // A null color becomes the empty string, so the caption code and Draw.parseColor always
        // get a non-null string.
        if (this.work.color == null) this.work.color = "";
        // A size of zero or below falls back to 100, which lies inside the size stepper's 40–300
        // range and is shown as 100%.
        if (this.work.size <= 0) this.work.size = 100;
    }

    /** Escala de tiempos de repetición, en segundos: al instante • 30 s • 1 min •
     *  5 min • 10 min • 30 min • 1 h • 2 h • 6 h • 12 h • 24 h • 7 días. */
    private static final int[] COOLDOWNS = {0, 30, 60, 300, 600, 1800, 3600, 7200, 21600, 43200, 86400, 604800};

    /**
     * Zero or a negative cooldown reads as instant. Any other value is formatted by Fmt.duration.
     */
    private String cdText() {
        return L.t("Espera: ") + (work.repeatCooldownSeconds <= 0 ? L.t("Al instante") : Fmt.duration(work.repeatCooldownSeconds));
    }

    /**
     * Returns the first step on the scale that is larger than cur, and wraps to 0 after the last
     * step. For example, 45 gives 60 and 604800 gives 0. A value that is not on the scale, such as
     * 100, snaps forward to 300.
     */
    private static int nextCooldown(int cur) {
        for (int c : COOLDOWNS) if (c > cur) return c;
        return COOLDOWNS[0];
    }

    /** Etiqueta del sonido al completar. */
    private String soundText() {
        return L.t("Sonido: ") + CustomSounds.label(work.doneSound);
    }

    /** Abre el selector de sonidos (archivos .ogg tuyos primero, luego los del juego). */
    private void pickSound() {
        // The picker opens with the current sound preselected. Its callback stores the choice and
        // plays a preview straight away, using the quest's current volume and pitch.
        f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el sonido al completar"),
                L.t("Tus archivos .ogg (carpeta config/cydaro/") + "sonidos" + L.t(") salen primero, y despues todos los sonidos del juego y de otros mods."),
                CustomSounds.entries(), false, true, L.t("Predeterminado"), work.doneSound,
                v -> {
                    // A selection of "*" is stored as the empty string. Any other value is kept as
                    // given.
                    work.doneSound = v.equals("*") ? "" : v;
                    CustomSounds.preview(work.doneSound, work.doneSoundVol, work.doneSoundPitch);
                }));
    }

    private String punishText() {
        // The punishment's name comes from Punishments.info and is then translated through L.t.
        return L.t("Castigo: ") + L.t(Punishments.info(work.punishment).name());
    }

    private String punishWhenText() {
        // Values 0 and 1 have their own text. Any other value, including 2, reads as "abandon or
        // die".
        return work.punishWhen == 0 ? L.t("Castiga: al abandonar")
                : work.punishWhen == 1 ? L.t("Castiga: al morir")
                    : L.t("Castiga: abandonar o morir");
    }

    private String endText() {
        return work.ending ? L.t("Es un final: S\u00ed") : L.t("Es un final: No");
    }

    private String anyText() {
        return work.requireAny ? L.t("Previas: basta una") : L.t("Previas: todas");
    }

    /**
     * Records a label together with its unscrolled position. The scroll offset is applied only
     * when drawing.
     */
    private void label(String s, int x, int y) { labels.add(s); labelPos.add(new int[]{x, y}); }

    /**
     * Splits seconds into whole minutes and zero-padded seconds, without ever moving minutes into
     * hours. For example, 300 gives "5m 00s" and 3725 gives "62m 05s". Zero or less reads as no
     * limit.
     */
    private static String secs(int s) {
        if (s <= 0) return L.t("Sin l\u00edmite");
        return (s / 60) + "m " + String.format("%02d", s % 60) + "s";
    }

    /** Título/descripción con color en el botón: se ven ya con sus colores. */
    private Component richOrEmpty(String s, String empty) {
        // Null or empty text shows the given placeholder in gray. Otherwise Fmt.parseLine turns
        // the stored text into a styled component, so the button shows the text's formatting.
        return (s == null || s.isEmpty())
                ? Component.m_237113_(empty).m_130940_(ChatFormatting.GRAY)
                : Fmt.parseLine(s);
    }

    /**
     * Rebuilds every widget from the current state of the copy. Captions that show counts or
     * names, such as the task count, reflect the copy as it was at the moment of building.
     */
    @Override
    protected void m_7856_() {
        steppers.clear();
        // Both label lists are cleared together so that their indices stay aligned.
        labels.clear(); labelPos.clear();
        // Each column is half the width after a 50 px margin, capped at 300. For example, a width
        // of 854 gives (854-50)/2 = 402, capped to 300, so leftX = 427-310 = 117 and rightX = 437.
        // A width of 500 gives colW 225, leftX 15 and rightX 260.
        colW = Math.min(300, (f_96543_ - 50) / 2);
        leftX = f_96543_ / 2 - colW - 10;
        rightX = f_96543_ / 2 + 10;
        // Each row puts its label at y and its control at y+10, and rows are 40 apart. Both
        // columns hold 11 rows, so the form is 30 + 11·40 = 470 px tall.
        int top = 30, pitch = 40;
        // Área desplazable: todo lo que está entre la cabecera y la fila de
        // botones (hasta f_96544_ - 34).
        fs.begin(26, f_96544_ - 34);

        // ===== IZQUIERDA =====
        int y = top;
        // Nombre: se edita con formato (negrita, colores) en RichTextScreen.
        label(L.t("Nombre"), leftX, y);
        // Opens RichTextScreen on the current name, and its callback writes the result back into
        // the copy. This button's caption keeps the name as it was when the button was built.
        m_142416_(Button.m_253074_(richOrEmpty(work.name, L.t("(sin nombre)")), b ->
                f_96541_.m_91152_(new RichTextScreen(this, L.t("Nombre de la misi\u00f3n"), work.name, true, 120,
                        Ui.GOLD, v -> { work.name = v; }))).m_252987_(leftX, y + 10, colW, 20)
                        .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Clic para escribir y dar formato. Con \u00abSalto de l\u00ednea\u00bb puedes poner CAP1 arriba y el nombre debajo")))).m_253136_());
        y += pitch;
        label(L.t("Descripci\u00f3n"), leftX, y);
        m_142416_(Button.m_253074_(richOrEmpty(work.description, L.t("(sin descripci\u00f3n)")), b ->
                f_96541_.m_91152_(new RichTextScreen(this, L.t("Descripci\u00f3n de la misi\u00f3n"), work.description, true, 600,
                        Ui.CREAM, v -> { work.description = v; }))).m_252987_(leftX, y + 10, colW, 20)
                        .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Clic para escribir y dar formato (negrita, colores, saltos de l\u00ednea)")))).m_253136_());
        // Icono: la casilla con el icono se pinta a la izquierda y el botón
        // «cambiar» abre el selector de objetos.
        y += pitch;
        label(L.t("Icono de la misi\u00f3n"), leftX, y);
        // Base y of the icon control. The draw method paints the item slot at leftX here, which is
        // why the button starts 24 px further right.
        iconY = y + 10;
        m_142416_(Button.m_253074_(Component.m_237113_(
                QuestTexts.item(work.icon).m_41466_().getString() + L.t("  (cambiar)")), b ->
                f_96541_.m_91152_(new PickerScreen(this, L.t("Elige el icono de la misi\u00f3n"),
                        L.t("Es el dibujo que aparece en el c\u00edrculo del mapa."),
                        Pickers.items(), true, false, "", work.icon, v -> { work.icon = v; })))
                .m_252987_(leftX + 24, y + 10, colW - 24, 20).m_253136_());
        y += pitch;
        // Imagen propia de la misión (config/cydaro/imagenes_misiones). En
        // blanco = la automática (id.png).
        label(L.t("Imagen de la misi\u00f3n (carpeta ") + "imagenes_misiones)", leftX, y);
        // Base y for the image slot. openW reserves space at the right edge for the folder button.
        // For example, with colW 300 the picker button is 300-24-94 = 182 wide, and the folder
        // button starts at leftX+210 and ends exactly at leftX+300.
        imgY = y + 10;
        final int openW = 90;
        // Defensa: el campo puede venir a null.
        if (work.image == null) work.image = "";
        m_142416_(Button.m_253074_(Component.m_237113_(
                (work.image.isEmpty() ? L.t("Autom\u00e1tica (") + work.id + ".png)" : work.image) + L.t("  (cambiar)")), b -> {
            // The file list is read from the quest image folder at the moment of the click, with a
            // placeholder item stack on each entry. A choice of "*" is stored as empty, which the
            // caption shows as automatic (id.png).
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (String f : ImageFolders.list(ImageFolders.questDir()))
                l.add(new PickerScreen.Entry(f, f, new ItemStack(Items.f_42487_)));
            f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la imagen de la misi\u00f3n"),
                    L.t("Im\u00e1genes de la carpeta config/cydaro/") + "imagenes_misiones", l, false, true,
                    L.t("Autom\u00e1tica (id.png)"), work.image, v -> work.image = v.equals("*") ? "" : v));
        }).m_252987_(leftX + 24, y + 10, colW - 24 - openW - 4, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Abrir carpeta")), b -> ImageFolders.open(ImageFolders.questDir()))
                .m_252987_(leftX + colW - openW, y + 10, openW, 20).m_253136_());
        y += pitch;
        label(L.t("Misiones que hay que completar antes"), leftX, y);
        // Zero prerequisites gets its own caption. One and several pick singular or plural text.
        int n = work.requires.size();
        m_142416_(Button.m_253074_(Component.m_237113_(
                n == 0 ? L.t("Ninguna (disponible desde el inicio)")
                        : L.f(n == 1 ? "%s misi\u00f3n elegida" : "%s misiones elegidas", n) + L.t("  (cambiar)")),
                b -> f_96541_.m_91152_(new RequiresScreen(this, work)))
                        .m_252987_(leftX, y + 10, colW, 20).m_253136_());
        // Condición (todas/una) + cierres de rama en la misma fila.
        y += pitch;
        label(L.t("Condici\u00f3n y rama"), leftX, y);
        // Two half-width buttons with a 4 px gap. For example, colW 300 gives cw = 148, and the
        // second button starts at leftX+152.
        int cw = (colW - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(anyText()), b -> {
            // The toggle and the caption refresh happen in place on the copy, with no rebuild
            // needed.
            work.requireAny = !work.requireAny;
            b.m_93666_(Component.m_237113_(anyText()));
        }).m_252987_(leftX, y + 10, cw, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Todas: hay que completar todas las misiones previas. Una: basta con completar cualquiera de ellas"))))
                .m_253136_());
        // A null excludes list counts as zero. The button opens the same RequiresScreen with an
        // extra true argument.
        int nx = work.excludes == null ? 0 : work.excludes.size();
        m_142416_(Button.m_253074_(Component.m_237113_(
                nx == 0 ? L.t("Cierra: ninguna") : L.f("Cierra: %s", nx)),
                b -> f_96541_.m_91152_(new RequiresScreen(this, work, true)))
                        .m_252987_(leftX + cw + 4, y + 10, cw, 20)
                        .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Rama: al aceptar esta misi\u00f3n (tomar este camino) las que elijas se cierran; si la abandonas se reabren, y al completarla quedan cerradas para siempre"))))
                        .m_253136_());
        // Final: si al completarla sale el aviso «¡FINAL ALCANZADO!».
        y += pitch;
        label(L.t("Final de la historia"), leftX, y);
        m_142416_(Button.m_253074_(Component.m_237113_(endText()), b -> {
            work.ending = !work.ending;
            b.m_93666_(Component.m_237113_(endText()));
        }).m_252987_(leftX, y + 10, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("S\u00ed: al completar esta misi\u00f3n sale el aviso \u00ab\u00a1FINAL ALCANZADO!\u00bb con su nombre. \u00dasala para los distintos finales de una rama"))))
                .m_253136_());
        // Forma y color de la esfera, con la muestra en la casilla de la izquierda.
        y += pitch;
        label(L.t("Forma y color de la esfera"), leftX, y);
        // Base y of the shape preview slot. The two buttons share the width that is left after the
        // 24 px slot and a 4 px gap.
        shapeY = y + 10;
        int half = (colW - 24 - 4) / 2;
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Forma: ") + Draw.shapeName(work.shape)),
                b -> f_96541_.m_91152_(new ShapeScreen(this, work.shape, work.color, v -> work.shape = v)))
                .m_252987_(leftX + 24, y + 10, half, 20).m_253136_());
        // When Draw.parseColor gives 0, the caption reads as automatic and shows the raw string
        // otherwise. The draw method uses the same 0 test to fall back to the theme's node color.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Color: ")
                + (Draw.parseColor(work.color) == 0 ? L.t("Autom\u00e1tico") : work.color)),
                b -> f_96541_.m_91152_(new ColorScreen(this, L.t("Color de la esfera"), work.shape, work.color,
                        v -> work.color = v))).m_252987_(leftX + 24 + half + 4, y + 10, half, 20).m_253136_());
        // Misión repetible + tiempo de espera entre completarla y volver a
        // aceptarla. La espera solo está activa si es repetible.
        y += pitch;
        label(L.t("Misi\u00f3n repetible y tiempo de espera"), leftX, y);
        int rh = (colW - 4) / 2;
        // The cooldown button is created before the Repetible button because that button's handler
        // needs this reference to enable or disable it. It is added to the screen afterwards,
        // further down.
        Button cd = Button.m_253074_(Component.m_237113_(cdText()), b -> {
            work.repeatCooldownSeconds = nextCooldown(work.repeatCooldownSeconds);
            b.m_93666_(Component.m_237113_(cdText()));
        }).m_252987_(leftX + rh + 4, y + 10, rh, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Tiempo que hay que esperar, despu\u00e9s de completarla, para poder volver a aceptarla. Clic para cambiar"))))
                .m_253136_();
        cd.f_93623_ = work.repeatable; // desactivada si no es repetible
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Repetible: ") + (work.repeatable ? L.t("S\u00ed") : L.t("No"))), b -> {
            work.repeatable = !work.repeatable;
            b.m_93666_(Component.m_237113_(L.t("Repetible: ") + (work.repeatable ? L.t("S\u00ed") : L.t("No"))));
            // Keeps the cooldown button's enabled state matched to the new repeatable value.
            cd.f_93623_ = work.repeatable;
        }).m_252987_(leftX, y + 10, rh, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("S\u00ed: despu\u00e9s de completarla se puede volver a aceptar y vuelve a dar las recompensas"))))
                .m_253136_());
        m_142416_(cd);
        // Castigo si falla o abandona (ningún castigo mata).
        y += pitch;
        label(L.t("Castigo si fallas o abandonas"), leftX, y);
        int ph = (colW - 4) / 2;
        // The setter caps the amount at the current punishment type's maximum, but never lets that
        // cap drop below 1. For example, with a max of 3, a value of 10 is stored as 3. With a max
        // of 0, it is stored as 1. A type with a null unit shows a dash instead of a number.
        Stepper pa = new Stepper(1, 50, 1, 0, "1", "",
                () -> work.punishAmount,
                v -> work.punishAmount = Math.min(v, Math.max(1, Punishments.info(work.punishment).max())),
                v -> Punishments.info(work.punishment).unit() == null
                        ? L.t("\u2014") : v + " " + L.t(Punishments.info(work.punishment).unit()));
        pa.build(w -> m_142416_(w), leftX + ph + 4, y + 10, ph); steppers.add(pa);
        m_142416_(Button.m_253074_(Component.m_237113_(punishText()), b -> {
            // Punishments.next gives the type after the current one. Both its id and its default
            // amount are written to the copy.
            Punishments.Info next = Punishments.next(work.punishment);
            work.punishment = next.id();
            work.punishAmount = next.def(); // al cambiar el tipo, su cantidad por defecto
            b.m_93666_(Component.m_237113_(punishText()));
        }).m_252987_(leftX, y + 10, ph, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Qu\u00e9 le pasa al jugador si falla o abandona la misi\u00f3n: rayo, pociones negativas, perder niveles, emboscada de zombis... Ning\u00fan castigo mata al jugador. Clic para cambiar"))))
                .m_253136_());
        // Cuándo castiga (abandonar y/o morir con ella puesta) + duración de
        // los efectos: al morir se cobran al reaparecer.
        y += pitch;
        label(L.t("Cu\u00e1ndo castiga y duraci\u00f3n de los efectos"), leftX, y);
        m_142416_(Button.m_253074_(Component.m_237113_(punishWhenText()), b -> {
            // Cycles through 0, 1, 2 and then back to 0.
            work.punishWhen = (work.punishWhen + 1) % 3;
            b.m_93666_(Component.m_237113_(punishWhenText()));
        }).m_252987_(leftX, y + 10, ph, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Cu\u00e1ndo se aplica el castigo: al abandonar (tambi\u00e9n si se acaba el tiempo), al morir con la misi\u00f3n en curso (se cobra al reaparecer), o en ambos casos. El jugador ve el aviso pero no sabe cu\u00e1l es el castigo"))))
                .m_253136_());
        // Punishment duration ranges from 5 to 600, moves in steps of 5, and is displayed in
        // seconds.
        Stepper pd = new Stepper(5, 600, 5, 0, "5s", "",
                () -> work.punishDuration,
                v -> work.punishDuration = v,
                v -> v + "s");
        pd.build(w -> m_142416_(w), leftX + ph + 4, y + 10, ph); steppers.add(pd);

        // ===== DERECHA =====
        y = top;
        // The right column starts again at top so that its rows line up with the left column.
        label(L.t("Tareas (lo que hay que hacer)"), rightX, y);
        // The count in the caption is taken at build time. Editor.openTasks receives this screen
        // and the copy.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Editar tareas  (") + work.tasks.size() + ")"),
                b -> Editor.openTasks(this, work)).m_252987_(rightX, y + 10, colW, 20).m_253136_());
        y += pitch;
        label(L.t("Recompensas"), rightX, y);
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Editar recompensas  (") + work.rewards.size() + ")"),
                b -> Editor.openRewards(this, work)).m_252987_(rightX, y + 10, colW, 20).m_253136_());
        y += pitch;
        label(L.t("Nivel de XP necesario para aceptarla"), rightX, y);
        // Required level from 0 to 1000. Zero is shown as "none".
        Stepper lv = new Stepper(0, 1000, 1, 5, "1", "5",
                () -> work.requiredLevel, v -> work.requiredLevel = v,
                v -> v == 0 ? L.t("Ninguno") : L.f("Nivel %s", v));
        lv.build(w -> m_142416_(w), rightX, y + 10, colW); steppers.add(lv);
        y += pitch;
        label(L.t("\u00bfGastar esos niveles al aceptarla?"), rightX, y);
        // The button returned by m_142416_ is stored so that the draw method can update its
        // enabled state every frame.
        consumeBtn = m_142416_(Button.m_253074_(consumeText(), b -> {
            work.consumeLevels = !work.consumeLevels;
            b.m_93666_(consumeText());
        }).m_252987_(rightX, y + 10, colW, 20).m_253136_());
        y += pitch;
        label(L.t("Tiempo l\u00edmite"), rightX, y);
        // Time limit from 0 to 86400 seconds, displayed through secs. Zero reads as no limit.
        Stepper tm = new Stepper(0, 86400, 30, 300, "30s", "5m",
                () -> work.timeLimitSeconds, v -> work.timeLimitSeconds = v,
                QuestEditScreen::secs);
        tm.build(w -> m_142416_(w), rightX, y + 10, colW); steppers.add(tm);
        y += pitch;
        label(L.t("Oportunidades (si fallas o abandonas)"), rightX, y);
        // Attempts from 0 to 50. Zero is shown as unlimited and 1 as a single chance.
        Stepper at = new Stepper(0, 50, 1, 5, "1", "5",
                () -> work.attempts, v -> work.attempts = v,
                v -> v == 0 ? L.t("Ilimitadas") : v == 1 ? L.t("\u00danica oportunidad") : L.f("%s oportunidades", v));
        at.build(w -> m_142416_(w), rightX, y + 10, colW); steppers.add(at);
        // Esfera transparente (solo imagen/icono) + tamaño en %, misma fila.
        y += pitch;
        label(L.t("Esfera transparente y tama\u00f1o"), rightX, y);
        int hw = (colW - 4) / 2;
        m_142416_(Button.m_253074_(
                Component.m_237113_(L.t("Esfera: ") + (work.transparent ? L.t("Transparente") : L.t("Visible"))), b -> {
                    work.transparent = !work.transparent;
                    b.m_93666_(Component.m_237113_(L.t("Esfera: ") + (work.transparent ? L.t("Transparente") : L.t("Visible"))));
                }).m_252987_(rightX, y + 10, hw, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Transparente: se oculta el fondo y el borde de la esfera y solo se ve la imagen o el icono"))))
                .m_253136_());
        // Size from 40 to 300, displayed as a percentage of normal.
        Stepper sz = new Stepper(40, 300, 10, 50, "10", "50",
                () -> work.size, v -> work.size = v,
                v -> L.t("Tama\u00f1o ") + v + "%");
        sz.build(w -> m_142416_(w), rightX + hw + 4, y + 10, hw); steppers.add(sz);
        // Cómo se cobran las recompensas (por misión): con clic abre el cofre.
        y += pitch;
        label(L.t("Recompensa al completar"), rightX, y);
        m_142416_(Button.m_253074_(Component.m_237113_(claimText()), b -> {
            work.claim = !work.claim;
            b.m_93666_(Component.m_237113_(claimText()));
        }).m_252987_(rightX, y + 10, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Reclamar con clic: al cumplir las tareas la misi\u00f3n queda lista, la esfera brilla y el jugador pulsa \u00abReclamar\u00bb para abrir el cofre. Autom\u00e1tica: recibe todo al instante (un \u00abLoot al azar\u00bb se sortea igual y avisa por el chat). Solo afecta a ESTA misi\u00f3n. Si la misi\u00f3n no tiene recompensas es siempre autom\u00e1tica"))))
                .m_253136_());
        // Misión secreta: no aparece en el mapa hasta cumplir todas las previas.
        y += pitch;
        label(L.t("Misi\u00f3n secreta"), rightX, y);
        m_142416_(Button.m_253074_(Component.m_237113_(secretText()), b -> {
            work.secret = !work.secret;
            b.m_93666_(Component.m_237113_(secretText()));
        }).m_252987_(rightX, y + 10, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("S\u00ed: la misi\u00f3n no aparece en el mapa (ni cuenta en el contador) hasta que el jugador completa TODAS las misiones previas que elegiste. Entonces aparece y avisa por el chat. Necesita al menos una misi\u00f3n previa; sin ninguna nunca se revela. Con el Editor ON siempre se ve (con una \u00ab?\u00bb)"))))
                .m_253136_());
        // Sonido al completar (carpeta config/cydaro/sonidos), con probar y
        // volumen/tono en %: cada misión puede tener su propio sonido.
        y += pitch;
        label(L.t("Sonido al completar (carpeta ") + "sonidos)", rightX, y);
        // The button is narrowed by 54 px to leave room for the 50 px test button and a 4 px gap.
        m_142416_(Button.m_253074_(Component.m_237113_(soundText()), b -> pickSound())
                .m_252987_(rightX, y + 10, colW - 54, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Elige cualquier sonido del juego o de otros mods, o un archivo .ogg tuyo de la carpeta de sonidos. Predeterminado = el sonido de siempre"))))
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Probar")),
                b -> CustomSounds.preview(work.doneSound, work.doneSoundVol, work.doneSoundPitch))
                .m_252987_(rightX + colW - 50, y + 10, 50, 20).m_253136_());
        y += pitch;
        label(L.t("Volumen y tono del sonido"), rightX, y);
        int sw = (colW - 4) / 2;
        // Volume from 5 to 100 percent and pitch, on the next stepper, from 50 to 200 percent. The
        // test button reads both values when it is clicked.
        Stepper sv = new Stepper(5, 100, 5, 25, "5", "25",
                () -> work.doneSoundVol, v -> work.doneSoundVol = v,
                v -> L.t("Volumen ") + v + "%");
        sv.build(w -> m_142416_(w), rightX, y + 10, sw); steppers.add(sv);
        Stepper sp2 = new Stepper(50, 200, 5, 25, "5", "25",
                () -> work.doneSoundPitch, v -> work.doneSoundPitch = v,
                v -> L.t("Tono ") + v + "%");
        sp2.build(w -> m_142416_(w), rightX + sw + 4, y + 10, sw); steppers.add(sp2);

        // Fin del formulario: altura total top + 11*pitch; todo lo anterior se
        // pinta con el desplazamiento.
        fs.capture(this, top + 11 * pitch);

        // ===== abajo: guardar / duplicar / cancelar / eliminar =====
        int by = f_96544_ - 26;
        // Passes the copy to Editor.saveQuest and then returns to the parent. This is the only
        // button here that calls saveQuest.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Guardar")), b -> {
            Editor.saveQuest(work);
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 155, by, 100, 20).m_253136_());
        // Duplicar: crea una copia con otro id.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Duplicar")), b -> {
            // Passes the edited copy, not the original, to Editor.duplicateQuest, and does not
            // call saveQuest. Its x is clamped to at least 4: for example, a width of 300 gives
            // 150-239 = -89, which becomes 4.
            Editor.duplicateQuest(work);
            f_96541_.m_91152_(parent);
        }).m_252987_(Math.max(4, f_96543_ / 2 - 155 - 84), by, 80, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Crea una copia con otro id. Con un cap\u00edtulo o una campa\u00f1a tambi\u00e9n se copian sus misiones."))))
                .m_253136_());
        // Returns to the parent without calling Editor, so the copy and its edits are dropped.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 50, by, 100, 20).m_253136_());
        // Eliminar con confirmación de dos clics.
        m_142416_(Button.m_253074_(
                Component.m_237113_(confirmDelete ? L.t("\u00bfSeguro? Pulsa otra vez") : L.t("Eliminar"))
                        .m_130940_(ChatFormatting.RED),
                b -> {
                    // The first click only arms the flag and relabels the button. The second click
                    // deletes.
                    if (!confirmDelete) {
                        confirmDelete = true;
                        b.m_93666_(Component.m_237113_(L.t("\u00bfSeguro? Pulsa otra vez")).m_130940_(ChatFormatting.RED));
                    } else {
                        // Deletes by the copy's id and returns to the parent.
                        Editor.deleteQuest(work.id);
                        f_96541_.m_91152_(parent);
                    }
                }).m_252987_(f_96543_ / 2 + 55, by, 100, 20).m_253136_());
    }

    private String secretText() {
        return work.secret ? L.t("S\u00ed: oculta hasta cumplir las previas") : L.t("No: siempre visible");
    }

    private String claimText() {
        return work.claim ? L.t("Reclamar con clic (cofre)") : L.t("Autom\u00e1tica (al instante)");
    }

    private Component consumeText() {
        return Component.m_237113_(work.consumeLevels ? L.t("S\u00ed, se gastan los niveles") : L.t("No, solo se exige el nivel"));
    }

    /**
     * Paints the background and title, then the scrolled labels, the preview slots and the
     * steppers. The widgets are drawn last through super, so they appear above the custom
     * painting.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280137_(f_96547_, L.t("Editar misi\u00f3n"), f_96543_ / 2, 10, Ui.GOLD);
        fs.apply();
        // s is read after fs.apply and is subtracted from every base y below.
        int s = fs.scroll;
        for (int i = 0; i < labels.size(); i++)
            fs.label(g, f_96547_, labels.get(i), labelPos.get(i)[0], labelPos.get(i)[1], colW);

        // Casilla de icono, de imagen de misión y de forma/color (`s` =
        // desplazamiento; row esconde las que caen fuera del área).
        if (fs.row(iconY - 10)) Ui.slot(g, leftX, iconY - s, new ItemStack(QuestTexts.item(work.icon)));
        // Visibility is tested at the row's label y (control y minus 10). The image is drawn into
        // the slot inset by 2 px at 16×16, and only when questImage returns non-null. Otherwise
        // the slot stays empty.
        if (fs.row(imgY - 10)) {
            Ui.slot(g, leftX, imgY - s, ItemStack.f_41583_);
            ImageFolders.Img qi = ImageFolders.questImage(work);
            if (qi != null) ImageFolders.drawFit(g, qi, leftX + 2, imgY - s + 2, 16, 16);
        }
        if (fs.row(shapeY - 10)) {
            Ui.slot(g, leftX, shapeY - s, ItemStack.f_41583_);
            // A parsed color of 0 falls back to Theme.node(), and any other value is used as the
            // shape's color.
            int sc = Draw.parseColor(work.color);
            Draw.shape(g, work.shape, leftX + 10, shapeY - s + 10, 6, sc == 0 ? Theme.node() : sc);
        }
        // Each stepper is shown or hidden by the same label-row test, and draws itself with the
        // current offset.
        for (Stepper st : steppers) if (fs.row(st.y() - 10)) st.draw(g, f_96547_, s);
        // «Gastar niveles» solo está activo si se exige algún nivel.
        if (consumeBtn != null) consumeBtn.f_93623_ = work.requiredLevel > 0;

        // The scroll bar sits 8 px to the right of the right column.
        fs.bar(g, rightX + colW + 8);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The form scroller gets the wheel first. Default handling runs only when fs.wheel returns
        // false.
        return fs.wheel(delta) || super.m_6050_(mx, my, delta);
    }

    /**
     * Closing returns to the parent without saving, just like Cancelar.
     */
    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
