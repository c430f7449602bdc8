// Stand-in for Forge's RegisterGuiOverlaysEvent: only what cydaro calls (keeps the overlays for the host's HUD).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    /** Adds an overlay drawn above all others (in registration order). */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(id, overlay);
    }

    /** The overlays registered, by id, in drawing order (plain getter for the host). */
    public Map<String, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
