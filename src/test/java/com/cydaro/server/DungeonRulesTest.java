/*
 * Runs Dungeon's enter, leave, finish, abandon, death and respawn paths on Main.player, and on a
 * second player in the refusals test, against dungeon quests built from one JSON template. Each
 * test starts from the same outside state set before it, and its asserts read inventory slots,
 * gamemode and f_36078_ to see what the dungeon took, tagged and gave back. The quests differ only
 * in place, keepLoot and oneAtATime, which is what the tests vary.
 */
package com.cydaro.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestManager;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class DungeonRulesTest {
    private static ServerPlayer p;

    /**
     * Builds one quest in chapter c with a single adventure-mode dungeon task; at is the target
     * written as "x,y,z".
     */
    private static String q(String id, String dim, String at, boolean keep, boolean one) {
        return "{\"id\":\"" + id + "\",\"chapter\":\"c\",\"tasks\":[{\"type\":\"dungeon\",\"dim\":\"" + dim + "\",\"target\":\""
                + at + "\",\"gamemode\":\"adventure\",\"keepLoot\":" + keep + ",\"oneAtATime\":" + one + "}]}";
    }

    @BeforeAll
    static void start() {
        Host.start(false);
        QuestManager.setJson("{\"chapters\":[{\"id\":\"c\"}],\"quests\":[" + String.join(",",
                q("lose", "minecraft:the_nether", "100,70,100", false, true),
                q("keep", "minecraft:the_nether", "100,70,100", true, true),
                q("shared", "minecraft:the_nether", "100,70,100", true, false),
                q("other", "minecraft:the_nether", "300,70,300", true, true),
                q("nodim", "minecraft:nope", "0,64,0", true, true),
                q("air", "minecraft:the_end", "5,90,5", true, true),
                q("wall", "minecraft:the_end", "0,64,0", true, true)) + "]}");
        p = Main.player;
    }

    @BeforeEach
    void outside() {
        // Leaving first keeps a test that ended inside a dungeon from carrying that state into the
        // next.
        Dungeon.leave(p, false, false);
        p.m_150109_().m_6211_();
        p.f_36078_ = 0; p.f_36079_ = 0; p.f_36080_ = 0;
        // Every test starts in the overworld at 0,64,0 in survival, with five dirt in slot 0 and
        // the 5 that later asserts on f_36078_ expect back.
        Host.run("tp 0 64 0 minecraft:overworld", "gamemode survival", "give minecraft:dirt 5", "xp 5");
    }

    private static boolean enter(String id) {
        return Dungeon.enter(p, QuestManager.quest(id));
    }

    private static ItemStack slot(int i) {
        return p.m_150109_().getItem(i);
    }

    private static void set(int x, int y, int z, String block) {
        ((net.minecraft.server.level.ServerLevel) p.m_9236_()).setBlock(new BlockPos(x, y, z),
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block)).defaultState());
    }

    @Test
    void loseLootTagsWhatIsBroughtAndTakesTheRestOnAbandon() {
        assertTrue(enter("lose"));
        assertTrue(slot(0).m_41783_().m_128471_("WQBrought"));
        assertEquals("adventure", p.f_8941_.m_9290_().getName());
        Host.run("give minecraft:diamond");
        p.m_6756_(100);                                 // XP ganada dentro
        // lose has keepLoot false: of the 5 dirt, the diamond and the 100 gained inside,
        // abandoning leaves only the 5 dirt and the entry value 5, and restores survival.
        Dungeon.abandoned(p, "lose");
        assertEquals(5, slot(0).m_41613_());
        assertNull(slot(0).m_41783_());                 // la marca no sobrevive a la salida
        assertTrue(slot(1).m_41619_());                 // el diamante recogido dentro se pierde
        assertEquals(5, p.f_36078_);                    // la XP baja a la de la entrada
        assertEquals("survival", p.f_8941_.m_9290_().getName());
        // completar conserva lo recogido
        assertTrue(enter("lose"));
        Host.run("give minecraft:diamond");
        Dungeon.finish(p, QuestManager.quest("lose"));
        assertEquals(1, slot(1).m_41613_());
        assertFalse(slot(1).m_41782_() || slot(0).m_41782_());
    }

    @Test
    void deathKeepsOrLosesLootAsTheQuestSays() {
        assertTrue(enter("keep"));
        assertFalse(slot(0).m_41782_());                // keepLoot: nada se marca
        Host.run("give minecraft:diamond");
        Dungeon.died(p);
        p.m_150109_().m_6211_();                        // el inventario del jugador reaparecido
        Dungeon.respawned(p);
        assertFalse(Dungeon.inside(p));
        assertEquals(5, slot(0).m_41613_());
        assertEquals(1, slot(1).m_41613_());
        // loseLoot: al morir solo vuelve lo traído, y la XP de la entrada
        assertTrue(enter("lose"));
        Host.run("give minecraft:diamond");
        p.m_6756_(100);
        Dungeon.died(p);
        p.m_150109_().m_6211_();
        Dungeon.respawned(p);
        assertEquals(1, slot(1).m_41613_());            // el primer diamante ya se traía
        assertTrue(slot(2).m_41619_());
        assertEquals(5, p.f_36078_);
    }

    @Test
    void safeSpotAndWayBack() {
        assertTrue(enter("air"));                       // sin suelo a ±6: el punto exacto
        assertEquals(new BlockPos(5, 90, 5), p.m_20183_());
        // The tp after leaving makes 0,64,0 in the end the place the wall entry starts from, which
        // is also where the later leave sends the player back.
        Dungeon.leave(p, false, true);
        Host.run("tp 0 64 0 minecraft:the_end");
        set(0, 64, 0, "minecraft:stone");               // ocupado: un bloque más arriba
        assertTrue(enter("wall"));
        assertEquals(new BlockPos(0, 65, 0), p.m_20183_());
        // al volver, el punto de salida tapado: sube hasta quedar libre
        set(0, 65, 0, "minecraft:stone");
        Dungeon.leave(p, false, true);
        // Returning to 0,64,0: blocks 64 and 65 are both stone now, so the player rises to the
        // first free one, 66.
        assertEquals(new BlockPos(0, 66, 0), p.m_20183_());
    }

    @Test
    void refusals() {
        assertFalse(enter("nodim"));
        assertFalse(Dungeon.inside(p));
        assertTrue(enter("keep"));
        assertFalse(enter("other"));                    // ya dentro
        Dungeon.leave(p, false, true);
        Host.run("join Alex");
        // Picks the one player that is not p, the Alex just joined.
        ServerPlayer alex = Main.server.m_6846_().m_11314_().stream()
                .filter(o -> o != p).findFirst().orElseThrow();
        assertTrue(Dungeon.enter(alex, QuestManager.quest("keep")));
        // lose is oneAtATime and Alex holds the same nether spot through keep, so p is refused.
        assertFalse(enter("lose"));                     // la misma mazmorra, ocupada
        // shared is let in although keep, the quest Alex is in, is oneAtATime: only the entering
        // quest's flag decides here.
        assertTrue(enter("shared"));                    // sin «uno a la vez»
        Dungeon.leave(p, false, true);
        assertTrue(enter("other"));                     // otro lugar
        // Alex leaves so the spot is free for later tests.
        Dungeon.leave(alex, false, false);
    }
}
