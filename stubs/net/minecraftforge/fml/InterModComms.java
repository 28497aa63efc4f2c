// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Messages one mod leaves for another during InterModEnqueue; kept in order, read by the launcher or a test. */
public final class InterModComms {
    private InterModComms() {
    }

    /** One message: to which mod, under which method word, and what it carries. */
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> thing) {
        @SuppressWarnings("unchecked")
        public <T> Supplier<T> messageSupplier() {
            return (Supplier<T>) thing;
        }
    }

    private static final List<IMCMessage> SENT = new ArrayList<>();

    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) {
            return false;
        }
        SENT.add(new IMCMessage(ModLoadingContext.get().getActiveNamespace(), modId, method, thing));
        return true;
    }

    /** Every message sent so far (a copy). */
    public static synchronized List<IMCMessage> sent() {
        return new ArrayList<>(SENT);
    }
}
