// Stand-in for Minecraft's GameType: only what cydaro calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getId */
    public int m_46392_() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** isCreative */
    public boolean m_46408_() {
        return this == CREATIVE;
    }

    /** byId: survival for an unknown id */
    public static GameType m_46393_(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

    /** byName: null for an unknown name */
    public static GameType byName(String name) {
        // An unknown name gives null here, whereas Minecraft falls back to survival.
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return null;
    }
}
