/*
 * Holds one shared, static quest document (data) together with its serialized JSON text (json),
 * and keeps the two in step. Loading from disk, editor edits and pack merges all follow the same
 * path: Gson parses the input, migrate fills defaults and rewrites legacy data, and the document
 * is serialized back into json. saveToDisk then writes that text out. loadFromDisk installs the
 * bundled default document when the file or its marker is absent, and backs up any existing
 * non-empty file first. The client views filter quests through hidden, which combines the secret
 * flag, the client's progress and the replaceable showSecrets switch.
 */
package com.cydaro.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydaro.CydaRo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraftforge.fml.loading.FMLPaths;

public class QuestManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * data is the live document and json is its serialized form. Every path here that changes data
     * also reassigns json. saveToDisk writes json rather than data, so a change made directly on
     * the object returned by get is only persisted once some later path reserializes.
     */
    private static QuestFile data = new QuestFile();
    private static String json = "{}";

    public static QuestFile get() { return data; }
    public static String getJson() { return json; }

    public static String toJson(Object o) { return GSON.toJson(o); }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** Copia profunda via Gson: para mutar de forma segura sin tocar el original. */
    public static <T> T copy(T o, Class<T> cls) {
        // The round trip through JSON means the result shares no objects with the argument, and
        // only fields that Gson serializes are carried over.
        return GSON.fromJson(GSON.toJson(o), cls);
    }

    /** Recibe el JSON de quests; si no es válido se ignora. */
    public static void setJson(String s) {
        try {
            // Gson returns null for empty input, and that case leaves the current state unchanged.
            QuestFile f = GSON.fromJson(s, QuestFile.class);
            // When migrate changed something, the stored text is regenerated so json matches data;
            // otherwise the incoming text is kept as given. A parse failure leaves both the
            // previous data and json untouched.
            if (f != null) { if (migrate(f)) { s = GSON.toJson(f); } data = f; json = s; }
        } catch (Exception e) {
            CydaRo.LOGGER.error("quests.json invalido", e);
        }
    }

    /** Completa datos de versiones viejas: capítulos sin campaña válida entran a la principal. */
    public static boolean migrate(QuestFile f) {
        boolean changed = false;
        // The return value is true only for structural changes: a missing campaign list, a chapter
        // being reassigned, or a dungeon conversion. Filling null fields such as shape, bannerFile
        // or excludes does not set it on its own.
        if (f.campaigns == null) { f.campaigns = new ArrayList<>(); changed = true; }
        // defaults que Gson rellena con null en sus campos nuevos
        for (QuestFile.Campaign k : f.campaigns) {
            if (k.shape == null) k.shape = "circle";
            if (k.color == null) k.color = "";
            if (k.bgFile == null) k.bgFile = "";
            if (k.icon == null) k.icon = "minecraft:map";
        }
        for (QuestFile.Chapter c : f.chapters) {
            if (c.campaign == null) c.campaign = "";
            if (c.bannerFile == null) c.bannerFile = "";
            String cid = c.campaign;
            // A chapter whose campaign is empty or names no existing campaign is moved to
            // "principal". That campaign is created at x = 300 only if absent, and later chapters
            // find it again in the list. If several campaigns share that id, the last one wins.
            if (cid.isEmpty() || f.campaigns.stream().noneMatch(k -> k.id.equals(cid))) {
                QuestFile.Campaign d = null;
                for (QuestFile.Campaign k : f.campaigns) if (k.id.equals("principal")) d = k;
                if (d == null) {
                    d = new QuestFile.Campaign();
                    d.id = "principal"; d.name = "Campaña principal"; d.x = 300; // a la izquierda del vanilla
                    f.campaigns.add(d);
                }
                c.campaign = d.id;
                changed = true;
            }
        }
        for (QuestFile.Quest q : f.quests) if (q.excludes == null) q.excludes = new ArrayList<>();
        // misiones de dungeon -> tarea "dungeon"
        for (QuestFile.Quest q : f.quests) {
            // Example: an enabled dungeon at 10, 64, -5 on a quest with no dungeon task adds a
            // task with target "10,64,-5" and count 1. The dungeon field is then cleared even when
            // disabled, so each quest is converted only once.
            if (q.dungeon == null) continue;
            boolean has = q.tasks.stream().anyMatch(t -> "dungeon".equals(t.type));
            if (q.dungeon.enabled && !has) {
                QuestFile.Task t = new QuestFile.Task();
                t.type = "dungeon"; t.count = 1;
                t.dim = q.dungeon.dim;
                t.target = q.dungeon.x + "," + q.dungeon.y + "," + q.dungeon.z;
                t.gamemode = q.dungeon.gamemode;
                t.keepLoot = q.dungeon.keepLoot;
                t.oneAtATime = q.dungeon.oneAtATime;
                q.tasks.add(t);
            }
            q.dungeon = null;
            changed = true;
        }
        return changed;
    }

    public static QuestFile.Campaign campaign(String id) {
        if (id == null) return null;
        // Linear search that returns the first campaign with a matching id, or null for a null or
        // unknown id.
        for (QuestFile.Campaign k : data.campaigns) if (k.id.equals(id)) return k;
        return null;
    }

    // ---- persistencia: config/cydaro/quests.json ----

    public static Path file() {
        // Resolves to cydaro/quests.json under the mod loader's config directory.
        return FMLPaths.CONFIGDIR.get().resolve("cydaro").resolve("quests.json");
    }

    public static void loadFromDisk() {
        try {
            Path p = file();
            Path dir = p.getParent();
            Files.createDirectories(dir);
            // sin quests.json o sin marcador se instala la campaña por defecto
            Path mark = dir.resolve("campana_completa.v3");
            // Either file being missing triggers the install. Deleting only the marker therefore
            // reinstalls the default document over an existing quests.json, after backing it up.
            if (!Files.exists(p) || !Files.exists(mark)) {
                backup(p);
                Files.writeString(p, DefaultData.JSON);
                Files.writeString(mark, "borra este archivo para volver a instalar la campaña por defecto (se hace copia de seguridad)");
                Files.writeString(dir.resolve("vanilla_pack.v1"), "marcador: el pack vanilla antiguo ya no se agrega solo");
            }
            // The file is read in both cases, so freshly installed defaults pass through setJson
            // and migrate just like a user's file. An IOException at any earlier step skips this
            // read and keeps the previous state.
            setJson(Files.readString(p));
        } catch (IOException e) {
            CydaRo.LOGGER.error("No se pudo leer quests.json", e);
        }
    }

    /** Copia de seguridad del quests.json actual antes de reemplazarlo. */
    private static void backup(Path p) {
        try {
            if (Files.exists(p) && Files.size(p) > 0) {
                // Missing or empty files are skipped. The copy is named with the current
                // millisecond time, and any copy failure is only logged, so the caller still goes
                // on to replace the file.
                Files.copy(p, p.resolveSibling("quests.backup-" + System.currentTimeMillis() + ".json"));
            }
        } catch (IOException e) {
            CydaRo.LOGGER.warn("No se pudo hacer copia de seguridad de quests.json", e);
        }
    }

    /** Reemplaza TODA la campaña del editor por la guardada en el mod (con copia de seguridad). */
    public static void resetToDefault() {
        // The backup must run before setJson and saveToDisk overwrite the file. If the default
        // text fails to parse, setJson keeps the old data and the save rewrites the current json.
        backup(file());
        setJson(DefaultData.JSON);
        saveToDisk();
    }

    /**
     * Fusiona el pack vanilla incluido (solo add-if-missing, por ids nuevos).
     * Las misiones y capítulos existentes NO se tocan.
     */
    public static int addVanilla() {
        try (InputStream in = QuestManager.class.getResourceAsStream("/data/cydaro/vanilla_quests.json")) {
            // A pack missing from the classpath adds nothing and returns 0 without saving.
            if (in == null) return 0;
            QuestFile pack = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), QuestFile.class);
            int added = 0;
            boolean newChapters = false;
            // Only chapters with new ids are added, and each one is forced into the "vanilla"
            // campaign. That campaign is created only if at least one chapter was added and no
            // campaign with that id exists yet.
            for (QuestFile.Chapter c : pack.chapters) {
                if (data.chapters.stream().noneMatch(o -> o.id.equals(c.id))) {
                    c.campaign = "vanilla";
                    data.chapters.add(c); newChapters = true;
                }
            }
            if (newChapters && campaign("vanilla") == null) {
                QuestFile.Campaign cv = new QuestFile.Campaign();
                cv.id = "vanilla"; cv.name = "Minecraft Vanilla"; cv.icon = "minecraft:grass_block"; cv.x = 700;
                data.campaigns.add(cv);
            }
            // This runs before the pack quests are merged and fills the new campaign's null shape,
            // color and bgFile.
            migrate(data);
            for (QuestFile.Quest q : pack.quests) {
                // Only quests with new ids are appended and counted. A pack that contributes only
                // chapters returns 0 but is still saved.
                if (data.quests.stream().noneMatch(o -> o.id.equals(q.id))) { data.quests.add(q); added++; }
            }
            // Unlike applyEdit, a merge is reserialized and written to disk immediately.
            json = GSON.toJson(data);
            saveToDisk();
            return added;
        } catch (Exception e) {
            CydaRo.LOGGER.error("No se pudo cargar el pack vanilla", e);
            return 0;
        }
    }

    public static void saveToDisk() {
        try {
            Path p = file();
            Files.createDirectories(p.getParent());
            Files.writeString(p, json);
        } catch (IOException e) {
            CydaRo.LOGGER.error("No se pudo guardar quests.json", e);
        }
    }

    /** Aplica una edición hecha desde el editor. */
    public static void applyEdit(String action, String payload) {
        // Each case mutates data in place and writes nothing to disk. If any step throws, the
        // error is logged, any partial mutation stays, and json is not refreshed.
        try {
            switch (action) {
                case "quest" -> {
                    QuestFile.Quest q = GSON.fromJson(payload, QuestFile.Quest.class);
                    if (q == null || q.id == null || q.id.isEmpty()) return;
                    boolean found = false;
                    for (int i = 0; i < data.quests.size(); i++) {
                        // Upsert: every entry with the same id is replaced, and the quest is
                        // appended when none matches. The chapter and campaign cases work the same
                        // way.
                        if (data.quests.get(i).id.equals(q.id)) { data.quests.set(i, q); found = true; }
                    }
                    if (!found) data.quests.add(q);
                }
                case "del_quest" -> {
                    data.quests.removeIf(q -> q.id.equals(payload));
                    // Other quests' requires and excludes lists lose the deleted id, so they keep
                    // no references to it.
                    for (QuestFile.Quest q : data.quests) { q.requires.remove(payload); if (q.excludes != null) q.excludes.remove(payload); }
                }
                case "campaign" -> {
                    QuestFile.Campaign k = GSON.fromJson(payload, QuestFile.Campaign.class);
                    if (k == null || k.id == null || k.id.isEmpty()) return;
                    boolean found = false;
                    for (int i = 0; i < data.campaigns.size(); i++) {
                        if (data.campaigns.get(i).id.equals(k.id)) { data.campaigns.set(i, k); found = true; }
                    }
                    if (!found) data.campaigns.add(k);
                }
                case "del_campaign" -> {
                    // Chapter ids are collected before anything is removed. The cascade from
                    // campaign to chapters to quests then still knows which quests belonged to
                    // those chapters.
                    Set<String> chIds = new HashSet<>();
                    for (QuestFile.Chapter c : data.chapters) if (c.campaign.equals(payload)) chIds.add(c.id);
                    data.campaigns.removeIf(o -> o.id.equals(payload));
                    data.chapters.removeIf(c -> chIds.contains(c.id));
                    data.quests.removeIf(q -> chIds.contains(q.chapter));
                }
                case "settings" -> {
                    QuestFile.Settings st = GSON.fromJson(payload, QuestFile.Settings.class);
                    if (st == null) return;
                    data.logo = st.logo == null ? "" : st.logo;
                    data.logoShow = st.logoShow;
                    // Clamped values: logoX 1500 becomes 1000, -4 becomes 0, and logoSize 10
                    // becomes 20. Null strings become "".
                    data.logoX = Math.max(0, Math.min(1000, st.logoX));
                    data.logoY = Math.max(0, Math.min(1000, st.logoY));
                    data.logoSize = Math.max(20, Math.min(800, st.logoSize));
                    data.finaleTitle = st.finaleTitle == null ? "" : st.finaleTitle;
                    data.finaleCredits = st.finaleCredits == null ? "" : st.finaleCredits;
                    data.finaleName = st.finaleName == null ? "" : st.finaleName;
                    data.finaleRank = st.finaleRank == null ? "" : st.finaleRank;
                    data.finaleHint = st.finaleHint == null ? "" : st.finaleHint;
                }
                case "chapter" -> {
                    QuestFile.Chapter c = GSON.fromJson(payload, QuestFile.Chapter.class);
                    if (c == null || c.id == null || c.id.isEmpty()) return;
                    boolean found = false;
                    for (int i = 0; i < data.chapters.size(); i++) {
                        if (data.chapters.get(i).id.equals(c.id)) { data.chapters.set(i, c); found = true; }
                    }
                    if (!found) data.chapters.add(c);
                }
                case "del_chapter" -> {
                    data.chapters.removeIf(c -> c.id.equals(payload));
                    data.quests.removeIf(q -> q.chapter.equals(payload));
                }
                case "batch" -> {
                    // Each element must be an object with string fields "a" (action) and "p"
                    // (payload). Arrays over 2000 entries are rejected whole. A malformed element
                    // throws to the outer catch, and the elements before it stay applied.
                    JsonArray arr = JsonParser.parseString(payload).getAsJsonArray();
                    if (arr.size() > 2000) return; // tope de tamaño
                    for (JsonElement el : arr) {
                        JsonObject o = el.getAsJsonObject();
                        String a = o.get("a").getAsString();
                        if (a.equals("batch")) continue; // sin anidado
                        // Each recursive call catches its own errors and does its own migrate and
                        // reserialization.
                        applyEdit(a, o.get("p").getAsString());
                    }
                    // Returning here skips the final migrate, because every item has already run
                    // it.
                    return;
                }
                // Unknown actions change nothing and skip reserialization.
                default -> { return; }
            }
            migrate(data);
            json = GSON.toJson(data);
        } catch (Exception e) {
            CydaRo.LOGGER.error("Edicion invalida", e);
        }
    }

    // ---- vistas para el cliente ----

    public static QuestFile.Quest quest(String id) {
        // Linear lookup that returns null when no quest has the id.
        for (QuestFile.Quest q : data.quests) if (q.id.equals(id)) return q;
        return null;
    }

    /** Si es cierto, muestra incluso las secretas sin descubrir. */
    public static BooleanSupplier showSecrets = () -> false;

    /** Misión secreta sin descubrir: no existe para el jugador. */
    public static boolean hidden(QuestFile.Quest q) {
        // Non-secret quests are never hidden, and any quest the client sees as done, active or
        // ready is shown.
        if (!q.secret || showSecrets.getAsBoolean()) return false;
        if (ClientProgress.isDone(q.id) || ClientProgress.isActive(q.id) || ClientProgress.isReady(q.id)) return false;
        // A secret quest with no requirements stays hidden until progress marks it. One with
        // requirements appears once requiresMet passes with isDone as its completion test.
        if (q.requires.isEmpty()) return true; // raíz secreta: oculta hasta empezarla
        // se revela al cumplir sus requisitos
        return !QuestFile.requiresMet(q, ClientProgress::isDone);
    }

    public static List<QuestFile.Quest> questsOf(String chapterId) {
        List<QuestFile.Quest> out = new ArrayList<>();
        for (QuestFile.Quest q : data.quests) {
            // Keeps the document's order and returns a new list on each call.
            if (q.chapter.equals(chapterId) && !hidden(q)) out.add(q);
        }
        return out;
    }
}
