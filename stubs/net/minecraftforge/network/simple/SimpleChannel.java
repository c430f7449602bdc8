// Stand-in for Forge's SimpleChannel: only what cydaro calls.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
