// Stand-in for Minecraft's DisplayInfo: an advancement's title, description, icon and frame.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    private final String frame;
    private final boolean showToast;
    private final boolean announceChat;

    /**
     * Takes the frame as a string and no background or hidden flag; the game's constructor takes a
     * frame type and both.
     */
    public DisplayInfo(ItemStack icon, Component title, Component description, String frame, boolean showToast,
            boolean announceChat) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
    }

    /** getTitle */
    public Component m_14977_() {
        return title;
    }

    /** The description text. */
    public Component getDescription() {
        return description;
    }

    /** getIcon */
    public ItemStack m_14990_() {
        return icon;
    }

    /** shouldShowToast */
    public boolean m_14995_() {
        return showToast;
    }

    /** shouldAnnounceChat */
    public boolean m_14996_() {
        return announceChat;
    }
}
