// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and the hunger it costs. */
public record DamageType(String msgId, float exhaustion) {
    /**
     * Real damage types also carry scaling, effects and a death-message type.
     */
    public DamageType(String msgId) { this(msgId, 0.1F); }

    public String f_268677_() { return msgId; }
    public float f_268507_() { return exhaustion; }
}
