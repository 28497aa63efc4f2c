// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A flower that carries a suspicious-stew effect. */
public class FlowerBlock extends BushBlock {
    private final Supplier<MobEffect> effect;
    private final int effectSeconds;

    public FlowerBlock(Supplier<MobEffect> effect, int seconds, BlockBehaviour.Properties properties) {
        super(properties);
        this.effect = effect;
        this.effectSeconds = seconds;
    }

    public MobEffect m_53521_() { return effect == null ? null : effect.get(); }
    /**
     * Always seconds times 20 here, so 8 seconds gives 160 ticks; Minecraft leaves an instant
     * effect unscaled.
     */
    public int m_53522_() { return effectSeconds * 20; }
}
