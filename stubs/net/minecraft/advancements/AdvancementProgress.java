// Stand-in for Minecraft's AdvancementProgress: done or not (one criterion each here).
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    /** isDone */
    public boolean m_8193_() {
        return done;
    }

    /**
     * Not in Minecraft, which grants progress per criterion by name.
     */
    public void grant() {
        done = true;
    }
}
