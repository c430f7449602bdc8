// Stand-in for Minecraft's AdvancementProgress: only what cydaro calls.
package net.minecraft.advancements;

public class AdvancementProgress {
}
