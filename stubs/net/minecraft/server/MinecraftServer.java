// Stand-in for Minecraft's MinecraftServer: three levels, the player list, commands and advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final long seed;
    private final RegistryAccess registries;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private boolean dedicated;

    /** The host's server: the overworld, the_nether and the_end, over these registries. */
    public MinecraftServer(long seed, RegistryAccess registries) {
        this.seed = seed;
        this.registries = registries;
        levels.add(new ServerLevel(this, Level.f_46428_));
        levels.add(new ServerLevel(this, Level.f_46429_));
        levels.add(new ServerLevel(this, Level.f_46430_));
    }

    public long getSeed() {
        return seed;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registries;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** getLevel: null for a dimension this world lacks */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        for (ServerLevel l : levels)
            if (l.m_46472_().m_135782_().equals(key.m_135782_())) return l;
        return null;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(0);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    /** isDedicatedServer */
    public boolean m_6982_() {
        return dedicated;
    }

    /** The host's `remote` start: the server acts as a dedicated one. */
    public void setDedicated(boolean dedicated) {
        this.dedicated = dedicated;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the server console (all permissions). */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129783_(), null, null, 4, "Server");
    }

    /** The host's login: a player with this name in the level at x y z, added to the player list
     *  (the host posts PlayerLoggedInEvent itself). */
    public ServerPlayer addPlayer(String name, ServerLevel level, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(this, level, new GameProfile(id, name));
        p.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(p);
        playerList.add(p);
        return p;
    }
}
