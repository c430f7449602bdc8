// Stand-in for Minecraft's ResourceLocation: only what cydaro calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public int compareTo(ResourceLocation o) {
        return 0;
    }
}
