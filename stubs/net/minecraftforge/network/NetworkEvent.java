// Stand-in for Forge's NetworkEvent: only what cydaro calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {

    /** What a message handler learns about the message it handles. */
    public static class Context {
        private final ServerPlayer sender;

        /** sender: the player who sent it to the server; null for a message handled on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}
