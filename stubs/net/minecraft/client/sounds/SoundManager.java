// Stand-in for Minecraft's SoundManager: only what cydaro calls; there is no audio device, so a play is printed.
package net.minecraft.client.sounds;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.main.Out;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundBufferLibrary library = new SoundBufferLibrary();

    /** Plays a sound: prints "[sound] <id>", or "[sound] file:<name>" for a sound that brings its own audio. */
    public void m_120367_(SoundInstance s) {
        CompletableFuture<AudioStream> f = s.getStream(library, new Sound(s.getLocation()), false);
        if (f == null) {
            Out.line("[sound] " + s.getLocation());
            return;
        }
        try (AudioStream stream = f.join()) {
            Out.line("[sound] file:" + fileOf(s));
        } catch (Exception e) {
            // The game logs a sound that fails to open and plays nothing.
            System.err.println("Could not open sound " + s.getLocation() + ": " + e);
        }
    }

    /** The file a sound keeps in a Path field of its class (the mod's file sounds), else its id. */
    private static String fileOf(SoundInstance s) {
        for (Class<?> c = s.getClass(); c != null; c = c.getSuperclass()) {
            for (Field fd : c.getDeclaredFields()) {
                if (!Path.class.isAssignableFrom(fd.getType())) continue;
                try {
                    fd.setAccessible(true);
                    Object p = fd.get(s);
                    if (p != null) return ((Path) p).getFileName().toString();
                } catch (Exception ignored) {
                }
            }
        }
        return String.valueOf(s.getLocation());
    }
}
