// Stand-in for Minecraft's NbtUtils: only what cydaro calls.
package net.minecraft.nbt;

public class NbtUtils {
    /** compareNbt(expected, actual, partial): does actual hold what expected says?
     *  partial: compounds need only expected's keys, lists need each expected element somewhere. */
    public static boolean m_129235_(Tag expected, Tag actual, boolean partial) {
        if (expected == actual || expected == null) {
            return true;
        }
        if (actual == null || expected.getClass() != actual.getClass()) {
            return false;
        }
        if (expected instanceof CompoundTag e) {
            CompoundTag a = (CompoundTag) actual;
            // With partial false, this stub also demands equal key counts; Minecraft's compareNbt
            // checks only expected's keys, whatever partial is.
            if (!partial && e.m_128440_() != a.m_128440_()) {
                return false;
            }
            for (String k : e.m_128431_()) {
                if (!m_129235_(e.get(k), a.get(k), partial)) {
                    return false;
                }
            }
            return true;
        }
        if (expected instanceof ListTag e && partial) {
            ListTag a = (ListTag) actual;
            if (e.isEmpty()) {
                return a.isEmpty();
            }
            for (Tag want : e) {
                boolean found = false;
                for (Tag have : a) {
                    if (m_129235_(want, have, true)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
        return expected.equals(actual);
    }
}
