// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion order.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** A registry holding these values, in the map's order. */
    public static <T> MappedRegistry<T> of(ResourceKey<? extends Registry<T>> key, Map<ResourceLocation, T> values) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        values.forEach(r::register);
        return r;
    }

    /** Adds value under id (replacing any earlier one) and returns its holder. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        // An id that is already registered is quietly overwritten here, and its old value loses
        // its reverse lookup; Minecraft's MappedRegistry throws an IllegalStateException when a
        // duplicate key is registered.
        Holder.Reference<T> old = byId.put(id, h);
        if (old != null) {
            byValue.remove(old.value());
        }
        byValue.put(value, h);
        return h;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> h : byId.values()) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()));
        }
        return out;
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return new LinkedHashSet<>(byId.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        return k == null ? Optional.empty() : Optional.ofNullable(byId.get(k.m_135782_()));
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        return h == null ? null : h.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = value == null ? null : byValue.get(value);
        return h == null ? null : h.key().m_135782_();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return id != null && byId.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> h : byId.values()) {
            values.add(h.value());
        }
        return values.iterator();
    }
}
