// Stand-in for Minecraft's Util: only what cydaro calls.
package net.minecraft;

public class Util {
}
