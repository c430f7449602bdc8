// Stand-in for Minecraft's IntegerProperty: a named whole-number block property (only "age" is kept).
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
    private final String name;
    private final int min;
    private final int max;

    public IntegerProperty(String name, int min, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }
}
