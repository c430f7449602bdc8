// Stand-in for Minecraft's SharedConstants: only what cydaro calls.
package net.minecraft;

public class SharedConstants {
}
