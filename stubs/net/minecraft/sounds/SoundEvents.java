// Stand-in for Minecraft's SoundEvents: the fixed vanilla sound set, registered into ForgeRegistries.SOUND_EVENTS.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    /**
     * Only these ids are registered in this stub, a small part of Minecraft's full sound list; any
     * other sound id is not registered here.
     */
    private static final String TABLE = """
            block.amethyst_block.chime
            block.anvil.land
            block.chest.close
            block.chest.open
            block.comparator.click
            block.fire.extinguish
            block.stone_button.click_on
            block.note_block.bell
            block.note_block.pling
            entity.experience_orb.pickup
            entity.firework_rocket.blast
            entity.firework_rocket.launch
            entity.firework_rocket.twinkle
            entity.item.pickup
            entity.player.levelup
            entity.lightning_bolt.thunder
            entity.zombie.ambient
            entity.villager.yes
            entity.villager.no
            entity.generic.eat
            item.book.page_turn
            ui.button.click
            ui.toast.challenge_complete
            ui.toast.in
            ui.toast.out
            music_disc.13
            """;

    static {
        for (String line : TABLE.split("\n")) {
            String id = line.trim();
            ForgeRegistries.SOUND_EVENTS.register(id, new SoundEvent(new ResourceLocation(id)));
        }
    }

    /** ANVIL_LAND */
    public static final SoundEvent f_11668_ = get("block.anvil.land");
    /** BOOK_PAGE_TURN */
    public static final SoundEvent f_11713_ = get("item.book.page_turn");
    /** CHEST_CLOSE */
    public static final SoundEvent f_11747_ = get("block.chest.close");
    /** CHEST_OPEN */
    public static final SoundEvent f_11749_ = get("block.chest.open");
    /** COMPARATOR_CLICK */
    public static final SoundEvent f_11762_ = get("block.comparator.click");
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = get("entity.experience_orb.pickup");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11880_ = get("block.fire.extinguish");
    /** FIREWORK_ROCKET_BLAST */
    public static final SoundEvent f_11928_ = get("entity.firework_rocket.blast");
    /** FIREWORK_ROCKET_LAUNCH */
    public static final SoundEvent f_11932_ = get("entity.firework_rocket.launch");
    /** FIREWORK_ROCKET_TWINKLE */
    public static final SoundEvent f_11934_ = get("entity.firework_rocket.twinkle");
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = get("entity.item.pickup");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = get("entity.player.levelup");
    /** STONE_BUTTON_CLICK_ON */
    public static final SoundEvent f_12444_ = get("block.stone_button.click_on");
    /** UI_TOAST_CHALLENGE_COMPLETE */
    public static final SoundEvent f_12496_ = get("ui.toast.challenge_complete");
    /** AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_144243_ = get("block.amethyst_block.chime");

    private static SoundEvent get(String id) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
