// Stand-in for Forge's ForgeRegistries: only what cydaro calls; each registry holds the fixed vanilla content.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The static block runs the vanilla bootstraps when this class first loads, so registry content
 * exists without the registration events through which real Forge lets mods add entries.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.f_256747_, "air");
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_, "air");
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(ResourceKey.forRegistry(new ResourceLocation("entity_type")), "pig");
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS =
            new ForgeRegistry<>(ResourceKey.forRegistry(new ResourceLocation("mob_effect")), null);
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS =
            new ForgeRegistry<>(ResourceKey.forRegistry(new ResourceLocation("enchantment")), null);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS =
            new ForgeRegistry<>(ResourceKey.forRegistry(new ResourceLocation("sound_event")), null);
    public static final ForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS =
            new ForgeRegistry<>(ResourceKey.forRegistry(new ResourceLocation("villager_profession")), "none");

    // Each content class registers its own table when first loaded; this loads them all.
    static {
        SoundEvents.bootstrap();
        MobEffects.bootstrap();
        Enchantments.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        EntityType.bootstrap();
        VillagerProfession.bootstrap();
    }
}
