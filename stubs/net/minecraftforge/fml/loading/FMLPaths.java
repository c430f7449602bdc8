// Stand-in for Forge's FMLPaths: only what cydaro calls.
package net.minecraftforge.fml.loading;

public enum FMLPaths {
}
