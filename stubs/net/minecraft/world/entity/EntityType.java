// Stand-in for Minecraft's EntityType: the fixed vanilla entity types, registered into ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
    /** Builds an entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", LightningBolt::new, MobCategory.MISC);
    /** VILLAGER */
    public static final EntityType<Villager> f_20492_ = register("villager", Villager::new, MobCategory.MISC);
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, MobCategory.MONSTER);

    // The other types: id, category, and what they are built as (mob: a LivingEntity; trader; item;
    // none: not built through create, as the player and the fishing bobber).
    private static final String TABLE = """
            skeleton MONSTER mob
            creeper MONSTER mob
            spider MONSTER mob
            enderman MONSTER mob
            witch MONSTER mob
            slime MONSTER mob
            husk MONSTER mob
            drowned MONSTER mob
            blaze MONSTER mob
            ghast MONSTER mob
            wither_skeleton MONSTER mob
            piglin MONSTER mob
            ender_dragon MONSTER mob
            wither MONSTER mob
            cow CREATURE mob
            pig CREATURE mob
            sheep CREATURE mob
            chicken CREATURE mob
            wolf CREATURE mob
            cat CREATURE mob
            horse CREATURE mob
            rabbit CREATURE mob
            bat AMBIENT mob
            squid WATER_CREATURE mob
            cod WATER_AMBIENT mob
            iron_golem MISC mob
            snow_golem MISC mob
            wandering_trader CREATURE trader
            item MISC item
            experience_orb MISC none
            fishing_bobber MISC none
            player MISC none
            """;

    static {
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            MobCategory cat = MobCategory.valueOf(p[1]);
            switch (p[2]) {
                case "mob" -> register(p[0], LivingEntity::new, cat);
                case "trader" -> register(p[0], AbstractVillager::new, cat);
                case "item" -> register(p[0], ItemEntity::new, cat);
                default -> register(p[0], (EntityFactory<Entity>) null, cat);
            }
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> f, MobCategory cat) {
        return ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(f, cat));
    }

    /** create: a new entity of this type in the level (not yet added to it); null for the player. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getDescription: "entity.minecraft.zombie", falling back to a readable name ("Wither Skeleton"). */
    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        if (id == null) return Component.m_264568_("entity.unregistered", "?");
        return Component.m_264568_("entity." + id.m_135827_() + "." + id.m_135815_(), ForgeRegistry.readable(id));
    }

    public String toString() {
        return "EntityType{" + ForgeRegistries.ENTITY_TYPES.getKey(this) + "}";
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
