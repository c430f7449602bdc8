// Stand-in for Minecraft's Style: only what cydaro calls.
package net.minecraft.network.chat;

public class Style {
}
