// Stand-in for Minecraft's Sound: only what cydaro calls.
package net.minecraft.client.resources.sounds;

public class Sound {
}
