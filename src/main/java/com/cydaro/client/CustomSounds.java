package com.cydaro.client;

import com.mojang.blaze3d.audio.OggAudioStream;
import com.cydaro.L;
import com.cydaro.CydaRo;
import com.cydaro.client.gui.PickerScreen;

import java.io.BufferedInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sonidos personalizados: archivos .ogg que se pueden meter en la carpeta "sonidos" (dentro de
 * la carpeta local de World Quest). Los .mp3 y .wav no sirven: hay que convertirlos a .ogg.
 *
 * <p>Los sonidos propios se guardan por nombre de archivo ("file:nombre.ogg") y cada PC lo
 * resuelve en su propia carpeta, así que cada jugador debe tener el mismo archivo.
 */
public class CustomSounds {

    /** Nombre de la carpeta de sonidos. */
    public static final String DIR = "sonidos";
    /** Prefijo de clave que indica un archivo propio de la carpeta. */
    public static final String FILE = "file:";

    /** Carpeta de sonidos personalizados, creada al primer uso. */
    public static Path dir() {
        // Every call creates the folder if needed and checks for the LEEME file, so play() and
        // files() touch the disk each time.
        Path d = ImageFolders.localRoot().resolve(DIR);
        try {
            Files.createDirectories(d);
            Path f = d.resolve("LEEME.txt");
            // Written only when missing, so any edits to the file are kept.
            if (!Files.exists(f)) Files.writeString(f,
                    L.t("SONIDOS PERSONALIZADOS") + "\r\n\r\n"
                    + L.t("Pon aqui tus sonidos en formato .ogg (Vorbis). No sirven .mp3 ni .wav: conviertelos antes a .ogg.") + "\r\n"
                    + L.t("Luego, en el editor de una mision: \"Sonido al completar\" > elige tu archivo.") + "\r\n"
                    + L.t("El sonido suena en cada PC: si juegas en un servidor, cada jugador debe tener el mismo archivo en esta carpeta.") + "\r\n");
        } catch (Exception e) {
            // The path is returned even on failure. If the folder is missing, files() then yields
            // an empty list.
            CydaRo.LOGGER.warn("No se pudo crear la carpeta de sonidos", e);
        }
        return d;
    }

    /** Abre la carpeta de sonidos en el explorador del sistema. */
    public static void openDir() {
        try {
            Util.m_137581_().m_137644_(dir().toFile());
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo abrir la carpeta de sonidos", e);
        }
    }

    /** Nombres de archivo .ogg de la carpeta, ordenados. */
    public static List<String> files() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir())) {
            s.filter(Files::isRegularFile)
             .map(p -> p.getFileName().toString())
             .filter(n -> n.toLowerCase().endsWith(".ogg"))
             .sorted(String.CASE_INSENSITIVE_ORDER)
             .forEach(out::add);
        } catch (Exception ignored) {}
        return out;
    }

    /**
     * Entradas del selector de sonidos: primero tus archivos .ogg (clave "file:nombre"), y debajo
     * todos los sonidos registrados del juego (id "namespace:sonido", p. ej.
     * "minecraft:entity.player.levelup").
     */
    public static List<PickerScreen.Entry> entries() {
        List<PickerScreen.Entry> l = new ArrayList<>();
        // File entries come first, keyed "file:" plus the name, e.g. "file:boom.ogg". Game sounds
        // follow, sorted by id.
        for (String f : files())
            l.add(new PickerScreen.Entry(FILE + f, f, new ItemStack(Items.f_41984_)));
        List<String> ids = new ArrayList<>();
        for (ResourceLocation k : ForgeRegistries.SOUND_EVENTS.getKeys()) ids.add(k.toString());
        Collections.sort(ids);
        for (String id : ids)
            l.add(new PickerScreen.Entry(id, id, new ItemStack(Items.f_41859_)));
        return l;
    }

    /** ¿La clave es un sonido elegido (algo que reproducir)? */
    public static boolean has(String spec) { return spec != null && !spec.isEmpty(); }

    /** Texto legible de la clave (nombre de archivo, o el sonido sin el namespace minecraft). */
    public static String label(String spec) {
        // Examples: "file:boom.ogg" gives "boom.ogg", and "minecraft:entity.player.levelup" gives
        // "entity.player.levelup". Other namespaces stay whole.
        if (spec == null || spec.isEmpty()) return L.t("Predeterminado");
        if (spec.startsWith(FILE)) return spec.substring(FILE.length());
        return spec.startsWith("minecraft:") ? spec.substring("minecraft:".length()) : spec;
    }

    /** Reproduce un sonido al volumen/tono indicados y devuelve false si la clave no existe, para
     *  que el llamador pueda degradar a un sonido base sin callar por completo. */
    public static boolean play(String spec, int volPct, int pitchPct) {
        if (spec == null || spec.isEmpty()) return false;
        try {
            // The arguments are percentages: 100 means 1.0 and 50 means 0.5. The bounds passed are
            // 0.05 to 1 for volume and 0.5 to 2 for pitch.
            float vol = Mth.m_14036_(volPct / 100f, 0.05f, 1f);
            float pit = Mth.m_14036_(pitchPct / 100f, 0.5f, 2f);
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            if (spec.startsWith(FILE)) {
                Path base = dir();
                // The path is normalized and checked to stay inside the folder, so a key such as
                // "file:../x.ogg" returns false instead of playing a file elsewhere.
                Path f = base.resolve(spec.substring(FILE.length())).normalize();
                if (!f.startsWith(base) || !Files.isRegularFile(f)) return false;
                sm.m_120367_(new FileSound(f, vol, pit));
                return true;
            }
            ResourceLocation rl = ResourceLocation.m_135820_(spec);
            SoundEvent ev = rl == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(rl);
            // An id that gives null here, or that has no registered sound, returns false so the
            // caller can fall back.
            if (ev == null) return false;
            sm.m_120367_(SimpleSoundInstance.m_119755_(ev, pit, vol));
            return true;
        } catch (Exception e) {
            CydaRo.LOGGER.warn("No se pudo reproducir el sonido {}", spec, e);
            return false;
        }
    }

    /**
     * Reproduce la clave con el volumen/tono indicados, o un sonido de muestra si la clave es
     * vacía o falla (nunca queda en silencio).
     */
    public static void preview(String spec, int volPct, int pitchPct) {
        // The fallback always plays at 1.0 for both values, whatever volPct and pitchPct were
        // given.
        if (!play(spec, volPct, pitchPct))
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 1.0F, 1.0F));
    }

    // ------------------------------------------------------------------

    /** Instancia que decodifica un .ogg desde un archivo suelto (no desde los recursos). */
    private static class FileSound extends AbstractSoundInstance {
        /**
         * The file is reopened on every getStream call, whatever the looping flag is.
         */
        private final Path file;
        FileSound(Path file, float vol, float pitch) {
            super(new ResourceLocation("minecraft", "music_disc.13"), SoundSource.MASTER, RandomSource.m_216327_());
            this.file = file;
            this.f_119573_ = vol;
            this.f_119574_ = pitch;
            this.f_119582_ = true;
            // With attenuation NONE the sound does not fade with distance. SoundSource.MASTER ties
            // it to the master volume.
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary lib, Sound sound, boolean looping) {
            try {
                return CompletableFuture.completedFuture(new OggAudioStream(new BufferedInputStream(Files.newInputStream(file))));
            } catch (Exception e) {
                // Opening errors are returned as a failed future instead of being thrown.
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
