// Stand-in for Minecraft's Villager: only what cydaro calls (its villager data).
package net.minecraft.world.entity.npc;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Villager extends AbstractVillager {
    private VillagerData data = new VillagerData(
            ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation("none")), 1);

    public Villager(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getVillagerData */
    public VillagerData m_7141_() {
        return data;
    }

    /** setVillagerData */
    public void m_34375_(VillagerData d) {
        // Only stores the new data; Minecraft also clears the trade offers when the profession
        // changes.
        data = d;
    }
}
