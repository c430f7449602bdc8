// Stand-in for Forge's Mod: only what cydaro calls.
package net.minecraftforge.fml.common;

public @interface Mod {
}
