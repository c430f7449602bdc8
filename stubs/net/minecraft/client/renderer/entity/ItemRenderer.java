// Stand-in for Minecraft's ItemRenderer: only what cydaro calls (no models and no drawing here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** The model of a stack: the stand-in has no models, so every one is flat. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return () -> false;
    }

    /** Renders a stack with a model: nothing to draw here. */
    public void m_115143_(ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {
    }
}
