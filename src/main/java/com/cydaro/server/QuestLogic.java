/*
 * Keeps each player's quest state inside the player's persistent data, in a "cydaro" compound
 * split into child compounds such as active, ready, done, lost, tries, reps, optrew and fx. accept
 * runs the entry checks and creates an active entry holding a start time and a progress array "p"
 * with one slot per task. Event hooks (increment, incrementBlock, incrementItem, incrementEntity)
 * and the per-player tick raise those slots, and checkComplete then either finishes a quest at
 * once through complete or parks it in "ready" until claim. finish marks the quest done and
 * resolves its rewards. Rewards from a claim are held in the in-memory PENDING map until
 * flushPending or flushDue hands them over.
 */
package com.cydaro.server;

import com.cydaro.L;
import com.cydaro.data.Fmt;
import com.cydaro.data.ItemSpec;
import com.cydaro.data.Loot;
import com.cydaro.data.MobSpec;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestFile.Quest;
import com.cydaro.data.QuestFile.Reward;
import com.cydaro.data.QuestFile.SubGoal;
import com.cydaro.data.QuestFile.Task;
import com.cydaro.data.QuestManager;
import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every member is static. Apart from RNG, the only state kept outside player NBT is PENDING, so
 * held rewards are not saved with the player.
 */
public class QuestLogic {

    /**
     * Shared generator passed to Loot.pick, both in finish and in drainOptional.
     */
    private static final Random RNG = new Random();
    /**
     * Hold time for claimed rewards, in wall-clock milliseconds (16 s) measured with
     * System.currentTimeMillis rather than game ticks; flushDue gives a batch once this time has
     * passed.
     */
    private static final long PENDING_MS = 16000L;

    /**
     * Get-or-create for the mod's root compound. When the check fails, an empty compound is stored
     * first, so callers can always write into the result. resetProgress deletes this whole key.
     */
    public static CompoundTag root(Player p){
        CompoundTag pd = p.getPersistentData();
        if(!pd.m_128425_("cydaro", 10)) pd.m_128365_("cydaro", new CompoundTag());
        return pd.m_128469_("cydaro");
    }
    /**
     * Same get-or-create pattern for a child key of r. Because it inserts on read, even plain
     * lookups such as cooldown checks leave empty child compounds behind.
     */
    private static CompoundTag sub(CompoundTag r, String key){
        if(!r.m_128425_(key, 10)) r.m_128365_(key, new CompoundTag());
        return r.m_128469_(key);
    }

    /** Empieza una misión. */
    public static void accept(ServerPlayer sp, String id){
        // Unknown ids are ignored with no message.
        Quest q = QuestManager.quest(id);
        if(q==null) return;
        CompoundTag r = root(sp);
        CompoundTag active = sub(r,"active"), done = sub(r,"done");
        // A quest with limited attempts is locked for good once failAttempt has set its "lost"
        // flag. Quests with attempts of 0 or less skip this check.
        if(q.attempts > 0 && sub(r,"lost").m_128441_(id)){ sp.m_213846_(L.c("Misión perdida (sin oportunidades): ").m_7220_(Fmt.parseLine(q.name))); return; }
        // A quest that is already running or waiting to be claimed is silently ignored, so it
        // never gets a second active entry.
        if(active.m_128441_(id) || sub(r,"ready").m_128441_(id)) return;
        if(done.m_128441_(id)){
            if(!q.repeatable) return;
            // Example: last completion at tick 1000, cooldown 30 s (600 ticks), now tick 1400
            // gives 200 ticks left. The message then shows (200+19)/20 = 10 s, because the
            // division rounds up so a partial second never shows as 0.
            long left = cooldownLeftTicks(sp, q);
            if(left>0){
                sp.m_213846_(L.c("Podrás repetirla en %s: ", Fmt.durationC((left+19)/20)).m_7220_(Fmt.parseLine(q.name)));
                return;
            }
        }
        // El acceso a una rama de bifurcación se cierra al elegir la otra.
        CompoundTag readyTag = sub(r,"ready");
        // A quest counts as chosen while it is done, active or ready. closedBy returns the quest
        // whose choice shut this branch, or null when the branch is still open.
        Quest closer = QuestFile.closedBy(QuestManager.get().quests, q, x -> done.m_128441_(x) || active.m_128441_(x) || readyTag.m_128441_(x));
        if(closer!=null){ sp.m_213846_(L.c("Misión cerrada: elegiste otro camino: ").m_7220_(Fmt.parseLine(closer.name))); return; }
        // Only done quests satisfy requirements. With requireAny every option is listed; otherwise
        // only the first unmet requirement is named.
        if(!QuestFile.requiresMet(q, done::m_128441_)){
            if(q.requireAny){
                StringBuilder names = new StringBuilder();
                for(String req : q.requires){ Quest rq = QuestManager.quest(req); if(names.length()>0) names.append(", "); names.append(Fmt.plain(rq!=null? rq.name : req)); }
                sp.m_213846_(L.c("Completa antes una de estas: %s", names.toString())); return;
            }
            for(String req : q.requires) if(!done.m_128441_(req)){
                Quest rq = QuestManager.quest(req);
                sp.m_213846_(L.c("Primero completa: ").m_7220_(Fmt.parseLine(rq!=null? rq.name : req))); return;
            }
        }
        // Compared with the player's XP level, which is the same field the reach_level task reads.
        if(sp.f_36078_ < q.requiredLevel){ sp.m_213846_(L.c("Necesitas nivel %s de XP.", q.requiredLevel)); return; }
        // An excluded quest blocks acceptance only while it is active or ready and not yet done.
        if(q.excludes!=null) for(String xid : q.excludes)
            if(!done.m_128441_(xid) && (active.m_128441_(xid) || readyTag.m_128441_(xid))){
                Quest xq = QuestManager.quest(xid);
                sp.m_213846_(L.c("Primero termina o abandona la otra rama: ").m_7220_(Fmt.parseLine(xq!=null? xq.name : xid))); return;
            }
        // Misión de mazmorra: si no se puede entrar, no se acepta.
        if(!Dungeon.enter(sp, q)) return;
        // Consume los niveles de la puerta
        if(q.consumeLevels && q.requiredLevel>0) sp.m_6749_(-q.requiredLevel);
        // "start" is the game time that tick measures time limits against. "p" starts zero-filled
        // with one slot per task.
        CompoundTag t = new CompoundTag();
        t.m_128356_("start", sp.m_9236_().m_46467_());
        t.m_128385_("p", new int[q.tasks.size()]);
        active.m_128365_(id, t);
        if(q.excludes!=null && !q.excludes.isEmpty())
            sp.m_213846_(L.c("Has tomado este camino: otras misiones se cerraron.").m_130940_(ChatFormatting.RED));
        Net.sendProgress(sp);
    }

    /** Borra todo el progreso del jugador y cierra sus mazmorras activas. */
    public static void resetProgress(ServerPlayer sp){
        // Iterates over a copy of the active ids so the calls inside cannot disturb the key set,
        // and does so before the root compound is deleted.
        for(String id : new ArrayList<>(sub(root(sp),"active").m_128431_())) Dungeon.abandoned(sp, id);
        // Wipes done, tries, lost, reps and every other child at once. Rewards already held in
        // PENDING are not touched.
        sp.getPersistentData().m_128473_("cydaro");
        Net.sendProgress(sp);
    }

    /** Ticks que faltan para poder repetir la misión (0 si ya se puede). */
    public static long cooldownLeftTicks(ServerPlayer sp, Quest q){
        // Returns 0 for quests that are not repeatable or have no cooldown. Otherwise it subtracts
        // the current game time from the last completion time plus the cooldown converted to ticks
        // (×20), and clamps the result at 0.
        if(!q.repeatable || q.repeatCooldownSeconds<=0) return 0;
        long last = sub(root(sp),"reps").m_128469_(q.id).m_128454_("last");
        return Math.max(0, last + q.repeatCooldownSeconds*20L - sp.m_9236_().m_46467_());
    }

    /** Abandonar una misión: si estaba activa, cuenta como intento fallido. */
    public static void abandon(ServerPlayer sp, String id){
        // Records whether the quest was active before removing it. Abandoning a ready or unknown
        // id therefore costs no attempt, although Dungeon.abandoned still runs.
        boolean was = sub(root(sp),"active").m_128441_(id);
        sub(root(sp),"active").m_128473_(id);
        Dungeon.abandoned(sp, id);
        if(was) failAttempt(sp, QuestManager.quest(id), Punish.Cause.ABANDON);
        Net.sendProgress(sp);
    }

    /** Castigo por abandonar una misión. */
    public static void failAttempt(ServerPlayer sp, Quest q){ failAttempt(sp, q, Punish.Cause.ABANDON); }

    /** Castigo por fallar o abandonar una misión. */
    public static void failAttempt(ServerPlayer sp, Quest q, Punish.Cause cause){
        // Punish.apply runs for every failure, even when attempts are unlimited; only the attempt
        // counter depends on attempts > 0.
        if(q==null) return;
        Punish.apply(sp, q, cause);
        if(q.attempts<=0) return;
        CompoundTag r = root(sp);
        // Example with attempts = 3: the first failure stores 1 and reports 2 left. The third
        // failure stores 3, which reaches the limit and sets "lost".
        int used = sub(r,"tries").m_128451_(q.id) + 1;
        sub(r,"tries").m_128405_(q.id, used);
        if(used >= q.attempts){
            sub(r,"lost").m_128379_(q.id, true);
            sp.m_213846_(L.c("Se agotaron tus oportunidades: misión perdida: ").m_7220_(Fmt.parseLine(q.name)).m_130940_(ChatFormatting.RED));
        } else sp.m_213846_(L.c("Oportunidades restantes: %s", q.attempts - used).m_130946_(" · ").m_7220_(Fmt.parseLine(q.name)).m_130940_(ChatFormatting.YELLOW));
    }

    // ---------------- progreso que NO depende del tick ----------------

    /** Suma progreso a todas las misiones activas que aceptan ese tipo/objetivo. */
    public static void increment(ServerPlayer sp, String type, String target, int amount){ increment(sp, type, target, amount, null); }

    /** Como increment, pero una tarea con arma solo cuenta si se usó esa arma. */
    public static void increment(ServerPlayer sp, String type, String target, int amount, String weapon){
        // "*" matches any target. A task with no weapon accepts any weapon, while a weapon-bound
        // task needs an exact match, so the overload that passes null never advances weapon-bound
        // tasks.
        incrementIf(sp, type, amount, k -> (k.target.equals("*") || k.target.equals(target))
            && (k.weapon==null || k.weapon.isEmpty() || k.weapon.equals(weapon)));
    }

    /** Extracción simple: acepta registro exacto, "*" o etiqueta #namespace:path. */
    public static void incrementBlock(ServerPlayer sp, BlockState st, String id){
        // Targets starting with "#" are read as block tags by dropping the "#". Tasks that name a
        // weapon never advance through mining.
        incrementIf(sp, "mine_block", 1, k -> (k.target.equals("*") || k.target.equals(id)
            || (k.target.startsWith("#") && st.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(k.target.substring(1)))))) && (k.weapon==null||k.weapon.isEmpty()));
    }

    /** Item/comida/poción/objeto lanzado: acepta * o una especificación de ItemSpec. */
    public static void incrementItem(ServerPlayer sp,String type,ItemStack stack,int amount){ incrementIf(sp,type,amount,k->k.target.equals("*")||ItemSpec.parse(k.target).matches(stack)); }

    /** Suma por entidad CONCRETA: no cuenta dos veces el mismo mob (por UUID). */
    public static void incrementEntity(ServerPlayer sp, String type, Entity target, boolean real){
        // Unlike incrementIf, this adds exactly 1 per matching task and remembers each entity's
        // UUID per task index, so hitting or talking to the same mob again adds nothing.
        CompoundTag active = sub(root(sp),"active");
        if(active.m_128456_()) return;
        String uuid = target.m_20149_();
        boolean changed = false;
        for(String id : new ArrayList<>(active.m_128431_())){
            Quest q = QuestManager.quest(id); if(q==null) continue;
            CompoundTag t = active.m_128469_(id);
            // Resizing to the current task count keeps quests edited after acceptance safe to
            // index: extra slots start at 0 and surplus slots are dropped.
            int[] p = Arrays.copyOf(t.m_128465_("p"), q.tasks.size());
            boolean touched = false;
            for(int i=0;i<q.tasks.size();i++){
                Task k = q.tasks.get(i);
                if(!k.type.equals(type)) continue;
                // Finished tasks are skipped before the UUID is stored, so the seen list stops
                // growing once a task is full.
                if(p[i] >= k.count) continue;
                // "Hablar" no debe contar un golpe/daño.
                if(type.equals("interact_entity") && !real && !Boolean.TRUE.equals(k.anyClick)) continue;
                if(!MobSpec.parse(k.target).matches(target)) continue;
                CompoundTag seen = sub(t, "seen");
                // The seen list is stored under the task index as a string, in the "seen" child of
                // this quest's entry.
                ListTag l = seen.m_128437_(String.valueOf(i), 8);
                boolean dup=false; for(int j=0;j<l.size();j++) if(l.m_128778_(j).equals(uuid)){dup=true;break;}
                if(dup) continue;
                l.add(StringTag.m_129297_(uuid)); seen.m_128365_(String.valueOf(i), l);
                p[i]++; changed=true; touched=true;
            }
            // "p" is written back for every quest, but "last" is stamped only on quests that
            // actually advanced.
            t.m_128385_("p", p); if(touched) t.m_128356_("last", sp.m_9236_().m_46467_());
        }
        // checkComplete and the progress push happen only when at least one slot changed.
        if(changed){ checkComplete(sp); Net.sendProgress(sp); }
    }

    /**
     * Loads the per-goal counters of dungeon task i. On first use, goal 0 is seeded from the
     * task's progress, capped at max(1, count), and the other goals start at 0. Example: p[i] = 7
     * with count 5 gives g[0] = 5. Stored arrays are resized to the current goal count.
     */
    private static int[] loadG(CompoundTag t, int i, Task k, int[] p){
        CompoundTag gt = sub(t, "g"); String key = String.valueOf(i); int n = QuestFile.goalCount(k);
        // The bound check covers a progress array shorter than the task list.
        if(!gt.m_128441_(key)){ int[] g = new int[n]; g[0] = i < p.length ? Math.min(p[i], Math.max(1, k.count)) : 0; return g; }
        return Arrays.copyOf(gt.m_128465_(key), n);
    }
    /**
     * Compares g with the values before the update. Goal 0 is never treated as optional here,
     * because both loops start at index 1.
     */
    private static void goalEvents(ServerPlayer sp, Quest q, CompoundTag t, int i, Task k, int[] g, int[] gOld, boolean reqBefore){
        CompoundTag gl = sub(t, "gl");
        // Stamps the game time under "i_j" whenever an optional goal rose.
        for(int j = 1; j < g.length; j++) if(QuestFile.goalOptional(k, j) && j < gOld.length && g[j] > gOld[j])
            gl.m_128356_(i + "_" + j, sp.m_9236_().m_46467_());
        // "og" records which optional goals were already announced, so the message, stored rewards
        // and toast happen once per goal even though tick calls this every tick.
        CompoundTag og = sub(t, "og");
        for(int j = 1; j < g.length; j++) if(QuestFile.goalOptional(k, j) && g[j] >= QuestFile.goalNeed(k, j)){
            String key = i + "_" + j;
            if(og.m_128471_(key)) continue;
            og.m_128379_(key, true);
            // Goal j (from 1 up) maps to sub-goal j-1.
            SubGoal sg = k.subs.get(j - 1);
            sp.m_213846_(L.c("Objetivo opcional cumplido: %s", Fmt.parseLine(q.name)).m_130940_(ChatFormatting.GREEN));
            if(sg.rewards!=null && !sg.rewards.isEmpty()){
                CompoundTag or = sub(root(sp), "optrew");
                ListTag l = or.m_128437_(q.id, 8);
                // Rewards are stored as JSON strings under the quest id and appended to any list
                // already there. drainOptional later reads them back.
                for(QuestFile.Reward rw : sg.rewards) l.add(StringTag.m_129297_(QuestManager.toJson(rw)));
                or.m_128365_(q.id, l);
                sp.m_213846_(L.c("Premio de opcional guardado: se entrega con la misión o lo reclamas aparte si falla o abandonas.").m_130940_(ChatFormatting.GOLD));
            }
            Net.sendGoalToast(sp, q.name, q.icon, Net.Toast.OPTIONAL);
        }
        // The unlock message fires only on the transition from required sub-goals unfinished to
        // finished, and only for ordered tasks that have required sub-goals.
        if(!reqBefore && Boolean.TRUE.equals(k.ordered) && QuestFile.hasRequiredSubs(k) && QuestFile.requiredSubsDone(k, g)){
            sp.m_213846_(L.c("¡Objetivo principal desbloqueado!").m_130940_(ChatFormatting.GOLD));
            Net.sendGoalToast(sp, q.name, q.icon, Net.Toast.UNLOCK);
        }
    }
    private static void saveG(CompoundTag t, int i, int[] g){ sub(t, "g").m_128385_(String.valueOf(i), g); }

    /**
     * Shared core of the increment variants. A dungeon task tests each goal's own task against
     * hit, while any other task tests itself. Gains are clamped to the need. Example: count 10,
     * progress 8, amount 5 gives 10.
     */
    private static void incrementIf(ServerPlayer sp, String type, int amount, Predicate<Task> hit){
        CompoundTag active = sub(root(sp),"active");
        if(active.m_128456_()) return;
        boolean changed = false;
        for(String id : new ArrayList<>(active.m_128431_())){
            Quest q = QuestManager.quest(id); if(q==null) continue;
            CompoundTag t = active.m_128469_(id);
            int[] p = Arrays.copyOf(t.m_128465_("p"), q.tasks.size());
            boolean touched = false;
            for(int i=0;i<q.tasks.size();i++){
                Task k = q.tasks.get(i);
                if(k.type.equals("dungeon")){
                    // A latched dungeon task stays pinned at its count, and its goals are no
                    // longer updated.
                    if(latched(t, i)){ p[i] = k.count; continue; }
                    int[] g = loadG(t, i, k, p);
                    // Captured before any change so goalEvents can detect the required sub-goals
                    // becoming complete.
                    boolean reqBefore = QuestFile.requiredSubsDone(k, g);
                    int[] gOld = g.clone();
                    boolean ch = false;
                    for(int j = 0; j < g.length; j++){
                        Task gt = QuestFile.goalTask(k, j); int need = QuestFile.goalNeed(k, j);
                        // Goals that goalOpen rejects for the current counters do not advance.
                        if(gt.type.equals(type) && hit.test(gt) && g[j] < need && QuestFile.goalOpen(k, j, g)){ g[j] = Math.min(need, g[j] + amount); ch = true; }
                    }
                    // The task's progress is derived from the goal counters by
                    // QuestFile.effective, not summed directly.
                    if(ch){ saveG(t, i, g); goalEvents(sp, q, t, i, k, g, gOld, reqBefore); p[i] = QuestFile.effective(k, g); changed = true; touched = true; }
                } else if(k.type.equals(type) && hit.test(k)){
                    if(p[i] < k.count){ p[i] = Math.min(k.count, p[i] + amount); changed=true; touched=true; }
                }
            }
            t.m_128385_("p", p); if(touched) t.m_128356_("last", sp.m_9236_().m_46467_());
        }
        if(changed){ checkComplete(sp); Net.sendProgress(sp); }
    }

    // ---------------- progreso que SÍ depende del tick (nivel, ubicación, items, advancements) ----------------

    public static void tick(ServerPlayer sp){
        // These three steps run every tick even when nothing is active; they settle dungeon state,
        // hand over due rewards and drop stale ready entries.
        Dungeon.verify(sp);
        flushDue(sp);
        boolean changed = pruneReady(sp);
        CompoundTag active = sub(root(sp),"active");
        // With no active quests, progress is pushed only if pruneReady removed something.
        if(active.m_128456_()){ if(changed) Net.sendProgress(sp); return; }
        long now = sp.m_9236_().m_46467_();
        String dim = sp.m_9236_().m_46472_().m_135782_().toString();
        // Falls back to "" when the biome has no key, so visit_biome targets do not match in that
        // case.
        String biome = sp.m_9236_().m_204166_(sp.m_20183_()).m_203543_().map(k -> k.m_135782_().toString()).orElse("");
        for(String id : new ArrayList<>(active.m_128431_())){
            Quest q = QuestManager.quest(id);
            // An active quest whose definition no longer exists is dropped without any failure
            // penalty.
            if(q==null){ active.m_128473_(id); changed=true; continue; }
            CompoundTag t = active.m_128469_(id);
            // Límite de tiempo
            if(q.timeLimitSeconds>0 && now - t.m_128454_("start") > q.timeLimitSeconds*20L){
                active.m_128473_(id);
                sp.m_213846_(L.c("Misión fallida (tiempo agotado): ").m_7220_(Fmt.parseLine(q.name)));
                Net.sendFail(sp, q.name, q.icon); failAttempt(sp, q); changed=true; continue;
            }
            int[] p = Arrays.copyOf(t.m_128465_("p"), q.tasks.size());
            boolean touched = false;
            for(int i=0;i<q.tasks.size();i++){
                Task k = q.tasks.get(i);
                if(k.type.equals("dungeon")){
                    if(latched(t, i)){ p[i] = k.count; continue; }
                    int[] g = loadG(t, i, k, p);
                    boolean reqBefore = QuestFile.requiredSubsDone(k, g);
                    int[] gOld = g.clone();
                    boolean ch = false;
                    for(int j = 0; j < g.length; j++){
                        Task gt = QuestFile.goalTask(k, j);
                        // Los checks continuos (ej. posesión de ítem) también cuentan dentro del dungeon
                        if(gt.type.equals("collect_item") && gt.target!=null && !gt.target.isEmpty()){
                            int need = QuestFile.goalNeed(k, j);
                            int nv = QuestFile.goalOpen(k, j, g) ? Math.min(need, countItem(sp, gt.target)) : g[j];
                            if(nv != g[j]){ g[j] = nv; ch = true; }
                        }
                    }
                    int eff = QuestFile.effective(k, g);
                    // Saving and goal events run every tick for each unlatched dungeon task, not
                    // only on change; the "og" guard keeps the announcements one-off.
                    saveG(t, i, g); goalEvents(sp, q, t, i, k, g, gOld, reqBefore);
                    if(ch || eff != p[i]){ p[i] = eff; changed = true; touched = true; }
                    continue;
                }
                int np = p[i];
                switch(k.type){
                    // collect_item can drop when items leave the inventory, and reach_level never
                    // decreases. The other cases only ever set the count, and np otherwise keeps
                    // the old value, so a visit or location stays met after the player leaves.
                    case "collect_item":    np = Math.min(k.count, countItem(sp,k.target)); break;
                    case "reach_level":     np = Math.max(p[i], Math.min(k.count, sp.f_36078_)); break;
                    case "visit_dimension": if(dim.equals(k.target)) np = k.count; break;
                    case "visit_biome":     if(biome.equals(k.target)) np = k.count; break;
                    case "reach_location":  if(near(sp,k)) np = k.count; break;
                    case "get_advancement": if(hasAdvancement(sp,k.target)) np = k.count; break;
                    case "complete_quest":  if(sub(root(sp),"done").m_128441_(k.target)) np = k.count; break;
                }
                if(np != p[i]){ p[i]=np; changed=true; touched=true; }
            }
            t.m_128385_("p", p);
            if(touched) t.m_128356_("last", now);
        }
        // Runs once after all quests are updated, and may move quests out of "active".
        if(checkComplete(sp)) changed = true;
        if(changed) Net.sendProgress(sp);
    }

    /** Completado tras sumar progreso. NO auto-reclama las misiones con premio de elección. */
    private static boolean checkComplete(ServerPlayer sp){
        CompoundTag r = root(sp);
        CompoundTag active = sub(r,"active");
        boolean any=false;
        for(String id : new ArrayList<>(active.m_128431_())){
            Quest q = QuestManager.quest(id); if(q==null) continue;
            int[] p = active.m_128469_(id).m_128465_("p");
            // A progress array whose length differs from the task list is never complete; tick
            // resizes it on the next pass.
            boolean ok = p.length == q.tasks.size();
            for(int i=0;ok && i<q.tasks.size();i++) if(p[i] < q.tasks.get(i).count) ok=false;
            // Con la tarea de mazmorra cumplida pero faltando otras, se cierra la mazmorra (reaparece afuera).
            if(!ok && latchDungeon(sp, q, active.m_128469_(id), p)) any=true;
            if(ok){
                // A quest that needs a claim goes to "ready"; any other quest is finished and
                // rewarded on the spot.
                if(needsClaim(q)){ markReady(sp, q); any=true; }   // espera a que reclames la elección
                else { complete(sp, q); any=true; }                 // se completa sola
            }
        }
        return any;
    }

    /** La tarea ya quedó cumplida definitivamente (mazmorra completada). La tarea "dungeon" es un LATCH: una vez cumplida no
     *  vuelve a 0 aunque luego cambie el progreso de sus objetivos. */
    private static boolean latched(CompoundTag t, int i){ return t.m_128469_("dd").m_128441_(String.valueOf(i)); }

    /** Si terminó el objetivo de mazmorra, reaparece al jugador afuera y completa esa tarea. Devuelve true si lo hizo. */
    private static boolean latchDungeon(ServerPlayer sp, Quest q, CompoundTag t, int[] p){
        // Acts only while the player is inside this quest's dungeon, and latches at most one
        // finished dungeon task per call.
        if(!Dungeon.insideFor(sp, q.id)) return false;
        for(int i=0;i<q.tasks.size() && i<p.length;i++){
            Task k = q.tasks.get(i);
            if(!k.type.equals("dungeon") || latched(t, i) || p[i] < k.count) continue;
            sub(t,"dd").m_128379_(String.valueOf(i), true);
            // La mazmorra se COMPLETÓ: todos los objetivos obligatorios quedan cumplidos.
            int[] g = loadG(t, i, k, p);
            // Mandatory goals are filled to their need; optional goals keep whatever the player
            // reached.
            for(int j = 0; j < g.length; j++) if(!QuestFile.goalOptional(k, j)) g[j] = QuestFile.goalNeed(k, j);
            saveG(t, i, g);
            Dungeon.finish(sp, q);
            sp.m_213846_(L.c("¡Mazmorra completada! Has vuelto a donde aceptaste la misión. Las demás tareas se hacen fuera de la mazmorra.").m_130940_(ChatFormatting.GOLD));
            return true;
        }
        return false;
    }

    /**
     * A claim is needed only when the flag is set and there is at least one reward; otherwise
     * checkComplete completes the quest directly.
     */
    private static boolean needsClaim(Quest q){ return q.claim && q.rewards!=null && !q.rewards.isEmpty(); }

    /** Limpia misiones "listas" cuyo id ya no existe (misión borrada). Solo devuelve TRUE si de verdad borró algo. */
    private static boolean pruneReady(ServerPlayer sp){
        // Only entries whose quest definition is gone are removed; entries for existing quests
        // stay until claimed.
        CompoundTag ready = sub(root(sp),"ready");
        if(ready.m_128456_()) return false;
        boolean changed = false;
        for(String id : new ArrayList<>(ready.m_128431_()))
            if(QuestManager.quest(id)==null){ ready.m_128473_(id); changed=true; }
        return changed;
    }

    private static void markReady(ServerPlayer sp, Quest q){
        Dungeon.finish(sp, q); // puerta de mazmorra: el jugador reaparece (el reclamo no depende de estar en el mundo)
        CompoundTag r = root(sp);
        // Los ítems se consumen al completar; el premio elegido queda pendiente de reclamo.
        for(Task k : q.tasks) if(k.consume && k.type.equals("collect_item")) removeItems(sp, k.target, k.count);
        sub(r,"active").m_128473_(q.id);
        CompoundTag e = new CompoundTag(); e.m_128356_("last", sp.m_9236_().m_46467_());
        sub(r,"ready").m_128365_(q.id, e);
        Net.sendReady(sp, q); // sin toast de misión completa todavía
    }

    /** El jugador reclama la recompensa tras completar una misión que la ofrecía. */
    public static void claim(ServerPlayer sp, String id){
        // The ready entry is removed before the quest lookup, so a deleted quest's entry is
        // cleared as well.
        CompoundTag ready = sub(root(sp),"ready");
        if(!ready.m_128441_(id)) return;
        ready.m_128473_(id);
        Quest q = QuestManager.quest(id);
        if(q==null){ Net.sendProgress(sp); return; }
        // Earlier held batches are given first, so each player has at most the new batch pending
        // after this call.
        flushPending(sp);
        // Finished without toast and without giving. The rewards wait in PENDING until
        // flushPending runs or the 16 s deadline passes in flushDue.
        Got got = finish(sp, q, false, false);
        PENDING.computeIfAbsent(sp.m_20148_(), k -> new ArrayList<>()).add(new Pending(got.rewards, System.currentTimeMillis()+PENDING_MS));
        Net.sendClaimed(sp, id, got.rewards, got.picks, got.src); // carta de la elección lista; entrega al mostrarla
        Net.sendProgress(sp);
    }

    /** Premios pendientes de entrega por jugador, hasta que se muestre la carta o venza el plazo. */
    private static final Map<UUID, List<Pending>> PENDING = new ConcurrentHashMap<>();
    /**
     * Copies the reward list so later changes to the caller's list do not alter the held batch.
     */
    private static class Pending { final List<Reward> rewards; final long deadline;
        Pending(List<Reward> r, long d){ rewards = new ArrayList<>(r); deadline = d; } }

    /**
     * Takes the player's whole entry out of the map, then gives every held reward regardless of
     * deadline.
     */
    public static void flushPending(ServerPlayer sp){
        List<Pending> l = PENDING.remove(sp.m_20148_());
        if(l==null) return;
        for(Pending p : l) for(Reward rw : p.rewards) give(sp, rw);
    }
    /** Entrega automática de los premios cuyo plazo venció. */
    public static void flushDue(ServerPlayer sp){
        // Iterates over a copy so expired batches can be removed mid-loop. Example: claimed at
        // time T, the batch is given on the first tick where now >= T + 16000.
        List<Pending> l = PENDING.get(sp.m_20148_());
        if(l==null) return;
        long now = System.currentTimeMillis();
        for(Pending p : new ArrayList<>(l)){
            if(now < p.deadline) continue; l.remove(p);
            for(Reward rw : p.rewards) give(sp, rw);
        }
        // An empty list is removed so the map does not keep entries for players with nothing held.
        if(l.isEmpty()) PENDING.remove(sp.m_20148_());
    }
    /**
     * Hands over every held batch for the player through flushPending, whatever id is passed.
     */
    public static void claimDone(ServerPlayer sp, String id){ flushPending(sp); }

    /** El cliente mostró la celebración de completar: se quita el id de "recién completadas". */
    public static void fxSeen(ServerPlayer sp, String id){
        sub(root(sp),"fx").m_128473_(id);
    }

    /** Termina la misión sin reclamo y entrega sus premios al momento. */
    private static void complete(ServerPlayer sp, Quest q){
        // Unlike markReady, the items are consumed and the rewards given in the same call.
        Dungeon.finish(sp, q);                                // puerta de mazmorra: vuelve afuera
        // Retira los ítems requeridos de las tareas marcadas como "consumir".
        for(Task k : q.tasks) if(k.consume && k.type.equals("collect_item")) removeItems(sp, k.target, k.count);
        // Only loot results (pick index >= 0) get a chat line, because fixed rewards are already
        // known from the quest.
        Got got = finish(sp, q, true, true);
        for(int i=0;i<got.rewards.size();i++) if(got.picks.get(i) >= 0)
            sp.m_213846_(L.c("Loot al azar: %s", describeGot(got.rewards.get(i))));
    }

    /** Saca los premios opcionales guardados de la misión y los añade a into (los entrega ya si giveNow). */
    private static void drainOptional(ServerPlayer sp, String id, Got into, boolean giveNow){
        // The stored list is removed before it is processed, so optional rewards can be drained
        // only once. Entries that fail to parse are skipped.
        CompoundTag or = sub(root(sp),"optrew");
        ListTag l = or.m_128437_(id, 8);
        or.m_128473_(id);
        for(int n=0;n<l.size();n++){
            Reward rw; try { rw = QuestManager.fromJson(l.m_128778_(n), Reward.class); } catch(Exception e){ continue; }
            if(rw==null) continue;
            if("loot".equals(rw.type)){
                // A negative pick means no entry was chosen, and nothing is given for that loot
                // reward.
                int i = Loot.pick(rw.loot, RNG);
                if(i < 0) continue;
                Reward won = copyOf(rw.loot.get(i));
                // The winning entry's percentage is copied onto the copy so it can be shown with
                // the result.
                won.chance = Loot.percent(rw.loot, i);
                if(giveNow) give(sp, won); into.rewards.add(won); into.picks.add(i); into.src.add(rw);
            } else { if(giveNow) give(sp, rw); into.rewards.add(rw); into.picks.add(-1); into.src.add(null); }
        }
    }
    /**
     * Only allowed once the quest is neither active nor ready, for example after a failure or
     * abandon. For a deleted quest the stored rewards are simply discarded.
     */
    public static void claimOptional(ServerPlayer sp, String id){
        CompoundTag r = root(sp);
        if(sub(r,"active").m_128441_(id) || sub(r,"ready").m_128441_(id)) return;
        if(QuestManager.quest(id)==null){ sub(r,"optrew").m_128473_(id); Net.sendProgress(sp); return; }
        Got got = new Got();
        drainOptional(sp, id, got, false);
        // With nothing stored, only the progress is pushed and no claim card is sent.
        if(got.rewards.isEmpty()){ Net.sendProgress(sp); return; }
        flushPending(sp);
        PENDING.computeIfAbsent(sp.m_20148_(), k -> new ArrayList<>()).add(new Pending(got.rewards, System.currentTimeMillis()+PENDING_MS));
        Net.sendClaimed(sp, id, got.rewards, got.picks, got.src);
        Net.sendProgress(sp);
    }

    /** Resultado de completar y sus premios lanzados (para el aviso "obtuviste: X"). */
    public static class Got {
        /**
         * The three lists are parallel: entry n in each describes the same resolved reward.
         */
        public final List<Reward> rewards = new ArrayList<>();
        public final List<Integer> picks = new ArrayList<>();        // índice de la entrada del loot, o -1 si no era loot
        public final List<Reward> src = new ArrayList<>();           // la recompensa ORIGINAL del loot, o null sin loot
    }

    /** Texto legible de un premio ya tirado. */
    private static Component describeGot(Reward r){
        // The percentage suffix appears only when chance is positive.
        String pct = r.chance>0 ? " ("+r.chance+"%)" : "";
        switch(r.type){
            // If the item spec does not parse to a valid item, the raw value text is shown instead
            // of the item name.
            case "item":    { ItemSpec spec = ItemSpec.parse(r.value); if(spec.valid()) return Component.m_237113_(r.count+"x "+spec.name().getString()+pct); return Component.m_237113_(r.count+"x "+r.value+pct); }
            case "xp":      return L.c("+%s puntos de XP", r.amount).m_130946_(pct);
            case "levels":  return L.c("+%s niveles de XP", r.amount).m_130946_(pct);
            case "heal":    return L.c("Curación completa").m_130946_(pct);
            case "effect":  return Component.m_237113_(r.value+" ("+r.duration+"s)"+pct);
            default:        return L.c("Recompensa especial").m_130946_(pct);
        }
    }

    /** Marca la misión como completada y resuelve sus premios; toast envía el aviso y giveNow los entrega ya. */
    private static Got finish(ServerPlayer sp, Quest q, boolean toast, boolean giveNow){
        CompoundTag r = root(sp);
        sub(r,"active").m_128473_(q.id);
        // Read before "done" is set. Repeat completions skip the fx entry, the secret notice, the
        // exclusion cleanup and the ending title.
        boolean first = !sub(r,"done").m_128441_(q.id); // primera vez que se completa
        sub(r,"done").m_128379_(q.id, true);
        // Recién completadas, para la celebración del cliente; se limita a unas 60 entradas.
        if(first){
            CompoundTag fx = sub(r,"fx");
            // Once there are more than 60 entries, the first key in iteration order is dropped
            // before adding, so the set stays at 61 or fewer.
            if(fx.m_128440_()>60) fx.m_128473_(fx.m_128431_().iterator().next());
            fx.m_128379_(q.id, true);
        }
        // Si completarla desbloquea una misión secreta, se avisa en chat.
        if(first) for(Quest d : QuestManager.get().quests)
            if(d.secret && d.requires.contains(q.id) && !sub(r,"done").m_128441_(d.id) && QuestFile.requiresMet(d, sub(r,"done")::m_128441_)){
                sp.m_213846_(L.c("¡Has descubierto una misión secreta!").m_130940_(ChatFormatting.LIGHT_PURPLE));
                break;
            }
        // Exclusiones SOLO al completar por primera vez: las misiones excluidas activas y sin completar se quitan.
        if(first && q.excludes!=null) for(String xid : q.excludes)
            if(!sub(r,"done").m_128441_(xid) && sub(r,"active").m_128441_(xid)){
                sub(r,"active").m_128473_(xid); Dungeon.abandoned(sp, xid);
            }
        if(first && q.ending){
            // Title timing in ticks: fade-in 10, stay 120, fade-out 30.
            sp.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 120, 30));
            sp.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Fmt.parseLine(q.name)));
            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(L.c("¡FINAL ALCANZADO!").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)));
            sp.m_213846_(L.c("¡Has llegado a un final de la historia!").m_130946_(" ").m_7220_(Fmt.parseLine(q.name)).m_130940_(ChatFormatting.GOLD));
        }
        // "last" feeds cooldownLeftTicks, and "n" counts the completions of a repeatable quest.
        if(q.repeatable){
            CompoundTag reps = sub(r,"reps");
            CompoundTag e = new CompoundTag();
            e.m_128356_("last", sp.m_9236_().m_46467_());
            e.m_128405_("n", reps.m_128469_(q.id).m_128451_("n")+1);
            reps.m_128365_(q.id, e);
            sp.m_213846_(q.repeatCooldownSeconds <= 0
                ? L.c("Misión repetible: puedes volver a aceptarla.")
                : L.c("Misión repetible: podrás repetirla en %s.", Fmt.durationC(q.repeatCooldownSeconds)));
        }
        // Resolver premios: "loot" tira UNA entrada al azar y la da; el resto se da todo.
        Got got = new Got();
        // Each loot reward rolls one entry, and the winner is copied so setting its chance does
        // not change the quest definition. Fixed rewards are passed through with pick -1 and no
        // source.
        for(Reward rw : q.rewards){
            if("loot".equals(rw.type)){
                int i = Loot.pick(rw.loot, RNG); if(i<0) continue;          // sin entrada elegida
                Reward won = copyOf(rw.loot.get(i));
                won.chance = Loot.percent(rw.loot, i);                       // guarda su % para mostrarlo en el toast/chat
                if(giveNow) give(sp, won);
                got.rewards.add(won); got.picks.add(i); got.src.add(rw);
            } else { if(giveNow) give(sp, rw); got.rewards.add(rw); got.picks.add(-1); got.src.add(null); }
        }
        // Optional rewards are appended after the main ones and follow the same giveNow choice.
        drainOptional(sp, q.id, got, giveNow);
        // Se reinician los intentos usados y la marca de misión perdida.
        sub(r,"tries").m_128473_(q.id);
        sub(r,"lost").m_128473_(q.id);
        if(toast) Net.sendToast(sp, q);
        return got;
    }

    /** Copia de un premio (para fijar el resultado del loot sin aliasar la lista). */
    private static Reward copyOf(Reward r){ return QuestManager.copy(r, Reward.class); }

    /**
     * Unknown reward types do nothing.
     */
    public static void give(ServerPlayer sp, Reward rw){
        switch(rw.type){
            case "item": {
                ItemSpec spec = ItemSpec.parse(rw.value); if(!spec.valid()) return;
                // Entrega la cantidad exacta sin depender del stack máximo de cada ítem
                ItemStack proto = spec.stack(1);
                // Splits the count by the item's max stack size. Example: 100 with a max of 64
                // gives stacks of 64 and 36.
                for(int left=rw.count; left>0;){
                    int n=Math.min(left, proto.m_41741_()); ItemStack s=proto.m_41777_(); s.m_41764_(n);
                    if(!sp.m_150109_().m_36054_(s)) sp.m_36176_(s,false); // lo que no quepa, se suelta a los pies
                    left-=n;
                }
                break;
            }
            case "xp":      sp.m_6756_(rw.amount); break;
            case "levels":  sp.m_6749_(rw.amount); break;
            // Sets health to its maximum and the food level to 20.
            case "heal":    sp.m_21153_(sp.m_21233_()); sp.m_36324_().m_38705_(20); break;
            case "effect": {
                // An id that does not parse or is not a registered effect gives nothing.
                ResourceLocation rl = ResourceLocation.m_135820_(rw.value); if(rl==null||!ForgeRegistries.MOB_EFFECTS.containsKey(rl)) return;
                MobEffect e = ForgeRegistries.MOB_EFFECTS.getValue(rl);
                // Duration is in seconds, converted to ticks (×20). The amplifier is amount - 1,
                // floored at 0, so amount 2 gives amplifier 1.
                sp.m_7292_(new MobEffectInstance(e, rw.duration*20, Math.max(0, rw.amount-1))); break;
            }
            case "command": {
                // "%player%" is replaced with the player's profile name before the command is run
                // from the player's command source.
                String cmd = rw.value.replace("%player%", sp.m_36316_().getName());
                sp.m_20194_().m_129892_().m_230957_(sp.m_20203_().m_81325_(2).m_81324_(), cmd);
                break;
            }
        }
    }

    // ---------------- chequeos ----------------

    private static boolean hasAdvancement(ServerPlayer sp, String id){
        // A bad id, an unknown advancement or any exception counts as not earned.
        try{
            ResourceLocation rl = ResourceLocation.m_135820_(id); if(rl==null) return false;
            Advancement adv = sp.f_8924_.m_129889_().m_136041_(rl);
            return adv!=null && sp.m_8960_().m_135996_(adv).m_8193_();
        }catch(Exception e){ return false; }
    }
    /**
     * target is "x,y,z" with an optional radius that defaults to 5, and the check compares squared
     * distances. Example: "10,64,-20,3" with flat set and the player at x 12, z -18 gives 4+4 = 8
     * <= 9, which is true. A wrong dimension or a parse error returns false.
     */
    private static boolean near(ServerPlayer sp, Task k){
        try{
            if(k.dim!=null && !k.dim.isEmpty() && !sp.m_9236_().m_46472_().m_135782_().toString().equals(k.dim)) return false;
            String[] t = k.target.split(",");
            double x=Double.parseDouble(t[0].trim()), y=Double.parseDouble(t[1].trim()), z=Double.parseDouble(t[2].trim());
            double r = t.length>3 ? Double.parseDouble(t[3].trim()) : 5.0;
            if(k.flat){ // distancia solo horizontal, sin tener en cuenta la altura
                double dx = sp.m_20185_()-x, dz = sp.m_20189_()-z; return dx*dx + dz*dz <= r*r;
            }
            return sp.m_20275_(x,y,z) <= r*r;
        }catch(Exception e){ return false; }
    }
    private static boolean matches(ItemStack s, String id){ return ItemSpec.parse(id).matches(s); }
    /**
     * Sums the sizes of all non-empty matching stacks in the inventory list it walks.
     */
    private static int countItem(ServerPlayer sp, String id){ ItemSpec spec = ItemSpec.parse(id); int n=0;
        for(ItemStack s : sp.m_150109_().f_35974_) if(!s.m_41619_() && spec.matches(s)) n+=s.m_41613_(); return n; }
    /**
     * Takes matching stacks in list order until count reaches 0. If the player holds fewer,
     * everything matching is removed and the rest is ignored.
     */
    private static void removeItems(ServerPlayer sp, String id, int count){ ItemSpec spec = ItemSpec.parse(id);
        for(ItemStack s : sp.m_150109_().f_35974_){ if(count<=0) return; if(!s.m_41619_() && spec.matches(s)){ int n=Math.min(count, s.m_41613_()); s.m_41774_(n); count-=n; } } }
}
