/*
 * Checks how QuestLogic hands out rewards in three cases. One is an item reward whose id the
 * registry does not know. Another is a repeatable quest whose loot is rolled on each completion
 * before it cools down. The last is an optional sub-goal reward held under optrew while its quest
 * is still active. Each test gets a new player from fresh(), 100 blocks further along x, so
 * inventories and drops don't mix, and counts are read from the player's main inventory list.
 */
package com.cydaro.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class RewardRulesTest {
    private static int n;

    @BeforeAll
    static void boot() {
        Host.start(false);
        QuestManager.setJson("""
            {"quests":[
              {"id":"rep","name":"Rep","claim":false,"repeatable":true,"repeatCooldownSeconds":5,
               "tasks":[{"type":"craft_item","target":"minecraft:stick"}],
               "rewards":[{"type":"loot","loot":[{"type":"item","value":"minecraft:diamond","chance":1},
                 {"type":"item","value":"minecraft:emerald","chance":1},{"type":"item","value":"minecraft:dirt","chance":0}]}]},
              {"id":"mz","name":"Mz","claim":false,
               "tasks":[{"type":"dungeon","dim":"minecraft:the_nether","target":"0,70,0","goal":"kill",
                 "goalTarget":"minecraft:zombie","subs":[{"goal":"kill","target":"minecraft:blaze","optional":true,
                    "rewards":[{"type":"item","value":"minecraft:emerald","count":2}]}]}]}]}
            """);
    }

    private static ServerPlayer fresh() {
        n++;
        return Main.server.addPlayer("R" + n, Main.server.m_129783_(), n * 100, 64, 0);
    }
    private static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }
    private static QuestFile.Reward reward(String type, String value, int count) {
        QuestFile.Reward r = new QuestFile.Reward();
        r.type = type; r.value = value; r.count = count;
        return r;
    }
    private static int count(ServerPlayer p, String id) {
        int c = 0;
        // Sums stack sizes over the whole main list, so split stacks of one item count together.
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_41720_() == item(id)) c += s.m_41613_();
        return c;
    }

    @Test
    void invalidItemSpecGivesNothing() {
        ServerPlayer p = fresh();
        QuestLogic.give(p, reward("item", "minecraft:no_such_item", 5));
        assertTrue(p.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
        // Nothing may be dropped at the player's feet either, since a drop would also hand the
        // item over.
        assertEquals(0, p.m_9236_().getEntities().stream().filter(e -> e instanceof ItemEntity
                && e.m_20275_(p.m_20185_(), p.m_20186_(), p.m_20189_()) < 1).count());
    }

    @Test
    void lootGivesOneEntryAndRepeatWaits() {
        ServerPlayer p = fresh();
        ServerLevel level = (ServerLevel) p.m_9236_();
        QuestFile.Quest q = QuestManager.quest("rep");
        for (int i = 0; i < 12; i++) {
            QuestLogic.accept(p, "rep");
            // One stick completes rep; with claim false the loot is given at once, and the 5 s
            // cooldown, 100 ticks, starts.
            QuestLogic.incrementItem(p, "craft_item", new ItemStack(item("minecraft:stick")), 1);
            assertEquals(100, QuestLogic.cooldownLeftTicks(p, q));
            QuestLogic.accept(p, "rep");                                       // aún en espera: no se acepta
            assertFalse(QuestLogic.root(p).m_128469_("active").m_128441_("rep"));
            level.advanceTime(60);
            assertEquals(40, QuestLogic.cooldownLeftTicks(p, q));
            // 60 + 40 ticks spend the whole 100, so the next round's accept goes through.
            level.advanceTime(40);
        }
        // Diamond and emerald both have chance 1, yet 12 completions give 12 items in all, not 24:
        // each roll gives one entry, and dirt at chance 0 never comes up.
        assertEquals(12, count(p, "minecraft:diamond") + count(p, "minecraft:emerald"));
        assertEquals(0, count(p, "minecraft:dirt"));
        // n under reps.rep counts the completions, one per round.
        assertEquals(12, QuestLogic.root(p).m_128469_("reps").m_128469_("rep").m_128451_("n"));
    }

    @Test
    void optionalRewardOfAnActiveQuestIsNotClaimedApart() {
        ServerPlayer p = fresh();
        QuestLogic.accept(p, "mz");
        QuestLogic.increment(p, "kill_mob", "minecraft:blaze", 1);
        // Killing the optional blaze puts its emerald reward under optrew.mz before the quest is
        // done.
        assertEquals(1, QuestLogic.root(p).m_128469_("optrew").m_128437_("mz", 8).size());
        QuestLogic.claimOptional(p, "mz");                                    // activa: no se reclama aparte
        assertEquals(1, QuestLogic.root(p).m_128469_("optrew").m_128437_("mz", 8).size());
        assertEquals(0, count(p, "minecraft:emerald"));
    }
}
