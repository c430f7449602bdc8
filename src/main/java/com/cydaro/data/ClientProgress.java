package com.cydaro.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * Estado de progreso sincronizado al cliente. Estructura:
 *  active{id:{start,last,p[],g{i:[]},gl{i_j:millis}}}, done{}, ready{id:{last}}, lost{}, tries{},
 *  reps{id:{n,last}}, fx{}, optrew{id:[...]}.
 */
public class ClientProgress {

    public static CompoundTag root = new CompoundTag();
    public static boolean received = false;

    /** Misiones cuya tarea principal acaba de desbloquearse (questId -> instante). */
    private static final Map<String, Long> unlockAt = new HashMap<>();
    /** Duración del destello (ms). */
    public static final long FLASH_MS = 3200;

    /**
     * The locked set must be taken from the old root before it is replaced, because the flash
     * starts only for quests that go from locked to unlocked. On the first update the root is
     * empty, so nothing flashes.
     */
    public static void update(CompoundTag data) {
        Set<String> before = lockedMains(root);   // misiones bloqueadas antes de actualizar
        root = data;
        received = true;
        if (before.isEmpty()) return;
        // Las que estaban bloqueadas, ya no lo están y siguen activas empiezan a destellar.
        Set<String> now = lockedMains(data);
        for (String id : before) {
            // The quest must still be in "active", so quests that were completed or dropped in the
            // same update do not flash.
            if (!now.contains(id) && data.m_128469_("active").m_128441_(id))
                unlockAt.put(id, System.currentTimeMillis());
        }
    }

    /** Milisegundos transcurridos desde que su misión se desbloqueó, o -1 si no hay destello o ya terminó. */
    public static long flashAge(String id) {
        Long t = unlockAt.get(id);
        if (t == null) return -1;
        long age = System.currentTimeMillis() - t;
        // Expired entries are removed only here, when they are read after FLASH_MS has passed.
        if (age > FLASH_MS) { unlockAt.remove(id); return -1; }
        return age;
    }

    /** Misiones activas con alguna tarea de mazmorra ordenada cuyo primer objetivo sigue cerrado. */
    private static Set<String> lockedMains(CompoundTag r) {
        Set<String> out = new HashSet<>();
        // Type 10 is a compound tag. Without an "active" compound the result is empty.
        if (!r.m_128425_("active", 10)) return out;
        CompoundTag act = r.m_128469_("active");
        for (String id : act.m_128431_()) {
            QuestFile.Quest q = QuestManager.quest(id);
            // Quests unknown to QuestManager are skipped and never count as locked.
            if (q == null) continue;
            CompoundTag t = act.m_128469_(id);
            int[] p = t.m_128465_("p");
            for (int i = 0; i < q.tasks.size(); i++) {
                QuestFile.Task k = q.tasks.get(i);
                if (!"dungeon".equals(k.type) || !Boolean.TRUE.equals(k.ordered) || !QuestFile.hasRequiredSubs(k)) continue;
                int n = QuestFile.goalCount(k);
                CompoundTag gt = t.m_128469_("g");
                String key = String.valueOf(i);
                // copyOf pads with zeros or truncates to goalCount, so goalOpen always gets
                // exactly n entries.
                int[] g = gt.m_128441_(key) ? Arrays.copyOf(gt.m_128465_(key), n) : new int[n];
                if (!gt.m_128441_(key) && i < p.length) g[0] = p[i];   // sin "g": se toma el progreso de "p"
                if (!QuestFile.goalOpen(k, 0, g)) { out.add(id); }
            }
        }
        return out;
    }

    /**
     * A missing or non-compound key yields a fresh empty tag, so the getters below return false, 0
     * or empty instead of failing before any data arrives.
     */
    private static CompoundTag sub(String k) {
        return root.m_128425_(k, 10) ? root.m_128469_(k) : new CompoundTag();
    }

    public static boolean isDone(String id)   { return sub("done").m_128441_(id); }
    public static boolean isActive(String id) { return sub("active").m_128441_(id); }
    public static boolean isReady(String id)  { return sub("ready").m_128441_(id); }
    public static Set<String> readyIds()      { return sub("ready").m_128431_(); }
    /** Instante guardado en "last" de la misión lista. */
    public static long   readyAt(String id)   { return sub("ready").m_128469_(id).m_128454_("last"); }
    public static int[]  progress(String id)  { return sub("active").m_128469_(id).m_128465_("p"); }
    /** Cantidad recolectada por submisión de una misión activa (o null). */
    public static int[] goals(String id, int task) {
        CompoundTag g = sub("active").m_128469_(id).m_128469_("g");
        String k = String.valueOf(task);
        return g.m_128441_(k) ? g.m_128465_(k) : null;
    }
    /** Cuándo reclamó cada submisión n (epoch ms), paralelo a goals. */
    public static long[] goalLast(String id, int task, int n) {
        CompoundTag gl = sub("active").m_128469_(id).m_128469_("gl");
        long[] out = new long[n];
        // Keys are "task_j" starting at j = 1, and out[0] stays 0. For task 2 and n = 3 it reads
        // "2_1" and "2_2".
        for (int j = 1; j < n; j++) out[j] = gl.m_128454_(task + "_" + j);
        return out;
    }
    /** ¿Hay recompensas opcionales por elegir en cualquier paso de esta misión? */
    public static boolean optPending(String id) { return sub("optrew").m_128437_(id, 8).size() > 0; }
    public static int optPendingCount(String id) { return sub("optrew").m_128437_(id, 8).size(); }
    public static boolean isLost(String id)   { return sub("lost").m_128441_(id); }
    public static int tries(String id)        { return sub("tries").m_128451_(id); }
    public static long start(String id)       { return sub("active").m_128469_(id).m_128454_("start"); }
    /** Último avance (el mayor entre "last" y "start"). */
    public static long lastProgress(String id) {
        CompoundTag t = sub("active").m_128469_(id);
        // "last" can be 0 before any progress, and then the start time is used.
        return Math.max(t.m_128454_("last"), t.m_128454_("start"));
    }
    public static long lastDone(String id)    { return sub("reps").m_128469_(id).m_128454_("last"); }
    public static int times(String id)        { return sub("reps").m_128469_(id).m_128451_("n"); }
    public static Set<String> fxIds()         { return sub("fx").m_128431_(); }

    public static Set<String> activeIds()     { return sub("active").m_128431_(); }
}
