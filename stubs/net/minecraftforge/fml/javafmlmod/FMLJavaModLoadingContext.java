// Stand-in for Forge's FMLJavaModLoadingContext: only what cydaro calls.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
