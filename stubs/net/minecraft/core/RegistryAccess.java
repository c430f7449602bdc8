// Stand-in for Minecraft's RegistryAccess: only what cydaro calls.
package net.minecraft.core;

public interface RegistryAccess {
}
