/*
 * Checks the weighted reward helpers of Loot against small pools in which only each reward's
 * chance is set. pick draws an index, percent reports each entry's share, and normalizeTo100 and
 * evenSplit rewrite the chances in place. A Random stub that always returns one roll makes every
 * draw predictable.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class LootTest {
    /**
     * Builds one reward per given chance, in argument order, so each list index equals the
     * argument's position.
     */
    private static List<QuestFile.Reward> pool(int... chances) {
        List<QuestFile.Reward> l = new ArrayList<>();
        for (int c : chances) { QuestFile.Reward r = new QuestFile.Reward(); r.chance = c; l.add(r); }
        return l;
    }
    private static int[] chances(List<QuestFile.Reward> l) { return l.stream().mapToInt(r -> r.chance).toArray(); }

    /** Random que devuelve siempre la misma tirada (acotada al límite). */
    private static Random fixed(int roll) {
        // Clamping to bound-1 keeps any roll inside the range pick asks for, so fixed(99) acts as
        // the last possible roll.
        return new Random() { @Override public int nextInt(int bound) { return Math.min(roll, bound - 1); } };
    }

    @Test
    void pickFollowsTheWeights() {
        List<QuestFile.Reward> p = pool(0, 3, -5, 1);          // pesos 0 y negativos no salen nunca
        // The usable weight is 3+1=4, since 0 and -5 add nothing. Rolls 0 to 2 fall in index 1's
        // span of 3, and roll 3 and the clamped 99 fall on index 3.
        assertEquals(1, Loot.pick(p, fixed(0)));
        assertEquals(1, Loot.pick(p, fixed(2)));
        assertEquals(3, Loot.pick(p, fixed(3)));
        assertEquals(3, Loot.pick(p, fixed(99)));
        // With no positive weight the roll selects an index directly, so roll 2 of 3 yields index
        // 2.
        assertEquals(2, Loot.pick(pool(0, 0, 0), fixed(2)));  // todo en 0: uniforme
        assertEquals(-1, Loot.pick(pool(), fixed(0)));
        assertEquals(-1, Loot.pick(null, fixed(0)));
        int[] seen = new int[2];
        Random rnd = new Random(7);
        // The seed makes the run repeatable. Weights 1 and 3 over 4000 draws expect 3000 hits on
        // index 1, within 150 either way.
        for (int i = 0; i < 4000; i++) seen[Loot.pick(pool(1, 3), rnd)]++;
        assertEquals(3000, seen[1], 150);
    }

    @Test
    void percentOfEachEntry() {
        List<QuestFile.Reward> p = pool(1, 2, -4);
        // Shares are rounded against a total of 3: 1/3 gives 33 and 2/3 gives 66.7, rounded to 67.
        // A negative weight and an index outside the list both give 0.
        assertEquals(33, Loot.percent(p, 0));
        assertEquals(67, Loot.percent(p, 1));
        assertEquals(0, Loot.percent(p, 2));
        assertEquals(0, Loot.percent(p, 3));
        assertEquals(0, Loot.percent(p, -1));
        assertEquals(33, Loot.percent(pool(0, 0, 0), 1));
    }

    @Test
    void normalizeAndSplitSumTo100() {
        List<QuestFile.Reward> p = pool(1, 1, 1);
        Loot.normalizeTo100(p);
        // 100/3 floors to 33 for each entry, and the single leftover point goes to the first
        // entry.
        assertArrayEquals(new int[] {34, 33, 33}, chances(p));
        p = pool(2, 1);                                          // 66.67 / 33.33: el sobrante al de mayor fracción
        Loot.normalizeTo100(p);
        assertArrayEquals(new int[] {67, 33}, chances(p));
        p = pool(1000, 1, 1, 0);                                 // suelo de 1, el exceso sale del mayor
        Loot.normalizeTo100(p);
        // The small entries are raised to 1 each, so the 1000 entry keeps 100-3=97.
        assertArrayEquals(new int[] {97, 1, 1, 1}, chances(p));
        p = pool(0, 0, 0, 0, 0, 0, 0);                           // sin pesos: reparto parejo
        Loot.normalizeTo100(p);
        // 100/7 is 14 with 2 left over, and the two extra points go to the first two entries.
        assertArrayEquals(new int[] {15, 15, 14, 14, 14, 14, 14}, chances(p));
        p = pool(new int[120]);                                  // más de 100 premios: todos al mínimo
        Loot.evenSplit(p);
        // With 120 entries each one stays at the floor of 1, so the sum is 120 rather than 100.
        assertEquals(120, p.stream().mapToInt(r -> r.chance).sum());
        // A null list and an empty list must both return without throwing.
        Loot.normalizeTo100(null);
        Loot.evenSplit(new ArrayList<>());
    }
}
