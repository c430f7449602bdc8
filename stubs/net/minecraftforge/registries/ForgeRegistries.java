// Stand-in for Forge's ForgeRegistries: only what cydaro calls.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
