// Stand-in for Minecraft's MutableComponent: only what cydaro calls.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
