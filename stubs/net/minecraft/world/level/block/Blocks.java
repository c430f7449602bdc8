// Stand-in for Minecraft's Blocks: the fixed vanilla block set, registered into ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Blocks {
    // One block a line: id and kind (solid when absent; "open" has no collision).
    private static final String TABLE = """
            air open
            stone
            cobblestone
            mossy_cobblestone
            granite
            diorite
            andesite
            deepslate
            bedrock
            dirt
            grass_block
            farmland
            sand
            gravel
            clay
            oak_log
            birch_log
            spruce_log
            jungle_log
            acacia_log
            dark_oak_log
            oak_planks
            birch_planks
            spruce_planks
            jungle_planks
            acacia_planks
            dark_oak_planks
            oak_leaves
            coal_ore
            iron_ore
            copper_ore
            gold_ore
            redstone_ore
            lapis_ore
            diamond_ore
            emerald_ore
            deepslate_iron_ore
            deepslate_diamond_ore
            nether_quartz_ore
            ancient_debris
            netherrack
            soul_sand
            glowstone
            end_stone
            obsidian
            glass
            white_wool
            red_wool
            black_wool
            crafting_table
            furnace
            chest
            ender_chest echest
            torch open
            lever open
            bricks
            stone_bricks
            spawner
            note_block
            jukebox
            enchanting_table
            command_block
            barrier
            iron_block
            gold_block
            diamond_block
            emerald_block
            coal_block
            tnt
            bookshelf
            pumpkin
            melon
            hay_block
            cactus
            sugar_cane open
            snow_block
            ice
            iron_bars
            anvil
            poppy open
            dandelion open
            wheat crop7
            carrots crop7
            potatoes crop7
            beetroots crop3
            nether_wart wart
            water fluid
            lava fluid
            """;

    static {
        ForgeRegistry<Block> reg = ForgeRegistries.BLOCKS;
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            String kind = p.length > 1 ? p[1] : "";
            Block b = switch (kind) {
                case "open" -> new Block(false, false);
                case "fluid" -> new Block(false, true);
                case "crop7" -> new CropBlock(7);
                case "crop3" -> new CropBlock(3);
                case "wart" -> new NetherWartBlock();
                case "echest" -> new EnderChestBlock();
                // Every other entry becomes a full solid cube, including cactus, anvil, iron bars
                // and farmland, whose collision shapes in Minecraft are smaller than a whole
                // block.
                default -> new Block(true, false);
            };
            reg.register(p[0], b);
        }
        // These tags are fixed in code and hold only the blocks listed; in Minecraft block tags
        // come from data packs and are wider, minecraft:logs for one also holding stripped logs
        // and wood blocks.
        reg.addTag("minecraft:logs", "oak_log birch_log spruce_log jungle_log acacia_log dark_oak_log");
        reg.addTag("minecraft:planks", "oak_planks birch_planks spruce_planks jungle_planks acacia_planks dark_oak_planks");
        reg.addTag("minecraft:wool", "white_wool red_wool black_wool");
        reg.addTag("minecraft:crops", "wheat carrots potatoes beetroots");
        reg.addTag("minecraft:leaves", "oak_leaves");
        reg.addTag("minecraft:iron_ores", "iron_ore deepslate_iron_ore");
        reg.addTag("minecraft:diamond_ores", "diamond_ore deepslate_diamond_ore");
        reg.addTag("forge:ores", "coal_ore iron_ore copper_ore gold_ore redstone_ore lapis_ore diamond_ore emerald_ore"
                + " deepslate_iron_ore deepslate_diamond_ore nether_quartz_ore ancient_debris");
        reg.addTag("forge:stone", "stone granite diorite andesite deepslate");
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
