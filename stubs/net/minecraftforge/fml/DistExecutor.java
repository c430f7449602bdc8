// Stand-in for Forge's DistExecutor: only what cydaro calls.
package net.minecraftforge.fml;

public class DistExecutor {
}
