// Stand-in for Minecraft's SpawnEggItem: a spawn egg for one entity type.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class SpawnEggItem extends Item {
    private final String entityId;

    public SpawnEggItem(String entityId) {
        super(64, false, null);
        this.entityId = entityId;
    }

    /** byId: the egg of that entity type, or null. */
    public static SpawnEggItem m_43213_(EntityType<?> type) {
        ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (k == null) return null;
        for (Item it : ForgeRegistries.ITEMS.getValues())
            if (it instanceof SpawnEggItem egg && new ResourceLocation(egg.entityId).equals(k)) return egg;
        return null;
    }
}
