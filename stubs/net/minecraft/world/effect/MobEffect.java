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

    /** getDescriptionId: "effect.minecraft.speed" */
    public String m_19481_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDisplayName, falling back to a readable name ("Mining Fatigue"). */
    public Component m_19482_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return Component.m_264568_(m_19481_(), id == null ? "?" : ForgeRegistry.readable(id));
    }

    public String toString() {
        return "MobEffect{" + ForgeRegistries.MOB_EFFECTS.getKey(this) + "}";
    }
}
