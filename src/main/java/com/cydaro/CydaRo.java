/*
 * Mod entry point that Forge constructs. The constructor hooks common setup on the mod event bus
 * and registers server game event handlers on the global Forge bus. Client registration runs only
 * on the client distribution. Network registration is queued from common setup.
 */
package com.cydaro;

import com.mojang.logging.LogUtils;
import com.cydaro.client.ClientInit;
import com.cydaro.events.ServerEvents;
import com.cydaro.net.Net;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("cydaro")
public class CydaRo {

    public static final String MODID = "cydaro";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CydaRo() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.addListener(this::commonSetup);

        MinecraftForge.EVENT_BUS.register(new ServerEvents());

        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientInit::register);
    }

    private void commonSetup(FMLCommonSetupEvent e) {
        // enqueueWork defers Net::register to the main thread after the parallel setup phase, so
        // registration does not run concurrently with other mods.
        e.enqueueWork(Net::register);
    }
}
