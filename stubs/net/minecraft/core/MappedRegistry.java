// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion order, tags as lists of values.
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
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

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
        Holder.Reference<T> h = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
        Holder.Reference<T> old = byId.put(id, h);
        if (old != null) {
            byValue.remove(old.value());
        }
        byValue.put(value, h);
        return h;
    }

    /** Puts the values with these ids (unknown ids are skipped) into the tag. */
    public void tag(ResourceLocation tagId, ResourceLocation... ids) {
        List<T> l = tags.computeIfAbsent(TagKey.m_203882_(key, tagId), t -> new ArrayList<>());
        for (ResourceLocation id : ids) {
            T v = get(id);
            if (v != null && !l.contains(v)) {
                l.add(v);
            }
        }
    }

    /** Is the value in the tag? */
    public boolean isIn(T value, TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of()).contains(value);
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
    public Optional<Holder.Reference<T>> holder(T value) {
        return Optional.ofNullable(value == null ? null : byValue.get(value));
    }

    @Override
    public List<T> tagValues(TagKey<T> tag) {
        return new ArrayList<>(tags.getOrDefault(tag, List.of()));
    }

    @Override
    public Set<TagKey<T>> tags() {
        return tags.keySet();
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
