// Stand-in for Minecraft's PlayerAdvancements: which advancements one player has done.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement adv) {
        return progress.computeIfAbsent(adv, a -> new AdvancementProgress());
    }

    /** The host's grant: marks it done and, the first time, announces it in chat when its display says so.
     *  Returns whether it was newly done. */
    public boolean award(Advancement adv) {
        AdvancementProgress p = m_135996_(adv);
        if (p.m_8193_()) return false;
        p.grant();
        if (adv.m_138320_() != null && adv.m_138320_().m_14996_()) {
            Component msg = Component.m_237113_(player.m_36316_().getName() + " has made the advancement ["
                    + adv.m_138320_().m_14977_().getString() + "]");
            for (ServerPlayer p2 : player.f_8924_.m_6846_().m_11314_()) p2.m_213846_(msg);
        }
        return true;
    }
}
