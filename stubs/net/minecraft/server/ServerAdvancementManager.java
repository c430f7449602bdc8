// Stand-in for Minecraft's ServerAdvancementManager: a small fixed set of vanilla advancements.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> all = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        add("story/root", "grass_block", "Minecraft", "The heart and story of the game", "task", false);
        add("story/mine_stone", "wooden_pickaxe", "Stone Age", "Mine Stone with your new Pickaxe", "task", true);
        add("story/upgrade_tools", "stone_pickaxe", "Getting an Upgrade", "Construct a better Pickaxe", "task", true);
        add("story/smelt_iron", "iron_ingot", "Acquire Hardware", "Smelt an Iron Ingot", "task", true);
        add("story/enter_the_nether", "flint_and_steel", "We Need to Go Deeper",
                "Build, light and enter a Nether Portal", "task", true);
        add("nether/find_fortress", "nether_bricks", "A Terrible Fortress",
                "Break your way into a Nether Fortress", "task", true);
        add("end/kill_dragon", "dragon_head", "Free the End", "Good luck", "task", true);
        add("adventure/kill_a_mob", "iron_sword", "Monster Hunter", "Kill any hostile monster", "task", true);
        add("husbandry/plant_seed", "wheat_seeds", "A Seedy Place", "Plant a seed and watch it grow", "task", true);
    }

    private void add(String path, String icon, String title, String description, String frame, boolean shown) {
        ResourceLocation id = new ResourceLocation(path);
        String key = "advancements." + path.replace('/', '.');
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(icon));
        DisplayInfo d = new DisplayInfo(item == null ? ItemStack.f_41583_ : new ItemStack(item),
                Component.m_264568_(key + ".title", title), Component.m_264568_(key + ".description", description),
                frame, shown, shown);
        all.put(id, new Advancement(id, d));
    }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() {
        return all.values();
    }

    /** getAdvancement: null for an unknown id */
    public Advancement m_136041_(ResourceLocation id) {
        return all.get(id);
    }
}
