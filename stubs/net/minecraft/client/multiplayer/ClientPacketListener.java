// Stand-in for Minecraft's ClientPacketListener: only what cydaro calls.
package net.minecraft.client.multiplayer;

/** The client's connection to the server (one per join). */
public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();

    public ClientAdvancements m_105145_() {
        return advancements;
    }
}
