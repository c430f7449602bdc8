// Stand-in for Minecraft's Entity: only what cydaro calls (position, rotation, name, NBT, fire, vehicle).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    /** tickCount */
    public int f_19797_;
    private UUID uuid = UUID.randomUUID();
    private Component customName;
    private CompoundTag persistentData = new CompoundTag();
    private boolean removed;
    private int fireTicks;
    private Entity vehicle;
    /** Bounding box size; subclasses set their own. */
    protected float width = 0.6f, height = 1.8f;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** The level this entity is in (the host and teleports move it). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level instanceof net.minecraft.server.level.ServerLevel sl ? sl.server() : null;
    }

    // ---- position and rotation ----

    /** getX, getY, getZ; getBlockX, getBlockY, getBlockZ */
    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), m_146904_(), m_146907_());
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(Vec3) */
    public void m_20219_(Vec3 v) {
        setPos(v.x, v.y, v.z);
    }

    /** moveTo(x, y, z, yaw, pitch) */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yaw;
        f_19860_ = pitch;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yaw) {
        yRot = yaw;
    }

    public void m_146926_(float pitch) {
        xRot = pitch;
    }

    /** distanceToSqr */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getBbWidth */
    public float m_20205_() {
        return width;
    }

    /** getBbHeight */
    public float m_20206_() {
        return height;
    }

    // ---- identity and name ----

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID id) {
        uuid = id;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** getName: the custom name, else the type's name */
    public Component m_7755_() {
        if (customName != null) return customName;
        return type != null ? type.m_20676_() : Component.m_237113_("entity");
    }

    /** getCustomName */
    public Component m_7770_() {
        return customName;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    /** Forge's persistent data: a live tag kept with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // ---- life ----

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** Removed from the world (and from its level's entity list). */
    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** One game tick of this entity (the host calls it). */
    public void tick() {
        f_19797_++;
        if (fireTicks > 0) fireTicks--;
    }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public int getRemainingFireTicks() {
        return fireTicks;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    // ---- vehicle ----

    /** getVehicle */
    public Entity m_20202_() {
        return vehicle;
    }

    /** stopRiding */
    public void m_8127_() {
        vehicle = null;
    }

    // ---- NBT ----

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128405_("Fire", fireTicks);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (!persistentData.m_128456_()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Fire")) fireTicks = tag.m_128451_("Fire");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        readAdditionalSaveData(tag);
    }

    /** The subclass's own fields, written into the saved tag. */
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
