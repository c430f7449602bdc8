// Stand-in for Forge's IModInfo: only what cydaro calls.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getDisplayName();
}
