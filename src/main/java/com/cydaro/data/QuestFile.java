package com.cydaro.data;

import java.util.ArrayList;
import java.util.List;

public class QuestFile {
    public String background = ""; public int bgW = 0, bgH = 0;   // fondo: coordenadas del preview
    public String logo = ""; public boolean logoShow = true;
    /**
     * Coordinates are per mille of the area, so 500 is the horizontal center.
     */
    public int logoX = 500, logoY = 90;   // 0-1000, % del área
    public int logoSize = 220;
    public String finaleTitle = "&6&l¡LO LOGRASTE!";
    public String finaleCredits = "&eCampañas completadas";
    public String finaleName = "&f&l{jugador}";      // {jugador} ⇒ nombre real
    public String finaleRank = "&6Maestro de World Quest";
    public String finaleHint = "&7Haz clic para continuar";
    public List<Campaign> campaigns = new ArrayList<>();
    public List<Chapter> chapters = new ArrayList<>();
    public List<Quest> quests = new ArrayList<>();

    /** Aspecto del libro: logo encima del cover y ventana final. */
    public static class Settings {
        public String logo = ""; public boolean logoShow = true;
        public int logoX = 500, logoY = 90;   // 0-1000, % del área
        public int logoSize = 220;
        // Ventana «¡LO LOGRASTE!», incluido el nombre del jugador.
        public String finaleTitle = "&6&l¡LO LOGRASTE!";
        public String finaleCredits = "&eCampañas completadas";
        public String finaleName = "&f&l{jugador}";      // {jugador} ⇒ nombre real
        public String finaleRank = "&6Maestro de World Quest";
        public String finaleHint = "&7Haz clic para continuar";
    }

    /** Campaña = un mapa para las misiones. */
    public static class Campaign {
        public String id = "";
        public String name = "";
        public String icon = "minecraft:map";
        public String shape = "circle";
        public String color = "";
        public boolean transparent = false;
        public int size = 100;       // tamaño del icono del nodo (%)
        public boolean hideName = false; // ocultar el nombre bajo el nodo en el preview
        public String bgFile = "";   // imagen de fondo del mapa
        public boolean hideCount = false; // ocultar la cuenta x/y bajo el nodo
        public int x = 500, y = 500; // posición en el preview, 0-1000 (% del área)
        public String doneSound = "";   // sonido al completarla (vacío = ninguno)
        public int doneSoundVol = 100, doneSoundPitch = 100; // %
    }

    /** Capítulo = un mapa dentro de una campaña. Las misiones de un capítulo
     * se posicionan en SU mapa. */
    public static class Chapter {
        public String id = "";
        public String campaign = "";   // id de la campaña contenedora
        public String name = "";
        public String icon = "minecraft:map";
        public String banner = "";     // franja decorativa ("" = ninguna)
        public int bannerW = 0, bannerH = 0; // tamaño del banner (px)
        public String bannerFile = "";
        public String background = "";  // imagen personalizada del mapa
        public String bgFile = "";
        public int bgW = 0, bgH = 0;   // tamaño del fondo
        public int x = 500, y = 500;   // ubicación del nodo, 0-1000
        public String shape = "circle";
        public String color = "";      // acento
        public boolean transparent = false;
        public int size = 100;
        public boolean hideName = false;
        public boolean hideCount = false;
        public String doneSound = "";
        public int doneSoundVol = 100, doneSoundPitch = 100; // %
    }

    /** Cantidad máxima de optativas pendientes que se muestran a la vez. */
    public static final int OPTIONALS_SHOWN = 2;

    /** Una tarea: lo que hay que hacer en una misión. */
    public static class Task {
        public String type = "collect_item";
        public String target = "";
        public int count = 1;
        public boolean consume = false;
        public String weapon = "";
        public String dim = "";
        public String struct = "";
        public boolean flat = false;
        public String gamemode = null;
        public Boolean keepLoot = null;
        public Boolean oneAtATime = null;
        public Boolean anyClick = null;
        /**
         * Sub-goal progress indices start at 1 and follow list order; index 0 is always the task's
         * main goal.
         */
        public List<SubGoal> subs = null;   // sub-goals (null = ninguno)
        public Boolean ordered = null;      // TRUE = los obligatorios van en orden
        public String goal = null;          // goal de tareas "dungeon": "kill" | "collect"
        public String goalTarget = null;
    }

    /** Un sub-goal de una tarea combinada. Sus {@code rewards} sólo se
     * definen cuando ESTE goal tiene su propia recompensa. */
    public static class SubGoal {
        public String goal = "kill";   // "kill" | "collect"
        public String target = "";
        public int count = 1;
        public boolean optional = false; // ⭐ optativo: no bloquea terminar la misión
        public List<Reward> rewards = null;
    }

    /** Cantidad de goals de progreso: el principal (índice 0) más los sub-goals. */
    public static int goalCount(Task t) { return 1 + (t.subs == null ? 0 : t.subs.size()); }
    /** Cantidad objetivo de un goal de progreso. */
    public static int goalNeed(Task t, int i) {
        // Counts below 1 are treated as 1. For i > 0, subs must be non-null and hold index i-1.
        return i == 0 ? Math.max(1, t.count) : Math.max(1, t.subs.get(i - 1).count);
    }
    public static boolean goalOptional(Task t, int i) {
        // Goal 0 is never optional.
        return i > 0 && t.subs != null && t.subs.get(i - 1).optional;
    }
    /** Convierte un goal de progreso a {@link Task} ejecutable. Goal 0 = el
     * goal principal de la tarea. */
    public static Task goalTask(Task t, int i) {
        if (i == 0) return asGoal(t);
        SubGoal s = t.subs.get(i - 1);
        Task g = new Task();
        // Any goal other than "collect", including null, becomes a kill goal.
        g.type = "collect".equals(s.goal) ? "collect_item" : "kill_mob";
        g.target = s.target == null ? "" : s.target;
        g.count = Math.max(1, s.count);
        return g;
    }
    /** Goals de progreso a mostrar, en el orden de la tarea. De los optativos
     * no cumplidos se muestran como mucho {@link #OPTIONALS_SHOWN}. */
    public static List<Integer> visibleGoals(Task t, int[] g) { return visibleGoals(t, g, null); }
    /** {@code last[i]} = instante de la última vez que ese goal sumó
     * progreso. Se muestran los {@link #OPTIONALS_SHOWN} optativos NO
     * cumplidos con progreso más reciente. */
    public static List<Integer> visibleGoals(Task t, int[] g, long[] last) {
        List<Integer> out = new ArrayList<>();
        out.add(0); // el goal principal va primero
        for (int i = 1; i < goalCount(t); i++) {
            if (!goalOptional(t, i)) out.add(i);
        }
        List<Integer> pend = new ArrayList<>();
        for (int i = 1; i < goalCount(t); i++) {
            if (goalOptional(t, i) && at(g, i) < goalNeed(t, i)) pend.add(i);
        }
        // Most recent progress first; when there is no timestamp, the value counts as 0, and ties
        // go to the lower index.
        pend.sort((a, b) -> {
            long la = last != null && a < last.length ? last[a] : 0;
            long lb = last != null && b < last.length ? last[b] : 0;
            return la != lb ? Long.compare(lb, la) : Integer.compare(a, b);
        });
        // Example: optionals 1, 2 and 3 are all pending with last = {0,5,9,2}. The order is 2, 1,
        // 3, so 2 and 1 are shown. Completed optionals are never shown.
        for (int n = 0; n < pend.size() && n < OPTIONALS_SHOWN; n++) out.add(pend.get(n));
        // Required goals were added before the chosen optionals, so sorting restores the task
        // order for display.
        java.util.Collections.sort(out); // vuelve al orden de la tarea
        return out;
    }

    /** Cantidad de sub-goals optativos de la tarea. */
    public static int optionalTotal(Task t) {
        int n = 0;
        for (int i = 1; i < goalCount(t); i++) if (goalOptional(t, i)) n++;
        return n;
    }
    /**
     * Counts optional sub-goals that have reached their need.
     */
    public static int optionalDone(Task t, int[] g) {
        int n = 0;
        for (int i = 1; i < goalCount(t); i++) if (goalOptional(t, i) && at(g, i) >= goalNeed(t, i)) n++;
        return n;
    }
    /** ¿La tarea tiene algún sub-goal obligatorio? */
    public static boolean hasRequiredSubs(Task t) {
        for (int i = 1; i < goalCount(t); i++) if (!goalOptional(t, i)) return true;
        return false;
    }

    /**
     * Missing progress entries count as 0, so a short or null progress array is accepted.
     */
    private static int at(int[] g, int i) { return g == null || i >= g.length ? 0 : g[i]; }
    /** ¿Están hechos todos los sub-goals OBLIGATORIOS? */
    public static boolean requiredSubsDone(Task t, int[] g) {
        for (int i = 1; i < goalCount(t); i++) {
            if (!goalOptional(t, i) && at(g, i) < goalNeed(t, i)) return false;
        }
        return true;
    }
    /** ¿Se puede progresar este goal ahora? En una tarea {@code ordered}, un
     * goal obligatorio no avanza hasta haber hecho todos los sub-goals
     * OBLIGATORIOS que van ANTES; el goal 0 espera a todos. Los optativos
     * nunca se traban ni traban. Sin {@code ordered} todo está abierto. */
    public static boolean goalOpen(Task t, int idx, int[] g) {
        if (!Boolean.TRUE.equals(t.ordered) || goalOptional(t, idx)) return true;
        // Goal 0 waits for every required sub-goal; sub-goal k waits only for required sub-goals
        // 1..k-1.
        int upTo = idx == 0 ? goalCount(t) : idx;
        for (int i = 1; i < upTo; i++) {
            if (!goalOptional(t, i) && at(g, i) < goalNeed(t, i)) return false;
        }
        return true;
    }

    /** Progreso efectivo del goal principal: mientras falte algún sub-goal
     * obligatorio, queda topado en need−1. Los optativos no bloquean. */
    public static int effective(Task t, int[] g) {
        int need = Math.max(1, t.count);
        int main = Math.min(at(g, 0), need);
        // Example: count 10, main progress 12, one required sub-goal still open gives min(10, 9) =
        // 9. The main goal cannot show as finished before its required sub-goals.
        return requiredSubsDone(t, g) ? main : Math.min(main, need - 1);
    }

    /** Normaliza tareas "dungeon" a un goal equivalente; el resto se
     * devuelve tal cual. */
    public static Task asGoal(Task t) {
        if (!"dungeon".equals(t.type)) return t;
        Task g = new Task();
        boolean collect = "collect".equals(t.goal);
        g.type = collect ? "collect_item" : "kill_mob";
        g.target = t.goalTarget == null ? "" : t.goalTarget;
        // The count is copied as is. Unlike goalTask, it is not raised to at least 1; goalNeed
        // applies that floor later.
        g.count = t.count;
        return g;
    }

    /** Recompensa: ítem, XP, o efecto/castigo (poción). */
    public static class Reward {
        public String type = "item";
        public String value = "";           // ítem o efecto
        public int count = 1;               // cantidad de ítem
        public int amount = 1;              // XP / nivel del efecto / cantidad de niveles
        public int duration = 30;           // duración del efecto en segundos
        public int chance = 0;
        public List<Reward> loot = null;
        public String anim = "tira";        // animación: tira|cofre
        public int animSecs = 0;            // segundos que tarda la animación
    }

    /** Mazmorra de una misión. */
    public static class Dungeon {
        public boolean enabled = false;       // ¿la misión tiene mazmorra?
        public String dim = "minecraft:overworld"; // dimensión destino
        public int x = 0, y = 64, z = 0;      // punto de spawn en la mazmorra
        public String gamemode = "adventure"; // modo de juego al entrar
        public boolean keepLoot = true;       // el loot que consigan es suyo
        public boolean oneAtATime = true;     // una misión por vez
    }

    /** Misión. */
    public static class Quest {
        public String id = "";
        public String name = "";
        public String description = "";
        public String chapter = "";   // id del chapter contenedor
        public String icon = "minecraft:book";
        public String image = ""; // imagen de recompensa junto al texto final
        public int x = 500, y = 500; // posición en el preview, 0-1000 (% del área)
        public String shape = "circle";
        public String color = "";
        public boolean transparent = false;
        public int size = 100;        // tamaño del icono del nodo (%)
        public boolean claim = true;  // ¿al completarla entrega las recompensas?
        public boolean secret = false;// se muestra tapada como secreta
        public boolean repeatable = false; // se puede volver a hacer
        /** Cooldown para repetible, en SEGUNDOS. 0 = sin cooldown. */
        public int repeatCooldownSeconds = 0;
        public List<String> requires = new ArrayList<>(); // ids requeridos (AND por defecto)
        public String doneSound = "";   // sonido al completarla (vacío = ninguno)
        public int doneSoundVol = 100, doneSoundPitch = 100; // %
        /** Misión FINAL: al cerrarla se muestra el «¡LO LOGRASTE!». */
        public boolean ending = false;
        /** Prerrequisitos en MODO OR: alcanza con completar UNO para
        desbloquear. {@code false} (default) = AND, todos obligatorios. */
        public boolean requireAny = false;
        public List<String> excludes = new ArrayList<>(); // si completás una de éstas, esta quedará CERRADA
        public int requiredLevel = 0;          // nivel de XP mínimo (0 = sin requisito)
        public boolean consumeLevels = false;  // ¿se gastan esos niveles?
        public int timeLimitSeconds = 0;       // límite de tiempo (0 = sin límite)
        public int attempts = 0;               // intentos (0 = ilimitados)
        public String punishment = "";         // id del castigo al fallar ("" = sin)
        public int punishAmount = 1;           // fuerza del castigo
        public int punishDuration = 30;        // duración del castigo (s, sólo pociones)
        public int punishWhen = 2;             // cuándo se aplica el castigo
        public List<Task> tasks = new ArrayList<>();
        public List<Reward> rewards = new ArrayList<>();
        public Dungeon dungeon = null;
    }

    /** ¿Se cumplen los prerrequisitos de la misión? {@code done} = completada.
     * Respeta el modo {@link Quest#requireAny} (OR). */
    public static boolean requiresMet(Quest m, java.util.function.Predicate<String> done) {
        // A null or empty requires list always unlocks, whether in AND or OR mode.
        if (m.requires == null || m.requires.isEmpty()) return true;
        if (m.requireAny) {
            // In OR mode, one completed id is enough.
            for (String r : m.requires) if (done.test(r)) return true;
            return false;
        }
        for (String r : m.requires) if (!done.test(r)) return false;
        return true;
    }

    /** Misión de la lista que CIERRA a {@code m}: está completada y pone a
     * {@code m} en su {@link Quest#excludes}. {@code done} = completada.
     * Devuelve null si ninguna la cierra. */
    public static Quest closedBy(List<Quest> missions, Quest m, java.util.function.Predicate<String> done) {
        for (Quest d : missions) {
            // A quest that lists itself in excludes never closes itself. The first closing quest
            // in list order is returned.
            if (d != m && d.excludes != null && d.excludes.contains(m.id) && done.test(d.id)) return d;
        }
        return null;
    }

    /** Arma el {@link Dungeon} de una misión a partir de su tarea {@code dungeon}
     * (null ⇒ misión común). */
    public static Dungeon dungeonOf(Quest q) {
        if (q == null) return null;
        // Only the first "dungeon" task builds the dungeon; any later ones are ignored.
        for (Task t : q.tasks) {
            if (!"dungeon".equals(t.type)) continue;
            Dungeon d = new Dungeon();
            d.enabled = true;
            d.dim = (t.dim == null || t.dim.isEmpty()) ? "minecraft:overworld" : t.dim;
            // The target is "x,y,z", e.g. "100, 70, -20". Parts past the third are ignored.
            String[] p = t.target == null ? new String[0] : t.target.split(",");
            try {
                // Fewer than three parts, or any non-integer part, keeps the default spawn 0, 64,
                // 0.
                if (p.length >= 3) {
                    int x = Integer.parseInt(p[0].trim()), y = Integer.parseInt(p[1].trim()), z = Integer.parseInt(p[2].trim());
                    d.x = x; d.y = y; d.z = z; // todo o nada: nunca x leida con y/z por defecto
                }
            } catch (NumberFormatException ignored) {}
            d.gamemode = (t.gamemode == null || t.gamemode.isEmpty()) ? "adventure" : t.gamemode;
            // An unset keepLoot or oneAtATime defaults to true, matching the Dungeon field
            // defaults.
            d.keepLoot = t.keepLoot == null || t.keepLoot;
            d.oneAtATime = t.oneAtATime == null || t.oneAtATime;
            return d;
        }
        return null;
    }
}
