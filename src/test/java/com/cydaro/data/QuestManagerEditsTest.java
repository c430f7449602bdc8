/*
 * Drives QuestManager.applyEdit, the single entry point that takes an action name and a text
 * payload and changes the shared quest data. It covers upserts of quests, chapters and campaigns,
 * deletes that cascade, clamped settings, and batches. QuestManager holds that data statically, so
 * data reloads a fixed fixture before each test to keep the tests independent. Results are read
 * back through get, quest, campaign and getJson.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestManagerEditsTest {
    @BeforeEach
    void data() {
        // The fixture has campaigns k1 and k2, chapters c1 and c2 under k1 and c3 under k2, and
        // quests a, b and d. b requires a and excludes a and d, and d requires a and b.
        QuestManager.setJson("""
            {"campaigns":[{"id":"k1"},{"id":"k2"}],
             "chapters":[{"id":"c1","campaign":"k1"},{"id":"c2","campaign":"k1"},{"id":"c3","campaign":"k2"}],
             "quests":[{"id":"a","chapter":"c1"},{"id":"b","chapter":"c2","requires":["a"],"excludes":["a","d"]},
                       {"id":"d","chapter":"c3","requires":["a","b"]}]}""");
    }

    /**
     * Maps quests, chapters or campaigns to their ids; anything else is cast to a campaign.
     */
    private static List<String> ids(List<?> l) {
        return l.stream().map(o -> o instanceof QuestFile.Quest q ? q.id
                : o instanceof QuestFile.Chapter c ? c.id : ((QuestFile.Campaign) o).id).toList();
    }

    @Test
    void upsertsByIdAndIgnoresMissingIds() {
        // An existing id replaces that quest in its own position, a new id is appended, and an
        // empty id is dropped.
        QuestManager.applyEdit("quest", "{\"id\":\"a\",\"chapter\":\"c1\",\"name\":\"Nueva A\"}");
        QuestManager.applyEdit("quest", "{\"id\":\"e\",\"chapter\":\"c1\"}");
        QuestManager.applyEdit("quest", "{\"id\":\"\",\"chapter\":\"c1\"}");
        QuestManager.applyEdit("chapter", "{\"id\":\"c4\",\"campaign\":\"nadie\"}");
        QuestManager.applyEdit("campaign", "{\"id\":\"k1\",\"name\":\"K uno\"}");
        QuestFile f = QuestManager.get();
        // The order shows that a kept its position and e went last, while the empty-id quest is
        // absent.
        assertEquals(List.of("a", "b", "d", "e"), ids(f.quests));
        assertEquals("Nueva A", QuestManager.quest("a").name);
        assertEquals("K uno", QuestManager.campaign("k1").name);
        // un capítulo sin campaña válida pasa a la principal, que se crea
        assertEquals("principal", f.chapters.get(3).campaign);
        assertNotNull(QuestManager.campaign("principal"));
        assertTrue(QuestManager.getJson().contains("K uno"));
    }

    @Test
    void deletesCascade() {
        // Deleting a quest also strips its id from other quests' requires and excludes.
        QuestManager.applyEdit("del_quest", "a");
        assertEquals(List.of("b", "d"), ids(QuestManager.get().quests));
        assertEquals(List.of(), QuestManager.quest("b").requires);
        assertEquals(List.of("d"), QuestManager.quest("b").excludes);
        assertEquals(List.of("b"), QuestManager.quest("d").requires);
        // Deleting a chapter removes its quests along with it, here b.
        QuestManager.applyEdit("del_chapter", "c2");
        assertEquals(List.of("c1", "c3"), ids(QuestManager.get().chapters));
        assertEquals(List.of("d"), ids(QuestManager.get().quests));
        // Reloads the fixture so the campaign delete starts from the full data.
        data();
        // Deleting k1 removes its chapters c1 and c2 and, through them, quests a and b.
        QuestManager.applyEdit("del_campaign", "k1");
        assertEquals(List.of("k2"), ids(QuestManager.get().campaigns));
        assertEquals(List.of("c3"), ids(QuestManager.get().chapters));
        assertEquals(List.of("d"), ids(QuestManager.get().quests));
    }

    @Test
    void settingsAreClamped() {
        // Each field is bounded: null strings become empty, logoX is raised to 0, logoY is lowered
        // to 1000 and logoSize is raised to 20.
        QuestManager.applyEdit("settings", "{\"logo\":null,\"logoShow\":false,\"logoX\":-5,\"logoY\":5000,"
                + "\"logoSize\":3,\"finaleTitle\":\"Fin\",\"finaleName\":null}");
        QuestFile f = QuestManager.get();
        assertEquals("", f.logo);
        assertEquals(false, f.logoShow);
        assertEquals(0, f.logoX);
        assertEquals(1000, f.logoY);
        assertEquals(20, f.logoSize);
        assertEquals("Fin", f.finaleTitle);
        assertEquals("", f.finaleName);
        // A settings edit may carry a single field, and logoSize tops out at 800.
        QuestManager.applyEdit("settings", "{\"logoSize\":9999}");
        assertEquals(800, QuestManager.get().logoSize);
    }

    @Test
    void batchAppliesInOrderSkipsNestedAndHasACap() {
        // The payload is a JSON array of objects with action a and payload p, and each inner
        // payload is itself a JSON string.
        QuestManager.applyEdit("batch", "[{\"a\":\"quest\",\"p\":\"{\\\"id\\\":\\\"x\\\",\\\"chapter\\\":\\\"c1\\\"}\"},"
                + "{\"a\":\"batch\",\"p\":\"[{\\\"a\\\":\\\"del_quest\\\",\\\"p\\\":\\\"a\\\"}]\"},"
                + "{\"a\":\"del_quest\",\"p\":\"x\"},{\"a\":\"del_quest\",\"p\":\"b\"}]");
        // Steps run in order: x is added and then deleted, the nested batch is skipped so a
        // survives, and b is deleted.
        assertEquals(List.of("a", "d"), ids(QuestManager.get().quests));
        // Removing b also drops it from d's requires.
        assertEquals(List.of("a"), QuestManager.quest("d").requires);
        StringBuilder big = new StringBuilder("[");
        // Builds 2001 entries, each of which deletes a.
        for (int i = 0; i < 2001; i++) big.append(i == 0 ? "" : ",").append("{\"a\":\"del_quest\",\"p\":\"a\"}");
        QuestManager.applyEdit("batch", big.append("]").toString());
        // a survives, so a batch this long is rejected as a whole rather than partly run.
        assertNotNull(QuestManager.quest("a"));
    }

    @Test
    void invalidPayloadsChangeNothing() {
        // Snapshot of the serialized data, compared after every bad edit.
        String before = QuestManager.getJson();
        QuestManager.applyEdit("quest", "{no es json");
        QuestManager.applyEdit("chapter", "null");
        // A batch payload must be an array, so an object is refused.
        QuestManager.applyEdit("batch", "{\"a\":\"del_quest\"}");
        QuestManager.applyEdit("desconocida", "a");
        assertEquals(before, QuestManager.getJson());
        assertEquals(3, QuestManager.get().quests.size());
        assertNull(QuestManager.quest("x"));
    }
}
