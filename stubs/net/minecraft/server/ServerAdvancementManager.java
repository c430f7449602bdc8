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
import net.minecraftforge.registries.ForgeRegistry;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> all = new LinkedHashMap<>();

    /**
     * Nine fixed advancements, where Minecraft loads them from data packs; each gets the frame
     * "task" and a fallback description naming its id.
     */
    public ServerAdvancementManager() {
        add("story/root", "grass_block", false);
        add("story/mine_stone", "wooden_pickaxe", true);
        add("story/upgrade_tools", "stone_pickaxe", true);
        add("story/smelt_iron", "iron_ingot", true);
        add("story/enter_the_nether", "flint_and_steel", true);
        add("nether/find_fortress", "nether_bricks", true);
        add("end/kill_dragon", "dragon_head", true);
        add("adventure/kill_a_mob", "iron_sword", true);
        add("husbandry/plant_seed", "wheat_seeds", true);
    }

    /** The title is read from the id ("story/mine_stone" gives "Mine Stone"). */
    private void add(String path, String icon, boolean shown) {
        ResourceLocation id = new ResourceLocation(path);
        String title = ForgeRegistry.readable(new ResourceLocation(path.substring(path.indexOf('/') + 1)));
        String key = "advancements." + path.replace('/', '.');
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(icon));
        DisplayInfo d = new DisplayInfo(item == null ? ItemStack.f_41583_ : new ItemStack(item),
                Component.m_264568_(key + ".title", title), Component.m_264568_(key + ".description", "Vanilla advancement " + id),
                "task", shown, shown);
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
