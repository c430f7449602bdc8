// Stand-in for Forge's FMLPaths: only what cydaro calls.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of("run");

    /** Host: the game folder (run/ unless set). */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    /** The folder, created if absent. */
    public Path get() {
        // Unlike Forge's fixed path, this follows every setGameDir call.
        Path p = this == GAMEDIR ? gameDir : gameDir.resolve("config");
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
