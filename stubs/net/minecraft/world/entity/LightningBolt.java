// Stand-in for Minecraft's LightningBolt: only what cydaro calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<?> type, Level level) {
        super(type, level);
        width = height = 0f;
    }

    /** setVisualOnly */
    public void m_20874_(boolean v) {
        visualOnly = v;
    }
}
