// Stand-in for Minecraft's ChatFormatting: only what cydaro calls.
package net.minecraft;

public enum ChatFormatting {
}
