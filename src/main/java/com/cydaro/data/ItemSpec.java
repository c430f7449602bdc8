/*
 * Parses and applies item specs: an exact id, a "#"-prefixed item tag or a "*" wildcard,
 * optionally followed by "@enchantment=level" and "|{nbt}". parse builds an immutable instance.
 * matches tests stacks against that instance, while stack, icon and name turn it into deliverable
 * stacks, UI icons and labels. Tag specs resolve through tagItems, which keeps a shared,
 * synchronized cache that is refreshed after four seconds. fromStack and enchanted go the other
 * way and build spec strings from real stacks and enchantments.
 */
package com.cydaro.data;

import com.cydaro.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

/** Especificación de ítem: id exacto (minecraft:dirt), etiqueta (#forge:ores) o comodín (*).
  * Acepta NBT por stack: minecraft:diamond_sword|{Damage:50} (debe CONTENER esos valores).
  * Encantamiento opcional: item_id@encantamiento=nivel */
public final class ItemSpec {
    /**
     * True when id names an item tag instead of a single item.
     */
    public final boolean tag;
    public final ResourceLocation id;      // null = comodín
    public final Enchantment ench;         // opcional (item_id@encantamiento=nivel)
    public final int lvl;                  // 0 = cualquier nivel
    public final CompoundTag nbt;          // parte con | (debe estar contenido en el stack)

    private ItemSpec(boolean tag, ResourceLocation id, Enchantment ench, int lvl, CompoundTag nbt) {
        this.nbt = nbt;
        this.tag = tag; this.id = id;
        this.ench = ench; this.lvl = lvl;
    }

    public static ItemSpec parse(String s) {
        // A wildcard has a null id, so it matches no stack and valid() returns false for it.
        if (s == null || s.isEmpty() || s.equals("*")) return new ItemSpec(false, null, null, 0, null);
        CompoundTag data = null;
        int bar = s.indexOf('|');
        // The NBT part is cut off first, so an '@' or '=' inside the braces is not taken as the
        // enchantment separator. Example: "minecraft:diamond_sword|{Damage:50}" gives the base
        // "minecraft:diamond_sword" and the data {Damage:50}.
        if (bar >= 0) {
            String raw = s.substring(bar + 1);
            s = s.substring(0, bar);
            // An empty part after the bar leaves data null, so "x|" behaves like "x".
            try { if (!raw.isEmpty()) data = TagParser.m_129359_(raw); }
            catch (Exception ex) { return new ItemSpec(false, null, null, 0, null); } // datos ilegibles: no vale, como un id desconocido
        }
        String base = s;
        String en = null;
        int at = s.indexOf('@');
        // Example: "minecraft:diamond_pickaxe@minecraft:efficiency=5" splits into the item base
        // and "minecraft:efficiency=5".
        if (at >= 0) { base = s.substring(0, at); en = s.substring(at + 1); }
        boolean tag = base.startsWith("#");
        if (tag) base = base.substring(1);
        ResourceLocation id = ResourceLocation.m_135820_(base);
        Enchantment e = null; int lvl = 0;
        if (en != null && !en.isEmpty()) {
            String name = en;
            // The level is read after the last '='. A level that is not a number leaves lvl at 0
            // (any level), and a negative level is clamped to 0.
            int eq = en.lastIndexOf('=');
            if (eq >= 0) { name = en.substring(0, eq);
                try { lvl = Math.max(0, Integer.parseInt(en.substring(eq + 1).trim())); } catch (Exception ignored) {} }
            ResourceLocation er = ResourceLocation.m_135820_(name);
            // An unknown enchantment name leaves ench null, so the enchantment condition is
            // dropped rather than failing the whole spec.
            if (er != null && ForgeRegistries.ENCHANTMENTS.containsKey(er)) e = ForgeRegistries.ENCHANTMENTS.getValue(er);
        }
        return new ItemSpec(tag, id, e, lvl, data);
    }

    /** Texto de spec a partir de un ítem real: id + NBT, sin los campos de daño,
     *  reparación y encantamientos. */
    public static String fromStack(ItemStack st) {
        ResourceLocation k = ForgeRegistries.ITEMS.getKey(st.m_41720_());
        String base = (k == null ? "minecraft:air" : k.toString());
        CompoundTag t = st.m_41783_() == null ? null : st.m_41783_().m_6426_();
        if (t != null) {
            // Removing these keys lets a spec taken from a worn, repaired or enchanted item still
            // match other copies that differ only in those values.
            for (String key : new String[] {"Damage", "RepairCost", "Enchantments", "StoredEnchantments"}) t.m_128473_(key);
        }
        // When no tag remains, the result is just the id, for example "minecraft:diamond".
        return t == null || t.m_128456_() ? base : base + "|" + t;
    }

    /** Fila de spec para encantamiento: "item@encantamiento=nivel", o sin "=nivel" (cualquier nivel). */
    public static String enchanted(String item, Enchantment e, int lvl) {
        ResourceLocation k = ForgeRegistries.ENCHANTMENTS.getKey(e);
        // A level of 0 or less leaves out "=level", and parse reads that back as any level.
        return item + "@" + k + (lvl > 0 ? "=" + lvl : "");
    }

    public Item item() {
        if (id == null) return Items.f_42127_;
        // For a tag, the first item in its cached list stands in for the whole spec.
        if (tag) {
            List<Item> l = tagItems(id);
            return l.isEmpty() ? Items.f_42127_ : l.get(0);
        }
        return ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : Items.f_42127_;
    }

    public boolean valid() {
        if (id == null) return false;
        return tag ? !tagItems(id).isEmpty() : ForgeRegistries.ITEMS.containsKey(id);
    }

    public boolean matches(ItemStack st) {
        if (st == null || st.m_41619_() || id == null) return false;
        if (tag) {
            // For a tag spec only membership counts; the exact item id is not compared.
            if (!st.m_204117_(TagKey.m_203882_(Registries.f_256913_, id))) return false;
        } else {
            ResourceLocation k = ForgeRegistries.ITEMS.getKey(st.m_41720_());
            if (k == null || !k.equals(id)) return false;
        }
        if (ench != null) {
            int have = EnchantmentHelper.m_44831_(st).getOrDefault(ench, 0);
            // With lvl 0 the enchantment only has to be present. Otherwise the stack needs at
            // least lvl, so lvl 3 accepts 3 or 5 but not 2.
            if (lvl <= 0 ? have <= 0 : have < lvl) return false;
        }
        // NBT con | : el stack debe CONTENER al menos eso (notación de comandos /give)
        if (nbt != null && !nbt.m_128456_()) {
            CompoundTag cur = st.m_41783_();
            // A stack with no tag fails whenever the spec carries non-empty NBT. Extra keys on the
            // stack are allowed.
            if (cur == null || !NbtUtils.m_129235_(nbt, cur, true)) return false;
        }
        return true;
    }

    /** Stack entregable (libro encantado si es enchanted_book; demás se encantan con @nivel).
     *  Si la spec trae NBT (id|{...}), el stack lo hereda. */
    public ItemStack stack(int count) {
        Item it = item();
        // A spec with "any level" (0) hands out level 1.
        int level = Math.max(1, lvl);
        ItemStack s;
        // For the enchanted book item, the enchantment is stored as a book enchantment instead of
        // being applied to the item.
        if (ench != null && it == Items.f_42690_) {
            s = EnchantedBookItem.m_41161_(new EnchantmentInstance(ench, level));
        } else {
            s = new ItemStack(it);
            if (ench != null && it != Items.f_42127_) s.m_41663_(ench, level);
        }
        if (nbt != null && !nbt.m_128456_() && it != Items.f_42127_)
            s.m_41784_().m_128391_(nbt.m_6426_());
        // Counts below 1 are raised to 1.
        s.m_41764_(Math.max(1, count));
        return s;
    }

    /** Ícono para la UI (con etiqueta, rota cada segundo entre sus ítems). */
    public ItemStack icon(int count) {
        if (tag && id != null) {
            List<Item> l = tagItems(id);
            if (!l.isEmpty()) {
                // The index is the current second modulo the list size, so a tag with 3 items
                // shows each item for one second in turn.
                ItemStack s = new ItemStack(l.get((int)((System.currentTimeMillis() / 1000L) % l.size())));
                s.m_41764_(Math.max(1, count));
                return s;
            }
        }
        // Non-tag specs and empty tags fall back to the deliverable stack.
        return stack(count);
    }

    /** Nombre legible. Si el ítem tiene nombre personalizado (display.Name) en el NBT,
     *  se muestra ese. Si tiene encantamiento: "Picodiamante" con "Eficiencia V". */
    public Component name() {
        if (id == null) return Component.m_237113_(L.t("cualquiera"));
        // The label uses the tag path with '/' and '_' turned into spaces, so "#forge:ores/iron"
        // shows "ores iron" after the prefix.
        if (tag) return Component.m_237113_(L.t("cualquiera de la etiqueta ") + id.m_135815_().replace('/', ' ').replace('_', ' '));
        if (nbt != null && nbt.m_128425_("display", 10) && nbt.m_128469_("display").m_128425_("Name", 8)) {
            try {
                // A custom name that is malformed or missing falls through to the item's normal
                // name.
                Component c = Component.Serializer.m_130701_(nbt.m_128469_("display").m_128461_("Name"));
                if (c != null) return c;
            } catch (Exception ignored) {}
        }
        Item it = item();
        if (ench == null) return it.m_41466_();
        // A positive level uses the enchantment's leveled name; otherwise the base name gets an
        // "any level" suffix.
        Component en = lvl > 0 ? ench.m_44700_(lvl)
                : Component.m_237115_(ench.m_44704_()).m_7220_(Component.m_237113_(L.t(" (cualquier nivel)")));
        if (it == Items.f_42690_)
            return Component.m_237113_(L.t("Libro encantado: ")).m_7220_(en);
        return Component.m_237113_("").m_7220_(it.m_41466_()).m_7220_(Component.m_237113_(L.t(" con "))).m_7220_(en);
    }

    // Cache por etiqueta; cada entrada se renueva pasados 4 s.
    private static final Map<ResourceLocation, long[]> STAMP = new HashMap<>();
    private static final Map<ResourceLocation, List<Item>> CACHE = new HashMap<>();

    /**
     * Returns the cached list while its stamp is less than 4000 ms old; otherwise it reads the tag
     * again from the item registry. Both maps are changed only inside this synchronized method.
     * Callers share the returned list with the cache, so changing that list would change what
     * later callers see.
     */
    public static synchronized List<Item> tagItems(ResourceLocation tagId) {
        long now = System.currentTimeMillis();
        long[] st = STAMP.get(tagId);
        if (st != null && now - st[0] < 4000) return CACHE.get(tagId);
        List<Item> out = new ArrayList<>();
        ITagManager<Item> tm = ForgeRegistries.ITEMS.tags();
        // When there is no tag manager, the empty list is still cached and stamped, so lookups
        // return nothing for the next 4 s.
        if (tm != null) {
            for (Item i : tm.getTag(TagKey.m_203882_(Registries.f_256913_, tagId))) out.add(i);
        }
        STAMP.put(tagId, new long[]{now});
        CACHE.put(tagId, out);
        return out;
    }

    /** Todas las etiquetas de ítems registradas que no están vacías. */
    public static List<ResourceLocation> allTags() {
        List<ResourceLocation> out = new ArrayList<>();
        ITagManager<Item> tm = ForgeRegistries.ITEMS.tags();
        if (tm == null) return out;
        // Empty tags are left out, so every id returned has at least one item.
        tm.stream().forEach(t -> { if (!t.isEmpty()) out.add(t.getKey().f_203868_()); });
        return out;
    }
}
