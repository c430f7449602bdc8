// Stand-in for Minecraft's Holder: a value, with its registry key when it has one.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** unwrapKey: the registry key, or empty for a holder made straight from a value. */
    Optional<ResourceKey<T>> m_203543_();

    /** A holder of a value that belongs to no registry. */
    static <T> Holder<T> direct(T value) {
        return new Holder<T>() {
            public T value() {
                return value;
            }

            public Optional<ResourceKey<T>> m_203543_() {
                return Optional.empty();
            }
        };
    }

    /** The holder of a registered value; MappedRegistry.register makes them. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key.m_135782_() + "=" + value + "}";
        }
    }
}
