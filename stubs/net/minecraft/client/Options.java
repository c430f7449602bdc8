// Stand-in for Minecraft's Options: only what cydaro calls.
package net.minecraft.client;

public class Options {
    /** F1: the HUD hidden. */
    public boolean f_92062_;
}
