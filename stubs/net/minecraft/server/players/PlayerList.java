// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** MinecraftServer.addPlayer / removePlayer / respawn keep the list. */
    public void add(ServerPlayer p) {
        players.add(p);
    }

    public void remove(ServerPlayer p) {
        players.remove(p);
    }

    public void replace(ServerPlayer old, ServerPlayer fresh) {
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, fresh);
        else players.add(fresh);
    }
}
