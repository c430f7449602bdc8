/*
 * Checks the Editor undo stack against the live quest data of a host started once for the class.
 * Each test first undoes everything, then compares snapshots from state(), a sorted map of JSON
 * keyed by campaign, chapter and quest id. Snapshots are taken before a change, after it and after
 * the undo. The first test makes one change of each kind and expects a single undo to restore the
 * snapshot; the second covers the empty-stack cases and the 50-entry limit.
 */
package com.cydaro.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

class EditorUndoTest {
    @BeforeAll
    static void start() {
        Host.start(false);
        Host.run("gamemode creative");   // las ediciones solo valen de un operador en creativo
    }

    /** Cada prueba parte de los datos por defecto con la pila vacía. */
    @BeforeEach
    void emptyStack() {
        while (Editor.canUndo()) Editor.undo();
    }

    /** Campañas, capítulos y misiones por id, sin importar el orden de las listas. */
    private static Map<String, String> state() {
        // The TreeMap sorts keys, so two snapshots are equal whenever the same ids carry the same
        // JSON, whatever the list order; the kind prefixes keep equal ids of different kinds
        // apart.
        Map<String, String> out = new TreeMap<>();
        QuestFile f = QuestManager.get();
        for (QuestFile.Campaign k : f.campaigns) out.put("campaign:" + k.id, QuestManager.toJson(k));
        for (QuestFile.Chapter c : f.chapters) out.put("chapter:" + c.id, QuestManager.toJson(c));
        for (QuestFile.Quest q : f.quests) out.put("quest:" + q.id, QuestManager.toJson(q));
        return out;
    }

    /**
     * Edits start from QuestManager.copy of a stored object, and the result is then handed to the
     * Editor save call being tested.
     */
    private static <T> T copy(T o, Class<T> cls) { return QuestManager.copy(o, cls); }

    @Test
    void eachKindOfChangeIsUndoneToThePreviousState() {
        // The new quest and chapter refer to "inicio" and "principal", ids the default data is
        // expected to contain.
        QuestFile.Quest nq = new QuestFile.Quest();
        nq.id = "nueva"; nq.chapter = "inicio";
        QuestFile.Chapter nc = new QuestFile.Chapter();
        nc.id = "cap_nuevo"; nc.campaign = "principal";
        QuestFile.Campaign nk = new QuestFile.Campaign();
        nk.id = "camp_nueva";
        Map<String, Runnable> changes = new LinkedHashMap<>();
        changes.put("new quest", () -> Editor.saveQuest(nq));
        changes.put("edited quest", () -> { QuestFile.Quest q = copy(QuestManager.quest("mesa"), QuestFile.Quest.class);
            q.name = "Otra"; q.requires.clear(); Editor.saveQuest(q); });
        // Deleting "madera" also drops links to it, such as mesa's requires, so the undo must
        // bring back both.
        changes.put("deleted quest (and its links)", () -> Editor.deleteQuest("madera"));
        changes.put("new chapter", () -> Editor.saveChapter(nc));
        changes.put("edited chapter", () -> { QuestFile.Chapter c = copy(QuestManager.get().chapters.get(0), QuestFile.Chapter.class);
            c.x = 999; Editor.saveChapter(c); });
        changes.put("deleted chapter", () -> Editor.deleteChapter("inicio"));
        changes.put("new campaign", () -> Editor.saveCampaign(nk));
        changes.put("edited campaign", () -> { QuestFile.Campaign k = copy(QuestManager.campaign("principal"), QuestFile.Campaign.class);
            k.size = 250; Editor.saveCampaign(k); });
        changes.put("deleted campaign", () -> Editor.deleteCampaign("principal"));
        changes.put("duplicated quest", () -> Editor.duplicateQuest(QuestManager.quest("cazador")));
        changes.put("duplicated chapter", () -> Editor.duplicateChapter(QuestManager.get().chapters.get(1)));
        changes.put("duplicated campaign", () -> Editor.duplicateCampaign(QuestManager.campaign("principal")));
        // Each change runs on the state left by the previous undo, so every round starts from the
        // same data. The snapshot must differ after the change, one undo must restore it, and the
        // stack must then be empty.
        for (Map.Entry<String, Runnable> c : changes.entrySet()) {
            Map<String, String> before = state();
            c.getValue().run();
            assertNotEquals(before, state(), c.getKey());
            assertTrue(Editor.canUndo(), c.getKey());
            Editor.undo();
            assertEquals(before, state(), c.getKey());
            assertFalse(Editor.canUndo(), c.getKey());
        }
        // After all twelve rounds, mesa requires madera again, showing that both the requires edit
        // and the madera delete were fully undone.
        assertEquals(List.of("madera"), QuestManager.quest("mesa").requires);
    }

    @Test
    void nothingToUndoAndTheLimit() {
        Map<String, String> before = state();
        Editor.undo();                                  // pila vacía: no hace nada
        // Deleting an unknown id changes nothing, so nothing is pushed.
        Editor.deleteQuest("no_existe");                // nada que recordar
        assertFalse(Editor.canUndo());
        assertEquals(before, state());
        for (int i = 0; i <= 50; i++) {                 // 51 cambios; se recuerdan los 50 últimos
            QuestFile.Campaign k = new QuestFile.Campaign();
            k.id = "lim" + i;
            Editor.saveCampaign(k);
        }
        int undone = 0;
        while (Editor.canUndo()) { Editor.undo(); undone++; }
        // Only 50 undos are possible: the step that created lim0 has dropped off the stack, so
        // lim0 survives while lim1 through lim50 are removed.
        assertEquals(50, undone);
        assertNotNull(QuestManager.campaign("lim0"));
        assertNull(QuestManager.campaign("lim1"));
        assertNull(QuestManager.campaign("lim50"));
    }
}
