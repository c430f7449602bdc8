// Stand-in for Minecraft's Items: the fixed vanilla item set, registered into ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Items {
    // One item a line: id, then flags: b (places the block of the same id), b=<block>, 1 / 16 (max stack,
    // else 64), food (consumable), egg=<entity> (spawn egg), book (enchanted book).
    private static final String TABLE = """
            air b
            stone b
            cobblestone b
            mossy_cobblestone b
            granite b
            diorite b
            andesite b
            deepslate b
            bedrock b
            dirt b
            grass_block b
            sand b
            gravel b
            clay b
            oak_log b
            birch_log b
            spruce_log b
            jungle_log b
            acacia_log b
            dark_oak_log b
            oak_planks b
            birch_planks b
            spruce_planks b
            jungle_planks b
            acacia_planks b
            dark_oak_planks b
            oak_leaves b
            coal_ore b
            iron_ore b
            copper_ore b
            gold_ore b
            redstone_ore b
            lapis_ore b
            diamond_ore b
            emerald_ore b
            deepslate_iron_ore b
            deepslate_diamond_ore b
            nether_quartz_ore b
            ancient_debris b
            netherrack b
            soul_sand b
            glowstone b
            end_stone b
            obsidian b
            glass b
            white_wool b
            red_wool b
            black_wool b
            crafting_table b
            furnace b
            chest b
            ender_chest b
            torch b
            lever b
            bricks b
            stone_bricks b
            spawner b
            note_block b
            jukebox b
            enchanting_table b
            command_block b
            barrier b
            iron_block b
            gold_block b
            diamond_block b
            emerald_block b
            coal_block b
            tnt b
            bookshelf b
            pumpkin b
            melon b
            hay_block b
            cactus b
            sugar_cane b
            snow_block b
            ice b
            iron_bars b
            anvil b
            poppy b
            dandelion b
            stick
            coal
            charcoal
            raw_iron
            raw_gold
            raw_copper
            iron_ingot
            gold_ingot
            copper_ingot
            netherite_scrap
            netherite_ingot
            diamond
            emerald
            lapis_lazuli
            redstone
            quartz
            flint
            clay_ball
            wooden_sword 1
            wooden_pickaxe 1
            wooden_axe 1
            wooden_shovel 1
            wooden_hoe 1
            stone_sword 1
            stone_pickaxe 1
            stone_axe 1
            stone_shovel 1
            iron_sword 1
            iron_pickaxe 1
            iron_axe 1
            iron_shovel 1
            iron_hoe 1
            golden_sword 1
            golden_pickaxe 1
            diamond_sword 1
            diamond_pickaxe 1
            diamond_axe 1
            diamond_shovel 1
            netherite_sword 1
            netherite_pickaxe 1
            bow 1
            crossbow 1
            arrow
            shield 1
            trident 1
            fishing_rod 1
            shears 1
            flint_and_steel 1
            compass
            clock
            leather_helmet 1
            leather_chestplate 1
            leather_leggings 1
            leather_boots 1
            iron_helmet 1
            iron_chestplate 1
            iron_leggings 1
            iron_boots 1
            diamond_helmet 1
            diamond_chestplate 1
            diamond_leggings 1
            diamond_boots 1
            netherite_chestplate 1
            elytra 1
            apple food
            golden_apple food
            enchanted_golden_apple food
            bread food
            cookie food
            beef food
            cooked_beef food
            porkchop food
            cooked_porkchop food
            chicken food
            cooked_chicken food
            mutton food
            cooked_mutton food
            cod food
            cooked_cod food
            salmon food
            cooked_salmon food
            tropical_fish food
            pufferfish food
            carrot food b=carrots
            golden_carrot food
            potato food b=potatoes
            baked_potato food
            beetroot food
            beetroot_soup 1 food
            mushroom_stew 1 food
            melon_slice food
            sweet_berries food
            pumpkin_pie food
            rotten_flesh food
            spider_eye food
            honey_bottle 16 food
            milk_bucket 1 food
            potion 1 food
            wheat_seeds b=wheat
            wheat
            beetroot_seeds b=beetroots
            nether_wart b=nether_wart
            pumpkin_seeds
            melon_seeds
            sugar
            bone
            bone_meal
            string
            gunpowder
            leather
            feather
            egg 16
            ender_pearl 16
            ender_eye
            blaze_rod
            blaze_powder
            ghast_tear
            slime_ball
            ink_sac
            magma_cream
            phantom_membrane
            nether_star
            shulker_shell
            totem_of_undying 1
            paper
            book
            writable_book 1
            written_book 16
            enchanted_book 1 book
            knowledge_book 1
            map
            name_tag
            lead
            saddle 1
            bucket 16
            water_bucket 1
            lava_bucket 1
            glass_bottle
            experience_bottle
            snowball 16
            painting
            item_frame
            firework_rocket
            minecart 1
            oak_boat 1
            zombie_spawn_egg egg=zombie
            skeleton_spawn_egg egg=skeleton
            creeper_spawn_egg egg=creeper
            spider_spawn_egg egg=spider
            enderman_spawn_egg egg=enderman
            witch_spawn_egg egg=witch
            blaze_spawn_egg egg=blaze
            cow_spawn_egg egg=cow
            pig_spawn_egg egg=pig
            sheep_spawn_egg egg=sheep
            chicken_spawn_egg egg=chicken
            wolf_spawn_egg egg=wolf
            cat_spawn_egg egg=cat
            horse_spawn_egg egg=horse
            villager_spawn_egg egg=villager
            iron_golem_spawn_egg egg=iron_golem
            """;

    static {
        ForgeRegistry<Item> reg = ForgeRegistries.ITEMS;
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            int stack = 64;
            // In this stub the food flag also marks milk_bucket and potion, which in Minecraft are
            // drinks with no food properties.
            boolean food = false;
            String block = null;
            String egg = null;
            boolean book = false;
            for (int i = 1; i < p.length; i++) {
                String f = p[i];
                if (f.equals("1") || f.equals("16")) stack = Integer.parseInt(f);
                else if (f.equals("food")) food = true;
                else if (f.equals("b")) block = p[0];
                else if (f.startsWith("b=")) block = f.substring(2);
                else if (f.startsWith("egg=")) egg = f.substring(4);
                else if (f.equals("book")) book = true;
            }
            Item it = book ? new EnchantedBookItem() : egg != null ? new SpawnEggItem(egg) : new Item(stack, food, block);
            reg.register(p[0], it);
        }
        // Minecraft loads item tags from data pack files, and its minecraft:logs, minecraft:leaves
        // and other tags hold more items; this stub fixes short member lists in code.
        reg.addTag("minecraft:logs", "oak_log birch_log spruce_log jungle_log acacia_log dark_oak_log");
        reg.addTag("minecraft:planks", "oak_planks birch_planks spruce_planks jungle_planks acacia_planks dark_oak_planks");
        reg.addTag("minecraft:wool", "white_wool red_wool black_wool");
        reg.addTag("minecraft:coals", "coal charcoal");
        reg.addTag("minecraft:fishes", "cod cooked_cod salmon cooked_salmon tropical_fish pufferfish");
        reg.addTag("minecraft:leaves", "oak_leaves");
        reg.addTag("minecraft:iron_ores", "iron_ore deepslate_iron_ore");
        reg.addTag("forge:ores", "coal_ore iron_ore copper_ore gold_ore redstone_ore lapis_ore diamond_ore emerald_ore"
                + " deepslate_iron_ore deepslate_diamond_ore nether_quartz_ore ancient_debris");
        reg.addTag("forge:ingots", "iron_ingot gold_ingot copper_ingot netherite_ingot");
        reg.addTag("forge:gems", "diamond emerald lapis_lazuli quartz");
    }

    public static final Item f_41852_ = get("air");
    public static final Item f_42127_ = get("barrier");
    public static final Item f_42690_ = get("enchanted_book");
    public static final Item f_42383_ = get("iron_sword");
    public static final Item f_42009_ = get("chest");
    public static final Item f_42385_ = get("iron_pickaxe");
    public static final Item f_41960_ = get("crafting_table");
    public static final Item f_41962_ = get("furnace");
    public static final Item f_42523_ = get("fishing_rod");
    public static final Item f_42500_ = get("bone");
    public static final Item f_41966_ = get("lever");
    public static final Item f_42656_ = get("name_tag");
    public static final Item f_42676_ = get("map");
    public static final Item f_42545_ = get("ender_eye");
    public static final Item f_42522_ = get("compass");
    public static final Item f_42025_ = get("mossy_cobblestone");
    public static final Item f_42750_ = get("knowledge_book");
    public static final Item f_42614_ = get("writable_book");
    public static final Item f_41995_ = get("bricks");
    public static final Item f_42405_ = get("wheat");
    public static final Item f_42616_ = get("emerald");
    public static final Item f_42580_ = get("cooked_beef");
    public static final Item f_42612_ = get("experience_bottle");
    public static final Item f_42048_ = get("netherrack");
    public static final Item f_42102_ = get("end_stone");
    public static final Item f_42276_ = get("grass_block");
    public static final Item f_42100_ = get("enchanting_table");
    public static final Item f_42589_ = get("potion");
    public static final Item f_42436_ = get("golden_apple");
    public static final Item f_42116_ = get("command_block");
    public static final Item f_42108_ = get("ender_chest");
    public static final Item f_42516_ = get("paper");
    public static final Item f_42487_ = get("painting");
    public static final Item f_42007_ = get("spawner");
    public static final Item f_41837_ = get("oak_log");
    public static final Item f_41984_ = get("jukebox");
    public static final Item f_41859_ = get("note_block");

    private static Item get(String id) {
        Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // An id missing from the table throws here, so class loading fails. Minecraft registers
        // each item directly into its field.
        if (it == null || !ForgeRegistries.ITEMS.containsKey(new ResourceLocation(id)))
            throw new IllegalStateException("item not in table: " + id);
        return it;
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
