// Stand-in for Minecraft's FishingHook: the bobber, which knows the player fishing.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(EntityType<?> type, Level level, Player owner) {
        super(type, level);
        this.owner = owner;
        width = height = 0.25f;
    }

    /** The host's hook: a bobber cast by this player. */
    public FishingHook(Player owner) {
        this(null, owner.m_9236_(), owner);
        setPos(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    /** getPlayerOwner */
    public Player m_37168_() {
        return owner;
    }
}
