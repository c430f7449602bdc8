/*
 * Moves a campaign, its chapters, their quests, and the image and custom sound files they
 * reference into and out of zip files kept in a local folder. Export copies the live data,
 * resolves each referenced file into a map from zip entry name to local path, and writes
 * campaign.json followed by those files. Import reads the zip with size and entry-count limits and
 * parses the Pack. It then gives every object a fresh id, rewires references between them, and
 * writes files into the local folders, reusing identical ones. Finally it serializes each object
 * as a typed action for the editor, and chunks splits such action lists into packet-sized batches.
 */
package com.cydaro.client;

import com.cydaro.L;
import com.cydaro.CydaRo;
import com.cydaro.client.gui.Editor;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.net.ImageSync;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.minecraft.Util;

public class CampaignIO {

    /**
     * Folder name resolved under ImageFolders.localRoot(); every export is written here and every
     * import is read from here.
     */
    public static final String DIR = "campanas_exportadas";
    /**
     * Written into each exported Pack; importZip refuses packs whose format is greater than this.
     */
    public static final int FORMAT = 1;
    /**
     * Byte limit for reading campaign.json (16 MiB); the JSON does not count toward MAX_TOTAL.
     */
    private static final long MAX_JSON = 16 * 1024 * 1024L;
    /**
     * Combined byte limit over all kept sound and image entries (200 MiB), summed as they are
     * read.
     */
    private static final long MAX_TOTAL = 200 * 1024 * 1024L;
    /**
     * Counts every non-directory entry, including the ones the import ignores.
     */
    private static final int MAX_ENTRIES = 5000;
    /**
     * Approximate character budget for one import batch in chunks().
     */
    private static final int CHUNK_CHARS = 100_000;

    /**
     * Shape of campaign.json. importZip replaces null chapter or quest lists with empty ones, so
     * the rest of the import can assume non-null lists.
     */
    public static class Pack {

        public int format = FORMAT;
        public QuestFile.Campaign campaign;
        public List<QuestFile.Chapter> chapters = new ArrayList<>();
        public List<QuestFile.Quest> quests = new ArrayList<>();
    }

    /**
     * Outcome shown to the user; msg is already translated in both the success and the failure
     * case.
     */
    public record Result(boolean ok, String msg) {
    }

    /**
     * Creates the folder on each call and writes a readme named by the translated "LEEME.txt" only
     * when neither that name, the untranslated "LEEME.txt" nor "README.txt" exists. Failures are
     * only logged and the path is still returned, so callers go on to fail at their own file
     * operations.
     */
    public static Path dir() {
        Path d = ImageFolders.localRoot().resolve(DIR);
        try {
            Files.createDirectories(d);
            Path f = d.resolve(L.t("LEEME.txt"));
            if (!Files.exists(f) && !Files.exists(d.resolve("LEEME.txt")) && !Files.exists(d.resolve("README.txt"))) {
                Files.writeString(f, L.t("CAMPAÑAS EXPORTADAS") + "\r\n\r\n"
                        + L.t("Exportar: Editor ON > clic derecho en una campaña > \"Exportar campaña\". Se crea un .zip aqui.") + "\r\n"
                        + L.t("Importar: pon aqui el .zip que te pasaron y, en la pantalla de campañas, Editor ON > \"Importar\".") + "\r\n"
                        + L.t("El .zip lleva la campaña con sus capitulos, misiones e imagenes. Puedes pasarselo a quien quieras.") + "\r\n");
            }
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo crear la carpeta de campañas", e);
        }
        return d;
    }

    /**
     * Opens the export folder through the game's Util helper; dir() creates it first, and any
     * exception is only logged.
     */
    public static void openDir() {
        try {
            Util.m_137581_().m_137644_(dir().toFile());
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo abrir la carpeta de campañas", e);
        }
    }

    /**
     * Returns the regular files whose names end in ".zip" in any letter case, sorted
     * case-insensitively. An I/O error stops the listing and returns whatever was gathered,
     * possibly an empty list.
     */
    public static List<String> list() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir())) {
            s.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase().endsWith(".zip"))
                    .sorted(String.CASE_INSENSITIVE_ORDER).forEach(out::add);
        } catch (Exception ignored) {
        }
        return out;
    }

    /**
     * Removes "&" colour or format codes, real newlines and literal backslash-n pairs, then trims.
     * Null becomes "". Example: "&6Gran\nViaje " with a literal backslash-n gives "Gran Viaje".
     */
    private static String plain(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("&[0-9a-fk-orA-FK-OR]", "").replace("\n", " ")
                .replace("\\n", " ").trim();
    }

    /**
     * Builds a file-name stem. Each run of characters that are neither letters nor digits becomes
     * "_", edge underscores are removed, and the result is cut to 40 characters. Example: "¡La
     * Torre 2!" gives "La_Torre_2". An empty result falls back to "campana".
     */
    private static String slug(String name) {
        String s = plain(name).replaceAll("[^\\p{L}\\p{N}]+", "_").replaceAll("^_+|_+$", "");
        if (s.length() > 40) {
            s = s.substring(0, 40);
        }
        return s.isEmpty() ? "campana" : s;
    }

    /** Nombre válido de imagen, o de sonido .ogg (los sonidos propios viajan en el zip). */
    private static boolean okName(String n) {
        // A sound name is judged by the same rules as an image name with its ".ogg" swapped for
        // ".png". For example, "grito.ogg" passes exactly when "grito.png" would.
        return ImageSync.okName(n) || n != null && n.toLowerCase().endsWith(".ogg") && ImageSync.okName(n.substring(0, n.length() - 4) + ".png");
    }

    /**
     * A file qualifies only if it is a regular file with an accepted name and a size from 1 byte
     * to ImageSync.MAX_BYTES. Any I/O error counts as unusable, and the caller then clears the
     * reference.
     */
    private static boolean usable(Path p) {
        try {
            return p != null && Files.isRegularFile(p) && okName(p.getFileName().toString())
                    && Files.size(p) > 0 && Files.size(p) <= ImageSync.MAX_BYTES;
        } catch (Exception e) {
            return false;
        }
    }

    public static Result export(QuestFile.Campaign campaign) {
        try {
            // Reads the current quest data; the campaign's own chapters and quests are found by
            // scanning it.
            QuestFile f = QuestManager.get();
            Pack p = new Pack();
            // Works on copies so that rewriting names and file fields for the zip leaves the live
            // objects unchanged.
            p.campaign = QuestManager.copy(campaign, QuestFile.Campaign.class);
            // On the client, L.data resolves the name through the current language, so the export
            // carries the text the author sees rather than a key.
            p.campaign.name = L.data(p.campaign.name);
            // id se deja: al importar se re-asigna siempre (nunca choca)
            Map<String, Path> files = new LinkedHashMap<>(); // entrada zip → archivo local
            // addImage returns "" for a missing or unusable file, so the exported field never
            // names a file absent from the zip.
            p.campaign.bgFile = addImage(files, "fondos_campanas",
                    ImageFolders.findFile(ImageFolders.campDir(), p.campaign.bgFile, p.campaign.id));
            p.campaign.doneSound = soundFor(files, p.campaign.doneSound);
            // Holds the ids of exported chapters; the quest loop keeps only quests whose chapter
            // is in this set, leaving out quests of other campaigns.
            Set<String> chIds = new HashSet<>();
            for (QuestFile.Chapter ch : f.chapters) {
                if (!campaign.id.equals(ch.campaign)) {
                    continue;
                }
                QuestFile.Chapter c = QuestManager.copy(ch, QuestFile.Chapter.class);
                c.name = L.data(c.name);   // idioma del autor
                c.bgFile = addImage(files, "fondos_capitulos", ImageFolders.findFile(ImageFolders.bgDir(), ch.bgFile, ch.id));
                c.bannerFile = addImage(files, "banners_capitulos", ImageFolders.findFile(ImageFolders.bannerDir(), ch.bannerFile, ch.id));
                c.doneSound = soundFor(files, c.doneSound);
                p.chapters.add(c);
                chIds.add(c.id);
            }
            for (QuestFile.Quest q : f.quests) {
                if (!chIds.contains(q.chapter)) {
                    continue;
                }
                QuestFile.Quest n = QuestManager.copy(q, QuestFile.Quest.class);
                n.name = L.data(n.name);
                n.description = L.data(n.description);
                // dungeon se exporta tal cual (al importar se descarta)
                n.image = addImage(files, "imagenes_misiones", ImageFolders.findFile(ImageFolders.questDir(), q.image, q.id));
                n.doneSound = soundFor(files, n.doneSound);
                p.quests.add(n);
            }
            // Never overwrites an earlier export. If "La_Torre.zip" exists, the loop tries
            // "La_Torre_2.zip", then "La_Torre_3.zip", and so on.
            Path out = dir().resolve(slug(p.campaign.name) + ".zip");
            int i = 2;
            while (Files.exists(out)) {
                out = dir().resolve(slug(p.campaign.name) + "_" + i++ + ".zip");
            }
            // campaign.json is written first, then the files in insertion order. Because files is
            // keyed by entry name, an image used by several quests is put once, and no duplicate
            // entry name reaches the zip stream.
            try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(out), StandardCharsets.UTF_8)) {
                z.putNextEntry(new ZipEntry("campaign.json"));
                z.write(QuestManager.toJson(p).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
                for (Map.Entry<String, Path> e : files.entrySet()) {
                    z.putNextEntry(new ZipEntry(e.getKey()));
                    Files.copy(e.getValue(), z);
                    z.closeEntry();
                }
            }
            return new Result(true, L.f("Campaña exportada: %s (%s capítulos, %s misiones, %s imágenes)", out.getFileName().toString(), p.chapters.size(), p.quests.size(), files.size()));
        } catch (Exception e) {
            // Any failure, including a half-written zip stream, ends here with a generic
            // translated message; the details go only to the log.
            CydaRo.LOGGER.warn("No se pudo exportar la campaña", e);
            return new Result(false, L.t("No se pudo exportar la campaña (mira el registro del juego)"));
        }
    }

    /** Sonido file: propio → se lleva también en la campaña (viaja en el zip y se copia al importar). */
    private static String soundFor(Map<String, Path> files, String spec) {
        // Null becomes "". A spec without the "file:" prefix is kept unchanged. A "file:" spec is
        // resolved under CustomSounds.dir() and normalized, and it must stay inside that folder
        // and pass usable(). Otherwise it is cleared: "file:../x.ogg" normalizes outside the
        // folder and gives "".
        if (spec == null) {
            return "";
        }
        if (!spec.startsWith("file:")) {
            return spec; // registry: se conserva tal cual
        }
        String sn = spec.substring("file:".length());
        Path base = CustomSounds.dir();
        Path sf = base.resolve(sn).normalize();
        if (sf.startsWith(base) && usable(sf)) {
            files.put("sounds/" + sn, sf); // al importar solo se aceptan .ogg
            return spec;
        }
        return "";
    }

    /**
     * Import counterpart of soundFor. The file goes through place() under the "sonidos" folder
     * with remote fixed to false, so sounds are written even when images are not. The result is
     * re-prefixed with "file:" using the possibly suffixed final name.
     */
    private static String soundIn(String spec, Map<String, byte[]> imgs, Map<String, String> placed, int[] stat) {
        if (spec == null) {
            return "";
        }
        if (!spec.startsWith("file:")) {
            return spec;
        }
        String sn = place("sonidos", spec.substring("file:".length()), imgs, placed, false, stat);
        return sn.isEmpty() ? "" : "file:" + sn;
    }

    /**
     * The entry name "images/<dir>/<name>" is the key that place() looks up on import, and the
     * bare name returned becomes the field's new value.
     */
    private static String addImage(Map<String, Path> files, String dir, Path file) {
        if (!usable(file)) {
            return "";
        }
        String name = file.getFileName().toString();
        files.put("images/" + dir + "/" + name, file);
        return name;
    }

    /**
     * Buffers the current zip entry in 16 KiB reads until the stream ends. It throws as soon as
     * the running total passes max, so an oversized entry is never held in full. The exception
     * reaches importZip's catch and is reported as a damaged file.
     */
    private static byte[] readLimited(InputStream in, long max) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        long total = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            total += n;
            if (total > max) {
                throw new IllegalStateException("entry too big");
            }
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    public static Result importZip(String fileName) {
        try {
            // Normalizing and then checking the prefix rejects names such as "../x.zip" that would
            // lead outside the export folder.
            Path zip = dir().resolve(fileName).normalize();
            if (!zip.startsWith(dir()) || !Files.isRegularFile(zip)) {
                return new Result(false, L.t("No se encontró el archivo"));
            }
            String json = null;
            Map<String, byte[]> imgs = new HashMap<>();
            long total = 0;
            int count = 0;
            try (ZipInputStream zi = new ZipInputStream(Files.newInputStream(zip), StandardCharsets.UTF_8)) {
                ZipEntry e;
                // Only campaign.json, "sounds/<name>.ogg" and "images/<accepted dir>/<accepted
                // name>" are read. Other entries are skipped unread, and the stream moves on at
                // the next getNextEntry. A repeated entry name replaces the earlier bytes, yet
                // both reads still count toward the total.
                while ((e = zi.getNextEntry()) != null) {
                    if (e.isDirectory()) {
                        continue;
                    }
                    // The entry count includes ignored entries, so an archive padded with unread
                    // entries is still refused after MAX_ENTRIES.
                    if (++count > MAX_ENTRIES) {
                        return new Result(false, L.t("El archivo no es una campaña válida"));
                    }
                    String n = e.getName();
                    if (n.equals("campaign.json")) {
                        json = new String(readLimited(zi, MAX_JSON), StandardCharsets.UTF_8);
                    } else {
                        String[] parts = n.split("/", -1);
                        if (parts.length == 2 && parts[0].equals("sounds") && okName(parts[1])
                                && parts[1].toLowerCase().endsWith(".ogg")) {
                            byte[] b = readLimited(zi, ImageSync.MAX_BYTES);
                            total += b.length;
                            if (total > MAX_TOTAL) {
                                return new Result(false, L.t("El archivo no es una campaña válida"));
                            }
                            imgs.put(n, b);
                        } else if (parts.length == 3 && parts[0].equals("images")
                                && ImageSync.okDir(parts[1]) && ImageSync.okName(parts[2])) {
                            byte[] b = readLimited(zi, ImageSync.MAX_BYTES);
                            total += b.length;
                            if (total > MAX_TOTAL) {
                                return new Result(false, L.t("El archivo no es una campaña válida"));
                            }
                            imgs.put(n, b);
                        }
                    }
                }
            }
            // Without campaign.json there is nothing to import, even if images were read.
            if (json == null) {
                return new Result(false, L.t("El archivo no es una campaña válida"));
            }
            Pack p = QuestManager.fromJson(json, Pack.class);
            if (p == null || p.campaign == null) {
                return new Result(false, L.t("El archivo no es una campaña válida"));
            }
            // Packs with an older or equal format are accepted; only a newer one is refused.
            if (p.format > FORMAT) {
                return new Result(false, L.t("La campaña es de una versión más nueva del mod"));
            }
            if (p.chapters == null) {
                p.chapters = new ArrayList<>();
            }
            if (p.quests == null) {
                p.quests = new ArrayList<>();
            }

            // === 1) reasignar TODOS los ids (nunca chocan) y cablear referencias en memoria ===
            Map<String, String> chIds = new HashMap<>();
            // Maps each old id to a new one. Chapters or quests with a null or empty id get no
            // mapping, and the loops below skip them. Quests whose chapter did not get a mapping
            // are skipped as well.
            Map<String, String> qIds = new HashMap<>();
            String campId = Editor.newId("camp_");
            for (QuestFile.Chapter c : p.chapters) {
                if (c != null && c.id != null && !c.id.isEmpty()) {
                    chIds.put(c.id, Editor.newId("cap_"));
                }
            }
            for (QuestFile.Quest q : p.quests) {
                if (q != null && q.id != null && !q.id.isEmpty()) {
                    qIds.put(q.id, Editor.newId("mision_"));
                }
            }

            // === 2) colocar imágenes (colisión por nombre → por contenido; en remoto no se copian) ===
            Map<String, String> placed = new HashMap<>();
            // stat: {archivos copiados, no copiados por estar en servidor, vínculos quitados}
            int[] stat = {0, 0, 0};
            boolean remote = ImageFolders.isRemote();

            // Built in order: the campaign first, then its chapters, then the quests.
            List<String[]> acts = new ArrayList<>(); // acciones {tipo, JSON} que se envían al editor

            QuestFile.Campaign k = p.campaign;
            k.id = campId;
            if (k.name == null || k.name.isEmpty()) {
                k.name = L.t("Nueva campaña");
            }
            k.bgFile = place("fondos_campanas", k.bgFile, imgs, placed, remote, stat);
            k.doneSound = soundIn(k.doneSound, imgs, placed, stat);
            // Lays new campaigns on a grid of five per row, each coordinate capped at 1000. With 7
            // existing campaigns, x = 150 + 2*175 = 500 and y = 350 + 1*200 = 550. With 20, y
            // would be 1150 and is capped to 1000.
            int n = QuestManager.get().campaigns.size();
            k.x = Math.min(1000, 150 + (n % 5) * 175);
            k.y = Math.min(1000, 350 + (n / 5) * 200);
            acts.add(new String[]{"campaign", QuestManager.toJson(k)});

            int nCh = 0;
            int nQ = 0;
            for (QuestFile.Chapter c : p.chapters) {
                if (c == null || !chIds.containsKey(c.id)) {
                    continue;
                }
                c.id = chIds.get(c.id);
                c.campaign = campId;
                c.bgFile = place("fondos_capitulos", c.bgFile, imgs, placed, remote, stat);
                c.bannerFile = place("banners_capitulos", c.bannerFile, imgs, placed, remote, stat);
                c.doneSound = soundIn(c.doneSound, imgs, placed, stat);
                acts.add(new String[]{"chapter", QuestManager.toJson(c)});
                nCh++;
            }
            for (QuestFile.Quest q : p.quests) {
                // A quest is imported only if both its own id and its chapter id were remapped.
                if (q == null || !qIds.containsKey(q.id) || !chIds.containsKey(q.chapter)) {
                    continue;
                }
                q.id = qIds.get(q.id);
                q.chapter = chIds.get(q.chapter);
                // Mazmorras fuera
                q.dungeon = null;
                q.image = place("imagenes_misiones", q.image, imgs, placed, remote, stat);
                q.doneSound = soundIn(q.doneSound, imgs, placed, stat);

                // Requisitos: se mantienen SOLO si apuntan a misiones importadas
                if (q.requires == null) {
                    q.requires = new ArrayList<>();
                }
                // Old ids are translated through qIds. Each reference to a quest outside the zip
                // is dropped and counted in stat[2], which feeds the final warning.
                List<String> req = new ArrayList<>();
                for (String r : q.requires) {
                    if (qIds.containsKey(r)) {
                        req.add(qIds.get(r));
                    } else {
                        stat[2]++;
                    }
                }
                q.requires = req;
                // Misiones mutuamente excluyentes: mismo criterio
                List<String> exc = new ArrayList<>();
                if (q.excludes != null) {
                    for (String r : q.excludes) {
                        if (qIds.containsKey(r)) {
                            exc.add(qIds.get(r));
                        } else {
                            stat[2]++;
                        }
                    }
                }
                q.excludes = exc;
                // Objetivos: complete_quest solo si apunta a misión importada
                if (q.tasks == null) {
                    q.tasks = new ArrayList<>();
                }
                List<QuestFile.Task> tasks = new ArrayList<>();
                // Null tasks are dropped without being counted. A complete_quest task aiming at a
                // quest that was not imported is removed entirely and counted as a lost link.
                for (QuestFile.Task t : q.tasks) {
                    if (t == null) {
                        continue;
                    }
                    if ("complete_quest".equals(t.type)) {
                        if (!qIds.containsKey(t.target)) {
                            stat[2]++;
                            continue;
                        }
                        t.target = qIds.get(t.target);
                    }
                    tasks.add(t);
                }
                q.tasks = tasks;
                // After this, requires, excludes, tasks and rewards are all non-null lists in the
                // serialized quest.
                if (q.rewards == null) {
                    q.rewards = new ArrayList<>();
                }
                acts.add(new String[]{"quest", QuestManager.toJson(q)});
                nQ++;
            }
            // The actions go to Editor.sendImport together with the new campaign id, and nothing
            // is added to acts after this point.
            Editor.sendImport(acts, campId);

            // stat[0] counts every file place() wrote, sounds included. The server and lost-link
            // notes are appended only when their counters are non-zero.
            StringBuilder msg = new StringBuilder(L.f("Campaña importada: %s (%s capítulos, %s misiones, %s imágenes). Puedes deshacerlo con Ctrl+Z.", plain(k.name), nCh, nQ, stat[0]));
            if (stat[1] > 0) {
                msg.append(' ').append(L.f("Estás en un servidor: %s imágenes no se copiaron; ponlas en la carpeta del servidor.", stat[1]));
            }
            if (stat[2] > 0) {
                msg.append(' ').append(L.f("Se quitaron %s vínculos con misiones que no venían en el archivo.", stat[2]));
            }
            return new Result(true, msg.toString());
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo importar la campaña", e);
            return new Result(false, L.t("No se pudo importar la campaña (archivo dañado o no válido)"));
        }
    }

    /**
     * Coloca una imagen y devuelve el nombre final. Misma imagen ya puesta → reutiliza.
     * Colisión con contenido DISTINTO → se guarda con sufijo (nunca se sobrescribe).
     * En servidor remoto NO se escribe: se cuentan las que faltan para avisar.
     */
    private static String place(String dir, String name, Map<String, byte[]> imgs,
            Map<String, String> placed, boolean remote, int[] stat) {
        // A name that is empty, rejected by okName, or has no matching entry in the zip yields "",
        // which clears the field.
        if (name == null || name.isEmpty() || !okName(name)) {
            return "";
        }
        // Rebuilds the same entry name that export used for this folder, so lookups match what was
        // read from the zip.
        String key = dir.equals("sonidos") ? "sounds/" + name : "images/" + dir + "/" + name;
        byte[] data = imgs.get(key);
        if (data == null) {
            return "";
        }
        // A memoized result is returned as is, including "" for a file already counted as missing
        // on a remote server.
        if (placed.containsKey(key)) {
            return placed.get(key);
        }
        // Each distinct entry is counted once in stat[1] and nothing is written; the "" memo keeps
        // later references from counting it again.
        if (remote) {
            stat[1]++;
            placed.put(key, "");
            return "";
        }
        try {
            Path folder = ImageFolders.localRoot().resolve(dir);
            Files.createDirectories(folder);
            String base = name.substring(0, name.lastIndexOf('.'));
            String ext = name.substring(name.lastIndexOf('.'));
            String finalName = name;
            int i = 2;
            // Tries the original name, then "_2", "_3", and so on. With "torre.png" present but
            // different, the file becomes "torre_2.png". A candidate with identical bytes is
            // reused without writing, and stat[0] rises only on an actual write.
            while (true) {
                Path t = folder.resolve(finalName).normalize();
                // The normalized target must stay inside the folder; otherwise the reference is
                // cleared.
                if (!t.startsWith(folder)) {
                    return "";
                }
                if (!Files.exists(t)) {
                    Files.write(t, data);
                    stat[0]++;
                    break;
                }
                if (Arrays.equals(Files.readAllBytes(t), data)) {
                    break; // misma imagen → reutilizar
                } else {
                    finalName = base + "_" + (i++) + ext;
                }
            }
            placed.put(key, finalName);
            return finalName;
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo copiar la imagen {}", key, e);
            return "";
        }
    }

    /** Parte la importación en tandas que caben en un paquete. */
    public static List<List<String[]>> chunks(List<String[]> acts) {
        // Greedy packing: each action is counted as its JSON length plus 40. A new batch starts
        // when the next action would push the total past CHUNK_CHARS and the current batch is not
        // empty, so a single oversized action still gets a batch of its own. Example: JSON lengths
        // 60000, 30000 and 20000 count as 60040, then 90080, then 110120, which is too many, so
        // the result is [[a, b], [c]].
        List<List<String[]>> out = new ArrayList<>();
        List<String[]> cur = new ArrayList<>();
        int size = 0;
        for (String[] a : acts) {
            int len = a[1].length() + 40;
            if (!cur.isEmpty() && size + len > CHUNK_CHARS) {
                out.add(cur);
                cur = new ArrayList<>();
                size = 0;
            }
            cur.add(a);
            size += len;
        }
        if (!cur.isEmpty()) {
            out.add(cur);
        }
        return out;
    }
}
