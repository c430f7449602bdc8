// Stand-in for Minecraft's LivingEntity: only what cydaro calls (health, effects, hands, body/head rotation).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float maxHealth = 20f;
    private float health = 20f;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float h) {
        health = Math.max(0f, Math.min(maxHealth, h));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return maxHealth;
    }

    /** isAlive: not removed and health above 0 */
    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0f;
    }

    /** Whether damage passes (creative players are invulnerable). */
    protected boolean invulnerable() {
        return false;
    }

    /** hurt: takes the damage off the health; the host posts the death event itself. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (invulnerable() || !m_6084_() || amount <= 0f) return false;
        m_21153_(health - amount);
        return true;
    }

    /** A tick also runs the effects down, dropping those that ran out. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }

    // ---- effects ----

    /** addEffect: replaces any instance of the same effect */
    public boolean m_7292_(MobEffectInstance e) {
        effects.put(e.effect(), e);
        return true;
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> effects() {
        return effects.values();
    }

    // ---- hands ----

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return itemInHand(InteractionHand.MAIN_HAND);
    }

    /** getItemInHand */
    public ItemStack itemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }
}
