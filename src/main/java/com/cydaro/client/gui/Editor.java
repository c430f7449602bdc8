package com.cydaro.client.gui;

import com.google.gson.JsonArray;
import com.cydaro.L;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;
import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Editor visual: estado del modo edición y operaciones de datos (guardar, borrar,
 * duplicar y deshacer), además de las listas de tareas y recompensas.
 *
 * <p>Los cambios NO se guardan en el cliente: se mandan por la red al servidor.</p>
 * <p>Los formularios (pantallas) viven en sus propios ficheros; aquí solo se abren.</p>
 */
public class Editor {

    /** true = el modo edición está activado. */
    public static boolean enabled = false;

    /** ¿Puede tocar los datos compartidos? OP (nivel 2) y en modo Creativo. */
    public static boolean canEdit() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91074_.m_20310_(2)
                && mc.f_91072_ != null && mc.f_91072_.m_105295_().m_46408_();
    }

    /** ¿Están activas las herramientas de edición? Modo activado y con permiso. */
    public static boolean editing() {
        // The permission is checked again on every call. Losing it turns the tools off while
        // enabled stays true.
        return enabled && canEdit();
    }

    // === Identificadores propios ===

    /** Último número entregado en esta sesión. */
    private static long lastId = 0;

    /** Identificador nuevo con prefijo (cap_, mision_, camp_). Se basa en el reloj, pero
     *  nunca repite ni baja de uno ya dado en la sesión. */
    public static String newId(String prefix) {
        // The id strictly increases within a session. The clock part is capped at eight digits by
        // the modulo, and the max with lastId + 1 covers two calls in the same millisecond and a
        // clock that has wrapped. For example, with lastId 12345678 and a clock part of 12345678,
        // the result is 12345679. Once the clock part has wrapped to a small number, ids keep
        // counting up from lastId.
        long v = Math.max(lastId + 1, System.currentTimeMillis() % 100_000_000L);
        lastId = v;
        return prefix + v;
    }

    // === Deshacer ===

    /** Pila de lotes inversos (JSON) para deshacer, el más reciente arriba. */
    private static final java.util.ArrayDeque<String> UNDO = new java.util.ArrayDeque<>();
    private static final int UNDO_MAX = 50;

    public static boolean canUndo() { return !UNDO.isEmpty(); }

    /** Manda el último lote inverso como UNA orden y lo quita de la pila. */
    public static void undo() {
        // push adds at the head and poll takes from the head, so the most recent change is undone
        // first. Sending the undo does not record an inverse, so an undone step cannot be redone
        // from here.
        String batch = UNDO.poll();
        // Every stack entry is a JSON array built by batchJson, even for a single action, so it is
        // always sent as a "batch" edit.
        if (batch != null) Net.CH.sendToServer(new Net.Edit("batch", batch));
    }

    /** Varias órdenes {acción, json} como un solo lote JSON. */
    private static String batchJson(List<String[]> acts) {
        JsonArray arr = new JsonArray();
        for (String[] a : acts) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            // Each element has the action under "a" and the payload under "p", and the payload is
            // itself JSON text stored as a string. For example:
            // [{"a":"del_quest","p":"mision_12345679"}].
            o.addProperty("a", a[0]);
            o.addProperty("p", a[1]);
            arr.add(o);
        }
        return arr.toString();
    }

    /** Apunta las órdenes que deshacen un cambio y recorta la pila al máximo. */
    private static void remember(List<String[]> inverse) {
        // An empty inverse list pushes nothing, so undo never pops an entry that would send an
        // empty batch.
        if (inverse.isEmpty()) return;
        // When the stack grows past UNDO_MAX, the oldest entries are dropped from the tail. The
        // newest 50 are always kept.
        UNDO.push(batchJson(inverse));
        while (UNDO.size() > UNDO_MAX) UNDO.removeLast();
    }

    // === Estado previo (para deshacer) ===

    /** Copia de los datos actuales; vacía si no se pueden leer enteros. */
    private static QuestFile before() {
        try {
            QuestFile f = QuestManager.fromJson(QuestManager.getJson(),
                    QuestFile.class);
            // All three lists must be present, because the callers iterate quests, chapters and
            // campaigns without null checks. A partial parse is not used.
            if (f != null && f.quests != null && f.chapters != null && f.campaigns != null) return f;
        } catch (Exception ignored) {
        }
        return new QuestFile();
    }

    /** Orden {acción, json del objeto}. */
    private static String[] act(String a, Object o) { return new String[] {a, QuestManager.toJson(o)}; }

    // === Guardar ===

    public static void saveQuest(QuestFile.Quest q) {
        QuestFile.Quest old = null;
        for (QuestFile.Quest o : before().quests) if (o.id.equals(q.id)) old = o;
        // En uno nuevo deshacer es BORRARLO; si ya existía, volver a la versión anterior
        remember(Collections.singletonList(old == null
                ? new String[] {"del_quest", q.id} : act("quest", old)));
        // The inverse is recorded from the snapshot before the edit is sent, so the snapshot still
        // holds the old version.
        Net.CH.sendToServer(new Net.Edit("quest", QuestManager.toJson(q)));
    }

    public static void deleteQuest(String id) {
        // Guarda la misión y las que la exigen o la vetan tal cual estaban, con sus vínculos
        List<String[]> inv = new ArrayList<>();
        // requires is read without a null check, so every quest must have a non-null requires
        // list. excludes may be null.
        for (QuestFile.Quest o : before().quests) if (o.id.equals(id) || o.requires.contains(id)
                || (o.excludes != null && o.excludes.contains(id))) inv.add(act("quest", o));
        remember(inv);
        Net.CH.sendToServer(new Net.Edit("del_quest", id));
    }

    public static void saveChapter(QuestFile.Chapter c) {
        QuestFile.Chapter old = null;
        for (QuestFile.Chapter o : before().chapters) if (o.id.equals(c.id)) old = o;
        remember(Collections.singletonList(old == null
                ? new String[] {"del_chapter", c.id} : act("chapter", old)));
        Net.CH.sendToServer(new Net.Edit("chapter", QuestManager.toJson(c)));
    }

    public static void deleteChapter(String id) {
        QuestFile f = before();
        List<String[]> inv = new ArrayList<>();
        // El capítulo y todas sus misiones tal cual estaban
        for (QuestFile.Chapter c : f.chapters) if (c.id.equals(id)) inv.add(act("chapter", c));
        // Each quest's chapter must be non-null. The chapter is put into the inverse before its
        // quests.
        for (QuestFile.Quest q : f.quests) if (q.chapter.equals(id)) inv.add(act("quest", q));
        remember(inv);
        Net.CH.sendToServer(new Net.Edit("del_chapter", id));
    }

    public static void saveCampaign(QuestFile.Campaign k) {
        QuestFile.Campaign old = null;
        for (QuestFile.Campaign o : before().campaigns) if (o.id.equals(k.id)) old = o;
        remember(Collections.singletonList(old == null
                ? new String[] {"del_campaign", k.id} : act("campaign", old)));
        Net.CH.sendToServer(new Net.Edit("campaign", QuestManager.toJson(k)));
    }

    public static void deleteCampaign(String id) {
        QuestFile f = before();
        List<String[]> inv = new ArrayList<>();
        Set<String> chIds = new HashSet<>();
        for (QuestFile.Campaign k : f.campaigns) if (k.id.equals(id)) inv.add(act("campaign", k));
        // Chapter ids are collected first, so that only the quests of this campaign's chapters are
        // restored. Quests in other campaigns are never included.
        for (QuestFile.Chapter c : f.chapters) if (c.campaign.equals(id)) {
            chIds.add(c.id);
            inv.add(act("chapter", c));
        }
        for (QuestFile.Quest q : f.quests) if (chIds.contains(q.chapter)) inv.add(act("quest", q));
        remember(inv);
        Net.CH.sendToServer(new Net.Edit("del_campaign", id));
    }

    // === Duplicar misión / capítulo / campaña ===

    private static int clamp1000(int v) { return Math.max(0, Math.min(1000, v)); }

    /** VARIOS pedidos como UNO: así el deshacer se lleva de golpe todo lo duplicado. */
    private static void sendBatch(List<String[]> acts, String[] undoAct) {
        // Only the deletion of the top-level copy is recorded as the undo for a duplication.
        remember(Collections.singletonList(undoAct));
        Net.CH.sendToServer(new Net.Edit("batch", batchJson(acts)));
    }

    /** Las altas de una importación en varios lotes. Se apunta una sola orden para
     *  deshacer: borrar la campaña entera. */
    public static void sendImport(List<String[]> acts, String campaignId) {
        // The undo entry is recorded once, before any chunk is sent, however many batches the
        // import is split into.
        remember(Collections.singletonList(new String[] {"del_campaign", campaignId}));
        for (List<String[]> part : com.cydaro.client.CampaignIO.chunks(acts))
            Net.CH.sendToServer(new Net.Edit("batch", batchJson(part)));
    }

    /** Nombre de la copia: el texto resuelto del original más el sufijo traducido. */
    private static String copyName(String name) {
        return L.data(name) + L.t(" (copia)");
    }

    /** Reescribe las referencias de un LOTE cuyos ids han cambiado: obligaciones, vetos
     *  y tareas complete_quest que apuntan a misiones del lote. Las de fuera se dejan. */
    private static void remap(List<QuestFile.Quest> qs, Map<String, String> ids) {
        // Only ids that were copied in this batch are in the map, and getOrDefault leaves every
        // other reference as it was. For example, if A requires B and both are copied to A2 and
        // B2, then A2 requires B2. If B lives outside the batch, A2 still requires B.
        for (QuestFile.Quest q : qs) {
            for (int i = 0; i < q.requires.size(); i++)
                q.requires.set(i, ids.getOrDefault(q.requires.get(i), q.requires.get(i)));
            if (q.excludes != null) for (int i = 0; i < q.excludes.size(); i++)
                q.excludes.set(i, ids.getOrDefault(q.excludes.get(i), q.excludes.get(i)));
            for (QuestFile.Task t : q.tasks) if (t.type.equals("complete_quest"))
                t.target = ids.getOrDefault(t.target, t.target);
        }
    }

    /** Copia de una misión con id nuevo (apuntado en ids) y nombre y descripción ya resueltos. */
    private static QuestFile.Quest copyQuest(QuestFile.Quest src, Map<String, String> ids) {
        QuestFile.Quest n = QuestManager.copy(src, QuestFile.Quest.class);
        n.id = newId("mision_");
        // The old-to-new pair must be recorded here, because remap relies on it afterwards.
        ids.put(src.id, n.id);
        n.name = L.data(src.name);
        n.description = L.data(src.description);
        return n;
    }

    /** Una misión suelta: la copia va desplazada 40 en cada eje. */
    public static void duplicateQuest(QuestFile.Quest src) {
        // The map is thrown away and remap is not called, so a single copied quest keeps its
        // requires, excludes and complete_quest targets pointing at the original quests.
        QuestFile.Quest n = copyQuest(src, new HashMap<>());
        n.name = copyName(src.name);
        // The result is clamped to 0..1000. For example, an original at x = 980 gives 1020, which
        // is clamped to 1000, so copies near the edge stack on the border.
        n.x = clamp1000(src.x + 40); n.y = clamp1000(src.y + 40);
        List<String[]> acts = new ArrayList<>();
        acts.add(act("quest", n));
        sendBatch(acts, new String[] {"del_quest", n.id});
    }

    /** Capítulo + las misiones que contiene. Los vínculos entre ellas se recablean;
     *  los de fuera se dejan. */
    public static void duplicateChapter(QuestFile.Chapter src) {
        // Duplication reads QuestManager.get() directly, not the parsed snapshot that before()
        // uses.
        QuestFile f = QuestManager.get();
        QuestFile.Chapter c = QuestManager.copy(src, QuestFile.Chapter.class);
        c.id = newId("cap_");
        c.name = copyName(src.name);
        c.x = clamp1000(src.x + 50); c.y = clamp1000(src.y + 50);
        Map<String, String> ids = new HashMap<>();
        List<QuestFile.Quest> qs = new ArrayList<>();
        for (QuestFile.Quest q : f.quests) if (q.chapter.equals(src.id)) {
            QuestFile.Quest n = copyQuest(q, ids);
            n.chapter = c.id;
            qs.add(n);
        }
        // This must run after every quest of the chapter has been copied. A quest can require one
        // that is copied later in the loop, and its new id is only in ids once that copy exists.
        remap(qs, ids);
        List<String[]> acts = new ArrayList<>();
        acts.add(act("chapter", c));
        for (QuestFile.Quest q : qs) acts.add(act("quest", q));
        sendBatch(acts, new String[] {"del_chapter", c.id});
    }

    /** Campaña + capítulos + misiones. El fondo no se copia: la copia queda sin fondo. */
    public static void duplicateCampaign(QuestFile.Campaign src) {
        QuestFile f = QuestManager.get();
        QuestFile.Campaign k = QuestManager.copy(src, QuestFile.Campaign.class);
        k.id = newId("camp_");
        k.name = copyName(src.name);
        k.bgFile = "";
        k.x = clamp1000(src.x + 60); k.y = clamp1000(src.y + 60);
        Map<String, String> ids = new HashMap<>();
        List<String[]> acts = new ArrayList<>();
        acts.add(act("campaign", k));
        List<QuestFile.Quest> qs = new ArrayList<>();
        for (QuestFile.Chapter ch : f.chapters) {
            if (!ch.campaign.equals(src.id)) continue;
            QuestFile.Chapter c = QuestManager.copy(ch, QuestFile.Chapter.class);
            c.id = newId("cap_");
            // Chapters copied as part of a campaign get no copy suffix and keep their positions.
            // Only the campaign itself is renamed and shifted.
            c.name = L.data(ch.name);
            c.campaign = k.id;
            acts.add(act("chapter", c));
            for (QuestFile.Quest q : f.quests) if (q.chapter.equals(ch.id)) {
                QuestFile.Quest n = copyQuest(q, ids);
                n.chapter = c.id;
                qs.add(n);
            }
        }
        // ids is shared across all chapters of the campaign. That way, links between quests in
        // different chapters of the same campaign are also rewired to the copies.
        remap(qs, ids);
        for (QuestFile.Quest q : qs) acts.add(act("quest", q));
        sendBatch(acts, new String[] {"del_campaign", k.id});
    }

    /** Manda los ajustes (logo, finale…) al servidor, solo como un Settings limpio. */
    public static void saveSettings() {
        QuestFile d = QuestManager.get();
        // A new Settings is filled field by field, so only these fields are sent to the server.
        QuestFile.Settings s = new QuestFile.Settings();
        s.logo = d.logo; s.logoShow = d.logoShow; s.logoX = d.logoX; s.logoY = d.logoY;
        s.logoSize = d.logoSize; s.finaleTitle = d.finaleTitle; s.finaleCredits = d.finaleCredits;
        s.finaleName = d.finaleName; s.finaleRank = d.finaleRank; s.finaleHint = d.finaleHint;
        Net.CH.sendToServer(new Net.Edit("settings", QuestManager.toJson(s)));
    }

    // === Formularios (cada diálogo vive en su fichero; Editor solo los abre) ===

    public static void openCampaignForm(Screen parent, QuestFile.Campaign k) {
        Minecraft.m_91087_().m_91152_(new CampaignEditScreen(parent, k));
    }

    public static void openQuestForm(Screen parent, QuestFile.Quest q) {
        Minecraft.m_91087_().m_91152_(new QuestEditScreen(parent, q));
    }

    public static void openChapterForm(Screen parent, QuestFile.Chapter c) {
        Minecraft.m_91087_().m_91152_(new ChapterEditScreen(parent, c));
    }

    // === Tabla de tipos (tareas y recompensas) ===

    /** tipo, nombre, descripción. */
    private static final String[][] TASKS = {
        {"kill_mob", "Matar criaturas", "Derrota una cantidad de mobs. Puedes exigir un arma concreta."},
        {"collect_item", "Conseguir ítems", "Tener ítems en el inventario. Se pueden quitar al terminar."},
        {"mine_block", "Picar bloques", "Rompe una cantidad de un bloque, por ejemplo carbón."},
        {"craft_item", "Fabricar", "Fabrica un ítem en el inventario o la mesa de crafteo."},
        {"smelt_item", "Fundir o cocinar", "Saca un ítem de un horno (hierro, comida...)."},
        {"fish_item", "Pescar", "Pesca ítems con la caña."},
        {"tame_animal", "Domesticar", "Doma animales: lobos, gatos, caballos..."},
        {"interact_block", "Usar un bloque", "Clic derecho sobre un bloque: cofre, puerta, palanca..."},
        {"interact_entity", "Interactuar", "Clic derecho de verdad sobre una criatura distinta cada vez: aldeanos (por profesión) o NPC de mods."},
        {"visit_biome", "Visitar un bioma", "Entra en un bioma concreto."},
        {"visit_dimension", "Viajar a otra dimensión", "Ve al Nether, al End o a otra dimensión."},
        {"reach_location", "Llegar a un lugar", "Acércate a unas coordenadas del mundo."},
        {"dungeon", "Mazmorra", "El jugador va a una mazmorra y vuelve al cumplir sus objetivos: uno principal y los extra que quieras (matar criaturas o conseguir ítems)."},
        {"get_advancement", "Conseguir un logro", "Obtén un logro de Minecraft o de un mod."},
        {"complete_quest", "Completar otra misión", "Cuenta como logro: exige haber terminado otra misión."},
        {"place_block", "Colocar bloques", "Pon una cantidad de un bloque en el mundo."},
        {"harvest_crop", "Cosechar cultivos", "Cosecha cultivos ya maduros: trigo, zanahorias, patatas..."},
        {"trade", "Comerciar", "Haz un trato con aldeanos distintos (por profesión) o con el comerciante ambulante."},
        {"consume_item", "Comer o beber", "Consume un ítem: comida, pociones, leche..."},
        {"reach_level", "Alcanzar un nivel de XP", "Llega a un nivel de experiencia concreto."},
    };

    private static final String[][] REWARDS = {
        {"item", "Ítem", "Entrega ítems al jugador: espadas, comida, bloques..."},
        {"xp", "Puntos de XP", "Da puntos de experiencia."},
        {"levels", "Niveles de XP", "Da niveles de experiencia completos."},
        {"effect", "Efecto de poción", "Efecto temporal: fuerza, velocidad, regeneración..."},
        {"heal", "Curación completa", "Recupera toda la vida y la comida."},
        {"command", "Comando (avanzado)", "Ejecuta un comando del servidor al completar la misión."},
        {"loot", "Loot al azar", "Una lista de premios con porcentaje (1 a 100). Al reclamar se sortea UNO con una ruleta en el cofre."},
    };

    /** Fila {tipo, nombre, descripción} de un tipo; si no existe, el tipo como nombre. */
    private static String[] find(String[][] a, String id) {
        // For an unknown type, the raw type is used as its name and the description is empty, so
        // the lists still show something.
        for (String[] r : a) if (r[0].equals(id)) return r;
        return new String[] {id, id, ""};
    }

    /** Nombre del tipo de tarea (para el resumen en las listas). */
    public static String taskName(String type) { return L.t(find(TASKS, type)[1]); }

    /** Descripción del tipo de tarea (para el catálogo). */
    public static String taskDesc(String type) { return L.t(find(TASKS, type)[2]); }

    /** Nombre del tipo de recompensa, traducido. */
    public static String rewardName(String type) { return L.t(find(REWARDS, type)[1]); }

    /** Descripción del tipo de recompensa. */
    public static String rewardDesc(String type) { return L.t(find(REWARDS, type)[2]); }

    /** Objetivo de partida según el tipo; en blanco si el tipo no tiene uno. */
    private static String defaultTarget(String type) {
        // reach_location and dungeon fall through to the blank default here, because their targets
        // are filled in when the task is created.
        switch (type) {
            case "kill_mob": return "minecraft:zombie";
            case "collect_item": return "minecraft:oak_log";
            case "mine_block": return "minecraft:stone";
            case "craft_item": return "minecraft:crafting_table";
            case "smelt_item": return "minecraft:iron_ingot";
            case "fish_item": return "minecraft:cod";
            case "tame_animal": return "minecraft:wolf";
            case "interact_block": return "minecraft:chest";
            case "interact_entity": return "minecraft:villager";
            case "visit_biome": return "minecraft:plains";
            case "visit_dimension": return "minecraft:the_nether";
            case "get_advancement": return "minecraft:story/mine_stone";
            case "place_block": return "minecraft:cobblestone";
            case "harvest_crop": return "minecraft:wheat";
            case "trade": return "minecraft:villager";
            case "consume_item": return "minecraft:bread";
            case "reach_level": return "*";
            default: return "";
        }
    }

    // === Lista de tareas ===

    public static void openTasks(Screen parent, QuestFile.Quest work) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new EntryListScreen<QuestFile.Task>(parent, L.t("Tareas de la misión"),
                L.t("Cada tarea es algo que el jugador debe hacer. La misión se completa cuando se cumplen todas."),
                L.t("Añadir tarea"), work.tasks,
                t -> Component.m_237113_("").m_7220_(QuestTexts.describe(t))
                        .m_7220_(Component.m_237113_(hasCount(t) ? "  x" + t.count : "")),
                QuestTexts::iconFor,
                list -> {
                    // El tipo se elige en tarjetas (icono + explicación)
                    List<CardsScreen.Card> cards = new ArrayList<>();
                    // The cards appear in the order of the TASKS table.
                    for (String[] r : TASKS)
                        cards.add(new CardsScreen.Card(r[0], new ItemStack(QuestTexts.typeIcon(r[0])),
                                L.t(r[1]), L.t(r[2])));
                    mc.m_91152_(new CardsScreen(list.self(), L.t("¿Qué tiene que hacer el jugador?"),
                            L.t("Elige un tipo de tarea"), cards, id -> {
                                QuestFile.Task t = new QuestFile.Task();
                                t.type = id;
                                t.target = defaultTarget(id);
                                t.count = 1;
                                // Propone la posición donde está el autor
                                if (id.equals("reach_location") && mc.f_91074_ != null)
                                    t.target = mc.f_91074_.m_146903_() + "," + mc.f_91074_.m_146904_() + ","
                                            + mc.f_91074_.m_146907_() + ",5";
                                else if (id.equals("reach_location")) t.target = "0,64,0,5";
                                // Mazmorra: las coordenadas y la dimensión de donde esté
                                if (id.equals("dungeon") && mc.f_91074_ != null) {
                                    t.target = mc.f_91074_.m_146903_() + "," + mc.f_91074_.m_146904_() + ","
                                            + mc.f_91074_.m_146907_();
                                    // dim is only set when a player is present. The fallback
                                    // target 0,64,0 leaves dim untouched.
                                    t.dim = mc.f_91074_.m_9236_().m_46472_().m_135782_().toString();
                                } else if (id.equals("dungeon")) t.target = "0,64,0";
                                // A dungeon starts with count 5. Every other type starts with
                                // count 1.
                                if (id.equals("dungeon")) t.count = 5;
                                // The new task is added only when the form is accepted. Cancelling
                                // leaves work.tasks unchanged.
                                mc.m_91152_(editorFor(list.self(), t, () -> work.tasks.add(t)));
                            }));
                },
                t -> {
                    // Edita una copia: solo persiste si se confirma el formulario
                    QuestFile.Task copy = QuestManager.copy(t, QuestFile.Task.class);
                    mc.m_91152_(editorFor(mc.f_91080_, copy, () -> {
                        // indexOf runs only when the form is accepted. If the original task was
                        // removed from the list meanwhile, i is -1 and the edit is dropped rather
                        // than appended.
                        int i = work.tasks.indexOf(t); if (i >= 0) work.tasks.set(i, copy);
                    }));
                }));
    }

    /** Lista de los objetivos extra de una mazmorra (obligatorio/opcional). */
    public static void openSubGoals(Screen parent, QuestFile.Task dungeon) {
        Minecraft mc = Minecraft.m_91087_();
        // Loaded data can have a null subs list. It is created here so that the list screen and
        // the add callback share one list.
        if (dungeon.subs == null) dungeon.subs = new ArrayList<>();
        mc.m_91152_(new EntryListScreen<QuestFile.SubGoal>(parent, L.t("Objetivos extra de la mazmorra"),
                L.t("Además del objetivo principal. Cada uno puede ser obligatorio u opcional (las opcionales pueden tener premios propios)."),
                L.t("Añadir objetivo"), dungeon.subs,
                sg -> {
                    // Se describe como la tarea equivalente (conseguir ítems o matar criaturas)
                    QuestFile.Task v = new QuestFile.Task();
                    // Any goal other than "collect", including null, is shown as a kill_mob task.
                    v.type = "collect".equals(sg.goal) ? "collect_item" : "kill_mob";
                    v.target = sg.target;
                    return Component.m_237113_("").m_7220_(QuestTexts.describe(v))
                            .m_7220_(Component.m_237113_("  x" + sg.count + "  ·  "
                                    + (sg.optional ? L.t("opcional")
                                            + (sg.rewards != null && !sg.rewards.isEmpty() ? "  ·  "
                                                + L.f("%s premio(s)", sg.rewards.size()) : "")
                                            : L.t("obligatorio"))));
                },
                sg -> {
                    QuestFile.Task v = new QuestFile.Task();
                    v.type = "collect".equals(sg.goal) ? "collect_item" : "kill_mob";
                    v.target = sg.target;
                    return QuestTexts.iconFor(v);
                },
                list -> {
                    QuestFile.SubGoal s = new QuestFile.SubGoal();
                    mc.m_91152_(new SubGoalEditScreen(list.self(), s, () -> dungeon.subs.add(s)));
                },
                sg -> {
                    QuestFile.SubGoal copy = QuestManager.copy(sg, QuestFile.SubGoal.class);
                    mc.m_91152_(new SubGoalEditScreen(mc.f_91080_, copy, () -> {
                        int i = dungeon.subs.indexOf(sg); if (i >= 0) dungeon.subs.set(i, copy);
                    }));
                }));
    }

    /** Editor según el tipo de tarea: la mazmorra tiene el suyo; el resto, el genérico. */
    private static Screen editorFor(Screen parent, QuestFile.Task t, Runnable onAccept) {
        return t.type.equals("dungeon") ? new DungeonEditScreen(parent, t, onAccept)
                : new TaskEditScreen(parent, t, onAccept);
    }

    /**
     * These six types show no "xN" suffix in the task list. Every other type shows its count, for
     * example "  x3".
     */
    private static boolean hasCount(QuestFile.Task t) {
        return !t.type.equals("visit_biome") && !t.type.equals("visit_dimension")
                && !t.type.equals("reach_location") && !t.type.equals("get_advancement")
                && !t.type.equals("complete_quest") && !t.type.equals("reach_level");
    }

    // === Lista de recompensas ===

    /** Recompensas de la misión: la lista con su formulario. */
    public static void openRewards(Screen parent, QuestFile.Quest work) {
        openRewardList(parent, work.rewards, L.t("Recompensas de la misión"),
                L.t("Lo que recibe el jugador al completar la misión."));
    }

    /** Lista genérica de recompensas sobre cualquier lista dada. */
    public static void openRewardList(Screen parent, List<QuestFile.Reward> rewards,
            String title, String hint) {
        Minecraft mc = Minecraft.m_91087_();
        // The throwaway Quest only holds the caller's list. Adds and replacements therefore go
        // straight into the list that was passed in.
        QuestFile.Quest work = new QuestFile.Quest();
        work.rewards = rewards;
        mc.m_91152_(new EntryListScreen<QuestFile.Reward>(parent, title, hint,
                L.t("Añadir recompensa"), work.rewards,
                r -> QuestTexts.describe(r),
                QuestTexts::iconFor,
                list -> {
                    List<CardsScreen.Card> cards = new ArrayList<>();
                    for (String[] r : REWARDS)
                        cards.add(new CardsScreen.Card(r[0], QuestTexts
                                .iconFor(sample(r[0])), L.t(r[1]), L.t(r[2])));
                    mc.m_91152_(new CardsScreen(list.self(), L.t("¿Qué recibe el jugador?"),
                            L.t("Elige un tipo de recompensa"), cards, id -> {
                                // Each pick builds a new Reward. Nothing is shared with earlier
                                // picks.
                                QuestFile.Reward r = sample(id);
                                // Un loot abre su propio editor; el resto, el formulario normal
                                if (id.equals("loot")) mc.m_91152_(
                                        new LootEditScreen(list.self(), r, () -> work.rewards.add(r)));
                                else mc.m_91152_(new RewardEditScreen(list.self(), r, () -> work.rewards.add(r)));
                            }));
                },
                r -> {
                    QuestFile.Reward copy = QuestManager.copy(r, QuestFile.Reward.class);
                    Runnable save = () -> {
                        // As with tasks, an entry removed while its copy was being edited makes i
                        // -1, so the accepted edit is discarded.
                        int i = work.rewards.indexOf(r); if (i >= 0) work.rewards.set(i, copy);
                    };
                    if (r.type.equals("loot")) mc.m_91152_(new LootEditScreen(mc.f_91080_, copy, save));
                    else mc.m_91152_(new RewardEditScreen(mc.f_91080_, copy, save));
                }));
    }

    /** Premio nuevo para un loot: elige el tipo y propone como porcentaje lo que falta
     *  hasta 100 (o 10 si ya no queda nada). */
    public static void pickLootEntry(Screen from, QuestFile.Reward loot) {
        Minecraft mc = Minecraft.m_91087_();
        List<CardsScreen.Card> cards = new ArrayList<>();
        // loot is left out, so a loot entry can never be another loot.
        for (String[] r : REWARDS) if (!r[0].equals("loot"))
            cards.add(new CardsScreen.Card(r[0], QuestTexts.iconFor(sample(r[0])),
                    L.t(r[1]), L.t(r[2])));
        mc.m_91152_(new CardsScreen(from, L.t("¿Qué premio puede tocar?"),
                L.t("Elige un tipo de premio"), cards, id -> {
                    QuestFile.Reward e = sample(id);
                    // If Loot.total returns 70, the proposal is 30. If it returns 100 or more,
                    // left is zero or negative, so the proposal falls back to 10.
                    int left = 100 - com.cydaro.data.Loot.total(loot.loot);
                    e.chance = left > 0 ? left : 10;
                    mc.m_91152_(new RewardEditScreen(from, e, () -> loot.loot.add(e)));
                }));
    }

    /** Edita una copia de UNO de los premios de un loot. */
    public static void editLootEntry(Screen from, QuestFile.Reward loot, QuestFile.Reward entry) {
        QuestFile.Reward copy = QuestManager.copy(entry, QuestFile.Reward.class);
        Minecraft.m_91087_().m_91152_(new RewardEditScreen(from, copy, () -> {
            int i = loot.loot.indexOf(entry);
            if (i >= 0) loot.loot.set(i, copy);
        }));
    }

    /** Recompensa de partida según el tipo. */
    private static QuestFile.Reward sample(String type) {
        QuestFile.Reward r = new QuestFile.Reward();
        r.type = type;
        switch (type) {
            case "item": r.value = "minecraft:diamond"; r.count = 1; break;
            case "xp": r.amount = 50; break;
            case "levels": r.amount = 1; break;
            case "effect": r.value = "minecraft:speed"; r.amount = 1; r.duration = 60; break;
            case "command": r.value = "give %player% minecraft:diamond 1"; break;
            // The two sample prizes add up to 70 + 30 = 100.
            case "loot": // arranca con dos premios de ejemplo
                r.loot = new ArrayList<>();
                // Both prizes start from the item sample and then override the value, count and
                // chance.
                QuestFile.Reward a = sample("item"); a.value = "minecraft:iron_ingot"; a.count = 5; a.chance = 70;
                QuestFile.Reward b = sample("item"); b.value = "minecraft:diamond"; b.count = 1; b.chance = 30;
                r.loot.add(a); r.loot.add(b);
                break;
            default: break;
        }
        return r;
    }
}
