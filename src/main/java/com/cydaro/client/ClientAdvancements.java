/*
 * Client-side store of advancement entries that arrive in parts. A part flagged reset clears the
 * store first, and every part is appended. Readers get a copy of the list or a linear lookup by
 * id, which returns null when the id is absent.
 */
package com.cydaro.client;

import com.cydaro.net.Net;

import java.util.ArrayList;
import java.util.List;

public class ClientAdvancements {

    private static final List<Net.AdvEntry> LIST = new ArrayList<>();

    public static void receive(boolean reset, List<Net.AdvEntry> part) {
        if (reset) {
            LIST.clear();
        }
        LIST.addAll(part);
    }

    public static List<Net.AdvEntry> list() {
        return new ArrayList<>(LIST);
    }

    public static Net.AdvEntry find(String id) {
        for (Net.AdvEntry e : LIST) {
            if (e.id().equals(id)) {
                return e;
            }
        }
        return null;
    }
}
