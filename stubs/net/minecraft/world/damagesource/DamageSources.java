// Stand-in for Minecraft's DamageSources: the damage kinds cydaro asks for.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null);
    }

    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource("magic", null);
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return new DamageSource("lightningBolt", null);
    }

    public DamageSource playerAttack(Player p) {
        return new DamageSource("player", p);
    }
}
