// Stand-in for Minecraft's EntityArgument: only what cydaro calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player argument: a player name, or @s for the source's own player. */
public class EntityArgument implements ArgumentType<String> {

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    /** getPlayer: the named player in the server's player list. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String who = ctx.getArgument(name, String.class);
        CommandSourceStack src = ctx.getSource();
        if (who.equals("@s")) {
            return src.m_81375_();
        }
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_()) {
            if (p.m_36316_().getName().equalsIgnoreCase(who)) {
                return p;
            }
        }
        throw new CommandSyntaxException("No player by that name");
    }
}
