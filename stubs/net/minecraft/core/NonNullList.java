// Stand-in for Minecraft's NonNullList: a fixed-size list that refuses nulls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** withSize: size slots, each holding defaultValue (clear() puts it back). */
    public static <E> NonNullList<E> filled(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        List<E> l = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            l.add(defaultValue);
        }
        return new NonNullList<>(l, defaultValue);
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E e) {
        return list.set(i, Objects.requireNonNull(e));
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, defaultValue);
        }
    }
}
