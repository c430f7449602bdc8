// Stand-in for Minecraft's BakedModel: only what cydaro calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
