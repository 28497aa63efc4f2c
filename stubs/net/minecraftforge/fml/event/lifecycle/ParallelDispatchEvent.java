// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/**
 * A lifecycle event whose enqueued work runs after every listener has heard it ({@link #runEnqueuedWork},
 * the launcher's call), in order, on the launcher's thread.
 */
public class ParallelDispatchEvent extends Event {
    /**
     * Work waits here until runEnqueuedWork, which exists only in this stub; Forge queues the work
     * on its own deferred work queue instead.
     */
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            try {
                runnable.run();
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
                throw e;
            }
        });
        return done;
    }

    public void runEnqueuedWork() {
        List<Runnable> now = new ArrayList<>(work);
        work.clear();
        for (Runnable r : now) {
            r.run();
        }
    }
}
