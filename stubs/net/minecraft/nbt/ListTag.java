// Stand-in for Minecraft's ListTag: only what cydaro calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {
    }

    /** Type id of the elements (0 while empty). */
    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int i, Tag t) {
        // With one element, this stub lets set swap in a tag of another type; Minecraft's ListTag
        // keeps its element type and throws.
        check(t, list.size() == 1);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t, false);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        return list.remove(i);
    }

    private void check(Tag t, boolean replacingOnly) {
        if (t == null) {
            throw new NullPointerException("null tag in list");
        }
        if (!list.isEmpty() && !replacingOnly && t.getId() != getElementType()) {
            throw new UnsupportedOperationException("list of type " + getElementType() + " can't take tag " + t.getId());
        }
    }

    /** getString(i): the string at i, or "" when it is not a string. */
    public String m_128778_(int i) {
        // A non-string element gives "" here; Minecraft's ListTag returns that element's text
        // form.
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.value() : "";
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) {
            copy.list.add(t.m_6426_());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            b.append(i > 0 ? "," : "").append(list.get(i));
        }
        return b.append(']').toString();
    }
}
