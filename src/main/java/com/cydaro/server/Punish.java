/*
 * Applies configurable penalties when a player abandons a quest or dies with it active. apply uses
 * applies to check whether the quest's punishWhen covers the cause. An abandon runs the penalty at
 * once through run. A death only records the quest id in a "punishq" compound under the player's
 * quest root, and flushPending later runs and clears those entries. run clamps the configured
 * numbers, announces the penalty and dispatches on its id, and hurt keeps damage from taking the
 * last hit point.
 */
package com.cydaro.server;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.Punishments;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/** Configurable quest punishments. */
public final class Punish {
    private Punish() {}

    public enum Cause { ABANDON, DEATH }

    /** Should this quest be punished for this cause? */
    private static boolean applies(QuestFile.Quest q, Cause cause) {
        if (q == null || q.punishment == null || q.punishment.isEmpty()) return false;
        // punishWhen 0 punishes only abandoning, 1 only death, and any other value both causes.
        return cause == Cause.ABANDON ? q.punishWhen != 1 : q.punishWhen != 0;
    }

    /** Applies the punishment for abandoning/failing a quest. On death it is
     *  queued and executed later by {@link #flushPending}; on abandon it applies
     *  at once. */
    public static void apply(ServerPlayer p, QuestFile.Quest q, Cause cause) {
        if (p == null || !applies(q, cause)) return;
        // Deferred so the penalty is not applied to a player who is dying; it waits in the queue
        // until flushPending is called.
        if (cause == Cause.DEATH) queue(p, q.id);
        else run(p, q);
    }

    /** On dying, queues the punishment of EVERY active quest that is punished by death. */
    public static void onDeath(ServerPlayer p) {
        CompoundTag active = QuestLogic.root(p).m_128469_("active");
        for (String qid : new ArrayList<>(active.m_128431_())) {
            QuestFile.Quest q = QuestManager.quest(qid);
            if (applies(q, Cause.DEATH)) queue(p, qid);
        }
    }

    private static void queue(ServerPlayer p, String questId) {
        CompoundTag root = QuestLogic.root(p);
        CompoundTag pending = root.m_128469_("punishq");
        // Entries are keyed by quest id, so queuing the same quest twice before a flush still runs
        // its penalty once.
        pending.m_128379_(questId, true);
        // Written back because the compound read above may not yet be stored in root when the key
        // was missing.
        root.m_128365_("punishq", pending);
    }

    /** Executes all queued punishments. */
    public static void flushPending(ServerPlayer p) {
        CompoundTag root = QuestLogic.root(p);
        if (!root.m_128441_("punishq")) return;
        CompoundTag pending = root.m_128469_("punishq");
        // The queue is removed before any entry runs, so entries skipped by run's checks are
        // discarded rather than retried.
        root.m_128473_("punishq");
        // An id whose quest no longer exists yields null, and run ignores it.
        for (String qid : new ArrayList<>(pending.m_128431_()))
            run(p, QuestManager.quest(qid));
    }

    /** Executes the chosen punishment for this quest (with an HP floor so damage doesn't kill you). */
    private static void run(ServerPlayer p, QuestFile.Quest q) {
        if (p == null || q == null || q.punishment == null || q.punishment.isEmpty()) return;
        // No penalty is applied unless the player passes all three state checks here.
        if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) return;
        Punishments.Info pt = Punishments.info(q.punishment);
        if (pt.id().isEmpty()) return; // unknown punishment -> do nothing

        // Example: with a max of 5, an amount of 0 becomes 1 and 9 becomes 5; a max of 0 or less
        // allows only 1.
        int amount = Mth.m_14045_(q.punishAmount, 1, Math.max(1, pt.max()));
        // Seconds, multiplied by 20 for effect ticks below, so 30 becomes 600 ticks.
        int dur = Mth.m_14045_(q.punishDuration, 5, 3600);

        p.m_213846_(L.c("¡CASTIGO! %s", L.c(pt.name())).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" · ")).m_7220_(Fmt.parseLine(q.name).m_6881_().m_130940_(ChatFormatting.GRAY)));

        switch (pt.id()) {
            case "lightning" -> {   // visual-only bolt, then capped damage and fire
                if (p.m_9236_() instanceof ServerLevel sl) {
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                    if (bolt != null) { bolt.m_20219_(Vec3.m_82539_(p.m_20183_())); bolt.m_20874_(true); sl.m_7967_(bolt); }
                }
                // Example: amount 3 asks for 6 damage, but with 4 health hurt deals only 3.
                hurt(p, amount * 2f, true);
                p.m_20254_(Math.min(4, (int) p.m_21223_() - 1)); // el fuego tampoco pasa del suelo de vida
            }
            case "damage"   -> hurt(p, amount * 2f, false);
            case "potions"  -> {
                List<MobEffect> pool = new ArrayList<>(BAD);
                Collections.shuffle(pool);
                // Each effect is distinct because they come from the shuffled pool; an amount of
                // 10 gives all eight.
                for (int i = 0; i < Math.min(amount, pool.size()); i++)
                    p.m_7292_(new MobEffectInstance(pool.get(i), dur * 20, 0));
            }
            case "xp_loss"  -> p.m_6749_(-amount);          // loses `amount` experience points
            case "fire"     -> p.m_20254_(amount);
            // Example: amount 3 with full food 20 leaves 14, and saturation is zeroed so the drop
            // is felt at once.
            case "hunger"   -> { p.m_36324_().m_38705_(Math.max(0, p.m_36324_().m_38702_() - amount * 2)); p.m_36324_().m_38717_(0f); }
            case "ambush"   -> ambush(p, amount);
            default -> { }
        }
    }

    private static final List<MobEffect> BAD = List.of(
            MobEffects.f_19614_, MobEffects.f_19613_, MobEffects.f_19597_,
            MobEffects.f_19599_, MobEffects.f_19610_, MobEffects.f_19604_, MobEffects.f_19612_, MobEffects.f_216964_);

    /** Punishment damage capped so that at least one HP remains. */
    private static void hurt(ServerPlayer p, float raw, boolean lightning) {
        // With health at 1 or less, cap is not positive and no damage is dealt.
        float cap = Math.min(raw, p.m_21223_() - 1f);
        if (cap <= 0) return;
        p.m_6469_(lightning ? p.m_269291_().m_269548_() : p.m_269291_().m_269425_(), cap);
    }

    /** Spawns `count` zombies close to the player (up to 10 placement tries each). */
    private static void ambush(ServerPlayer p, int count) {
        if (!(p.m_9236_() instanceof ServerLevel sl)) return;
        for (int i = 0; i < count; i++) {
            // Each zombie lands at a random angle 3 to 6 blocks away at the player's height; after
            // ten failed checks that zombie is skipped.
            for (int a = 0; a < 10; a++) {
                Zombie z = EntityType.f_20501_.m_20615_(sl);
                // A failed creation ends the whole ambush, not just this zombie.
                if (z == null) return;
                double ang = sl.f_46441_.m_188500_() * Math.PI * 2, dist = 3 + sl.f_46441_.m_188500_() * 3;
                z.m_7678_(p.m_20185_() + Math.cos(ang) * dist, p.m_20186_(), p.m_20189_() + Math.sin(ang) * dist, sl.f_46441_.m_188501_() * 360, 0);
                if (sl.m_45786_(z)) {
                    z.m_6518_(sl, sl.m_6436_(BlockPos.m_274446_(z.m_20182_())), MobSpawnType.EVENT, null, null);
                    z.m_6710_(p);
                    sl.m_47205_(z);
                    break;
                }
            }
        }
    }
}
