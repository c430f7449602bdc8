// Stand-in for Minecraft's NumericTag: base of the number tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode() * 31 + getId();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}
