// Stand-in for Forge's FMLEnvironment: only what cydaro calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host is the client with its integrated server. */
    public static Dist dist = Dist.CLIENT;
}
