/*
 * Tests QuestManager.migrate on files parsed with fromJson. migrate repairs older or incomplete
 * quest data in place and returns whether anything was moved or rewritten. It moves chapters
 * without a real campaign under a single "principal" campaign, turns a quest's old dungeon object
 * into a dungeon task, and fills null fields with defaults. setJson runs the same migration before
 * storing.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class QuestManagerMigrationTest {
    private static QuestFile parse(String json) {
        return QuestManager.fromJson(json, QuestFile.class);
    }

    @Test
    void chaptersWithoutValidCampaignGoToPrincipal() {
        QuestFile f = parse("""
            {"campaigns":[{"id":"k","name":"K"}],
             "chapters":[{"id":"a","campaign":"k"},{"id":"b","campaign":"nope"},{"id":"c"},{"id":"d","campaign":null}]}""");
        // Chapters that point at a missing id, have no campaign field, or have null all count as
        // invalid.
        assertTrue(QuestManager.migrate(f));
        assertEquals(List.of("k", "principal", "principal", "principal"), f.chapters.stream().map(c -> c.campaign).toList());
        // One shared principal campaign is created and placed after k, not one per chapter.
        assertEquals(2, f.campaigns.size());   // una sola principal para todos
        QuestFile.Campaign p = f.campaigns.get(1);
        assertEquals("Campaña principal", p.name);
        // The created campaign gets a fixed default name and an x position of 300.
        assertEquals(300, p.x);

        // una principal que ya existe se reutiliza
        QuestFile g = parse("""
            {"campaigns":[{"id":"principal","name":"Mía"}],"chapters":[{"id":"x","campaign":"borrada"}]}""");
        // An existing campaign with id principal keeps its own name, and no second one is added.
        assertTrue(QuestManager.migrate(g));
        assertEquals(1, g.campaigns.size());
        assertEquals("Mía", g.campaigns.get(0).name);
        assertEquals("principal", g.chapters.get(0).campaign);
    }

    @Test
    void oldDungeonFieldBecomesADungeonTask() {
        QuestFile f = parse("""
            {"campaigns":[{"id":"k"}],"chapters":[{"id":"ch","campaign":"k"}],"quests":[
             {"id":"on","chapter":"ch","dungeon":{"enabled":true,"dim":"minecraft:the_nether","x":1,"y":70,"z":-3,
               "gamemode":"survival","keepLoot":false,"oneAtATime":false}},
             {"id":"off","chapter":"ch","dungeon":{"enabled":false}},
             {"id":"has","chapter":"ch","tasks":[{"type":"dungeon"}],"dungeon":{"enabled":true}}]}""");
        // This covers three cases: an enabled dungeon, a disabled one, and an enabled one on a
        // quest that already has a dungeon task.
        assertTrue(QuestManager.migrate(f));
        QuestFile.Task t = f.quests.get(0).tasks.get(0);
        assertEquals("dungeon", t.type);
        // The migrated task asks for one completion and copies dim, gamemode, keepLoot and
        // oneAtATime as they were.
        assertEquals(1, t.count);
        assertEquals("minecraft:the_nether", t.dim);
        // The x, y and z fields are joined into a comma-separated target.
        assertEquals("1,70,-3", t.target);
        assertEquals("survival", t.gamemode);
        assertEquals(false, t.keepLoot);
        assertEquals(false, t.oneAtATime);
        // A disabled dungeon adds no task.
        assertTrue(f.quests.get(1).tasks.isEmpty());
        // A quest that already has a dungeon task gets no second one.
        assertEquals(1, f.quests.get(2).tasks.size());
        // The old field is cleared on every quest, whether or not a task was made.
        for (QuestFile.Quest q : f.quests) assertNull(q.dungeon);

        // setJson guarda el JSON ya migrado
        QuestManager.setJson("""
            {"campaigns":[{"id":"k"}],"chapters":[{"id":"ch","campaign":"k"}],
             "quests":[{"id":"q","chapter":"ch","dungeon":{"enabled":true}}]}""");
        assertEquals("dungeon", QuestManager.quest("q").tasks.get(0).type);
        // getJson reflects the migrated data: a dungeon task appears and the old enabled flag is
        // gone.
        assertTrue(QuestManager.getJson().contains("\"type\": \"dungeon\""));
        assertFalse(QuestManager.getJson().contains("\"enabled\""));
    }

    @Test
    void nullsGetDefaultsAndCleanFileIsUnchanged() {
        QuestFile f = parse("""
            {"campaigns":null}""");
        // A null campaign list becomes empty, and that counts as a change.
        assertTrue(QuestManager.migrate(f));
        assertTrue(f.campaigns.isEmpty());

        QuestFile g = parse("""
            {"campaigns":[{"id":"k","shape":null,"color":null,"bgFile":null,"icon":null}],
             "chapters":[{"id":"ch","campaign":"k","bannerFile":null}],
             "quests":[{"id":"q","chapter":"ch","excludes":null}]}""");
        // Null fields alone do not count as a change, yet the defaults asserted below are in place
        // after this call.
        assertFalse(QuestManager.migrate(g));   // nada que mover: no reescribe
        QuestFile.Campaign k = g.campaigns.get(0);
        // Null campaign shape, color, background and icon become circle, empty, empty and
        // minecraft:map.
        assertEquals(List.of("circle", "", "", "minecraft:map"), List.of(k.shape, k.color, k.bgFile, k.icon));
        assertEquals("", g.chapters.get(0).bannerFile);
        assertEquals(List.of(), g.quests.get(0).excludes);
        assertEquals("k", g.chapters.get(0).campaign);
    }
}
