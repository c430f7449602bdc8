/*
 * Builds lists of PickerScreen.Entry values (id, display name, icon stack) for the picker screens,
 * drawn from Forge registries, client state and quest data. items, blocks, mobs, effects,
 * itemsReward, itemsTask and talkMobs are built on first call and kept in static fields, so later
 * calls return the same list object. biomes, advancements, quests and dimensions are rebuilt on
 * every call. itemsReward starts from a copy of items(), itemsTask from a copy of itemsReward(),
 * and talkMobs from a copy of mobs(), so asking for a derived list builds its base list first.
 * Every list except dimensions is sorted by lowercase name before it is returned.
 */
package com.cydaro.client.gui;

import com.cydaro.L;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Datos cacheados para los selectores. */
public class Pickers {

    /**
     * Each cache stays null until its method first runs; nothing in this class resets them, so
     * registry entries added after the first build never appear.
     */
    private static List<PickerScreen.Entry> items, blocks, mobs, effects, itemsReward, itemsTask, talkMobs;

    /**
     * Compares names in lowercase, so "apple" sorts before "Beacon"; List.sort is stable, so
     * entries with equal names keep their insertion order.
     */
    private static void sort(List<PickerScreen.Entry> l) { l.sort(Comparator.comparing(e -> e.name().toLowerCase())); }

    public static List<PickerScreen.Entry> items() {
        if (items == null) {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (var en : ForgeRegistries.ITEMS.getEntries()) {
                var it = en.getValue();
                // Entries whose item is Items.f_41852_ get no picker row.
                if (it == Items.f_41852_) continue;
                l.add(new PickerScreen.Entry(en.getKey().m_135782_().toString(), it.m_41466_().getString(), new ItemStack(it)));
            }
            sort(l); items = l;
        }
        return items;
    }

    /** Como {@link #items} más los libros encantados concretos (con su nivel). */
    public static List<PickerScreen.Entry> itemsReward() {
        if (itemsReward == null) {
            // Copies items() so adding the books never changes the shared items cache.
            List<PickerScreen.Entry> l = new ArrayList<>(items());
            for (var en : ForgeRegistries.ENCHANTMENTS.getEntries()) {
                var e = en.getValue();
                // Adds one book entry per level from 1 to m_6586_(), so a value of 3 gives three
                // entries and a value below 1 gives none.
                for (int lv = 1; lv <= e.m_6586_(); lv++) {
                    var b = net.minecraft.world.item.EnchantedBookItem.m_41161_(
                            new net.minecraft.world.item.enchantment.EnchantmentInstance(e, lv));
                    l.add(new PickerScreen.Entry(com.cydaro.data.ItemSpec.enchanted("minecraft:enchanted_book", e, lv),
                            L.t("Libro encantado: ") + e.m_44700_(lv).getString(), b));
                }
            }
            sort(l); itemsReward = l;
        }
        return itemsReward;
    }

    /** Selector para objetivos de tareas: añade libros de cualquier nivel y etiquetas de ítems. */
    public static List<PickerScreen.Entry> itemsTask() {
        if (itemsTask == null) {
            // Starts from the reward list, so itemsTask holds every item, every levelled book, and
            // the extra entries added below.
            List<PickerScreen.Entry> l = new ArrayList<>(itemsReward());
            for (var en : ForgeRegistries.ENCHANTMENTS.getEntries()) {
                var e = en.getValue();
                // Level 0 in the id marks the any-level book, while its icon is still drawn as the
                // level-1 book.
                l.add(new PickerScreen.Entry(com.cydaro.data.ItemSpec.enchanted("minecraft:enchanted_book", e, 0),
                        L.t("Libro de ") + net.minecraft.network.chat.Component.m_237115_(e.m_44704_()).getString()
                                + L.t(" (cualquier nivel)"),
                        net.minecraft.world.item.EnchantedBookItem.m_41161_(
                                new net.minecraft.world.item.enchantment.EnchantmentInstance(e, 1))));
            }
            for (var tg : com.cydaro.data.ItemSpec.allTags()) {
                var its = com.cydaro.data.ItemSpec.tagItems(tg);
                // Tags with no items are skipped because the icon takes the tag's first item.
                if (its.isEmpty()) continue;
                // The id is "#" plus the tag, and the label is m_135815_ with '/' and '_' turned
                // into spaces, followed by m_135827_ in parentheses unless it is "minecraft". For
                // example, "ingots/iron" with "forge" becomes "ingots iron (forge)".
                l.add(new PickerScreen.Entry("#" + tg, L.t("Etiqueta: ") + tg.m_135815_().replace('/', ' ').replace('_', ' ')
                        + (tg.m_135827_().equals("minecraft") ? "" : " (" + tg.m_135827_() + ")"),
                        new ItemStack(its.get(0))));
            }
            sort(l); itemsTask = l;
        }
        return itemsTask;
    }

    public static List<PickerScreen.Entry> blocks() {
        if (blocks == null) {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (var en : ForgeRegistries.BLOCKS.getEntries()) {
                var b = en.getValue();
                var it = b.m_5456_();
                // Blocks whose m_5456_ item is Items.f_41852_ are left out, because there is no
                // stack to show as their icon.
                if (it == Items.f_41852_) continue;
                l.add(new PickerScreen.Entry(en.getKey().m_135782_().toString(), b.m_49954_().getString(), new ItemStack(it)));
            }
            sort(l); blocks = l;
        }
        return blocks;
    }

    public static List<PickerScreen.Entry> mobs() {
        if (mobs == null) {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (var en : ForgeRegistries.ENTITY_TYPES.getEntries()) {
                var t = en.getValue();
                String id = en.getKey().m_135782_().toString();
                // Se aceptan los mobs con huevo, los de categoría distinta de MISC y los gólems.
                var icon = QuestTexts.mobIcon(id, Items.f_42007_);
                // The egg test compares against the fallback passed to mobIcon. Any mob whose icon
                // comes back as Items.f_42007_ therefore counts as having no egg.
                boolean hasEgg = icon.m_41720_() != Items.f_42007_;
                boolean ok = hasEgg || t.m_20674_() != net.minecraft.world.entity.MobCategory.MISC
                        || id.equals("minecraft:iron_golem") || id.equals("minecraft:snow_golem");
                if (!ok) continue;
                l.add(new PickerScreen.Entry(id, t.m_20676_().getString(), icon));
            }
            sort(l); mobs = l;
        }
        return mobs;
    }

    /** Mobs conversables: todos los mobs (id bare) + uno por cada profesión de aldeano (salvo none y nitwit) como "minecraft:villager@prof". */
    public static List<PickerScreen.Entry> talkMobs() {
        if (talkMobs == null) {
            // Copies mobs(), so the profession entries never leak into the mobs cache.
            List<PickerScreen.Entry> l = new ArrayList<>(mobs());
            ItemStack icon = QuestTexts.mobIcon("minecraft:villager", Items.f_42007_);
            String vname = net.minecraft.world.entity.EntityType.f_20492_.m_20676_().getString();
            for (var en : ForgeRegistries.VILLAGER_PROFESSIONS.getEntries()) {
                String id = en.getKey().m_135782_().toString();
                // These two profession ids get no entry of their own.
                if (id.equals("minecraft:none") || id.equals("minecraft:nitwit")) continue;
                // The id appends the full profession id, so "minecraft:farmer" gives
                // "minecraft:villager@minecraft:farmer". Every profession entry shares the
                // villager icon and name.
                l.add(new PickerScreen.Entry("minecraft:villager@" + id,
                        vname + " · " + com.cydaro.data.MobSpec.profName(id).getString(), icon));
            }
            sort(l); talkMobs = l;
        }
        return talkMobs;
    }

    public static List<PickerScreen.Entry> effects() {
        if (effects == null) {
            List<PickerScreen.Entry> l = new ArrayList<>();
            for (var en : ForgeRegistries.MOB_EFFECTS.getEntries()) {
                // Every effect uses the same Items.f_42589_ icon.
                l.add(new PickerScreen.Entry(en.getKey().m_135782_().toString(), en.getValue().m_19482_().getString(),
                        new ItemStack(Items.f_42589_)));
            }
            sort(l); effects = l;
        }
        return effects;
    }

    /** Biomas registrados en el nivel actual del cliente. */
    public static List<PickerScreen.Entry> biomes() {
        // Not cached, because the registry depends on the level the client currently has loaded.
        List<PickerScreen.Entry> l = new ArrayList<>();
        // Returns an empty list when no level is loaded. Any Throwable stops the loop, and the
        // entries gathered so far are still sorted and returned.
        try {
            if (net.minecraft.client.Minecraft.m_91087_().f_91073_ != null) {
                var reg = net.minecraft.client.Minecraft.m_91087_().f_91073_.m_9598_()
                        .m_175515_(net.minecraft.core.registries.Registries.f_256952_);
                for (var rl : reg.m_6566_()) {
                    String name = net.minecraft.network.chat.Component.m_237115_("biome." + rl.m_135827_() + "." + rl.m_135815_()).getString();
                    l.add(new PickerScreen.Entry(rl.toString(), name, new ItemStack(Items.f_42276_)));
                }
            }
        } catch (Throwable ignored) {}
        sort(l); return l;
    }

    /** Logros conocidos por el cliente más los que muestran aviso o anuncio en el chat, con su icono. */
    public static List<PickerScreen.Entry> advancements() {
        List<PickerScreen.Entry> l = new ArrayList<>();
        // Keeps the first entry per id. ClientAdvancements is read first, so its title and icon
        // win over the tree's.
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (var a : com.cydaro.client.ClientAdvancements.list())
            if (seen.add(a.id())) l.add(new PickerScreen.Entry(a.id(), a.title().getString(), a.icon()));
        // Además, los del árbol del cliente que muestran aviso o anuncio en el chat.
        try {
            net.minecraft.client.multiplayer.ClientPacketListener conn = net.minecraft.client.Minecraft.m_91087_().m_91403_();
            // When there is no connection, only the ClientAdvancements entries are returned.
            if (conn != null) for (var adv : conn.m_105145_().m_104396_().m_139344_()) {
                var d = adv.m_138320_();
                if (d == null) continue;
                // Skips tree entries unless m_14995_ or m_14996_ is true.
                if (!(d.m_14995_() || d.m_14996_())) continue;
                if (seen.add(adv.m_138327_().toString()))
                    l.add(new PickerScreen.Entry(adv.m_138327_().toString(), adv.m_138320_().m_14977_().getString(), adv.m_138320_().m_14990_()));
            }
        } catch (Throwable ignored) {}
        sort(l); return l;
    }

    /** Misiones existentes, con su nombre e icono. */
    public static List<PickerScreen.Entry> quests() {
        List<PickerScreen.Entry> l = new ArrayList<>();
        // Names go through Fmt.parseLine, so the sort uses the parsed text rather than the raw
        // formatted name.
        for (var q : com.cydaro.data.QuestManager.get().quests)
            l.add(new PickerScreen.Entry(q.id,
                    com.cydaro.data.Fmt.parseLine(q.name).getString(),
                    new ItemStack(QuestTexts.item(q.icon))));
        sort(l); return l;
    }

    public static List<PickerScreen.Entry> dimensions() {
        List<PickerScreen.Entry> l = new ArrayList<>();
        // A fixed set of three entries is returned in insertion order, unsorted.
        l.add(new PickerScreen.Entry("minecraft:overworld", L.t("Overworld (mundo normal)"), new ItemStack(Items.f_42276_)));
        l.add(new PickerScreen.Entry("minecraft:the_nether", L.t("El Nether"), new ItemStack(Items.f_42048_)));
        l.add(new PickerScreen.Entry("minecraft:the_end", L.t("El End"), new ItemStack(Items.f_42102_)));
        return l;
    }
}
