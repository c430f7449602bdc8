// Stand-in for Minecraft's Zombie: only what cydaro calls (spawn set-up and target).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    private LivingEntity target;
    private MobSpawnType spawnType;

    public Zombie(EntityType<?> type, Level level) {
        super(type, level);
        width = 0.6f;
        height = 1.95f;
    }

    /** finalizeSpawn: remembers how it was spawned */
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data, CompoundTag tag) {
        // Minecraft's zombie also picks equipment, baby status and other traits here; this stub
        // only stores the reason.
        spawnType = reason;
        return data;
    }

    /** setTarget */
    public void m_6710_(LivingEntity e) {
        target = e;
    }

    public LivingEntity getTarget() {
        return target;
    }
}
