// Stand-in for Minecraft's VillagerData: a villager's profession and level.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = level;
    }

    /** getProfession */
    public VillagerProfession m_35571_() {
        return profession;
    }

    /** setProfession: a new data with that profession */
    public VillagerData m_35565_(VillagerProfession p) {
        return new VillagerData(p, level);
    }

    public int getLevel() {
        return level;
    }
}
