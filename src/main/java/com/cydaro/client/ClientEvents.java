package com.cydaro.client;

import com.cydaro.L;
import com.cydaro.client.gui.CampaignsScreen;
import com.cydaro.client.gui.Glory;
import com.cydaro.client.gui.HudMoveScreen;
import com.cydaro.client.gui.QuestMenuButton;
import com.cydaro.data.ClientProgress;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handlers are static because ClientInit registers the class itself on the Forge event bus, not an
 * instance of it.
 */
public class ClientEvents {

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Clears the per-connection client state so the next server starts with nothing left over
        // from this one.
        QuestFx.reset();
        Glory.reset();
        ClientProgress.received = false;
    }

    // botón en el inventario -------------------------------------------------

    /** Pone el botón de misiones en el inventario y en el inventario creativo. */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post e) {
        if (!HudConfig.inventoryButton) return;
        Screen s = e.getScreen();
        if (s instanceof InventoryScreen || s instanceof CreativeModeInventoryScreen) {
            e.addListener(new QuestMenuButton((AbstractContainerScreen<?>) s));
        }
    }

    // arrastrar el botón con el clic derecho ---------------------------------

    /**
     * El clic derecho sobre el botón empieza a arrastrarlo y no llega a la pantalla; los demás
     * clics siguen su curso normal.
     */
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre e) {
        QuestMenuButton b = QuestMenuButton.current;
        // The button is handled only on the screen it was built for. Events from any other screen
        // pass through untouched.
        if (b == null || b.screen() != e.getScreen()) return;
        if (e.getButton() == 1 && b.over(e.getMouseX(), e.getMouseY())) {
            if (Screen.m_96638_()) b.resetPos();  // Mayús + clic derecho = volver al sitio por defecto
            else b.startDrag();
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseDrag(ScreenEvent.MouseDragged.Pre e) {
        QuestMenuButton b = QuestMenuButton.current;
        if (b == null || b.screen() != e.getScreen()) return;
        // Only right-button drags move the button, and only after a drag has started. Left drags
        // still reach the screen.
        if (b.dragging() && e.getMouseButton() == 1) {
            b.dragBy(e.getDragX(), e.getDragY());
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseRelease(ScreenEvent.MouseButtonReleased.Pre e) {
        QuestMenuButton b = QuestMenuButton.current;
        if (b == null || b.screen() != e.getScreen()) return;
        if (b.dragging() && e.getButton() == 1) {
            b.endDrag();
            e.setCanceled(true);
        }
    }

    // mostrar / ocultar el HUD -----------------------------------------------

    /** Si el rastreador se ve. Se guarda en la configuración del HUD. */
    public static boolean hudVisible = true;

    /**
     * At 20 ticks per second, ticking Glory on every 10th tick gives two Glory updates per second.
     */
    private static int glorySlow = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // The client tick event fires at both START and END. Filtering to END makes the counter
        // and the key polling run once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // la Gloria avanza una vez cada 10 tics
        if (++glorySlow % 10 == 0) Glory.tick();

        // Each loop drains every pending press of its key. Presses that arrive while the guard
        // fails are consumed and dropped, not kept for later.
        while (ClientInit.OPEN.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                mc.m_91152_(new CampaignsScreen(true));
            }
        }
        while (ClientInit.HUD.m_90859_()) {
            // Each drained press flips the flag and saves it, so two presses within one tick leave
            // it unchanged.
            hudVisible = !hudVisible;
            HudConfig.save();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237113_(L.t("Rastreador de misiones: ")
                        + (hudVisible ? L.t("visible") : L.t("oculto"))), true);
            }
        }
        while (ClientInit.HUD_POS.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                mc.m_91152_(new HudMoveScreen());
            }
        }
    }
}
