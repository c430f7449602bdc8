// Stand-in for Minecraft's FluidState: only whether a spot holds fluid.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState FLUID = new FluidState(true);

    private final boolean fluid;

    private FluidState(boolean fluid) {
        this.fluid = fluid;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return !fluid;
    }
}
