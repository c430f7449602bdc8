// Stand-in for Minecraft's Commands: only what cydaro calls.
package net.minecraft.commands;

public class Commands {
}
