// Stand-in for Minecraft's ServerPlayer: the server's player (server, connection, game mode, advancements).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("player")), level, profile);
        this.f_8924_ = server;
        this.advancements = new PlayerAdvancements(this);
        setUUID(profile.getId());
    }

    /** setGameMode: false when already in it */
    public boolean m_143403_(GameType mode) {
        if (f_8941_.m_9290_() == mode) return false;
        f_8941_.set(mode);
        return true;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** teleportTo(level, x, y, z, yaw, pitch): moves across levels */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (m_9236_() != level) {
            if (m_9236_() != null) m_9236_().removeEntity(this);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    /** createCommandSourceStack: this player, at its permission level */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, (ServerLevel) m_9236_(), this, this, getPermissionLevel(),
                m_36316_().getName());
    }

    /** The menu open now (the host's trade/inventory); closeContainer goes back to the inventory menu. */
    public void openMenu(AbstractContainerMenu menu) {
        f_36096_ = menu;
    }

    public void closeContainer() {
        f_36096_ = f_36095_;
    }

    /** The host's respawn: copies from the player who died into this fresh clone its identity, game mode,
     *  permission and Forge's "PlayerPersisted" data; with keepEverything (leaving the End) also the
     *  inventory, xp, health and food. The rest of the persistent data is left to PlayerEvent.Clone. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setUUID(old.m_20148_());
        f_8941_.set(old.f_8941_.m_9290_());
        setPermissionLevel(old.getPermissionLevel());
        shown = old.shown;
        if (old.getPersistentData().m_128441_("PlayerPersisted"))
            getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
        if (keepEverything) {
            for (int i = 0; i < old.m_150109_().size(); i++)
                m_150109_().setItem(i, old.m_150109_().getItem(i));
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
            m_21153_(old.m_21223_());
            m_36324_().m_38705_(old.m_36324_().m_38702_());
        }
    }
}
