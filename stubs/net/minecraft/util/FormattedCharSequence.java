// Stand-in for Minecraft's FormattedCharSequence: only what cydaro calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
