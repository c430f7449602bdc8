// Stand-in for Minecraft's AdvancementList (the client's advancement tree): only what cydaro calls.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    /**
     * Nothing fills this map, so lookups give null and the collection is empty, unlike the
     * client's filled tree.
     */
    private final Map<ResourceLocation, Advancement> byId = new LinkedHashMap<>();

    public Advancement m_139337_(ResourceLocation id) {
        return byId.get(id);
    }

    public Collection<Advancement> m_139344_() {
        return byId.values();
    }
}
