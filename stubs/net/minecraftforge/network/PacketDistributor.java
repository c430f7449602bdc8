// Stand-in for Forge's PacketDistributor: only what cydaro calls.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        // Reads the player now; Forge's reads it when the packet is sent.
        return new PacketTarget((ServerPlayer) target.get());
    }

    /** Where a message goes: the player it is sent to. */
    public static class PacketTarget {
        public final ServerPlayer player;

        public PacketTarget(ServerPlayer player) {
            this.player = player;
        }
    }
}
