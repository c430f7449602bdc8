// Stand-in for Minecraft's RegistryAccess: the registries of a world, found by their key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** A RegistryAccess over these registries. */
    static RegistryAccess of(Registry<?>... registries) {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> r : registries) {
            map.put(r.key(), r);
        }
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = map.get(key);
                if (r == null) {
                    throw new IllegalStateException("Missing registry: " + key);
                }
                return (Registry<E>) r;
            }
        };
    }
}
