// Stand-in for Minecraft's MobEffects: the fixed vanilla effect set, registered into ForgeRegistries.MOB_EFFECTS.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    // id, then "+" for a beneficial effect or "-" for a harmful one
    private static final String TABLE = """
            speed +
            slowness -
            haste +
            mining_fatigue -
            strength +
            instant_health +
            instant_damage -
            jump_boost +
            nausea -
            regeneration +
            resistance +
            fire_resistance +
            water_breathing +
            invisibility +
            blindness -
            night_vision +
            hunger -
            weakness -
            poison -
            wither -
            health_boost +
            absorption +
            saturation +
            glowing -
            levitation -
            luck +
            slow_falling +
            darkness -
            """;

    static {
        // Only the table's ids get registered, each marked as either beneficial or harmful, unlike
        // vanilla, which also registers conduit_power, dolphins_grace, bad_omen and
        // hero_of_the_village and has a neutral category too.
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            ForgeRegistries.MOB_EFFECTS.register(p[0], new MobEffect(p[1].equals("+")));
        }
    }

    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = get("slowness");
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = get("mining_fatigue");
    /** CONFUSION */
    public static final MobEffect f_19604_ = get("nausea");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = get("blindness");
    /** HUNGER */
    public static final MobEffect f_19612_ = get("hunger");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = get("weakness");
    /** POISON */
    public static final MobEffect f_19614_ = get("poison");
    /** DARKNESS */
    public static final MobEffect f_216964_ = get("darkness");

    private static MobEffect get(String id) {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
