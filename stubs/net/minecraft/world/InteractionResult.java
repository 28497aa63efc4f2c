// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

/** The outcome of using an item or a block. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    /** SUCCESS on the client (it swings the arm), CONSUME on the server. */
    public static InteractionResult m_19078_(boolean client) {
        return client ? SUCCESS : CONSUME;
    }

    /** Whether the use went through (SUCCESS, CONSUME or CONSUME_PARTIAL). */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    /** Whether the arm swings. */
    public boolean m_19080_() {
        return this == SUCCESS;
    }
}
