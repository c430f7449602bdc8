// Stand-in host: plays Forge and the game in singleplayer so that cydaro runs; one action a line.
package net.minecraft.client.main;

import com.cydaro.CydaRo;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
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
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

public class Main {
    public static MinecraftServer server;
    public static ServerPlayer player;
    public static Minecraft mc;
    private static RegisterGuiOverlaysEvent overlays;

    /**
     * Minecraft's Main parses launch options and opens the game window. This one boots in-process
     * and runs one action per line of standard input, until input ends or a line reads quit. A
     * first argument of remote marks the server dedicated and leaves the client with no
     * singleplayer server.
     */
    public static void main(String[] args) throws Exception {
        start(Path.of("run"), args.length > 0 && args[0].equals("remote"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            act(line);
        }
    }

    /** Boots the mod as Forge does, starts the server and logs in the player Dev. */
    public static void start(Path gameDir, boolean remote) {
        // Forge's loader would find and build the mods, but here the mod class is built directly.
        // The setup, key-mapping and overlay events are then posted by hand on the mod bus, and
        // setup's queued work runs right after.
        FMLPaths.setGameDir(gameDir);
        mc = new Minecraft();
        Minecraft.setInstance(mc);
        new CydaRo();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus(setup);
        setup.runQueuedWork();
        modBus(new RegisterKeyMappingsEvent());
        overlays = new RegisterGuiOverlaysEvent();
        modBus(overlays);

        server = new MinecraftServer(20261210L);
        server.setDedicated(remote);
        ServerLifecycleHooks.setCurrentServer(server);
        post(new ServerStartingEvent());
        post(new RegisterCommandsEvent(server.m_129892_().dispatcher()));
        SimpleChannel.localSender = () -> player;
        mc.setConnection(new ClientPacketListener());
        mc.setSingleplayerServer(remote ? null : server);
        player = server.addPlayer("Dev", server.m_129783_(), 0, 64, 0);
        player.setPermissionLevel(4);
        player.m_143403_(GameType.SURVIVAL);
        client();
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        frame();
    }

    /** Runs one action line; returns what it printed. */
    public static List<String> act(String line) {
        int from = Out.LINES.size();
        try {
            run(line.trim());
        } catch (Exception e) {
            Out.line("[error] " + e);
        }
        synchronized (Out.LINES) {
            return new ArrayList<>(Out.LINES.subList(from, Out.LINES.size()));
        }
    }

    private static void run(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line.substring(1));
            frame();
            return;
        }
        String[] a = line.split("\\s+");
        String arg = a.length > 1 ? a[1] : "";
        int n = a.length > 2 && a[2].matches("\\d+") ? Integer.parseInt(a[2]) : 1;
        ServerLevel level = (ServerLevel) player.m_9236_();
        switch (a[0]) {
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(arg) : 1; i > 0; i--) tick();
            }
            case "wait" -> {
                Thread.sleep(Long.parseLong(arg));
                frame();
            }
            case "key" -> {
                key(arg);
                if (mc.f_91080_ == null) clientTick();
            }
            case "type" -> mc.type(line.substring(5));
            case "click" -> {
                int b = a.length > 3 && a[3].equals("right") ? 1 : 0;
                boolean shift = line.endsWith(" shift"); // `click x y [right] shift`: SHIFT held
                if (shift) InputConstants.DOWN.add(GLFW.GLFW_KEY_LEFT_SHIFT);
                try {
                    mc.mousePress(num(a[1]), num(a[2]), b);
                    mc.mouseRelease(num(a[1]), num(a[2]), b);
                } finally {
                    InputConstants.DOWN.remove(GLFW.GLFW_KEY_LEFT_SHIFT);
                }
            }
            case "drag" -> {
                int b = a.length > 5 && a[5].equals("right") ? 1 : 0;
                mc.mousePress(num(a[1]), num(a[2]), b);
                mc.mouseDrag(num(a[3]), num(a[4]), b);
                mc.mouseRelease(num(a[3]), num(a[4]), b);
            }
            case "scroll" -> mc.mouseScroll(num(a[1]), num(a[2]), num(a[3]));
            case "button" -> press(line.substring(7));
            case "screen" -> printScreen();
            case "hud" -> {
                GuiGraphics g = new GuiGraphics();
                hud(g);
                Out.line("hud");
                g.draws().forEach(d -> Out.line("  " + d));
            }
            case "inventory" -> mc.openInventory();
            case "kill" -> {
                Entity e = spawn(arg, level);
                // Only the death event is posted before the entity is discarded, so the host drops
                // no loot or experience, unlike a kill in the game.
                if (e instanceof LivingEntity le) post(new LivingDeathEvent(le, player.m_269291_().playerAttack(player)));
                e.discard();
            }
            case "break" -> {
                BlockPos pos = ahead();
                BlockState st = state(arg);
                if (st.m_60734_() instanceof CropBlock cb) st = st.withAge(a.length > 2 ? n : cb.maxAge());
                level.setBlock(pos, st);
                if (!post(new BlockEvent.BreakEvent(st, player))) level.setBlock(pos, state("minecraft:air"));
            }
            case "place" -> {
                BlockState st = state(arg);
                level.setBlock(ahead(), st);
                post(new BlockEvent.EntityPlaceEvent(st, player));
            }
            case "use" -> {
                level.setBlock(ahead(), state(arg));
                post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, ahead()));
            }
            case "interact" -> {
                Entity e = spawn(arg, level);
                mc.f_91076_ = e; // the player looks at what it clicks (the crosshair entity)
                // In the game a villager opens its own trade screen. Here, only when the event is
                // not cancelled, the trading player is set and a new merchant menu opened
                // directly.
                if (!post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, e))
                        && e instanceof AbstractVillager v) {
                    v.setTradingPlayer(player);
                    player.openMenu(new MerchantMenu());
                }
            }
            case "trade" -> post(new TradeWithVillagerEvent(player, (AbstractVillager) spawn(arg, level)));
            case "tame" -> post(new AnimalTameEvent((LivingEntity) spawn(arg, level), player));
            case "craft" -> {
                ItemStack s = stack(arg, n);
                post(new PlayerEvent.ItemCraftedEvent(player, s));
                player.m_150109_().m_36054_(s.m_41777_());
            }
            case "smelt" -> {
                ItemStack s = stack(arg, n);
                post(new PlayerEvent.ItemSmeltedEvent(player, s));
                player.m_150109_().m_36054_(s.m_41777_());
            }
            case "eat" -> post(new LivingEntityUseItemEvent.Finish(player, stack(arg, 1)));
            case "fish" -> {
                ItemStack s = stack(arg, n);
                post(new ItemFishedEvent(List.of(s), new FishingHook(player)));
                player.m_150109_().m_36054_(s.m_41777_());
            }
            case "toss" -> toss(arg);
            case "die" -> die();
            case "respawn" -> {
                ServerPlayer old = player;
                player = server.respawn(old, false);
                post(new PlayerEvent.Clone(player, old));
                client();
                post(new PlayerEvent.PlayerRespawnEvent(player, false));
            }
            case "give" -> player.m_150109_().m_36054_(stack(arg, n));
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, stack(arg, 1));
            case "tp" -> {
                ServerLevel to = a.length > 4 ? server.m_129880_(ResourceKey.m_135785_(
                        net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation(a[4]))) : level;
                if (to == null) throw new IllegalArgumentException("no such dimension: " + a[4]);
                player.m_8999_(to, num(a[1]), num(a[2]), num(a[3]), 0, 0);
                client();
            }
            case "biome" -> {
                if (!level.setBiome(new ResourceLocation(arg))) throw new IllegalArgumentException("unknown biome: " + arg);
            }
            case "xp" -> player.m_6749_(Integer.parseInt(arg));
            case "advance" -> player.m_8960_().award(server.m_129889_().m_136041_(new ResourceLocation(arg)));
            case "gamemode" -> player.m_143403_(GameType.byName(arg));
            case "join" -> {
                ServerPlayer p = server.addPlayer(arg, server.m_129783_(), 0, 64, 0);
                p.shown = false;
                post(new PlayerEvent.PlayerLoggedInEvent(p));
            }
            case "status" -> status();
            default -> Out.line("[error] unknown action: " + a[0]);
        }
        frame();
    }

    // ---- the game's tick and frame ----

    private static void tick() {
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel l : server.m_129785_()) l.advanceTime(1);
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.tick();
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        clientTick();
        frame();
    }

    private static void clientTick() {
        // Nothing runs between these two events, while in the game the whole client tick runs
        // between START and END.
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the open screen, the HUD overlays and the toasts (which print as they show). */
    private static void frame() {
        mc.renderScreen();
        hud(new GuiGraphics());
    }

    private static void hud(GuiGraphics g) {
        if (mc.f_91080_ == null) {
            // The game draws the HUD under an open screen, but here overlays are drawn only while
            // no screen is open. They are drawn at a fixed 640 by 360 with partial tick 0.
            for (var o : overlays.getOverlays().values()) o.render(new ForgeGui(), g, 0f, 640, 360);
        }
        mc.m_91300_().render(g);
    }

    /** The client mirrors the server player and its level; rebuilt when either changes. */
    private static void client() {
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
            mc.f_91073_ = new ClientLevel(player.m_9236_());
        }
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
    }

    // ---- input ----

    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("ENTER", GLFW.GLFW_KEY_ENTER), Map.entry("TAB", GLFW.GLFW_KEY_TAB),
            Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE), Map.entry("DELETE", GLFW.GLFW_KEY_DELETE),
            Map.entry("LEFT", GLFW.GLFW_KEY_LEFT), Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT),
            Map.entry("UP", GLFW.GLFW_KEY_UP), Map.entry("DOWN", GLFW.GLFW_KEY_DOWN),
            Map.entry("HOME", GLFW.GLFW_KEY_HOME), Map.entry("END", GLFW.GLFW_KEY_END),
            Map.entry("SPACE", GLFW.GLFW_KEY_SPACE), Map.entry("CTRL", GLFW.GLFW_KEY_LEFT_CONTROL),
            Map.entry("SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT));

    /** A key, with CTRL+ / SHIFT+ held around it; letters and digits by their own code. */
    private static void key(String spec) {
        // The game reads key state from the window, but here the keys before the last plus sign
        // sit in InputConstants.DOWN only during the press. For example, ctrl+shift+v holds 341
        // and 340 while 86 is pressed, and upper-casing turns a into 65.
        String[] parts = spec.toUpperCase().split("\\+");
        List<Integer> held = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++) held.add(code(parts[i]));
        InputConstants.DOWN.addAll(held);
        try {
            mc.keyPress(code(parts[parts.length - 1]));
        } finally {
            InputConstants.DOWN.removeAll(held);
        }
    }

    private static int code(String k) {
        if (k.length() == 1) return k.charAt(0);
        Integer c = KEYS.get(k);
        if (c == null) throw new IllegalArgumentException("unknown key: " + k);
        return c;
    }

    private static void press(String text) {
        for (AbstractWidget w : widgets()) {
            if (w.f_93624_ && w.getMessage().getString().contains(text)) {
                double x = w.m_252754_() + w.getWidth() / 2.0, y = w.m_252907_() + w.m_93694_() / 2.0;
                mc.mousePress(x, y, 0);
                mc.mouseRelease(x, y, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no visible widget with: " + text);
    }

    private static List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        if (mc.f_91080_ != null) {
            for (Renderable r : mc.f_91080_.renderables()) if (r instanceof AbstractWidget w) out.add(w);
        }
        return out;
    }

    private static void printScreen() {
        GuiGraphics g = mc.renderScreen();
        Out.line("screen " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName()));
        for (AbstractWidget w : widgets()) {
            Out.line("  widget \"" + w.getMessage().getString() + "\" " + w.m_252754_() + " " + w.m_252907_() + " "
                    + w.getWidth() + " " + w.m_93694_() + (w.f_93623_ ? " active" : " inactive")
                    + (w.f_93624_ ? " visible" : " hidden"));
        }
        g.draws().forEach(d -> Out.line("  " + d));
    }

    // ---- the world ----

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static ResourceLocation id(String s) {
        ResourceLocation rl = ResourceLocation.m_135820_(s);
        if (rl == null) throw new IllegalArgumentException("bad id: " + s);
        return rl;
    }

    private static ItemStack stack(String item, int count) {
        if (!ForgeRegistries.ITEMS.containsKey(id(item))) throw new IllegalArgumentException("unknown item: " + item);
        return new ItemStack(ForgeRegistries.ITEMS.getValue(id(item)), count);
    }

    private static BlockState state(String block) {
        if (!ForgeRegistries.BLOCKS.containsKey(id(block))) throw new IllegalArgumentException("unknown block: " + block);
        return ForgeRegistries.BLOCKS.getValue(id(block)).defaultState();
    }

    /** The entity of that type beside the player: the one already there, else a new one. */
    private static Entity spawn(String type, Level level) {
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id(type))) throw new IllegalArgumentException("unknown entity: " + type);
        for (Entity old : level.getEntities()) {
            if (old.m_6084_() && old.m_6095_() == ForgeRegistries.ENTITY_TYPES.getValue(id(type))) return old;
        }
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(id(type)).m_20615_(level);
        e.setPos(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        level.m_7967_(e);
        return e;
    }

    private static BlockPos ahead() {
        // Always one step along +x from the player's block, whatever way the player faces, while
        // the game uses the block under the crosshair.
        return player.m_20183_().m_7918_(1, 0, 0);
    }

    private static void toss(String item) {
        ItemStack held = player.m_21205_();
        // The whole main-hand stack is tossed at once, where the game's drop key throws one item
        // unless Ctrl is held. A named item that does not match the held one throws an exception.
        ItemStack s = item.isEmpty() || held.m_41720_() == stack(item, 1).m_41720_() ? held : ItemStack.f_41583_;
        if (s.m_41619_()) throw new IllegalArgumentException("not in the main hand: " + item);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        ItemEntity e = player.m_36176_(s, true);
        if (post(new ItemTossEvent(e, player))) e.discard();
    }

    private static void die() {
        player.m_21153_(0);
        // The result of this event is not checked, so cancelling it does not stop the drops,
        // whereas in the game a cancelled death event stops the death.
        post(new LivingDeathEvent(player, player.m_269291_().generic()));
        // The drops event carries no drop list here. Only when it is not cancelled are the three
        // inventory lists dropped item by item and emptied.
        if (!post(new LivingDropsEvent(player))) {
            for (List<ItemStack> l : List.of(player.m_150109_().f_35974_, player.m_150109_().f_35975_,
                    player.m_150109_().f_35976_)) {
                for (int i = 0; i < l.size(); i++) {
                    player.m_19983_(l.get(i));
                    l.set(i, ItemStack.f_41583_);
                }
            }
        }
        if (!post(new LivingExperienceDropEvent(player))) {
            player.f_36078_ = 0;
            player.f_36079_ = 0;
            player.f_36080_ = 0;
        }
    }

    private static void status() {
        GameProfile gp = player.m_36316_();
        Out.line("status " + gp.getName() + " at " + (int) player.m_20185_() + " " + (int) player.m_20186_() + " "
                + (int) player.m_20189_() + " in " + player.m_9236_().m_46472_().m_135782_() + ", biome "
                + player.m_9236_().m_204166_(player.m_20183_()).m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
        Out.line("  health " + player.m_21223_() + "/" + player.m_21233_() + ", food " + player.m_36324_().m_38702_()
                + ", xp level " + player.f_36078_ + " (" + player.f_36079_ + " points), mode "
                + player.f_8941_.m_9290_().getName() + (player.getRemainingFireTicks() > 0
                ? ", on fire " + (player.getRemainingFireTicks() + 19) / 20 + "s" : ""));
        for (MobEffectInstance e : player.effects()) {
            Out.line("  effect " + ForgeRegistries.MOB_EFFECTS.getKey(e.effect()) + " " + (e.amplifier() + 1) + " "
                    + e.duration() / 20 + "s");
        }
        for (int i = 0; i < player.m_150109_().size(); i++) {
            ItemStack s = player.m_150109_().getItem(i);
            if (!s.m_41619_()) Out.line("  slot " + i + ": " + s.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(s.m_41720_()));
        }
        for (Entity e : player.m_9236_().getEntities()) {   // what lies or stands within 16 blocks
            if (e == player || e.m_20275_(player.m_20185_(), player.m_20186_(), player.m_20189_()) > 256) continue;
            Out.line("  near " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + (e instanceof ItemEntity ie
                    ? " " + ie.m_32055_().m_41613_() + " " + ForgeRegistries.ITEMS.getKey(ie.m_32055_().m_41720_()) : ""));
        }
    }

    private static boolean post(Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    private static void modBus(Event e) {
        FMLJavaModLoadingContext.get().getModEventBus().post(e);
    }
}
