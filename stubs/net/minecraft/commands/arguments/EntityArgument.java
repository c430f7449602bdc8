// Stand-in for Minecraft's EntityArgument: only what cydaro calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
