/*
 * Routes Forge server events into quest counters, client sync and dungeon rules. Player actions
 * are reduced to a category name plus a registry key string and passed to QuestLogic: kills, block
 * breaks and placements, trades, item use, crafting, smelting, fishing, taming and block or entity
 * interaction. Entity interactions take two steps. An unconfirmed increment happens at once, and
 * an entry in INTERACT is resolved on a later player tick into a confirmed increment only if the
 * interaction had a visible effect. Login, respawn, datapack reload and the admin commands push
 * state to clients through Net and ImageSync. Death, drop, toss and ender chest handlers defer to
 * Dungeon and Punish, and cancel events while the player is in the dungeon.
 */
package com.cydaro.events;

import com.cydaro.L;
import com.cydaro.data.QuestManager;
import com.cydaro.net.ImageSync;
import com.cydaro.net.Net;
import com.cydaro.server.Dungeon;
import com.cydaro.server.Punish;
import com.cydaro.server.QuestLogic;
import com.cydaro.server.StructureLocator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServerEvents {

    /** Clave de registro del objeto ("" si no está registrado). */
    private static String key(ItemStack s) {
        ResourceLocation k = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        return k == null ? "" : k.toString();
    }

    /**
     * Quest definitions are loaded at server start, before any player can trigger the counters
     * below.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent e) { QuestManager.loadFromDisk(); }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        // The requires predicate sits on the root literal, so Brigadier applies it to every
        // subcommand before descending into them.
        e.getDispatcher().register(Commands.m_82127_("cydaro").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("reload").executes(ctx -> {
                QuestManager.loadFromDisk();
                // Each online player gets Net.sendAll so client quest lists match the newly loaded
                // definitions; otherwise clients keep the old ones until their next login or
                // respawn.
                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) Net.sendAll(p);
                ctx.getSource().m_288197_(() -> L.c("World Quest: misiones recargadas"), true);
                // Returning 1 reports one success to the dispatcher.
                return 1;
            }))
            .then(Commands.m_82127_("restaurar").executes(ctx -> {
                QuestManager.resetToDefault();   // archiva tus misiones y carga la campaña por defecto
                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) Net.sendAll(p);
                ctx.getSource().m_288197_(() -> L.c("World Quest: campaña por defecto restaurada (copia de seguridad guardada)"), true);
                return 1;
            }))
            .then(Commands.m_82127_("reiniciar").executes(ctx -> resetOf(ctx.getSource(), ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("jugador", EntityArgument.m_91466_()).executes(ctx ->
                    resetOf(ctx.getSource(), EntityArgument.m_91474_(ctx, "jugador")))))
            .then(Commands.m_82127_("vanilla").executes(ctx -> {
                // addVanilla returns a count; n is effectively final so the feedback lambda can
                // capture it.
                int n = QuestManager.addVanilla();
                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) Net.sendAll(p);
                ctx.getSource().m_288197_(() -> L.c("World Quest: %s misiones vanilla agregadas", n), true);
                return 1;
            }))
        );
    }

    /**
     * Shared by both forms of reiniciar: without an argument the target is the command source's
     * own player, with one it is the selected player.
     */
    private static int resetOf(CommandSourceStack src, ServerPlayer p) {
        QuestLogic.resetProgress(p);
        src.m_288197_(() -> L.c("World Quest: progreso reiniciado de %s", p.m_7755_().getString()), true);
        return 1;
    }

    /** Cualquier entidad viva matada por un jugador cuenta como mob, junto con el arma en la mano. */
    @SubscribeEvent
    public void onKill(LivingDeathEvent e) {
        // Only deaths whose source resolves to a ServerPlayer count; all others are ignored.
        if (e.getSource().m_7639_() instanceof ServerPlayer sp) {
            // The target id is the entity type key, e.g. a zombie gives "minecraft:zombie".
            ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(e.getEntity().m_6095_());
            // The key of the player's main-hand item goes along as a fifth argument; key() never
            // hands back null.
            if (k != null) QuestLogic.increment(sp, "kill_mob", k.toString(), 1, key(sp.m_21205_()));
        }
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        if (e.getPlayer() instanceof ServerPlayer sp) {
            ResourceLocation k = ForgeRegistries.BLOCKS.getKey(e.getState().m_60734_());
            // A break can feed two counters: incrementBlock with the full state, then harvest_crop
            // below, so breaking mature wheat counts toward both kinds of goals.
            if (k != null) QuestLogic.incrementBlock(sp, e.getState(), k.toString());
            // Cosecha: solo si el cultivo estaba maduro.
            BlockState st = e.getState();
            // Crop blocks use their own maturity check; nether wart has no such call here, so a
            // state property is read and must be at least 3.
            boolean ripe = (st.m_60734_() instanceof CropBlock cb && cb.m_52307_(st))
                || (st.m_60734_() instanceof NetherWartBlock
                    && st.m_61143_(NetherWartBlock.f_54967_) >= 3);
            // Also requires k, so an unregistered block counts neither as broken nor as harvested.
            if (k != null && ripe) QuestLogic.increment(sp, "harvest_crop", k.toString(), 1);
        }
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Placements by entities other than server players are ignored.
        if (e.getEntity() instanceof ServerPlayer sp) {
            ResourceLocation k = ForgeRegistries.BLOCKS.getKey(e.getPlacedBlock().m_60734_());
            if (k != null) QuestLogic.increment(sp, "place_block", k.toString(), 1);
        }
    }

    @SubscribeEvent
    public void onTrade(TradeWithVillagerEvent e) {
        // The final true marks a confirmed interaction, unlike the false that onUseEntity sends on
        // the first click.
        if (e.getEntity() instanceof ServerPlayer sp)
            QuestLogic.incrementEntity(sp, "trade", e.getAbstractVillager(), true);
    }

    @SubscribeEvent
    public void onConsume(LivingEntityUseItemEvent.Finish e) {
        if (e.getEntity() instanceof ServerPlayer sp && !e.getItem().m_41619_())
            QuestLogic.incrementItem(sp, "consume_item", e.getItem(), 1);
    }
    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent e) {
        // The amount is the size of the produced stack rather than a fixed 1, so a craft yielding
        // four items adds 4.
        if (e.getEntity() instanceof ServerPlayer sp)
            QuestLogic.incrementItem(sp, "craft_item", e.getCrafting(), e.getCrafting().m_41613_());
    }
    @SubscribeEvent
    public void onSmelt(PlayerEvent.ItemSmeltedEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp)
            QuestLogic.incrementItem(sp, "smelt_item", e.getSmelting(), e.getSmelting().m_41613_());
    }
    @SubscribeEvent
    public void onFish(ItemFishedEvent e) {
        // Catches are credited to the hook's owner; each drop stack is a separate increment with
        // its own amount.
        Player owner = e.getHookEntity().m_37168_();
        if (owner instanceof ServerPlayer sp)
            for (ItemStack s : e.getDrops()) QuestLogic.incrementItem(sp, "fish_item", s, s.m_41613_());
    }
    @SubscribeEvent
    public void onTame(AnimalTameEvent e) {
        if (e.getTamer() instanceof ServerPlayer sp) {
            ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(e.getAnimal().m_6095_());
            if (k != null) QuestLogic.increment(sp, "tame_animal", k.toString(), 1);
        }
    }
    @SubscribeEvent
    public void onUseBlock(PlayerInteractEvent.RightClickBlock e) {
        // Right-click events fire once per hand, so skipping the off hand keeps one click from
        // counting twice.
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        if (e.getEntity() instanceof ServerPlayer sp) {
            // The block is read from the level at the clicked position, not taken from the held
            // item.
            ResourceLocation k = ForgeRegistries.BLOCKS.getKey(e.getLevel().m_8055_(e.getPos()).m_60734_());
            if (k != null) QuestLogic.increment(sp, "interact_block", k.toString(), 1);
        }
    }
    /** Interacción con una entidad pendiente de confirmar un tick después. */
    private record PendingInteract(Entity target, int tick) {}
    /**
     * Keyed by player UUID, so each player has at most one pending interaction; a new click
     * replaces an unresolved older one.
     */
    private static final Map<UUID, PendingInteract> INTERACT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onUseEntity(PlayerInteractEvent.EntityInteract e) {
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Counted twice by design: this unconfirmed increment now, and a confirmed one from
            // resolveInteract if the interaction took effect.
            QuestLogic.incrementEntity(sp, "interact_entity", e.getTarget(), false);
            // Stores the target with the player's current f_19797_ value, which resolveInteract
            // compares against later.
            INTERACT.put(sp.m_20148_(), new PendingInteract(e.getTarget(), sp.f_19797_));
        }
    }

    /** Confirma la interacción pendiente si el objetivo sigue vivo y hubo interacción real:
     *  comercio con el aldeano, un menú abierto o el jugador montado en la entidad. */
    private static void resolveInteract(ServerPlayer sp) {
        PendingInteract pi = INTERACT.get(sp.m_20148_());
        // The entry stays put until f_19797_ has moved past the stored value: stored 40, at 40 the
        // difference is 0 and it returns; at 41 it proceeds.
        if (pi == null || sp.f_19797_ - pi.tick() < 1) return;   // aún espera el siguiente tick
        // Removed before any check, so a dead target or a failed check still clears it and each
        // interaction resolves at most once.
        INTERACT.remove(sp.m_20148_());
        Entity t = pi.target();
        if (!t.m_6084_()) return;
        boolean real;
        if (t instanceof AbstractVillager av) {
            // comerciando con este jugador o con el menú de comercio abierto
            real = av.m_7962_() == sp
                || (sp.f_36096_ instanceof MerchantMenu);
        } else {
            // menú distinto del inventario abierto, o montado en la entidad
            real = sp.f_36096_ != sp.f_36095_ || sp.m_20202_() == t;
        }
        // Only this call passes true for interact_entity, so only interactions that opened a menu,
        // started trade or mounted reach the confirmed count.
        if (real) QuestLogic.incrementEntity(sp, "interact_entity", t, true);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Pending interactions are checked on every END phase, while QuestLogic.tick runs only
        // when f_19797_ is a multiple of 20, e.g. at 20, 40, 60.
        if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer sp) resolveInteract(sp);
        if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer sp && sp.f_19797_ % 20 == 0)
            QuestLogic.tick(sp);
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // A joining player receives quests, advancements, structures and the image manifest,
            // in that order.
            Net.sendAll(sp);
            Net.sendAdvancements(sp);
            Net.sendStructures(sp);
            ImageSync.sendManifest(sp);
        }
    }

    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent e) {
        // player == null ⇒ sync completa (recarga de datapacks).
        if (e.getPlayer() != null) return;
        // Invalidation runs before the loop, so every sendStructures call below comes after it.
        StructureLocator.invalidate();
        for (ServerPlayer p : e.getPlayerList().m_11314_()) {
            Net.sendAdvancements(p);
            Net.sendStructures(p);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Pending quest progress is flushed while the player object is still available on logout.
        if (e.getEntity() instanceof ServerPlayer sp) QuestLogic.flushPending(sp);
    }

    /**
     * Per-instance counter of server END phases, used to pace image broadcasts.
     */
    private int imgTick = 0;
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // START phases return before incrementing, so each tick counts once; on the 100th END
        // phase imgTick reaches 100, passes, and is reset.
        if (e.phase != TickEvent.Phase.END || ++imgTick < 100) return;   // cada 100 ticks (~5 s)
        imgTick = 0;
        ImageSync.broadcastIfChanged(ServerLifecycleHooks.getCurrentServer(), false);
    }

    /** Las misiones NO se pierden al morir: sobreviven al clonado. */
    @SubscribeEvent
    public void onClone(PlayerEvent.Clone e) {
        CompoundTag old = e.getOriginal().getPersistentData();
        // Only the cydaro entry is carried to the new player entity; if the old one has none,
        // nothing is written.
        if (old.m_128441_("cydaro"))
            e.getEntity().getPersistentData().m_128365_("cydaro", old.m_128469_("cydaro").m_6426_());
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            // A respawn after conquering the End is not a death, so dungeon and punishment
            // handling are skipped, while quest data is still resent.
            if (!e.isEndConquered()) Dungeon.respawned(sp);
            if (!e.isEndConquered()) Punish.flushPending(sp);
            Net.sendAll(sp);
        }
    }

    // LOWEST = después de los demás oyentes de la muerte.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDieInDungeon(LivingDeathEvent e) {
        // Runs for every player death wherever it happens; Dungeon.died is called before
        // Punish.onDeath.
        if (e.getEntity() instanceof ServerPlayer sp) { Dungeon.died(sp); Punish.onDeath(sp); }
    }

    /** Dentro de la mazmorra no se sueltan objetos ni experiencia al morir. */
    @SubscribeEvent
    public void onDropsInDungeon(LivingDropsEvent e) {
        // Drops and experience are cancelled on Dungeon.inside, whereas tossing and the ender
        // chest depend on Dungeon.protecting, a separate check.
        if (e.getEntity() instanceof ServerPlayer sp && Dungeon.inside(sp)) e.setCanceled(true);
    }
    @SubscribeEvent
    public void onXpDropInDungeon(LivingExperienceDropEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp && Dungeon.inside(sp)) e.setCanceled(true);
    }
    /** Dentro de la mazmorra no se pueden tirar objetos: vuelven al inventario,
     *  o aparecen junto al jugador si no caben. */
    @SubscribeEvent
    public void onTossInDungeon(ItemTossEvent e) {
        if (e.getPlayer() instanceof ServerPlayer sp && Dungeon.protecting(sp)) {
            // Cancelling a toss keeps the item entity from entering the world, so the stack is
            // given back here or it would be lost.
            e.setCanceled(true);
            ItemStack back = e.getEntity().m_32055_();
            if (!sp.m_150109_().m_36054_(back)) sp.m_19983_(back);
            sp.m_213846_(L.c("No puedes tirar objetos dentro de la mazmorra."));
        }
    }

    /** Dentro de la mazmorra no se puede abrir el cofre del End. */
    @SubscribeEvent
    public void onEnderChestInDungeon(PlayerInteractEvent.RightClickBlock e) {
        if (e.getEntity() instanceof ServerPlayer sp && Dungeon.protecting(sp)
                && e.getLevel().m_8055_(e.getPos()).m_60734_() instanceof EnderChestBlock) {
            // Cancelled for either hand, but the message goes only with the main hand so one click
            // sends one message.
            e.setCanceled(true);
            if (e.getHand() == InteractionHand.MAIN_HAND)
                sp.m_213846_(L.c("No puedes usar el cofre del End dentro de la mazmorra."));
        }
    }
}
