// Stand-in for Forge's FMLEnvironment: only what cydaro calls.
package net.minecraftforge.fml.loading;

public class FMLEnvironment {
}
