package com.cydaro.data;

import com.cydaro.L;
import com.cydaro.client.ClientAdvancements;
import com.cydaro.net.Net;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server + client text helpers:
 *  - item()/stackOf() resolve an item=/tag= ItemSpec to a real item
 *  - iconFor(task|reward) a representative ItemStack for icons
 *  - targetName(task) human readable target name
 *  - describe(task|reward) a friendly one-line description
 */
public class QuestTexts {

    // ===== item resolution (handles item= / tag=) =====

    public static Item item(String id) {
        return ItemSpec.parse(id).item();
    }

    /** Representative stack for an item spec (tag=#x resolves to a real item). */
    public static ItemStack stackOf(String spec, int count) {
        return ItemSpec.parse(spec).icon(count);
    }

    // ===== goal type classification =====

    private static boolean isItemType(String type) {
        // consume_item counts as an item goal here, so targetName resolves it through the item
        // spec.
        return type.equals("collect_item") || type.equals("craft_item")
                || type.equals("smelt_item") || type.equals("fish_item")
                || type.equals("consume_item");
    }

    /** Generic icon representing a goal type. */
    public static Item typeIcon(String type) {
        switch (type) {
            case "kill_mob": return Items.f_42383_;
            case "collect_item": return Items.f_42009_;
            case "mine_block": return Items.f_42385_;
            case "craft_item": return Items.f_41960_;
            case "smelt_item": return Items.f_41962_;
            case "fish_item": return Items.f_42523_;
            case "tame_animal": return Items.f_42500_;
            case "interact_block": return Items.f_41966_;
            case "interact_entity": return Items.f_42656_;
            case "visit_biome": return Items.f_42676_;
            case "visit_dimension": return Items.f_42545_;
            case "reach_location": return Items.f_42522_;
            case "dungeon": return Items.f_42025_;
            case "get_advancement": return Items.f_42750_;
            case "complete_quest": return Items.f_42614_;
            case "place_block": return Items.f_41995_;
            case "harvest_crop": return Items.f_42405_;
            case "trade": return Items.f_42616_;
            case "consume_item": return Items.f_42580_;
            case "reach_level": return Items.f_42612_;
            default: return Items.f_42127_;
        }
    }

    public static boolean isMobType(String type) {
        return type.equals("kill_mob") || type.equals("tame_animal")
                || type.equals("interact_entity") || type.equals("trade");
    }

    public static boolean isBlockType(String type) {
        return type.equals("mine_block") || type.equals("interact_block")
                || type.equals("place_block") || type.equals("harvest_crop");
    }

    /** The mob's spawn egg, else a generic fallback item. */
    public static ItemStack mobIcon(String typeId, Item fallback) {
        // A null typeId becomes "" so the spec parser never sees null. Only the parsed type part
        // is looked up.
        ResourceLocation rl = ResourceLocation.m_135820_(typeId == null ? "" : MobSpec.parse(typeId).type);
        if (rl != null && ForgeRegistries.ENTITY_TYPES.containsKey(rl)) {
            EntityType<?> et = ForgeRegistries.ENTITY_TYPES.getValue(rl);
            // A registered entity without a spawn egg still gets the fallback.
            SpawnEggItem egg = SpawnEggItem.m_43213_(et);
            if (egg != null) return new ItemStack(egg);
        }
        return new ItemStack(fallback);
    }

    /** Representative block for a tag: the block named like the tag path without a trailing 's'.
     *  null if not a usable tag or no such block exists. */
    private static ResourceLocation tagBlockRep(String tg) {
        // Only '#'-prefixed ids count as tags. Anything else returns null so callers keep using
        // the id as given.
        if (tg == null || !tg.startsWith("#")) return null;
        ResourceLocation t = ResourceLocation.m_135820_(tg.substring(1));
        if (t == null) return null;
        // Strip one trailing 's' from the tag path to guess a block id, so "#minecraft:logs"
        // becomes the candidate "minecraft:log". The candidate is returned only if that block is
        // registered; otherwise null.
        String p = t.m_135815_().endsWith("s") ? t.m_135815_().substring(0, t.m_135815_().length() - 1) : t.m_135815_();
        ResourceLocation r = ResourceLocation.m_135820_(t.m_135827_() + ":" + p);
        return (r != null && ForgeRegistries.BLOCKS.containsKey(r)) ? r : null;
    }

    /** The block's pick item; falls back to treating the id as an item (e.g. crops). */
    public static ItemStack blockIcon(String blockId, Item fallback) {
        ResourceLocation rep = tagBlockRep(blockId);
        // A tag with no representative block is passed on unchanged and may end at the fallback
        // below.
        if (rep != null) blockId = rep.toString();
        ResourceLocation rl = ResourceLocation.m_135820_(blockId == null ? "" : blockId);
        if (rl != null && ForgeRegistries.BLOCKS.containsKey(rl)) {
            Item it = ForgeRegistries.BLOCKS.getValue(rl).m_5456_();
            // A block whose item is this sentinel has no pickable item, so the same id is tried as
            // an item next.
            if (it != Items.f_41852_) return new ItemStack(it);
        }
        // not a pickable block (e.g. crop id used directly as an item) → show it as the item
        if (rl != null && ForgeRegistries.ITEMS.containsKey(rl)) return new ItemStack(item(blockId));
        // Reached for a null id, or one that is neither a block with an item nor a registered
        // item.
        return new ItemStack(fallback);
    }

    /**
     * Icon for a task goal: for an empty or "*" target a representative icon for the goal
     * type; otherwise the target's own mob, block or item icon.
     */
    public static ItemStack iconFor(QuestFile.Task t) {
        String tg = t.target == null ? "" : t.target;
        // Both a missing/empty target and "*" mean any target of this type.
        boolean any = tg.isEmpty() || tg.equals("*");
        switch (t.type) {
            case "kill_mob":
            case "tame_animal":
            case "interact_entity":
            case "trade":
                // Mob goals skip the "any" check. mobIcon falls back to the type icon whenever the
                // target is not a registered entity with a spawn egg.
                return mobIcon(tg, typeIcon(t.type));           // spawn egg, or the type icon
            case "mine_block":
            case "interact_block":
            case "place_block":
            case "harvest_crop": // block/crop icon even for a tag
                if (any) return new ItemStack(typeIcon(t.type));
                return blockIcon(tg, typeIcon(t.type));
            case "collect_item":
            case "craft_item":
            case "smelt_item":
            case "fish_item":
            case "consume_item":
                if (any) return new ItemStack(typeIcon(t.type));
                return stackOf(tg, 1);
            case "visit_dimension":
                // Substring match, and the order matters: an id containing both "nether" and "end"
                // gets the nether icon.
                if (tg.contains("nether")) return new ItemStack(Items.f_42048_);
                if (tg.contains("end")) return new ItemStack(Items.f_42102_);
                return new ItemStack(Items.f_42276_);
            default:
                // complete_quest / get_advancement / reach_location / visit_biome / dungeon / reach_level:
                // no item involved → always a fixed representative icon
                return new ItemStack(typeIcon(t.type));
        }
    }

    /** Icon for a reward: its item, or a fixed icon per reward type. */
    public static ItemStack iconFor(QuestFile.Reward r) {
        switch (r.type) {
            // The icon count is clamped to 1..64, so 0 or a negative count shows 1 and 200 shows
            // 64. describe() still prints the raw count.
            case "item": return stackOf(r.value, Math.max(1, Math.min(64, r.count)));
            case "xp": return new ItemStack(Items.f_42612_);
            case "levels": return new ItemStack(Items.f_42100_);
            case "effect": return new ItemStack(Items.f_42589_);
            case "heal": return new ItemStack(Items.f_42436_);
            case "command": return new ItemStack(Items.f_42116_);
            case "loot": return new ItemStack(Items.f_42108_);
            default: return new ItemStack(Items.f_42127_);
        }
    }

    // ===== human names =====

    public static Component targetName(QuestFile.Task t) {
        // wildcard = any target of this type: show a generic word, not a raw id
        if ("*".equals(t.target)) return Component.m_237113_(L.t("cualquiera"));

        // item-based goals: resolve the item spec (item= or tag=) to a name
        if (isItemType(t.type)) return ItemSpec.parse(t.target).name();

        // entity interaction / trade goals: the target is a mob spec
        if (t.type.equals("interact_entity") || t.type.equals("trade")) return MobSpec.parse(t.target).name();

        // mine_block goals may target a TAG — name the representative block
        ResourceLocation tagRep = t.type.equals("mine_block") ? tagBlockRep(t.target) : null;
        // Non-null only for a mine_block '#' tag whose singular block exists. Other tags fall
        // through and are parsed as plain ids.
        if (tagRep != null) return ForgeRegistries.BLOCKS.getValue(tagRep).m_49954_();

        ResourceLocation rl = ResourceLocation.m_135820_(t.target);
        // An unparsable target is shown as raw text.
        if (rl == null) return Component.m_237113_(t.target);
        switch (t.type) {
            case "kill_mob":
            case "tame_animal":
            case "interact_entity":
            case "trade":
                if (ForgeRegistries.ENTITY_TYPES.containsKey(rl))
                    return ForgeRegistries.ENTITY_TYPES.getValue(rl).m_20676_();
                break;
            case "collect_item":
            case "craft_item":
            case "smelt_item":
            case "fish_item":
                if (ForgeRegistries.ITEMS.containsKey(rl))
                    return ForgeRegistries.ITEMS.getValue(rl).m_41466_();
                break;
            case "mine_block":
            case "interact_block":
            case "place_block":
            case "harvest_crop":
                if (ForgeRegistries.BLOCKS.containsKey(rl))
                    return ForgeRegistries.BLOCKS.getValue(rl).m_49954_();
                break;
            case "complete_quest": {
                // resolved by quest id → show the quest name
                QuestFile.Quest q = QuestManager.quest(t.target);
                // An unknown quest id shows the id itself.
                return q != null ? Fmt.parseLine(q.name) : Component.m_237113_(t.target);
            }
            case "get_advancement":
                // resolved by id → show the advancement's real title: prefer the data synced from
                // the server, then the client's advancement list, else the last segment of the id path
                try {
                    Net.AdvEntry known = ClientAdvancements.find(t.target);
                    if (known != null) return known.title();
                    // There may be no connection, for example when not in a world, so skip the
                    // client advancement list then.
                    ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
                    if (conn != null) {
                        Advancement adv = conn.m_105145_().m_104396_().m_139337_(rl);
                        if (adv != null && adv.m_138320_() != null) return adv.m_138320_().m_14977_();
                    }
                } catch (Throwable ignored) {}
                String p = rl.m_135815_();
                return Component.m_237113_(p.substring(p.lastIndexOf('/') + 1).replace('_', ' '));
            default:
                break;
        }
        return Component.m_237113_(t.target);
    }

    public static Component describe(QuestFile.Task t) {
        return describe(t, false);
    }

    /** The text for ONE goal line of a task, optional/locked markers applied. goal 0 = the
     *  main target. */
    public static MutableComponent goalLine(QuestFile.Task task, int goal, boolean locked) {
        // Start from a new empty component so the markers are appended to it, not to describe's
        // result.
        MutableComponent c = Component.m_237113_("")
                .m_7220_(goal == 0 ? describe(task) : describe(QuestFile.goalTask(task, goal)));
        if (QuestFile.goalOptional(task, goal)) c.m_130946_(" ").m_7220_(Component.m_237113_(L.t("(opcional)")));
        if (locked) c.m_130946_(" ").m_7220_(Component.m_237113_(L.t("(bloqueado)")));
        return c;
    }

    public static Component describe(QuestFile.Task t, boolean hideCoords) {
        // dungeon: name the chosen goal (plus the number of other goals), or prompt to choose one
        if (t.type.equals("dungeon")) {
            // A chosen goal is described through its goal form, with coordinates always shown
            // there. Extra sub-goals add a count, e.g. two subs give "  (+2)".
            return (t.goalTarget != null && !t.goalTarget.isEmpty())
                    ? Component.m_237113_(L.t("Mazmorra · ")).m_7220_(describe(QuestFile.asGoal(t), false))
                            .m_130946_(t.subs == null || t.subs.isEmpty() ? "" : "  (+" + t.subs.size() + ")")
                    : Component.m_237113_(L.t("Mazmorra · elige un objetivo"));
        }
        String prefix;
        switch (t.type) {
            case "kill_mob": prefix = L.t("Matar: "); break;
            case "collect_item": prefix = L.t("Conseguir: "); break;
            case "mine_block": prefix = L.t("Picar: "); break;
            case "craft_item": prefix = L.t("Fabricar: "); break;
            case "smelt_item": prefix = L.t("Fundir/cocinar: "); break;
            case "fish_item": prefix = L.t("Pescar: "); break;
            case "tame_animal": prefix = L.t("Domesticar: "); break;
            case "interact_block": prefix = L.t("Usar bloque: "); break;
            case "interact_entity": prefix = L.t("Interactuar con: "); break;
            case "visit_biome": prefix = L.t("Visitar bioma: "); break;
            case "visit_dimension": prefix = L.t("Viajar a: "); break;
            case "reach_location": prefix = L.t("Llegar a: "); break;
            case "get_advancement": prefix = L.t("Logro: "); break;
            case "place_block": prefix = L.t("Colocar: "); break;
            case "harvest_crop": prefix = L.t("Cosechar: "); break;
            case "trade": prefix = L.t("Comerciar con: "); break;
            case "consume_item": prefix = L.t("Consumir: "); break;
            case "complete_quest": prefix = L.t("Completar misión: "); break;
            // Unknown types use their raw type name as the prefix, e.g. "foo: ".
            default: prefix = t.type + ": "; break;
        }
        // reach_level ignores the prefix computed above. A count below 1 is shown as 1.
        if (t.type.equals("reach_level"))
            return Component.m_237113_(L.f("Alcanzar el nivel de XP %s", Math.max(1, t.count)));
        Component c = Component.m_237113_(prefix)
                .m_7220_(t.type.equals("reach_location") ? reachText(t, hideCoords) : targetName(t));
        if (t.type.equals("kill_mob") && t.weapon != null && !t.weapon.isEmpty()) {
            // Wrap in a new component before appending the weapon part, for the same reason as in
            // goalLine.
            c = Component.m_237113_("").m_7220_(c).m_7220_(Component.m_237113_(L.t(" con ")))
                    .m_7220_(item(t.weapon).m_41466_());
        }
        return c;
    }

    /** Themed names for known vanilla structures (ES); other/modded ids fall back to a
     *  prettified path so any datapack structure still shows a readable name. */
    private static final Map<String, String> STRUCT_ES = new HashMap<>();
    static {
        // Keys are bare structure paths without namespace; structName adds the namespace check.
        String[][] m = {{"village","Aldea"},{"village_plains","Aldea (llanura)"},{"village_desert","Aldea (desierto)"},
            {"village_savanna","Aldea (sabana)"},{"village_snowy","Aldea (nieve)"},{"village_taiga","Aldea (taiga)"},
            {"stronghold","Fortaleza (stronghold)"},{"mineshaft","Mina abandonada"},{"mineshaft_mesa","Mina abandonada (mesa)"},
            {"desert_pyramid","Pirámide del desierto"},{"jungle_pyramid","Templo de la jungla"},{"igloo","Iglú"},
            {"swamp_hut","Cabaña de bruja"},{"pillager_outpost","Puesto de saqueadores"},{"mansion","Mansión del bosque"},
            {"monument","Monumento oceánico"},{"shipwreck","Naufragio"},{"shipwreck_beached","Naufragio (en la playa)"},
            {"ocean_ruin_cold","Ruinas oceánicas (frías)"},{"ocean_ruin_warm","Ruinas oceánicas (cálidas)"},
            {"buried_treasure","Tesoro enterrado"},{"ruined_portal","Portal en ruinas"},{"ruined_portal_desert","Portal en ruinas (desierto)"},
            {"ruined_portal_jungle","Portal en ruinas (jungla)"},{"ruined_portal_swamp","Portal en ruinas (pantano)"},
            {"ruined_portal_mountain","Portal en ruinas (montaña)"},{"ruined_portal_ocean","Portal en ruinas (océano)"},
            {"ruined_portal_nether","Portal en ruinas (Nether)"},{"ancient_city","Ciudad ancestral"},{"trail_ruins","Ruinas de senderos"},
            {"fortress","Fortaleza del Nether"},{"bastion_remnant","Restos de bastión"},{"nether_fossil","Fósil del Nether"},
            {"end_city","Ciudad del End"}};
        for (String[] r : m) STRUCT_ES.put(r[0], r[1]);
    }

    // nice readable name from a registry path: "trial_chambers" → "Trial chambers"
    private static String pretty(String path) {
        // Underscores and slashes become spaces: "a/b_c" → "A b c".
        String s = path.replace('_', ' ').replace('/', ' ').trim();
        // If nothing but separators remains, return the path unchanged: "__" stays "__".
        if (s.isEmpty()) return path;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Structure id → display name. Localizes only vanilla structures we translated; any other
     *  (or modded) structure shows a clean prettified path instead of a raw "ns:id". */
    public static String structName(String id) {
        if (id == null || id.isEmpty()) return "";
        int i = id.indexOf(':');
        // No colon, or a colon at index 0, means namespace "minecraft". For ":x" the whole id,
        // colon included, is used as the path.
        String ns = i > 0 ? id.substring(0, i) : "minecraft";
        String path = i > 0 ? id.substring(i + 1) : id;
        // The table is consulted only for the minecraft namespace, so a modded structure with a
        // vanilla-like path is still prettified.
        if (ns.equals("minecraft") && STRUCT_ES.containsKey(path)) return L.t(STRUCT_ES.get(path));
        // unknown / modded structure → always a readable name (never a raw id)
        return pretty(path);
    }

    /** Dimension id → display name. Only vanilla dims get our friendly English name; a blank id
     *  means "no restriction". Any other (modded) dimension falls back to a prettified path. */
    public static String dimName(String id) {
        if (id == null || id.isEmpty()) return L.t("Cualquiera");
        switch (id) {
            case "minecraft:overworld": return "Overworld";
            case "minecraft:the_nether": return "Nether";
            case "minecraft:the_end": return "End";
        }
        int i = id.indexOf(':');
        // Modded dimensions keep their namespace as a suffix: "mymod:deep_dark" → "Deep dark
        // (mymod)". Ids without a colon get no suffix.
        return pretty(i > 0 ? id.substring(i + 1) : id) + (i > 0 ? " (" + id.substring(0, i) + ")" : "");
    }

    /** "structure · dimension · coordinates" for a reach_location task. */
    public static Component reachText(QuestFile.Task t) {
        return reachText(t, false);
    }

    /** Same, but when {@code hideCoords} the coordinates are replaced by a hidden-coordinates note. */
    public static Component reachText(QuestFile.Task t, boolean hideCoords) {
        StringBuilder sb = new StringBuilder();
        if (t.struct != null && !t.struct.isEmpty()) sb.append(structName(t.struct)).append(" · ");
        // dimension: only name it when one was chosen (blank = any dimension)
        if (t.dim != null && !t.dim.isEmpty()) sb.append(dimName(t.dim)).append(" · ");
        String[] p = t.target == null ? new String[0] : t.target.split(",");
        if (hideCoords) {
            // Hiding replaces only the coordinates. Structure and dimension names above are still
            // shown.
            sb.append(L.t("coordenadas ocultas hasta aceptar"));
        } else if (p.length >= 3) {
            // The target is "x,y,z". Flat tasks show only "x, z", e.g. "10, 64, -5" → "10, -5".
            // Fewer than three parts prints the target as is.
            sb.append(t.flat ? p[0].trim() + ", " + p[2].trim() : p[0].trim() + ", " + p[1].trim() + ", " + p[2].trim());
        } else sb.append(t.target);
        return Component.m_237113_(sb.toString());
    }

    public static Component describe(QuestFile.Reward r) {
        switch (r.type) {
            case "item":
                // Unlike the icon, this prints the configured count unclamped.
                return Component.m_237113_(r.count + "x ").m_7220_(ItemSpec.parse(r.value).name());
            case "xp": return Component.m_237113_("+" + r.amount + L.t(" puntos de XP"));
            case "levels": return Component.m_237113_("+" + r.amount + L.t(" niveles de XP"));
            case "command": return Component.m_237113_(L.t("Recompensa especial"));
            case "loot": {
                int n = r.loot == null ? 0 : r.loot.size();
                // The singular form is used only for exactly 1; 0 and 2+ use the plural.
                return Component.m_237113_(L.t("Loot al azar") + " (" + L.f(n == 1 ? "%s premio" : "%s premios", n) + ")");
            }
            case "heal": return Component.m_237113_(L.t("Curación completa"));
            case "effect":
                // An unregistered effect id shows the raw value with no duration.
                ResourceLocation rl = ResourceLocation.m_135820_(r.value);
                if (rl != null && ForgeRegistries.MOB_EFFECTS.containsKey(rl))
                    return Component.m_237113_("").m_7220_(ForgeRegistries.MOB_EFFECTS.getValue(rl).m_19482_())
                            .m_7220_(Component.m_237113_(" (" + r.duration + "s)"));
                return Component.m_237113_(r.value);
            default: return Component.m_237113_(r.type);
        }
    }

}
