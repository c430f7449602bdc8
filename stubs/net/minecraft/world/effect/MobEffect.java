// Stand-in for Minecraft's MobEffect: a status effect with its name.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    /** getDisplayName: "effect.minecraft.speed", falling back to a readable name ("Mining Fatigue"). */
    public Component m_19482_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        if (id == null) return Component.m_264568_("effect.unregistered", "?");
        return Component.m_264568_("effect." + id.m_135827_() + "." + id.m_135815_(), ForgeRegistry.readable(id));
    }

    public String toString() {
        return "MobEffect{" + ForgeRegistries.MOB_EFFECTS.getKey(this) + "}";
    }
}
