// Stand-in for Minecraft's Player: only what cydaro calls (inventory, xp, food, menus, messages, permission).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.Out;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** experienceLevel, totalExperience, experienceProgress */
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    /** inventoryMenu, containerMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final FoodData food = new FoodData();
    private int permissionLevel;
    /** Whether this player's chat, action-bar and title lines are printed (the host's own player). */
    public boolean shown = true;

    public Player(EntityType<?> type, Level level, GameProfile profile) {
        super(type, level);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getName: the profile name */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return food;
    }

    @Override
    public ItemStack itemInHand(InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return inventory.f_35976_.get(0);
        return inventory.selected >= 0 && inventory.selected < 9 ? inventory.f_35974_.get(inventory.selected) : ItemStack.f_41583_;
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.selected, stack);
        else inventory.f_35976_.set(0, stack);
    }

    /** isCreative */
    public boolean m_7500_() {
        return false;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    @Override
    protected boolean invulnerable() {
        return m_7500_() || m_5833_();
    }

    // ---- permission ----

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** The host's hook: 4 for an operator, 0 for a plain player. */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    // ---- messages ----

    /** sendSystemMessage: a chat line */
    public void m_213846_(Component c) {
        if (shown) Out.line("[chat] " + c.getString());
    }

    /** displayClientMessage: the action bar when actionBar, else chat */
    public void m_5661_(Component c, boolean actionBar) {
        if (shown) Out.line((actionBar ? "[bar] " : "[chat] ") + c.getString());
    }

    // ---- experience ----

    /** Points from this level to the next: the stand-in's own curve, 10 and then 5 more each level. */
    public int xpNeededForNextLevel() {
        return 10 + f_36078_ * 5;
    }

    /** giveExperiencePoints: negative takes points away, levels follow the curve */
    public void m_6756_(int points) {
        f_36079_ = Math.max(0, f_36079_ + points);
        float p = f_36080_ * xpNeededForNextLevel() + points;
        while (p < 0 && f_36078_ > 0) {
            m_6749_(-1);
            p += xpNeededForNextLevel();
        }
        if (p < 0) p = 0;
        while (p >= xpNeededForNextLevel()) {
            p -= xpNeededForNextLevel();
            m_6749_(1);
        }
        f_36080_ = p / xpNeededForNextLevel();
    }

    /** giveExperienceLevels: never below level 0 */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0f;
            f_36079_ = 0;
        }
    }

    // ---- items in the world ----

    /** drop: the stack as an item entity at the player's feet */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        return m_19983_(stack);
    }

    /** spawnAtLocation: an item entity here, added to the level */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack.m_41777_());
        m_9236_().m_7967_(e);
        return e;
    }
}
