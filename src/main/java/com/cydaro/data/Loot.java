package com.cydaro.data;

import com.cydaro.L;

import java.util.List;
import java.util.Random;

/** Reglas de loot-box: porcentaje por peso (chance), animación de apertura,
 *  duración y color de rareza. */
public final class Loot {
    private Loot() {}

    /**
     * A negative chance counts as weight 0.
     */
    private static int weight(QuestFile.Reward r) { return Math.max(0, r.chance); }

    public static int total(List<QuestFile.Reward> pool) {
        int t = 0;
        if (pool != null) for (QuestFile.Reward r : pool) t += weight(r);
        return t;
    }

    /** Probabilidad real (%) de obtener `pool[i]`, proporcional a chance. */
    public static int percent(List<QuestFile.Reward> pool, int i) {
        if (pool == null || i < 0 || i >= pool.size()) return 0;
        int t = total(pool);
        // When every weight is 0, each prize gets an equal share. With 3 prizes that is 33 each.
        if (t <= 0) return Math.round(100f / pool.size());
        // Each value is rounded on its own, so the sum can miss 100. Weights 1, 1, 1 give 33 + 33
        // + 33 = 99.
        return Math.round(weight(pool.get(i)) * 100f / t);
    }

    /** Premio aleatorio por peso. Devuelve el ÍNDICE elegido, -1 si vacío. */
    public static int pick(List<QuestFile.Reward> pool, Random rnd) {
        if (pool == null || pool.isEmpty()) return -1;
        int t = total(pool);
        if (t <= 0) return rnd.nextInt(pool.size());
        // roll is in [0, t). Weights 5, 3, 2 with roll 6 leave 1 after the first prize and fall
        // below 0 on the second, so the result is index 1. A weight of 0 is never picked unless
        // all weights are 0.
        int roll = rnd.nextInt(t);
        for (int i = 0; i < pool.size(); i++) {
            roll -= weight(pool.get(i));
            if (roll < 0) return i;
        }
        return pool.size() - 1;
    }

    /** Color (RGB) según rareza por probabilidad. Menor % = más raro. */
    public static int rarityColor(int percent) {
        if (percent >= 40) return 0xB0C3D9;
        if (percent >= 25) return 0x5E98D9;
        if (percent >= 12) return 0x4B69FF;
        if (percent >= 6)  return 0x8847FF;
        if (percent >= 3)  return 0xD32CE6;
        if (percent >= 2)  return 0xEB4B4B;
        return 0xE4AE39;
    }

    /** Reparte todo el 100% parejo entre los N premios (100/N c/u; el sobrante a los primeros). */
    public static void evenSplit(List<QuestFile.Reward> pool) {
        if (pool == null || pool.isEmpty()) return;
        int n = pool.size(), base = 100 / n, rest = 100 - base * n;
        // With 3 prizes the chances are 34, 33, 33. Above 100 prizes the base is 0, but every
        // prize is lifted to 1, so the sum goes over 100.
        for (int i = 0; i < n; i++) pool.get(i).chance = Math.max(1, base + (i < rest ? 1 : 0));
    }

    /** Normaliza los pesos para que sumen EXACTAMENTE 100 conservando la proporción (números enteros).
     *  Los sobrantes se reparten primero a quien tenía mayor fracción perdida. */
    public static void normalizeTo100(List<QuestFile.Reward> pool) {
        if (pool == null || pool.isEmpty()) return;
        int t = total(pool);
        if (t <= 0) { evenSplit(pool); return; }
        int n = pool.size();
        int[] v = new int[n]; double[] frac = new double[n]; int sum = 0;
        for (int i = 0; i < n; i++) {
            double exact = weight(pool.get(i)) * 100.0 / t;
            // The floor of 1 keeps every prize possible but can push the sum above 100.
            v[i] = Math.max(1, (int) Math.floor(exact));
            frac[i] = exact - Math.floor(exact);
            sum += v[i];
        }
        // Sobrante -> a los de mayor parte perdida hasta llegar a 100
        while (sum < 100) {
            int best = 0;
            for (int i = 1; i < n; i++) if (frac[i] > frac[best]) best = i;
            // Setting frac to -1 gives each prize at most one extra point. Weights 1, 1, 1 become
            // 34, 33, 33.
            v[best]++; frac[best] = -1; sum++;
        }
        // Exceso (por el suelo de 1) -> quitar al de mayor valor aún > 1
        while (sum > 100) {
            int big = 0;
            for (int i = 1; i < n; i++) if (v[i] > v[big]) big = i;
            // With more than 100 prizes all sit at 1, and the sum stays above 100.
            if (v[big] <= 1) break;   // todos en el mínimo
            v[big]--; sum--;
        }
        for (int i = 0; i < n; i++) pool.get(i).chance = v[i];
    }

    /** Animación de apertura (id guardado). */
    public static final String[] ANIMS = {"tira", "vertical", "circulo", "cartas", "azar"};
    public static final String[] ANIM_NAMES = {"Tira (CS:GO)", "Tragaperras", "Círculo", "Cartas", "Aleatoria"};
    /**
     * These are the selectable durations in seconds. 0 is shown as "Auto".
     */
    public static final int[] ANIM_SECS = {0, 2, 3, 4, 5, 6, 8, 10};   // 0 = automático

    public static int animIndex(String a) {
        // ANIMS and ANIM_NAMES are matched by index. An unknown or null id falls back to index 0.
        if (a != null) for (int i = 0; i < ANIMS.length; i++) if (ANIMS[i].equals(a)) return i;
        return 0;
    }
    public static String animName(String a) { return L.t(ANIM_NAMES[animIndex(a)]); }
    public static String secsName(int s) { return s <= 0 ? L.t("Auto") : s + " s"; }
}
