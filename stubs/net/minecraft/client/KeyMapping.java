// Stand-in for Minecraft's KeyMapping: only what cydaro calls.
package net.minecraft.client;

public class KeyMapping {
}
