// Stand-in for Forge's ForgeRegistry: a plain id -> value table with tags, over the fixed vanilla content.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Holds one registry's entries in insertion order, with an identity map from each value back to
 * its id; tags are plain member lists filled by addTag, and tag views read those lists live.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<? extends Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, List<V>> tags = new LinkedHashMap<>();

    public ForgeRegistry(ResourceKey<? extends Registry<V>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }

    /** A readable English name from an id's path: "oak_log" gives "Oak Log". */
    public static String readable(ResourceLocation id) {
        StringBuilder sb = new StringBuilder();
        for (String w : id.m_135815_().split("[_/.]")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public ResourceKey<? extends Registry<V>> registryKey() {
        return key;
    }

    /** Adds an entry; an id without namespace is minecraft's. */
    public <T extends V> T register(String id, T value) {
        // An id without a namespace goes to minecraft here, while Forge's register(String, value)
        // takes the namespace of the active mod.
        ResourceLocation rl = new ResourceLocation(id);
        byId.put(rl, value);
        byValue.put(value, rl);
        return value;
    }

    /** Adds a tag: its id and the space-separated ids of its members (unknown ids are skipped). */
    public void addTag(String tagId, String members) {
        List<V> l = tags.computeIfAbsent(new ResourceLocation(tagId), k -> new ArrayList<>());
        for (String m : members.trim().split("\\s+")) {
            V v = byId.get(new ResourceLocation(m));
            if (v != null && !l.contains(v)) l.add(v);
        }
    }

    /** True when the value is in the tag with that id. */
    public boolean inTag(ResourceLocation tagId, V value) {
        List<V> l = tags.get(tagId);
        return l != null && l.contains(value);
    }

    public V getValue(ResourceLocation id) {
        V v = id == null ? null : byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    public ResourceLocation getKey(V value) {
        return value == null ? null : byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return id != null && byId.containsKey(id);
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byId.values());
    }

    @SuppressWarnings("unchecked")
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> e : byId.entrySet()) {
            ResourceKey<V> k = ResourceKey.m_135785_((ResourceKey<Registry<V>>) key, e.getKey());
            out.add(new AbstractMap.SimpleImmutableEntry<>(k, e.getValue()));
        }
        return out;
    }

    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    public ITagManager<V> tags() {
        return new Tags();
    }

    private final class Tags implements ITagManager<V> {
        public ITag<V> getTag(TagKey<V> k) {
            return new Tag(k);
        }

        @SuppressWarnings("unchecked")
        public Stream<ITag<V>> stream() {
            List<ITag<V>> l = new ArrayList<>();
            for (ResourceLocation id : tags.keySet())
                l.add(new Tag(TagKey.m_203882_((ResourceKey<Registry<V>>) key, id)));
            return l.stream();
        }

        public Iterator<ITag<V>> iterator() {
            return stream().iterator();
        }
    }

    private final class Tag implements ITag<V> {
        private final TagKey<V> k;

        Tag(TagKey<V> k) {
            this.k = k;
        }

        private List<V> members() {
            List<V> l = tags.get(k.f_203868_());
            return l == null ? List.of() : l;
        }

        public TagKey<V> getKey() {
            return k;
        }

        public boolean isEmpty() {
            return members().isEmpty();
        }

        public boolean contains(V value) {
            return members().contains(value);
        }

        public Stream<V> stream() {
            return members().stream();
        }

        public Iterator<V> iterator() {
            return members().iterator();
        }
    }
}
