// Stand-in for Forge's FMLJavaModLoadingContext: only what cydaro calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The one mod's own bus (setup, key mappings, overlays). */
    public IEventBus getModEventBus() {
        return modBus;
    }
}
