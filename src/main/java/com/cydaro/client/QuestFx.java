package com.cydaro.client;

import com.cydaro.data.ClientProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Efectos de las misiones sin duplicar:
 *  - Cada id de efecto pendiente (ClientProgress.fxIds) se entrega una sola vez por take(),
 *    solo si pertenece a lo que pide quien llama.
 *  - Celebrados: capítulos cuyo efecto ya se dio, para no repetirlo.
 */
public class QuestFx {
    /**
     * Ids already handed out. take trims this set to the ids still pending, so an id that leaves
     * and later comes back is delivered again.
     */
    private static final Set<String> shown = new HashSet<>();

    /** Olvida los efectos ya mostrados y los capítulos celebrados. */
    public static void reset() { shown.clear(); celebrated.clear(); }

    // Celebrados (uno por capítulo)
    private static final Set<String> celebrated = new HashSet<>();
    public static boolean isCelebrated(String chapterId) { return celebrated.contains(chapterId); }
    public static void markCelebrated(String chapterId) { celebrated.add(chapterId); }
    public static void clearCelebrated(String chapterId) { celebrated.remove(chapterId); }

    /** Ids de efecto pendientes que cumplen {@code belongs} y aún no se entregaron;
     *  los marca como entregados. */
    public static List<String> take(Predicate<String> belongs) {
        Set<String> all = new HashSet<>(ClientProgress.fxIds());
        shown.retainAll(all);          // olvida ids que ya no están pendientes
        List<String> out = new ArrayList<>();
        for (String id : all) {
            // Rejected ids are not marked, so another caller with a different predicate can still
            // take them.
            if (shown.contains(id) || !belongs.test(id)) continue;
            shown.add(id);
            out.add(id);
        }
        return out;
    }
}
