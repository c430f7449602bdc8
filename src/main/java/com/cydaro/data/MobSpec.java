package com.cydaro.data;

import com.cydaro.L;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.registries.ForgeRegistries;

/** Criterio de un mob: tipo, profesión y NBT (nombre personalizado).
 * Codificación: "tipo@profesion|{nbt}" (sólo se usan los campos
 * presentes). Cadena vacía = "*" (cualquier mob). */
public final class MobSpec {
    public final String type;       // ResourceLocation del tipo ("" = cualquiera)
    public final String profession; // ResourceLocation de profesión ("" = cualquiera)
    public final CompoundTag nbt;   // NBT extra (null = ninguno)

    private MobSpec(String t, String p, CompoundTag n) { type = t; profession = p; nbt = n; }

    public static MobSpec parse(String s) {
        // Null, "" and "*" all decode to the same any-mob spec.
        if (s == null || s.isEmpty() || s.equals("*")) return new MobSpec("", "", null);
        CompoundTag n = null;
        // The NBT part is split off at the first '|' before looking for '@', so an '@' inside the
        // NBT text can never be read as the type/profession separator.
        int bar = s.indexOf('|');
        if (bar >= 0) {
            String jn = s.substring(bar + 1);
            s = s.substring(0, bar);
            // Empty or unparseable NBT leaves nbt null and the error is swallowed; the type and
            // profession are still kept.
            try { if (!jn.isEmpty()) n = TagParser.m_129359_(jn); } catch (Exception ignored) {}
        }
        String prof = "";
        int at = s.indexOf('@');
        if (at >= 0) { prof = s.substring(at + 1); s = s.substring(0, at); }
        // A lone "*" type becomes "", so "*@minecraft:farmer" means any type with that profession.
        return new MobSpec(s.equals("*") ? "" : s, prof, n);
    }

    /** Sin tipo, sin profesión y sin NBT: el objetivo es un mob cualquiera. */
    public boolean isAny() { return type.isEmpty() && profession.isEmpty() && (nbt == null || nbt.m_128456_()); }

    /** El objetivo apunta a un villager/wandering trader o fija una profesión. */
    public boolean villagerLike() {
        return !profession.isEmpty() || type.equals("minecraft:villager") || type.equals("minecraft:wandering_trader");
    }

    private static String key(ResourceLocation rl) { return rl == null ? "" : rl.toString(); }

    /** ¿Este mob vivo satisface la especificación? (tipo, profesión y nombre).
     * El resto del NBT no se evalúa acá. */
    public boolean matches(Entity e) {
        // The type is compared as the registry key string, e.g. "minecraft:zombie"; an
        // unregistered entity type gives "" and fails any set type.
        if (!type.isEmpty() && !type.equals(key(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))) return false;
        if (!profession.isEmpty()) {
            // A set profession rejects every entity that is not a Villager, even when no type is
            // given.
            if (!(e instanceof Villager v)) return false;
            if (!profession.equals(key(ForgeRegistries.VILLAGER_PROFESSIONS.getKey(v.m_7141_().m_35571_())))) return false;
        }
        String cn = customName();
        // A name in the spec needs an exact text match; a mob with no custom name fails.
        if (!cn.isEmpty() && (e.m_7770_() == null || !cn.equals(e.m_7770_().getString()))) return false;
        return true;
    }

    /** El <b>nombre</b> de la especificación: la parte NBT → CustomName. */
    public String customName() {
        // 8 is the NBT string tag type, so a CustomName stored under any other tag type is
        // ignored.
        if (nbt != null && nbt.m_128425_("CustomName", 8)) {
            // A CustomName that fails to parse yields "", which turns name matching off rather
            // than rejecting every mob.
            try { Component c = Component.Serializer.m_130701_(nbt.m_128461_("CustomName")); return c == null ? "" : c.getString(); }
            catch (Exception ignored) {}
        }
        return "";
    }

    /** Nombre amigable de una profesión. Usa la traducción de vanilla
     * (entity.<ns>.villager.<path>); si no existe, un fallback mínimo. */
    public static Component profName(String prof) {
        // An id that does not parse as a resource location is shown as the raw text.
        ResourceLocation rl = ResourceLocation.m_135820_(prof);
        if (rl == null) return Component.m_237113_(prof);
        String p = rl.m_135815_().replace('_', ' ');
        // The fallback capitalizes the path with spaces: "minecraft:tool_smith" gives "Tool
        // smith", under the key "entity.minecraft.villager.tool_smith".
        String fb = p.isEmpty() ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1);
        return Component.m_264568_("entity." + rl.m_135827_() + ".villager." + rl.m_135815_(), fb);
    }

    /** Nombre legible: nombre personalizado → tipo (traducido). Si hay
     * profesión, se agrega su nombre detrás. */
    public Component name() {
        if (isAny()) return Component.m_237113_(L.t("cualquiera"));
        String cn = customName();
        Component base;
        if (!cn.isEmpty()) {
            base = Component.m_237113_(cn);
        } else {
            ResourceLocation rl = ResourceLocation.m_135820_(type);
            if (rl != null && ForgeRegistries.ENTITY_TYPES.containsKey(rl))
                base = ForgeRegistries.ENTITY_TYPES.getValue(rl).m_20676_();
            else base = Component.m_237113_(type.isEmpty() ? L.t("cualquiera") : type);
        }
        // The profession is appended after the name or type, e.g. "Villager · Farmer" or "Bob ·
        // Farmer".
        if (!profession.isEmpty()) return Component.m_237113_("").m_7220_(base)
                .m_130946_(" · ").m_7220_(profName(profession));
        return base;
    }

    /** Etiquetas volátiles o de inventario que NO se capturan al tomar un
     * mob como objetivo. */
    private static final String[] VOLATILE = {
        "Pos","Motion","Rotation","UUID","Air","Fire","FallDistance","OnGround",
        "Invulnerable","PortalCooldown","Passengers","Health","HurtTime",
        "HurtByTimestamp","DeathTime","AbsorptionAmount","Brain","Offers",
        "Inventory","Gossips","Leash",
        "ArmorItems","HandItems","ArmorDropChances","HandDropChances","Attributes",
        "ActiveEffects","FoodLevel","LastRestock","RestocksToday",
        "LastGossipDecay","Xp","CanPickUpLoot","PersistenceRequired",
        "ForgeData","ForgeCaps","Tags",
        "FromBucket","HasVisualFire","TicksFrozen",
        "NoGravity","Glowing","Silent"};

    /** Codifica un mob vivo como especificación "tipo[@profesion][|{nbt}]":
     * tipo + profesión (sólo villagers) + NBT. */
    public static String fromEntity(Entity e) {
        ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // An entity type missing from the registry is encoded as "minecraft:pig".
        StringBuilder sb = new StringBuilder(k == null ? "minecraft:pig" : k.toString());
        if (e instanceof Villager v) {
            ResourceLocation pr = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(v.m_7141_().m_35571_());
            // "none" and "nitwit" are never recorded, so the spec accepts that type with any
            // profession.
            if (pr != null && !pr.m_135815_().equals("none") && !pr.m_135815_().equals("nitwit"))
                sb.append('@').append(pr.toString());
        }
        CompoundTag out = new CompoundTag();
        // Mobs de OTRO mod (con namespace): guardar su NBT SIN las etiquetas
        // volátiles. Los vanilla quedan sólo con tipo y profesión.
        if (k != null && !"minecraft".equals(k.m_135827_())) {
            // Any failure while saving leaves the NBT empty, so the spec falls back to type and
            // profession only.
            try {
                CompoundTag all = new CompoundTag();
                e.m_20240_(all);
                for (String key : VOLATILE) all.m_128473_(key);
                // If the text is over 1500 characters, the whole NBT is dropped rather than
                // trimmed; only a custom name may still be added.
                if (all.toString().length() <= 1500) out = all; // tope de tamaño
            } catch (Throwable ignored) {}
        }
        // Un nombre personalizado va SIEMPRE en el NBT, así el objetivo sólo
        // calza el mob con ese nombre.
        if (e.m_8077_() && e.m_7770_() != null)
            out.m_128359_("CustomName", Component.Serializer.m_130703_(e.m_7770_()));
        // With nothing to store, the '|' is left out, e.g. a plain vanilla zombie encodes as
        // "minecraft:zombie".
        if (!out.m_128456_()) sb.append('|').append(out.toString());
        return sb.toString();
    }

    /** Aplica a un mob el NBT capturado y la profesión de la especificación.
     * Tolerante a fallos. */
    public void applyLook(Entity ent) {
        // NBT is loaded before the profession is set, so the spec's profession overrides any
        // profession in the captured NBT.
        try { if (nbt != null && !nbt.m_128456_()) ent.m_20258_(nbt.m_6426_()); } catch (Throwable ignored) {}
        try {
            if (!profession.isEmpty() && ent instanceof Villager vv) {
                net.minecraft.world.entity.npc.VillagerProfession vp = ForgeRegistries.VILLAGER_PROFESSIONS
                        .getValue(ResourceLocation.m_135820_(profession));
                // An unknown profession id leaves the villager as it was.
                if (vp != null) vv.m_34375_(vv.m_7141_().m_35565_(vp));
            }
        } catch (Throwable ignored) {}
    }
}
