/*
 * Checks campaign zip import and export in CampaignIO against a host started in the same process,
 * with its game folder in a temporary directory. Each test builds zips in CampaignIO.dir() with
 * the zip and pack helpers, then calls importZip or export. It checks the returned message and ok
 * flag, the quest data in QuestManager.get() and the files under the config folder. The tests
 * share one host and one quest file, so they measure growth against sizes read beforehand or take
 * the last added entries rather than fixed positions.
 */
package com.cydaro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

class CampaignIORulesTest {
    @BeforeAll
    static void boot() {
        Host.start(false);
        Host.run("gamemode creative"); // el servidor solo aplica ediciones de un operador en creativo
    }

    /**
     * Writes a zip into CampaignIO.dir() with one entry per map key, in the map's iteration order,
     * and returns only the bare name, which is what importZip takes.
     */
    private static String zip(String name, Map<String, byte[]> entries) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(CampaignIO.dir().resolve(name)))) {
            for (var e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        }
        return name;
    }

    /**
     * Starts an entry map holding only campaign.json; the LinkedHashMap keeps it first and keeps
     * any entries callers add afterwards in insertion order.
     */
    private static Map<String, byte[]> pack(String json) {
        Map<String, byte[]> m = new LinkedHashMap<>();
        m.put("campaign.json", json.getBytes(StandardCharsets.UTF_8));
        return m;
    }

    /**
     * Template for a one-chapter, one-quest campaign; the two %s slots fill the quest's image and
     * doneSound, so each case can choose which link names to try.
     */
    private static final String ONE = "{\"campaign\":{\"id\":\"k\",\"name\":\"Uno\"},\"chapters\":[{\"id\":\"c\",\"campaign\":\"k\"}],"
            + "\"quests\":[{\"id\":\"q\",\"chapter\":\"c\",\"image\":\"%s\",\"doneSound\":\"%s\"}]}";

    @Test
    void importRefusesWhatIsNotASafeCampaign() throws Exception {
        String notFound = "No se encontró el archivo", invalid = "El archivo no es una campaña válida";
        // Writes a real file one level above the campaign folder, so the "../fuera.zip" case must
        // answer "not found" even though that file exists.
        Files.writeString(CampaignIO.dir().getParent().resolve("fuera.zip"), "x");
        assertEquals(notFound, CampaignIO.importZip("../fuera.zip").msg());
        assertEquals(notFound, CampaignIO.importZip("no_hay.zip").msg());
        // A zip with no campaign.json and a JSON with no campaign object both count as invalid
        // rather than missing.
        assertEquals(invalid, CampaignIO.importZip(zip("sin_json.zip", Map.of("images/logo_mod/a.png", new byte[1]))).msg());
        assertEquals(invalid, CampaignIO.importZip(zip("sin_campana.zip", pack("{\"chapters\":[]}"))).msg());
        assertTrue(CampaignIO.importZip(zip("nueva.zip", pack("{\"format\":2,\"campaign\":{}}"))).msg().contains("versión más nueva"));
        Map<String, byte[]> many = pack(String.format(ONE, "", ""));
        // Here 5000 empty extra entries next to a well-formed campaign.json must make the zip
        // invalid by entry count alone.
        for (int i = 0; i < 5000; i++) many.put("x/" + i, new byte[0]);
        assertEquals(invalid, CampaignIO.importZip(zip("muchas.zip", many)).msg());
        Map<String, byte[]> big = pack(String.format(ONE, "g.png", ""));
        // The image is one byte over 8 MiB (8 * 1024 * 1024 + 1 = 8388609 bytes), and that alone
        // must make the import fail.
        big.put("images/imagenes_misiones/g.png", new byte[8 * 1024 * 1024 + 1]);
        assertFalse(CampaignIO.importZip(zip("grande.zip", big)).ok());
        // nombres malos: se ignoran y el vínculo queda vacío; nada se escribe fuera
        int before = QuestManager.get().quests.size();
        Map<String, byte[]> bad = pack(String.format(ONE, "../x.png", "file:s.wav"));
        bad.put("images/imagenes_misiones/../x.png", new byte[] {1});
        bad.put("images/otra/x.png", new byte[] {1});
        bad.put("sounds/s.wav", new byte[] {1});
        assertTrue(CampaignIO.importZip(zip("malos.zip", bad)).ok());
        assertEquals(before + 1, QuestManager.get().quests.size());
        QuestFile.Quest q = QuestManager.get().quests.get(before);
        assertEquals("", q.image);
        assertEquals("", q.doneSound);
        // None of the stray entries may reach the config folder: not beside it, not as a folder
        // named after the unexpected path, and not as a sound file.
        assertFalse(Files.exists(Host.config("x.png")) || Files.exists(Host.config("otra")) || Files.exists(Host.config("sonidos/s.wav")));
    }

    @Test
    void importGivesNewIdsAndRewiresOnlyImportedLinks() throws Exception {
        // Links point both inside and outside the archive: c2 names another campaign, q2 links to
        // q1 and to the absent "fuera", and q3 names a chapter that doesn't exist.
        String json = """
            {"campaign":{"id":"k","name":"Dos"},
             "chapters":[{"id":"c1","campaign":"k"},{"id":"c2","campaign":"otra"}],
             "quests":[{"id":"q1","chapter":"c1","image":"a.png"},
               {"id":"q2","chapter":"c2","requires":["q1","fuera"],"excludes":["q1","fuera"],"image":"a.png",
                "tasks":[{"type":"complete_quest","target":"q1"},{"type":"complete_quest","target":"fuera"},
                         {"type":"mine_block","target":"q1"}]},
               {"id":"q3","chapter":"nada"}]}
            """;
        Map<String, byte[]> m = pack(json);
        m.put("images/imagenes_misiones/a.png", new byte[] {7});
        // A different byte is written at the same local image path, so the import has to choose a
        // new name instead of overwriting.
        Files.write(Host.config("imagenes_misiones/a.png"), new byte[] {1}); // mismo nombre, otro contenido
        var r = CampaignIO.importZip(zip("dos.zip", m));
        // Expected counts: 2 chapters; 2 quests, because q3 is dropped for its unknown chapter; 1
        // image. The 3 removed links are "fuera" in requires, "fuera" in excludes and the
        // complete_quest task aimed at "fuera".
        assertTrue(r.msg().startsWith("Campaña importada: Dos (2 capítulos, 2 misiones, 1 imágenes).")
                && r.msg().endsWith("Se quitaron 3 vínculos con misiones que no venían en el archivo."), r.msg());
        QuestFile f = QuestManager.get();
        QuestFile.Campaign k = f.campaigns.get(f.campaigns.size() - 1);
        // The campaign gets a fresh id with the camp_ prefix, and both chapters, including c2 that
        // named another campaign, must point to it.
        assertTrue(k.id.startsWith("camp_"));
        List<QuestFile.Chapter> chs = f.chapters.subList(f.chapters.size() - 2, f.chapters.size());
        // The newest two chapters and quests are the imported ones, in file order.
        List<QuestFile.Quest> qs = f.quests.subList(f.quests.size() - 2, f.quests.size());
        for (QuestFile.Chapter c : chs) assertEquals(k.id, c.campaign);
        QuestFile.Quest q1 = qs.get(0), q2 = qs.get(1);
        assertTrue(q1.id.startsWith("mision_") && !q1.id.equals(q2.id));
        assertEquals(chs.get(0).id, q1.chapter);
        assertEquals(chs.get(1).id, q2.chapter);
        assertEquals(List.of(q1.id), q2.requires);
        assertEquals(List.of(q1.id), q2.excludes);
        // The complete_quest task aimed at "fuera" is gone, which leaves two tasks; the mine_block
        // target "q1" keeps its text.
        assertEquals(2, q2.tasks.size());
        assertEquals(q1.id, q2.tasks.get(0).target);
        assertEquals("q1", q2.tasks.get(1).target); // solo complete_quest apunta a misiones
        // la imagen que choca se guarda aparte; la misma para ambas misiones
        assertEquals("a_2.png", q1.image);
        assertEquals("a_2.png", q2.image);
        // The local file still holds byte 1, so the clashing image was stored as a_2.png.
        assertEquals(1, Files.readAllBytes(Host.config("imagenes_misiones/a.png"))[0]);
    }

    @Test
    void exportTakesOnlyUsableFilesFromItsFolders() throws Exception {
        // Builds a campaign in memory and adds its chapter and quests to the live quest file, but
        // not the campaign itself. It then puts files beside them and exports twice.
        QuestFile f = QuestManager.get();
        QuestFile.Campaign k = new QuestFile.Campaign();
        k.id = "exp";
        k.name = "&lExpo";
        k.doneSound = "minecraft:entity.player.levelup";
        QuestFile.Chapter c = new QuestFile.Chapter();
        c.id = "exp_c";
        c.campaign = "exp";
        QuestFile.Quest a = new QuestFile.Quest(), b = new QuestFile.Quest();
        a.id = "exp_a";
        b.id = "exp_b";
        a.chapter = b.chapter = "exp_c";
        a.doneSound = "file:../fuera.ogg";                     // fuera de sonidos/
        b.doneSound = "file:no_hay.ogg";
        Files.write(Host.config("fuera.ogg"), new byte[] {1});
        // Quest images are picked up by quest id: exp_a's file is empty and must be left out,
        // while exp_b's has one byte and must be packed.
        Files.write(Host.config("imagenes_misiones/exp_a.png"), new byte[0]); // vacía
        Files.write(Host.config("imagenes_misiones/exp_b.png"), new byte[] {1});
        f.chapters.add(c);
        f.quests.add(a);
        f.quests.add(b);
        // The zip name comes from the campaign name with its &l code stripped, so "&lExpo" gives
        // Expo.zip; a second export is expected to pick Expo_2.zip rather than replace the first.
        assertTrue(CampaignIO.export(k).msg().contains("Expo.zip (1 capítulos, 2 misiones, 1 imágenes)"));
        assertTrue(CampaignIO.export(k).msg().contains("Expo_2.zip"));
        try (var z = new java.util.zip.ZipFile(CampaignIO.dir().resolve("Expo.zip").toFile())) {
            // Exactly two entries are expected, campaign.json and exp_b's image; neither .ogg file
            // may appear, while the namespaced campaign sound stays in the JSON.
            assertEquals(2, z.size());
            assertTrue(z.getEntry("images/imagenes_misiones/exp_b.png") != null);
            String json = new String(z.getInputStream(z.getEntry("campaign.json")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(json.contains("\"doneSound\": \"minecraft:entity.player.levelup\""), json);
            assertFalse(json.contains("ogg"), json);
        }
    }
}
