// Stand-in for Minecraft's VillagerProfession: the fixed vanilla professions, registered into ForgeRegistries.VILLAGER_PROFESSIONS.
package net.minecraft.world.entity.npc;

import net.minecraftforge.registries.ForgeRegistries;

public class VillagerProfession {
    private static final String TABLE = "none armorer butcher cartographer cleric farmer fisherman fletcher"
            + " leatherworker librarian mason nitwit shepherd toolsmith weaponsmith";

    static {
        for (String id : TABLE.split(" ")) ForgeRegistries.VILLAGER_PROFESSIONS.register(id, new VillagerProfession(id));
    }

    private final String name;

    public VillagerProfession(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
