/*
 * Applies quest punishments to fresh players and reads their health, effects, f_36078_, fire ticks
 * and food to check each kind and when it fires. Punish.apply acts at once for ABANDON, while
 * DEATH queues the punishment until Punish.flushPending runs. Punish.onDeath queues the
 * punishments of the quests in the player's active tag. Each check gets its own new player 100
 * blocks further along x, so ambush mobs and earlier damage don't reach it.
 */
package com.cydaro.server;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;

class PunishTest {
    private static int n;

    @BeforeAll
    static void boot() {
        Host.start(false);
        QuestManager.setJson("""
            {"quests":[{"id":"a","name":"A","punishment":"hunger","punishAmount":2,"punishWhen":0},
                       {"id":"m","name":"M","punishment":"hunger","punishAmount":2,"punishWhen":1},
                       {"id":"b","name":"B","punishment":"hunger","punishAmount":2,"punishWhen":2}]}
            """);
    }

    /** Un jugador nuevo, lejos de los demás: vida y comida llenas. */
    private static ServerPlayer fresh() {
        n++;
        // Spacing players n * 100 apart on x keeps the mobs near() counts for one player away from
        // every other.
        return Main.server.addPlayer("P" + n, Main.server.m_129783_(), n * 100, 64, 0);
    }

    private static ServerPlayer punished(String id, int amount, int duration) {
        QuestFile.Quest q = new QuestFile.Quest();
        // The id doubles as the punishment type, so punished("fire", ...) tests the fire
        // punishment.
        q.id = id; q.name = id; q.punishment = id; q.punishAmount = amount; q.punishDuration = duration;
        ServerPlayer p = fresh();
        Punish.apply(p, q, Punish.Cause.ABANDON);
        return p;
    }

    private static List<Entity> near(ServerPlayer p, Class<?> type) {
        return p.m_9236_().getEntities().stream().filter(type::isInstance)
                .filter(e -> e.m_20275_(p.m_20185_(), p.m_20186_(), p.m_20189_()) <= 36.01).toList();
    }

    @Test
    void eachPunishment() {
        // damage 50 from full health 20 is cut to 18, leaving 2.
        assertEquals(2f, punished("damage", 50, 30).m_21223_());       // se topa en 9 corazones
        ServerPlayer p = fresh();
        p.m_21153_(3f);
        QuestFile.Quest q = new QuestFile.Quest();
        q.id = "d"; q.punishment = "damage"; q.punishAmount = 5;
        Punish.apply(p, q, Punish.Cause.ABANDON);
        assertEquals(1f, p.m_21223_());                                  // nunca mata
        Punish.apply(p, q, Punish.Cause.ABANDON);
        assertEquals(1f, p.m_21223_());

        p = punished("potions", 3, 1);                                   // 3 efectos distintos, mínimo 5 s
        assertEquals(3, p.effects().size());
        for (MobEffectInstance e : p.effects()) assertEquals(100, e.duration());

        p = fresh();
        p.m_6749_(10);
        q.punishment = "xp_loss"; q.punishAmount = 3;
        Punish.apply(p, q, Punish.Cause.ABANDON);
        // xp_loss 3 takes f_36078_ from 10 to 7.
        assertEquals(7, p.f_36078_);

        // fire 6 lasts 6 s, which is 120 ticks at 20 a second.
        assertEquals(120, punished("fire", 6, 30).getRemainingFireTicks());
        assertEquals(0, punished("hunger", 20, 30).m_36324_().m_38702_());  // nunca baja de 0

        assertEquals(4, near(punished("ambush", 4, 30), Zombie.class).size());

        p = punished("nada", 3, 30);                                      // castigo desconocido: nada
        assertEquals(20f, p.m_21223_());
        p = fresh();
        p.m_143403_(GameType.CREATIVE);                                  // en creativo no se castiga
        q.punishment = "fire"; q.punishAmount = 6;
        Punish.apply(p, q, Punish.Cause.ABANDON);
        assertEquals(0, p.getRemainingFireTicks());
    }

    @Test
    void punishWhenBits() {
        ServerPlayer p = fresh();
        // punishWhen 0 fires on abandon only, 1 on death only and 2 on both; each hunger 2 here
        // takes 4 off the food, so a and b leave 20 - 8 = 12.
        for (String id : new String[] {"a", "m", "b"}) Punish.apply(p, QuestManager.quest(id), Punish.Cause.ABANDON);
        assertEquals(12, p.m_36324_().m_38702_());                        // a y b: al abandonar

        p = fresh();
        for (String id : new String[] {"a", "m", "b"}) Punish.apply(p, QuestManager.quest(id), Punish.Cause.DEATH);
        assertEquals(20, p.m_36324_().m_38702_());                        // al morir queda en cola
        Punish.flushPending(p);
        assertEquals(12, p.m_36324_().m_38702_());                        // m y b
        Punish.flushPending(p);
        assertEquals(12, p.m_36324_().m_38702_());                        // una sola vez

        p = fresh();                                                      // onDeath: las activas castigadas al morir
        CompoundTag active = new CompoundTag();
        for (String id : new String[] {"a", "m"}) active.m_128365_(id, new CompoundTag());
        QuestLogic.root(p).m_128365_("active", active);
        // Of the active a and m, only m fires at death, so one punishment's 4 takes the food to
        // 16; the queue key is gone after the flush, and a stays active.
        Punish.onDeath(p);
        Punish.flushPending(p);
        assertEquals(16, p.m_36324_().m_38702_());
        assertFalse(QuestLogic.root(p).m_128441_("punishq"));
        assertTrue(QuestLogic.root(p).m_128469_("active").m_128441_("a"));
    }
}
