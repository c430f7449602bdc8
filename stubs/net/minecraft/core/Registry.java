// Stand-in for Minecraft's Registry: ids to values. MappedRegistry is the one implementation.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The key naming this registry (e.g. Registries.f_256913_ for items). */
    ResourceKey<? extends Registry<T>> key();

    /** entrySet */
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** getHolder(key) */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** The value registered under id, or null. */
    T get(ResourceLocation id);

    /** The id of a registered value, or null. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);
}
