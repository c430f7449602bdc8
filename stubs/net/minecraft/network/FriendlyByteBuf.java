// Stand-in for Minecraft's FriendlyByteBuf: only what cydaro calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
