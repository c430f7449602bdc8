// Stand-in for Minecraft's Tag: only what cydaro calls.
package net.minecraft.nbt;

public interface Tag {
    /** Type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();

    /** Deep copy. */
    Tag m_6426_();

    /** The SNBT text of this tag. */
    String toString();
}
