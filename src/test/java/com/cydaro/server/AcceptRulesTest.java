/*
 * Drives QuestLogic.accept for Main.player against quests loaded once, and checks both the chat
 * line it prints and whether the quest lands in the player's active tag. Tests set up each case by
 * writing the done and reps tags directly. All of them share the one player, so marks such as r2
 * done outlive the test that set them.
 */
package com.cydaro.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestManager;

import net.minecraft.client.main.Main;
import net.minecraft.client.main.Out;
import net.minecraft.nbt.CompoundTag;

class AcceptRulesTest {
    @BeforeAll
    static void boot() {
        Host.start(false);
        QuestManager.setJson("""
            {"quests":[{"id":"r1","name":"R1"},{"id":"r2","name":"R2"},
              {"id":"all","name":"All","requires":["r1","r2"]},
              {"id":"any","name":"Any","requires":["r1","r2"],"requireAny":true},
              {"id":"keep","name":"Keep","requiredLevel":5},
              {"id":"izq","name":"Izq","excludes":["der"]},{"id":"der","name":"Der","excludes":["izq"]},
              {"id":"x1","name":"X1"},{"id":"y1","name":"Y1","excludes":["x1"]},
              {"id":"att","name":"Att","attempts":2},
              {"id":"rep","name":"Rep","repeatable":true,"repeatCooldownSeconds":10},{"id":"once","name":"Once"}]}
            """);
    }

    /**
     * Returns only the output lines this accept call added, joined by newlines; an empty string
     * means it printed nothing.
     */
    static String accept(String id) {
        int from = Out.LINES.size();
        QuestLogic.accept(Main.player, id);
        return String.join("\n", Out.LINES.subList(from, Out.LINES.size()));
    }

    static CompoundTag part(String key) {
        // Storing the child back under key keeps what callers write into the returned tag inside
        // the player's root.
        CompoundTag r = QuestLogic.root(Main.player), c = r.m_128469_(key);
        r.m_128365_(key, c);
        return c;
    }

    static boolean active(String id) { return part("active").m_128441_(id); }

    @Test
    void requirementsAllAndAny() {
        part("done").m_128379_("r1", true);
        // With only r1 done, the refusal for an all-requirements quest names just what is still
        // missing: R2.
        assertEquals("[chat] Primero completa: R2", accept("all"));
        assertFalse(active("all"));
        part("done").m_128473_("r1");
        assertEquals("[chat] Completa antes una de estas: R1, R2", accept("any"));
        part("done").m_128379_("r2", true);
        accept("any");
        assertTrue(active("any"));
    }

    @Test
    void levelGateWithoutConsumeKeepsLevels() {
        Main.player.f_36078_ = 7;
        accept("keep");
        assertTrue(active("keep"));
        assertEquals(7, Main.player.f_36078_);
    }

    @Test
    void branches() {
        assertTrue(accept("izq").contains("otras misiones se cerraron"));
        assertEquals("[chat] Misión cerrada: elegiste otro camino: Izq", accept("der"));
        accept("x1");
        // x1 does not exclude y1, so accepting x1 left y1 open; y1's own exclude of an active x1
        // refuses it rather than closing it, unlike der, which accepting izq closed outright.
        assertEquals("[chat] Primero termina o abandona la otra rama: X1", accept("y1"));
        assertFalse(active("der") || active("y1"));
    }

    @Test
    void attemptsUsedUp() {
        for (int i = 0; i < 2; i++) {
            accept("att");
            QuestLogic.abandon(Main.player, "att");
        }
        // Two accept-and-abandon rounds spend both of att's attempts, so the third accept is
        // refused.
        assertEquals("[chat] Misión perdida (sin oportunidades): Att", accept("att"));
        assertFalse(active("att"));
    }

    @Test
    void repeatCooldown() {
        long now = Main.player.m_9236_().m_46467_();
        part("done").m_128379_("rep", true);
        part("done").m_128379_("once", true);
        CompoundTag last = new CompoundTag();
        last.m_128356_("last", now - 100);
        part("reps").m_128365_("rep", last);
        // rep's cooldown is 10 s, 200 ticks: with last 100 ticks back, 100 are still to wait.
        assertTrue(accept("rep").startsWith("[chat] Podrás repetirla en"), "refused while cooling down");
        assertFalse(active("rep"));
        // At exactly 200 ticks back the cooldown counts as over.
        last.m_128356_("last", now - 200);
        accept("rep");
        assertTrue(active("rep"));
        // A done quest that is not repeatable is refused without any chat line.
        assertEquals("", accept("once"));
        assertFalse(active("once"));
    }
}
