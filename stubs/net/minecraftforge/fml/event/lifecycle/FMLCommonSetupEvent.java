// Stand-in for Forge's FMLCommonSetupEvent: only what cydaro calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<Runnable> queued = new ArrayList<>();

    /** Queued: the host runs it after posting the event, through runQueuedWork. */
    public void enqueueWork(Runnable work) {
        queued.add(work);
    }

    /** Host: runs the queued work in order. */
    public void runQueuedWork() {
        for (Runnable r : new ArrayList<>(queued)) {
            r.run();
        }
        queued.clear();
    }
}
