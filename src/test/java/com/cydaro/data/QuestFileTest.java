/*
 * Tests QuestFile's static rules on hand-built quests and tasks. These are which prerequisites
 * unlock a quest, which finished quest closes an exclusive branch, how ordered sub-goals gate each
 * other and the main goal, which goals are shown, and how a dungeon task becomes a Dungeon
 * location. Goal progress is passed as an int array: slot 0 is the task's main count and slots 1
 * onward follow subs in order.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.cydaro.data.QuestFile.Quest;
import com.cydaro.data.QuestFile.SubGoal;
import com.cydaro.data.QuestFile.Task;

class QuestFileTest {
    /**
     * Builds a quest with only an id and an immutable requires list.
     */
    static Quest quest(String id, String... requires) {
        Quest q = new Quest();
        q.id = id;
        q.requires = List.of(requires);
        return q;
    }

    static SubGoal sub(int count, boolean optional) {
        SubGoal s = new SubGoal();
        s.count = count;
        s.optional = optional;
        return s;
    }

    @Test
    void requiresAllOrAny() {
        Set<String> done = Set.of("a");
        // A quest with no requirements is met. By default every listed id must be done, so "a","b"
        // fails when only "a" is done.
        assertTrue(QuestFile.requiresMet(quest("q"), done::contains));
        assertFalse(QuestFile.requiresMet(quest("q", "a", "b"), done::contains));
        assertTrue(QuestFile.requiresMet(quest("q", "a"), done::contains));
        Quest any = quest("q", "b", "a");
        any.requireAny = true;
        // With requireAny set, one done id is enough, and none done fails.
        assertTrue(QuestFile.requiresMet(any, done::contains));
        assertFalse(QuestFile.requiresMet(any, Set.<String>of()::contains));
    }

    @Test
    void closedByTheDoneBranch() {
        Quest left = quest("left"), right = quest("right"), other = quest("other");
        left.excludes = List.of("right");
        // right also lists itself among its exclusions.
        right.excludes = List.of("left", "right");
        List<Quest> all = List.of(other, left, right);
        assertNull(QuestFile.closedBy(all, right, Set.<String>of()::contains));   // nada elegido
        // With both quests done, right is reported as closed by left, not by itself.
        assertSame(left, QuestFile.closedBy(all, right, Set.of("left", "right")::contains));
        // No quest lists other and other lists none, so it stays open.
        assertNull(QuestFile.closedBy(all, other, Set.of("left", "right")::contains));
    }

    @Test
    void orderedGoals() {
        Task t = new Task();
        t.type = "dungeon";
        t.count = 4;
        t.ordered = true;
        // Slots 1 to 5 map to these subs: required 2, optional 1, required 3, optional 1, optional
        // 1.
        t.subs = List.of(sub(2, false), sub(1, true), sub(3, false), sub(1, true), sub(1, true));
        // Main progress is already at its count of 4 while every sub is still at 0.
        int[] g = {4, 0, 0, 0, 0, 0};
        assertTrue(QuestFile.goalOpen(t, 1, g));
        // Slot 3 is the second required sub, and it waits until slot 1 reaches 2.
        assertFalse(QuestFile.goalOpen(t, 3, g));   // espera al obligatorio 1
        assertTrue(QuestFile.goalOpen(t, 2, g));    // las opcionales no se traban
        // The main goal stays closed while any required sub is unfinished.
        assertFalse(QuestFile.goalOpen(t, 0, g));
        // Main progress of 4 is capped at count-1, which is 3, until the required subs finish.
        assertEquals(3, QuestFile.effective(t, g)); // tope need-1
        g[1] = 2;
        assertTrue(QuestFile.goalOpen(t, 3, g));
        assertFalse(QuestFile.requiredSubsDone(t, g));
        g[3] = 3;
        assertTrue(QuestFile.requiredSubsDone(t, g));
        // Once slots 1 and 3 reach 2 and 3, the main goal opens and its full 4 counts.
        assertTrue(QuestFile.goalOpen(t, 0, g));
        assertEquals(4, QuestFile.effective(t, g));
        t.ordered = null;
        // A null ordered flag removes the gating, so the main goal is open even with no progress.
        assertTrue(QuestFile.goalOpen(t, 0, new int[6]));

        // visibles: principal, obligatorios y 2 opcionales pendientes, las más recientes primero
        assertEquals(List.of(0, 1, 2, 3, 4), QuestFile.visibleGoals(t, g));
        // Without times, the call just before shows the two lowest pending optional slots, 2 and
        // 4, and leaves 5 out. The times array follows slot numbering, so slots 4 and 5, at 7 and
        // 9, beat slot 2 at 5.
        assertEquals(List.of(0, 1, 3, 4, 5), QuestFile.visibleGoals(t, g, new long[]{0, 0, 5, 0, 7, 9}));
        g[4] = 1;   // opcional cumplida: deja su lugar a la otra
        // Slot 4 has reached its count of 1, so pending optionals 2 and 5 fill the two places.
        assertEquals(List.of(0, 1, 2, 3, 5), QuestFile.visibleGoals(t, g));
    }

    @Test
    void dungeonOfTheTask() {
        Quest q = quest("q");
        q.tasks.add(new Task());
        // A task with no dungeon type gives no dungeon.
        assertNull(QuestFile.dungeonOf(q));
        Task d = new Task();
        d.type = "dungeon";
        // Spaces around the coordinates are tolerated when they are parsed.
        d.target = " 10, 70 ,-5";
        d.keepLoot = false;
        q.tasks.add(d);
        QuestFile.Dungeon dg = QuestFile.dungeonOf(q);
        assertEquals(List.of(10, 70, -5), List.of(dg.x, dg.y, dg.z));
        // Unset fields fall back to the overworld, adventure mode and one player at a time, while
        // keepLoot follows the task.
        assertEquals("minecraft:overworld adventure false true", dg.dim + " " + dg.gamemode + " " + dg.keepLoot + " " + dg.oneAtATime);
        d.target = "a,b,c";
        d.dim = "minecraft:the_nether";
        d.gamemode = "survival";
        dg = QuestFile.dungeonOf(q);
        // Coordinates that fail to parse fall back to 0, 64, 0 together.
        assertEquals(List.of(0, 64, 0), List.of(dg.x, dg.y, dg.z));
        assertEquals("minecraft:the_nether survival", dg.dim + " " + dg.gamemode);
    }
}
