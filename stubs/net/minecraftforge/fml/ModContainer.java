// Stand-in for Forge's ModContainer: only what cydaro calls.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final String displayName;

    public ModContainer(String displayName) {
        this.displayName = displayName;
    }

    public IModInfo getModInfo() {
        // Builds a new IModInfo on each call; Forge's returns the one the container was built
        // with.
        return () -> displayName;
    }
}
