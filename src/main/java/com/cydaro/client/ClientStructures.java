package com.cydaro.client;

import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de estructuras conocidas del servidor y último resultado de localización, tal como
 * llegan por red.
 */
public class ClientStructures {

    public record Result(boolean ok, String struct, String dim, int x, int y, int z, String msg) {}

    /** Estructuras recibidas del servidor. */
    private static final List<Net.StructEntry> LIST = new ArrayList<>();
    /** Dimensiones recibidas del servidor, en su orden. */
    private static final List<String> DIMS = new ArrayList<>();
    /** Último resultado de localización; se consume con {@link #take()}. */
    private static volatile Result last;
    /** true mientras se espera la respuesta de localización. */
    public static volatile boolean waiting;

    /**
     * Both lists are replaced entirely on every receive. Nothing from the previous server list is
     * kept.
     */
    public static void receive(List<String> dims, List<Net.StructEntry> list) {
        DIMS.clear(); DIMS.addAll(dims);
        LIST.clear(); LIST.addAll(list);
    }

    /** Copia de todas las estructuras recibidas. */
    public static List<Net.StructEntry> list() { return new ArrayList<>(LIST); }

    /** Las dimensiones en el orden recibido, omitiendo las que no tienen ninguna estructura. */
    public static List<String> dims() {
        // A dimension is kept if any structure lists it. For example, DIMS [overworld, the_nether]
        // with only overworld structures gives [overworld]. Dimensions named only by structures
        // never appear.
        List<String> out = new ArrayList<>();
        for (String d : DIMS)
            for (Net.StructEntry e : LIST)
                if (e.dims().contains(d)) { out.add(d); break; }
        return out;
    }

    public static void located(boolean ok, String struct, String dim, int x, int y, int z, String msg) {
        last = new Result(ok, struct, dim, x, y, z, msg);
        // last is written before waiting is cleared, so a reader that sees waiting as false also
        // sees the new result.
        waiting = false;
    }

    /**
     * Consumes the result. A second call returns null until the next located().
     */
    public static Result take() { Result r = last; last = null; return r; }
}
