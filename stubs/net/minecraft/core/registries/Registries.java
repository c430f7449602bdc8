// Stand-in for Minecraft's Registries: only what cydaro calls.
package net.minecraft.core.registries;

public class Registries {
}
