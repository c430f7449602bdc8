package com.cydaro.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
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
                 "goalTarget":"minecraft:zombie","count":2,"ordered":true,"subs":[
                   {"goal":"kill","target":"minecraft:blaze","optional":true,
                    "rewards":[{"type":"item","value":"minecraft:emerald","count":2}]},
                   {"goal":"kill","target":"minecraft:skeleton"}]}]}]}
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
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_41720_() == item(id)) c += s.m_41613_();
        return c;
    }

    @Test
    void itemsSplitIntoStacksAndOverflowDrops() {
        ServerPlayer p = fresh();
        QuestLogic.give(p, reward("item", "minecraft:stone", 130));
        assertEquals(List.of(64, 64, 2), p.m_150109_().f_35974_.subList(0, 3).stream().map(ItemStack::m_41613_).toList());
        for (int i = 3; i < 35; i++) p.m_150109_().f_35974_.set(i, new ItemStack(item("minecraft:dirt"), 64));
        QuestLogic.give(p, reward("item", "minecraft:ender_pearl", 40));       // un hueco: 16 dentro, 16 + 8 al suelo
        assertEquals(16, p.m_150109_().f_35974_.get(35).m_41613_());
        List<Integer> dropped = p.m_9236_().getEntities().stream().filter(e -> e instanceof ItemEntity
                && e.m_20275_(p.m_20185_(), p.m_20186_(), p.m_20189_()) < 1).map(e -> ((ItemEntity) e).m_32055_().m_41613_()).toList();
        assertEquals(List.of(16, 8), dropped);
        QuestLogic.give(p, reward("item", "minecraft:no_such_item", 5));      // spec inválida: nada
        assertEquals(2, p.m_9236_().getEntities().stream().filter(e -> e instanceof ItemEntity
                && e.m_20275_(p.m_20185_(), p.m_20186_(), p.m_20189_()) < 1).count());
    }

    @Test
    void commandRunsForTheRewardedPlayer() {
        ServerPlayer a = fresh(), b = fresh();                                 // sin permisos de operador
        QuestLogic.root(a).m_128379_("marca", true);
        QuestLogic.root(b).m_128379_("marca", true);
        QuestLogic.give(b, reward("command", "cydaro reiniciar %player%", 1));
        assertFalse(QuestLogic.root(b).m_128441_("marca"));
        assertTrue(QuestLogic.root(a).m_128441_("marca"));
    }

    @Test
    void lootGivesOneEntryAndRepeatWaits() {
        ServerPlayer p = fresh();
        ServerLevel level = (ServerLevel) p.m_9236_();
        QuestFile.Quest q = QuestManager.quest("rep");
        for (int i = 0; i < 12; i++) {
            QuestLogic.accept(p, "rep");
            QuestLogic.incrementItem(p, "craft_item", new ItemStack(item("minecraft:stick")), 1);
            assertEquals(100, QuestLogic.cooldownLeftTicks(p, q));
            QuestLogic.accept(p, "rep");                                       // aún en espera: no se acepta
            assertFalse(QuestLogic.root(p).m_128469_("active").m_128441_("rep"));
            level.advanceTime(60);
            assertEquals(40, QuestLogic.cooldownLeftTicks(p, q));
            level.advanceTime(40);
        }
        assertEquals(12, count(p, "minecraft:diamond") + count(p, "minecraft:emerald"));
        assertEquals(0, count(p, "minecraft:dirt"));
        assertEquals(12, QuestLogic.root(p).m_128469_("reps").m_128469_("rep").m_128451_("n"));
    }

    @Test
    void orderedGoalsAndOptionalRewardKept() {
        ServerPlayer p = fresh();
        QuestLogic.accept(p, "mz");
        CompoundTag t = QuestLogic.root(p).m_128469_("active").m_128469_("mz");
        QuestLogic.increment(p, "kill_mob", "minecraft:zombie", 1);          // el principal espera al esqueleto
        QuestLogic.increment(p, "kill_mob", "minecraft:blaze", 1);           // el opcional nunca se traba
        assertArrayEquals(new int[] {0, 1, 0}, t.m_128469_("g").m_128465_("0"));
        assertEquals(1, QuestLogic.root(p).m_128469_("optrew").m_128437_("mz", 8).size());
        QuestLogic.claimOptional(p, "mz");                                    // activa: no se reclama aparte
        assertEquals(1, QuestLogic.root(p).m_128469_("optrew").m_128437_("mz", 8).size());
        QuestLogic.increment(p, "kill_mob", "minecraft:skeleton", 1);
        QuestLogic.increment(p, "kill_mob", "minecraft:zombie", 1);
        assertArrayEquals(new int[] {1, 1, 1}, t.m_128469_("g").m_128465_("0"));
        assertEquals(1, t.m_128465_("p")[0]);
        QuestLogic.increment(p, "kill_mob", "minecraft:zombie", 1);
        assertTrue(QuestLogic.root(p).m_128469_("done").m_128441_("mz"));
        assertEquals(2, count(p, "minecraft:emerald"));                       // el premio opcional llega con la misión
        assertFalse(QuestLogic.root(p).m_128469_("optrew").m_128441_("mz"));
    }
}
