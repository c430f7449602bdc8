// Stand-in for Minecraft's Component: only what cydaro calls.
package net.minecraft.network.chat;

public interface Component {
}
