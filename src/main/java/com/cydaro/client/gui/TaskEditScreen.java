/*
 * Edits one quest task in place. The constructor splits a reach_location target into coordinate
 * and radius strings. The layout method builds left-column widgets whose callbacks write straight
 * into the task, and the render method draws labels, item slots, steppers and a rotating 3D
 * preview on the right. Pickers open as child screens with this screen as parent and a setter
 * lambda that writes the choice into the task. The structure locator asks the server, and render
 * polls ClientStructures each frame to apply the answer. Accept normalizes target and count and
 * runs the callback; Cancel and close only return, so edits already written stay in the task.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.client.ClientStructures;
import com.cydaro.data.ItemSpec;
import com.cydaro.data.MobSpec;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestTexts;
import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Editor de una sola tarea según su tipo, con vista previa del objetivo. El localizador
 *  de estructuras contesta desde el servidor, así que su resultado llega de forma asíncrona. */
public class TaskEditScreen extends Screen {

    /**
     * Screen shown again after Accept, Cancel or closing.
     */
    private final Screen parent;
    /**
     * The task being edited; widget and picker callbacks change it directly, before Accept.
     */
    private final QuestFile.Task t;
    /**
     * Run only from Accept, after the target and count have been normalized.
     */
    private final Runnable onAccept;

    /**
     * Preview angles: yaw grows by 0.8 each frame unless dragging, and the drag handler keeps
     * pitch within -60 to 60.
     */
    private float yaw = 30f, pitch = -10f;
    private boolean dragging;

    /**
     * Geometry set by the layout method and read by render and inPreview.
     */
    private int colX, colW, rightX, rightW, prevY, prevH;
    private final List<Stepper> steppers = new ArrayList<>();
    /** Etiquetas a dibujar y sus posiciones {x, y}. */
    private final List<String> labels = new ArrayList<>();
    /**
     * Parallel to labels: entry i of both lists belongs together, and label() always adds to both
     * so their sizes stay equal.
     */
    private final List<int[]> labelPos = new ArrayList<>();

    /** Coordenadas editables del lugar. */
    private EditBox bx, by, bz, br;
    /** Y del botón "Arma obligatoria" (para dibujar su ranura). */
    private int weaponY = -1;

    /** Valores leídos/escritos de los campos del lugar. */
    private String locX = "0", locY = "64", locZ = "0", locR = "5";
    /**
     * Locator status; empty hides the status. Set by startLocate and applyLocated, and cleared
     * when the dimension changes.
     */
    private String locStatus = "";

    /**
     * For reach_location the target is "x,y,z[,r]". For example "100, 70,-20,8" gives locX "100",
     * locY "70", locZ "-20", locR "8". With three parts the radius stays 5, with fewer all
     * defaults stay, and parts past the fourth are ignored.
     */
    public TaskEditScreen(Screen parent, QuestFile.Task t, Runnable onAccept) {
        super(Component.m_237113_(L.t("Editar tarea")));
        this.parent = parent; this.t = t; this.onAccept = onAccept;
        if (t.type.equals("reach_location")) {
            String[] p = t.target.split(",");
            if (p.length >= 3) { locX = p[0].trim(); locY = p[1].trim(); locZ = p[2].trim(); }
            if (p.length >= 4) locR = p[3].trim();
        }
    }

    /**
     * False for the five types without an amount; those get no stepper, and Accept forces their
     * count to 1.
     */
    private boolean hasCount() {
        return !t.type.equals("visit_biome") && !t.type.equals("visit_dimension")
            && !t.type.equals("reach_location") && !t.type.equals("get_advancement")
            && !t.type.equals("complete_quest");
    }

    private void label(String s, int x, int y) { labels.add(s); labelPos.add(new int[]{x, y}); }

    /** Texto del modo de clic de esta tarea ("cualquier clic" alterna con "solo ventanas"). */
    private String clickText() {
        // A null anyClick counts as false, so the default text is the window-only mode.
        return Boolean.TRUE.equals(t.anyClick)
            ? L.t("Cuenta: cualquier clic derecho") : L.t("Cuenta: solo si se abre una ventana");
    }

    /** Nombre legible del objetivo; vacío o "*" es el comodín "Cualquiera". */
    private String targetText() {
        // The wildcard and null checks come before QuestTexts, so it never receives an empty or
        // "*" target.
        if (t.target == null || t.target.isEmpty() || t.target.equals("*")) return L.t("Cualquiera");
        return QuestTexts.targetName(t).getString();
    }

    /** Abre el selector adecuado al tipo de tarea. */
    private void openTargetPicker() {
        // interact_entity and trade are tested before isMobType, so they get the talk-mob list
        // whatever isMobType says about them. The final else covers every other type; collect_item
        // is the only one that passes false as the second flag there.
        PickerScreen ps;
        String type = t.type;
        if (type.equals("interact_entity") || type.equals("trade")) {
            ps = new PickerScreen(this, L.t("Elige la criatura"),
                L.t("Hay un aldeano por cada profesión (herrero, flechero…), también las de mods. Incluye mobs de otros mods."),
                Pickers.talkMobs(), true, true, L.t("Cualquiera"), t.target, v -> t.target = v);
        } else if (QuestTexts.isMobType(type)) {
            ps = new PickerScreen(this, L.t("Elige la criatura"),
                L.t("Incluye mobs de otros mods. Pasa el ratón para ver el ID."),
                Pickers.mobs(), true, true, L.t("Cualquiera"), t.target, v -> t.target = v);
        } else if (QuestTexts.isBlockType(type)) {
            ps = new PickerScreen(this, L.t("Elige el bloque"), L.t("¿No sale? Escribe el ID completo, por ejemplo minecraft:wheat"),
                Pickers.blocks(), true, true, L.t("Cualquiera"), t.target, v -> t.target = v);
        } else if (type.equals("visit_biome")) {
            ps = new PickerScreen(this, L.t("Elige el bioma"),
                L.t("Lista de biomas del mundo actual (incluye los de otros mods)."), Pickers.biomes(), false, false, "", t.target,
                v -> t.target = v);
        } else if (type.equals("get_advancement")) {
            ps = new PickerScreen(this, L.t("Elige el logro"),
                L.t("Si es de un mod y no sale, escribe su ID completo."), Pickers.advancements(), false, false, "", t.target,
                v -> t.target = v);
        } else if (type.equals("complete_quest")) {
            ps = new PickerScreen(this, L.t("Elige la misión"),
                L.t("La misión que hay que haber completado."), Pickers.quests(), false, false, "", t.target,
                v -> t.target = v);
        } else if (type.equals("visit_dimension")) {
            ps = new PickerScreen(this, L.t("Elige la dimensión"),
                L.t("Para dimensiones de mods escribe su ID completo."), Pickers.dimensions(), false, false, "", t.target,
                v -> t.target = v);
        } else {
            ps = new PickerScreen(this, L.t("Elige el ítem"),
                L.t("Busca por nombre. «Etiqueta: …» = cualquier ítem de ese grupo (ej. todas las maderas). También hay libros encantados."),
                Pickers.itemsTask(), true, !type.equals("collect_item"), L.t("Cualquiera"), t.target, v -> t.target = v);
        }
        f_96541_.m_91152_(ps);
    }

    /**
     * Clears the lists and weaponY first, so repeated calls don't pile up duplicate labels,
     * steppers or a stale weapon slot. For a width of 480: colW = min(280, 215) = 215, left = 240
     * - 215 - 10 = 15 and rightX = 250. For a height of 240: rowH = clamp(156 / 4, 34, 42) = 39.
     */
    @Override
    protected void m_7856_() {
        steppers.clear(); labels.clear(); labelPos.clear(); weaponY = -1;
        colW = Math.min(280, (f_96543_ - 50) / 2);
        int left = f_96543_ / 2 - colW - 10;
        colX = left; rightX = f_96543_ / 2 + 10; rightW = colW;
        int yy = 44;
        int rowH = Mth.m_14045_((f_96544_ - 44 - 40) / 4, 34, 42);

        if (t.type.equals("reach_location")) {
            // ---- coordenadas del lugar + localizador + dimensión ----
            label(L.t("Coordenadas del lugar (X, Y, Z) y radio en bloques"), left, yy);
            // Four boxes with 4-pixel gaps. With colW 215, cw2 = 50 and the boxes start at +0,
            // +54, +108 and +162, so the last one ends at 212.
            int cw2 = (colW - 12) / 4;
            // Each box copies its text into a loc field on every change. The target string is
            // rebuilt from those fields only on Accept.
            bx = box(left, yy + 10, cw2, locX, s -> locX = s);
            by = box(left + (cw2 + 4), yy + 10, cw2, locY, s -> locY = s);
            bz = box(left + 2 * (cw2 + 4), yy + 10, cw2, locZ, s -> locZ = s);
            br = box(left + 3 * (cw2 + 4), yy + 10, cw2, locR, s -> locR = s);
            yy += rowH;
            int half = (colW - 4) / 2;
            // Does nothing without a player. Otherwise it copies three player coordinates into X,
            // Y and Z but keeps the radius.
            m_142416_(Button.m_253074_(Component.m_237113_(L.t("Mi posición actual")), b2 -> {
                if (f_96541_.f_91074_ != null) {
                    locX = String.valueOf(f_96541_.f_91074_.m_146903_());
                    locY = String.valueOf(f_96541_.f_91074_.m_146904_());
                    locZ = String.valueOf(f_96541_.f_91074_.m_146907_());
                    t.struct = ""; // al moverse el lugar a mano, la estructura ya no manda
                    m_232761_();
                }
            }).m_252987_(left, yy, half, 20).m_253136_());
            // The callback flips the flag, then relabels the same button from the new value.
            m_142416_(Button.m_253074_(
                Component.m_237113_(t.flat ? L.t("Altura: se ignora") : L.t("Altura: cuenta")), b2 -> {
                    t.flat = !t.flat;
                    b2.m_93666_(Component.m_237113_(t.flat ? L.t("Altura: se ignora") : L.t("Altura: cuenta")));
                }).m_252987_(left + half + 4, yy, colW - half - 4, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("«Se ignora»: solo importa la distancia en X y Z (ideal para estructuras bajo tierra o en lo alto). «Cuenta»: también la altura Y"))))
                    .m_253136_());
            yy += 28;
            // dimensión donde cuenta
            label(L.t("Dimensión donde cuenta (así el Nether no se confunde con el Overworld)"), left, yy);
            m_142416_(Button.m_253074_(Component.m_237113_(QuestTexts.dimName(t.dim) + L.t("  (cambiar)")),
                b2 -> openDimPicker()).m_252987_(left, yy + 10, colW, 20).m_253136_());
            yy += rowH;
            // localizador de estructuras
            label(locStatus.isEmpty() ? L.t("Localizador de estructuras (busca la más cercana)")
                : L.t("Localizador: ") + locStatus, left, yy);
            m_142416_(Button.m_253074_(
                Component.m_237113_(t.struct != null && !t.struct.isEmpty()
                    ? QuestTexts.structName(t.struct) + L.t("  (cambiar)") : L.t("Buscar estructura…")),
                b2 -> openStructPicker()).m_252987_(left, yy + 10, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Elige una estructura y el juego busca la más cercana a ti en esa dimensión y rellena las coordenadas. Con la dimensión elegida arriba solo salen las que existen ahí"))))
                .m_253136_());
            yy += rowH;
        } else if (!t.type.equals("reach_level")) {
            label(L.t("Objetivo"), left, yy);
            boolean hand = t.type.equals("collect_item");
            boolean trade = t.type.equals("interact_entity") || t.type.equals("trade");
            // The target button starts 24 px in, beside the slot that render draws at colX, 54 (yy
            // 44 + 10). Its width leaves the 66 px hand button or 80 px mob button plus a 4 px
            // gap: colW - 94 ends at colW - 70, and the hand button starts at colW - 66.
            int tw = hand ? colW - 24 - 70 : (trade ? colW - 24 - 84 : colW - 24);
            m_142416_(Button.m_253074_(Component.m_237113_(targetText() + L.t("  (cambiar)")),
                b2 -> openTargetPicker()).m_252987_(left + 24, yy + 10, tw, 20).m_253136_());
            if (hand) {
                m_142416_(Button.m_253074_(Component.m_237113_(L.t("De mi mano")), b2 -> {
                    if (f_96541_.f_91074_ == null) return;
                    ItemStack is = f_96541_.f_91074_.m_21205_();
                    if (is.m_41619_()) {
                        f_96541_.f_91074_.m_5661_(
                            Component.m_237113_(L.t("Sostén un ítem en la mano principal")), true);
                        return;
                    }
                    // A spec without '|' is only warned about, and it is still stored as the
                    // target.
                    String spec = ItemSpec.fromStack(is);
                    if (spec.indexOf('|') < 0) {
                        f_96541_.f_91074_.m_5661_(Component.m_237113_(
                            L.t("Ese ítem no tiene nombre ni datos especiales: búscalo en la lista")), true);
                    }
                    t.target = spec;
                    m_232761_();
                }).m_252987_(left + colW - 66, yy + 10, 66, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Usa el ítem que llevas en la mano principal tal cual: su nombre propio y sus datos especiales (ítems personalizados o de mods). Elígelo en la barra rápida antes de abrir el editor"))))
                    .m_253136_());
            }
            if (trade) {
                m_142416_(Button.m_253074_(Component.m_237113_(L.t("Mob que miro")), b2 -> {
                    if (f_96541_.f_91074_ == null) return;
                    // Used only when non-null and m_6084_ passes; otherwise only a message is
                    // shown and the target is kept.
                    Entity seen = f_96541_.f_91076_;
                    if (seen != null && seen.m_6084_()) {
                        t.target = MobSpec.fromEntity(seen);
                        m_232761_();
                    } else {
                        f_96541_.f_91074_.m_5661_(
                            Component.m_237113_(L.t("Mira a una criatura antes de abrir el editor")), true);
                    }
                }).m_252987_(left + colW - 80, yy + 10, 80, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Usa la criatura a la que miras: su tipo, su profesión si es aldeano, su nombre propio y, si es de un mod, su aspecto. Mírala antes de abrir el editor"))))
                    .m_253136_());
            }
            yy += rowH;
        }

        // The stepper reads and writes t.count through the two lambdas. It is kept in steppers so
        // render can draw it.
        if (hasCount()) {
            label(t.type.equals("kill_mob") ? L.t("Cuántos hay que matar")
                : (t.type.equals("reach_level") ? L.t("Nivel de XP que hay que alcanzar") : L.t("Cantidad")), left, yy);
            Stepper st = Stepper.of(1, 100000, 1, 10, () -> t.count, v -> t.count = v);
            st.build(b2 -> m_142416_(b2), left, yy + 10, colW);
            steppers.add(st);
            yy += rowH;
        }

        if (t.type.equals("collect_item")) {
            label(L.t("¿Quitar los ítems al completar la misión?"), left, yy);
            m_142416_(Button.m_253074_(Component.m_237113_(t.consume
                ? L.t("Sí, se entregan (se quitan)") : L.t("No, el jugador se los queda")), b2 -> {
                    t.consume = !t.consume;
                    b2.m_93666_(Component.m_237113_(t.consume
                        ? L.t("Sí, se entregan (se quitan)") : L.t("No, el jugador se los queda")));
                }).m_252987_(left, yy + 10, colW, 20).m_253136_());
        } else if (t.type.equals("interact_entity") && !MobSpec.parse(t.target).villagerLike()) {
            label(L.t("¿Qué cuenta como interactuar?"), left, yy);
            m_142416_(Button.m_253074_(Component.m_237113_(clickText()), b2 -> {
                t.anyClick = !Boolean.TRUE.equals(t.anyClick);
                b2.m_93666_(Component.m_237113_(clickText()));
            }).m_252987_(left, yy + 10, colW, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(L.t("Solo si se abre una ventana: cuenta cuando el clic abre un menú o el jugador se sube. Cualquier clic: cuenta siempre (úsalo con NPC de mods que abren su propia pantalla)"))))
                .m_253136_());
        } else if (t.type.equals("kill_mob")) {
            label(L.t("Arma obligatoria (opcional)"), left, yy);
            // Lets render draw the weapon slot beside this button; -1 means no slot.
            weaponY = yy + 10;
            String w = (t.weapon == null || t.weapon.isEmpty()) ? L.t("Cualquier arma")
                : QuestTexts.item(t.weapon).m_41466_().getString();
            m_142416_(Button.m_253074_(Component.m_237113_(w + L.t("  (cambiar)")), b2 -> f_96541_.m_91152_(
                new PickerScreen(this, L.t("Elige el arma"),
                    L.t("El jugador debe llevarla en la mano principal."),
                    Pickers.items(), true, true, L.t("Cualquier arma"), t.weapon,
                    v -> t.weapon = (v.equals("*") ? "" : v))))
                .m_252987_(left + 24, yy + 10, colW - 24, 20).m_253136_());
        }

        // ---- columna derecha: vista previa arriba + datos abajo ----
        prevY = 44;
        // Height is clamped to 60..130; for a height of 240, 240 - 124 = 116.
        prevH = Mth.m_14045_(f_96544_ - 44 - 80, 60, 130);

        // ---- aceptar / cancelar ----
        int bY = f_96544_ - 26;
        // The target is rebuilt before onAccept runs, so the callback sees the joined string, e.g.
        // "100,70,-20,48". Countless types are first set to 1, then every count is raised to at
        // least 1.
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Aceptar")), b2 -> {
            if (t.type.equals("reach_location"))
                t.target = locX.trim() + "," + locY.trim() + "," + locZ.trim() + "," + locR.trim();
            if (!hasCount()) t.count = 1;
            t.count = Math.max(1, t.count);
            onAccept.run();
            f_96541_.m_91152_(parent);
        }).m_252987_(f_96543_ / 2 - 105, bY, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(L.t("Cancelar")), b2 -> f_96541_.m_91152_(parent))
            .m_252987_(f_96543_ / 2 + 5, bY, 100, 20).m_253136_());
    }

    /** Icono representativo de una dimensión conocida (para el selector). */
    private Item dimIcon(String d) {
        // Any dimension other than the three listed gets the shared fallback icon.
        if ("minecraft:the_nether".equals(d)) return Items.f_42048_;
        if ("minecraft:the_end".equals(d)) return Items.f_42102_;
        if ("minecraft:overworld".equals(d)) return Items.f_42276_;
        return Items.f_42522_;
    }

    /** Selector de la dimensión donde cuenta la tarea ("" = en cualquiera). */
    private void openDimPicker() {
        // Builds entries from the dimensions ClientStructures knows; the value is the dimension
        // id.
        List<PickerScreen.Entry> l = new ArrayList<>();
        for (String d : ClientStructures.dims())
            l.add(new PickerScreen.Entry(d, QuestTexts.dimName(d),
                new ItemStack(dimIcon(d))));
        if (l.isEmpty()) l = Pickers.dimensions(); // lista de reserva si no hay dimensiones conocidas
        f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la dimensión"),
            L.t("La tarea solo cuenta estando en esa dimensión, y el localizador solo ofrece las estructuras de ahí."),
            l, false, true, L.t("Cualquiera"), t.dim, v -> {
                // "*" becomes "", meaning any dimension. A real change clears the structure and
                // status, because the locator list is filtered by dimension.
                String nd = "*".equals(v) ? "" : v;
                if (!nd.equals(t.dim)) { t.struct = ""; locStatus = ""; }
                t.dim = nd;
            }));
    }

    /** Selector de estructuras para el localizador: una fila por cada dimensión donde
     *  existen. Si ya se eligió dimensión, filtra a las de esa; si no, lista todas con
     *  su dimensión visible. */
    private void openStructPicker() {
        // One entry per (structure, dimension) pair, with value "id|dim". Without a filter, a
        // structure in two dimensions gives two rows, each named with its dimension.
        List<PickerScreen.Entry> l = new ArrayList<>();
        String dim = t.dim == null ? "" : t.dim;
        for (Net.StructEntry e : ClientStructures.list()) {
            for (String d : e.dims()) {
                if (!dim.isEmpty() && !dim.equals(d)) continue;
                String name = QuestTexts.structName(e.id())
                    + (dim.isEmpty() ? "  —  " + QuestTexts.dimName(d) : "");
                l.add(new PickerScreen.Entry(e.id() + "|" + d, name,
                    new ItemStack(Items.f_42676_)));
            }
        }
        // Sorted by lowercased display name, so ordering ignores case.
        l.sort(Comparator.comparing(en -> en.name().toLowerCase()));
        String hint = l.isEmpty()
            ? L.t("No hay estructuras para mostrar (el servidor aún no envió su lista: vuelve a entrar al mundo).")
            : (dim.isEmpty()
                ? L.t("Salen todas, cada una con su dimensión. Elige una dimensión antes para ver solo las de esa.")
                : L.t("Solo estructuras que existen en ") + QuestTexts.dimName(dim) + L.t(". Incluye las de otros mods."));
        // Picking an entry calls startLocate with its "id|dim" value.
        f_96541_.m_91152_(new PickerScreen(this, L.t("Elige la estructura"), hint,
            l, false, false, "", "", this::startLocate));
    }

    /** Inicia la búsqueda de la estructura elegida ("id|dimensión") y anota la estructura. */
    private void startLocate(String v) {
        // The value from take() is thrown away here, so a result left from an earlier search is
        // not applied to this one.
        ClientStructures.take();
        ClientStructures.waiting = true;
        int bar = v.indexOf('|');
        // Keeps the part before '|'. With no bar, or a bar at index 0, the whole value is used.
        t.struct = bar > 0 ? v.substring(0, bar) : v;
        locStatus = L.t("buscando… (puede tardar unos segundos)");
        Net.CH.sendToServer(new Net.Action("locate", v));
    }

    /** Vuelca el resultado del servidor a los campos del lugar. */
    private void applyLocated(ClientStructures.Result r) {
        // Called from render only for reach_location; other types take and drop the result.
        if (r.ok()) {
            locX = String.valueOf(r.x()); locY = String.valueOf(r.y()); locZ = String.valueOf(r.z());
            t.dim = r.dim(); // el localizador ya indicó la dimensión
            t.struct = r.struct();
            t.flat = true; // las estructuras suelen ir bajo tierra o en lo alto: la altura no importa
            int cur = 5;
            // An unparsable radius keeps cur at 5, so it becomes "48"; "5" also becomes "48",
            // while "64" is kept.
            try { cur = Integer.parseInt(locR.trim()); } catch (Exception ignored) {}
            if (cur < 32) locR = "48"; // el radio por defecto es pequeño para estructuras grandes
            locStatus = L.t("encontrada en ") + r.x() + ", " + r.z();
        } else {
            // On failure the structure is cleared and the status shows the unpacked server
            // message.
            t.struct = "";
            locStatus = L.unpack(r.msg());
        }
        m_232761_();
    }

    /**
     * Creates an edit box set to v that reports text changes to r, registers it and returns it.
     */
    private EditBox box(int x, int y, int w, String v, Consumer<String> r) {
        EditBox e = new EditBox(f_96547_, x, y, w, 20, Component.m_237113_(""));
        e.m_94199_(8); e.m_94144_(v); e.m_94151_(r);
        m_142416_(e); return e;
    }

    /** Id del mob objetivo para el modelo 3D de la vista previa; null si la tarea no es
     *  de criatura o el objetivo es el comodín "*". */
    private String currentMobId() {
        // Used twice in render: as the preview model and to choose the fallback icon.
        return QuestTexts.isMobType(t.type) && t.target != null && !t.target.equals("*")
            ? t.target : null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Background first and super last, so widgets draw over labels, slots and the preview.
        m_280273_(g);

        // el localizador contesta por paquete: aplica el resultado cuando llega
        ClientStructures.Result r = ClientStructures.take();
        // Polled every frame because the locator answer arrives by packet at any time.
        if (r != null && t.type.equals("reach_location")) applyLocated(r);

        if (!dragging) yaw += 0.8f;
        g.m_280137_(f_96547_, L.t("Editar tarea: ") + Editor.taskName(t.type), f_96543_ / 2, 10, Ui.GOLD);
        Ui.paragraph(g, f_96547_, Component.m_237113_(Editor.taskDesc(t.type)), colX, 24, f_96543_ - 2 * colX, Ui.GRAY, 1);

        for (int i = 0; i < labels.size(); i++)
            Ui.fit(g, f_96547_, labels.get(i), labelPos.get(i)[0], labelPos.get(i)[1], colW, Ui.CREAM);

        if (!t.type.equals("reach_location") && !t.type.equals("reach_level")) {
            // Same row as the target button built in layout, at y 54.
            Ui.slot(g, colX, 54, QuestTexts.iconFor(t));
        }
        if (weaponY >= 0) Ui.slot(g, colX, weaponY,
            new ItemStack(t.weapon == null || t.weapon.isEmpty()
                ? Items.f_42383_ : QuestTexts.item(t.weapon)));
        for (Stepper s : steppers) s.draw(g, f_96547_);

        g.m_280488_(f_96547_, L.t("Vista previa (arrastra para girar)"), rightX, 34, Ui.CREAM);
        ItemStack pv = QuestTexts.iconFor(t);
        // A mob task with the wildcard target has no model, so the type's generic icon is shown
        // instead.
        if (QuestTexts.isMobType(t.type) && currentMobId() == null)
            pv = new ItemStack(QuestTexts.typeIcon(t.type));
        Preview3D.renderTarget(g, rightX, prevY + 4, rightW, prevH, currentMobId(), pv, yaw, pitch);

        int ty = prevY + prevH + 12;
        Component d = QuestTexts.describe(t);
        // Adds a suffix such as "  x16"; reach_level is skipped even though it has a count.
        if (hasCount() && !t.type.equals("reach_level"))
            d = Component.m_237113_("").m_7220_(d).m_7220_(Component.m_237113_("  x" + t.count));
        Ui.paragraph(g, f_96547_, d, rightX, ty, rightW, Ui.WHITE, 3);
        // Drawn 36 px below the description block.
        if (t.type.equals("reach_location") && !locStatus.isEmpty())
            Ui.paragraph(g, f_96547_, Component.m_237113_(L.t("Localizador: ") + locStatus), rightX, ty + 36, rightW, Ui.GOLD, 4);

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * The same rectangle render gives the preview, including the 4 px offset.
     */
    private boolean inPreview(double mx, double my) {
        return mx >= rightX && mx <= rightX + rightW && my >= prevY + 4 && my <= prevY + 4 + prevH;
    }

    /**
     * Widgets get the click first; only a left click (button 0) inside the preview starts a drag.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        if (super.m_6375_(mx, my, btn)) return true;
        if (btn == 0 && inPreview(mx, my)) { dragging = true; return true; }
        return false;
    }

    /**
     * Yaw turns 1.5 per pixel of dx and pitch 0.8 per pixel of dy. Pitch -10 dragged by dy 100
     * gives 70, clamped to 60.
     */
    @Override
    public boolean m_7979_(double mx, double my, int btn, double dx, double dy) {
        if (dragging) {
            yaw += (float) dx * 1.5f;
            pitch = Mth.m_14036_(pitch + (float) dy * 0.8f, -60f, 60f);
            return true;
        }
        return super.m_7979_(mx, my, btn, dx, dy);
    }

    /**
     * Any release ends dragging, even outside the preview.
     */
    @Override
    public boolean m_6348_(double mx, double my, int btn) { dragging = false; return super.m_6348_(mx, my, btn); }

    /**
     * Closing returns to the parent without running onAccept.
     */
    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }
}
