package com.cydaro.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.cydaro.client.gui.Editor;
import com.cydaro.data.QuestManager;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

/**
 * Client-only setup run from register(). The three key mappings default to J, H and K and can be
 * rebound in Controls.
 */
public class ClientInit {

    /** Categoría de las teclas de World Quest en Controles. */
    public static final String CAT = "key.categories.cydaro";

    /** Abrir la pantalla de campañas. */
    public static final KeyMapping OPEN = new KeyMapping("key.cydaro.open",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CAT);
    /** Mostrar u ocultar el rastreador. */
    public static final KeyMapping HUD = new KeyMapping("key.cydaro.hud",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CAT);

    /** Abrir la pantalla para mover el rastreador. */
    public static final KeyMapping HUD_POS = new KeyMapping("key.cydaro.hudpos",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CAT);

    public static void register() {
        // Las misiones ocultas sólo se enseñan mientras el editor está abierto.
        QuestManager.showSecrets = Editor::editing;
        // Loaded before any handler is registered, so the first events already see the saved
        // settings.
        HudConfig.load();
        ImageFolders.init();
        // Asegura la carpeta de sonidos personalizados con su LEEME.
        CustomSounds.dir();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Key mappings and overlays are registered through mod-bus events. The game events in
        // ClientEvents go on the Forge bus.
        bus.addListener(ClientInit::keys);
        bus.addListener(ClientInit::overlays);
        MinecraftForge.EVENT_BUS.register(ClientEvents.class);
    }

    private static void keys(RegisterKeyMappingsEvent e) {
        e.register(OPEN);
        e.register(HUD);
        e.register(HUD_POS);
    }

    private static void overlays(RegisterGuiOverlaysEvent e) {
        e.registerAboveAll("tracker", HudOverlay::render);
    }
}
