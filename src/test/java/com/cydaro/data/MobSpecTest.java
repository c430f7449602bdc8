/*
 * Exercises MobSpec, which parses a spec string made of a type, an optional @profession and
 * optional |data, and checks it against live entities from a game that Host starts once. The tests
 * cover parsing, the display name, and matching by type, profession and custom name. They also
 * cover writing a spec onto a mob and reading a spec back from it with fromEntity.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cydaro.Host;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

class MobSpecTest {
    /**
     * The host must be running before spawn can reach the entity registry and the server.
     */
    @BeforeAll
    static void start() {
        Host.start(false);
    }

    private static Entity spawn(String id) {
        // Looks up the type by id in the Forge entity registry and builds an entity from it with
        // m_20615_, passing the server's m_129783_ value.
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(Main.server.m_129783_());
    }

    @Test
    void parseAndMatch() {
        // An empty spec and "*" both mean any mob.
        assertTrue(MobSpec.parse("").isAny() && MobSpec.parse("*").isAny());
        MobSpec s = MobSpec.parse("minecraft:villager@minecraft:farmer|{CustomName:'{\"text\":\"Bob\"}'}");
        assertEquals("minecraft:villager", s.type);
        assertEquals("minecraft:farmer", s.profession);
        assertEquals("Bob", s.customName());
        // The display name joins the custom name and the profession's readable name with a middle
        // dot.
        assertEquals("Bob · Farmer", s.name().getString());
        MobSpec anyFarmer = MobSpec.parse("*@minecraft:farmer");
        // A "*" type parses to an empty type. A profession alone still marks the spec as
        // villager-like and not "any".
        assertTrue(anyFarmer.type.isEmpty() && anyFarmer.villagerLike() && !anyFarmer.isAny());
        assertFalse(MobSpec.parse("minecraft:zombie").villagerLike());
        assertTrue(MobSpec.parse("minecraft:zombie").matches(spawn("minecraft:zombie")));
        assertFalse(MobSpec.parse("minecraft:zombie").matches(spawn("minecraft:skeleton")));
        assertFalse(anyFarmer.matches(spawn("minecraft:zombie")));        // profesión: solo aldeanos
        // A freshly spawned villager has no farmer profession, so the profession filter rejects
        // it.
        assertFalse(anyFarmer.matches(spawn("minecraft:villager")));      // sin profesión
        Entity named = spawn("minecraft:zombie");
        MobSpec bob = MobSpec.parse("minecraft:zombie|{CustomName:'{\"text\":\"Bob\"}'}");
        // A spec with a custom name needs the entity's name to equal it: no name fails, "Ana"
        // fails and "Bob" passes.
        assertFalse(bob.matches(named));
        named.setCustomName(Component.m_237113_("Ana"));
        assertFalse(bob.matches(named));
        named.setCustomName(Component.m_237113_("Bob"));
        assertTrue(bob.matches(named));
    }

    @Test
    void spawnWithTheSpecLookAndReadItBack() {
        MobSpec s = MobSpec.parse("minecraft:villager@minecraft:farmer|{CustomName:'{\"text\":\"Bob\"}'}");
        Entity v = spawn("minecraft:villager");
        // applyLook puts the spec's profession and name onto the entity, after which the spec
        // matches it.
        s.applyLook(v);
        assertTrue(s.matches(v));
        assertEquals("Bob", v.m_7770_().getString());
        // el mob que se mira vuelve a dar una spec que calza solo con él
        String spec = MobSpec.fromEntity(v);
        assertTrue(spec.startsWith("minecraft:villager@minecraft:farmer|"), spec);
        assertTrue(MobSpec.parse(spec).matches(v));
        // The extra data in a spec read back from the styled villager stops it from matching a
        // plain villager.
        assertFalse(MobSpec.parse(spec).matches(spawn("minecraft:villager")));
        // A mob with nothing beyond its type reads back as the bare type id.
        assertEquals("minecraft:pig", MobSpec.fromEntity(spawn("minecraft:pig")));
        assertEquals("minecraft:villager", MobSpec.fromEntity(spawn("minecraft:villager")));  // sin profesión
    }
}
