/*
 * Keeps a fixed, ordered catalog of punishments, each with an id, display name, unit, default and
 * maximum strength, and a flag telling whether a duration applies. Lookups by id fall back to the
 * first, "no punishment" entry, and next() steps through the list cyclically.
 */
package com.cydaro.data;

import java.util.List;

/** Catálogo de castigos disponibles. */
public final class Punishments {
    private Punishments() {}

    public record Info(String id, String name, String unit, int def, int max, boolean usesDuration) {}

    public static final List<Info> ALL = List.of(
        new Info("",           "Sin castigo",   null,                0,  0,  false),
        new Info("lightning",  "Rayo",          "corazones",          3,  9,  false),
        new Info("potions",    "Pociones negativas", "efectos",        2,  6,  true),
        new Info("damage",     "Herida",        "corazones",          4,  9,  false),
        new Info("xp_loss",    "Perder niveles de XP", "niveles",      5, 50,  false),
        new Info("fire",       "Prenderle fuego","s de fuego",        6, 30,  false),
        new Info("hunger",     "Hambre",        "muslos",             8, 10,  false),
        new Info("ambush",     "Emboscada de zombis", "zombis",        3, 10,  false));

    public static Info info(String id) {
        // A null id is treated as empty, so it matches the first entry; unknown ids end up there
        // too.
        if (id == null) id = "";
        for (Info i : ALL) if (i.id().equals(id)) return i;
        return ALL.get(0);
    }

    public static Info next(String id) {
        int i = ALL.indexOf(info(id));
        // The modulo wraps around: from "ambush" at index 7 of 8, it returns index 0, the empty
        // entry.
        return ALL.get((i + 1) % ALL.size());
    }
}
