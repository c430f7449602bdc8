// Stand-in for Minecraft's CommandSourceStack: only what cydaro calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.client.main.Out;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: server, level, entity, player (or null), permission level, name; feedback goes to the player. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final ServerPlayer player;
    private final int permission;
    private final String name;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, ServerPlayer player,
            int permission, String name) {
        this(server, level, entity, player, permission, name, false);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, ServerPlayer player,
            int permission, String name, boolean silent) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.player = player;
        this.permission = permission;
        this.name = name;
        this.silent = silent;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Only a player can run this");
        }
        return player;
    }

    /** sendSuccess: shown to the player source unless output is suppressed. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent && player != null) {
            Out.line("[chat] " + message.get().getString());
        }
    }

    /** sendFailure: shown to the player source unless output is suppressed. */
    public void fail(Component message) {
        if (!silent && player != null) {
            Out.line("[chat] " + message.getString());
        }
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, this.level, entity, player, level, name, silent);
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, level, entity, player, permission, name, true);
    }
}
