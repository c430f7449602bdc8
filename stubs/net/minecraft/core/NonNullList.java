// Stand-in for Minecraft's NonNullList: only what cydaro calls.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> list = new java.util.ArrayList<>();

    public E get(int i) {
        return list.get(i);
    }

    public int size() {
        return list.size();
    }
}
