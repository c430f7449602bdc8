/*
 * Calls the editor's save, undo and delete methods directly and checks quests.json after each
 * call. The server writes an edit only for a player in creative with operator permission, undo
 * restores the previous saved version, and deleting a campaign removes its chapters and quests
 * with it.
 */
package com.cydaro.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.client.gui.Editor;
import com.cydaro.data.QuestFile;

import net.minecraft.client.main.Main;

class EditorEditsTest {
    /**
     * Returns the raw file text so whole-file comparisons and substring checks can be made after
     * each edit.
     */
    private static String file() throws Exception {
        return Files.readString(Host.config("quests.json"));
    }

    @Test
    void editsAreSavedOnlyFromACreativeOperator() throws Exception {
        Host.start(false);
        // The objects carry only ids, names and the links between them: the chapter points to the
        // campaign id and the quest points to the chapter id.
        QuestFile.Campaign k = new QuestFile.Campaign();
        k.id = "camp_t"; k.name = "Campaña de prueba";
        QuestFile.Chapter c = new QuestFile.Chapter();
        c.id = "cap_t"; c.campaign = "camp_t"; c.name = "Capítulo de prueba";
        QuestFile.Quest q = new QuestFile.Quest();
        q.id = "mision_t"; q.chapter = "cap_t"; q.name = "Misión de prueba";
        // en supervivencia el servidor no acepta la edición
        String before = file();
        Editor.saveCampaign(k);
        // The file must be byte-for-byte identical, so a rejected save must not rewrite or
        // reformat it.
        assertEquals(before, file());
        Host.run("gamemode creative");
        Editor.saveCampaign(k);
        Editor.saveChapter(c);
        Editor.saveQuest(q);
        assertTrue(file().contains("\"Campaña de prueba\"") && file().contains("\"Misión de prueba\""), file());
        q.name = "Misión renombrada";
        Editor.saveQuest(q);
        // Saving the same quest id again replaces the old name instead of adding a second quest.
        assertTrue(file().contains("Misión renombrada") && !file().contains("\"Misión de prueba\""));
        Editor.undo(); // lote que vuelve a la versión anterior
        assertTrue(file().contains("\"Misión de prueba\"") && !file().contains("Misión renombrada"));
        // borrar la campaña se lleva su capítulo y sus misiones
        Editor.deleteCampaign("camp_t");
        // All three ids must disappear, although only the campaign id was passed.
        assertFalse(file().contains("camp_t") || file().contains("cap_t") || file().contains("mision_t"), file());
        // en creativo pero sin ser operador, tampoco
        Main.player.setPermissionLevel(0);
        Editor.saveCampaign(k);
        assertFalse(file().contains("camp_t"));
    }
}
