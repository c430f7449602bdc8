// Stand-in for Minecraft's CommandSourceStack: only what cydaro calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
