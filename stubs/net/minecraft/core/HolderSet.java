// Stand-in for Minecraft's HolderSet: a fixed list of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> holders();

    /** contains: the same holder, or a holder with the same value. */
    default boolean m_203333_(Holder<T> h) {
        for (Holder<T> mine : holders()) {
            if (mine == h || (h != null && mine.value() == h.value())) {
                return true;
            }
        }
        return false;
    }

    default int size() {
        return holders().size();
    }

    default Stream<Holder<T>> stream() {
        return holders().stream();
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return holders().iterator();
    }

    /** direct(holders...) */
    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> l = List.of(holders);
        return () -> l;
    }
}
