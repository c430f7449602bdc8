// Stand-in for Forge's ModList: only what cydaro calls.
package net.minecraftforge.fml;

public class ModList {
}
