// Stand-in host's output: each line the game would show ([chat], [bar], [title], [toast], [sound]...).
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

public class Out {
    /** What was printed, for the tests that drive the host in-process. */
    public static final List<String> LINES = new ArrayList<>();

    public static void line(String s) {
        synchronized (LINES) {
            LINES.add(s);
        }
        System.out.println(s);
    }
}
