package com.cydaro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

/** Arranca el host en el mismo proceso, con la carpeta del juego en una carpeta temporal. */
public final class Host {
    public static Path dir;

    public static void start(boolean remote) {
        try {
            dir = Files.createTempDirectory("cydaro");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Main.start(dir, remote);
    }

    /** Una acción por línea; devuelve lo que el host imprimió, una línea por elemento. */
    public static String run(String... actions) {
        List<String> out = new ArrayList<>();
        for (String a : actions) out.addAll(Main.act(a));
        return String.join("\n", out) + "\n";
    }

    public static Path config(String name) {
        return dir.resolve("config").resolve("cydaro").resolve(name);
    }

    private Host() {}
}
