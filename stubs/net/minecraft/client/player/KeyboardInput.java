// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Input read from the option key mappings on each tick (sneaking slows the impulses). */
public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void m_214106_(boolean slow, float sneakFactor) {
        set(options.keyUp.m_90857_(), options.keyDown.m_90857_(), options.keyLeft.m_90857_(),
                options.keyRight.m_90857_(), options.keyJump.m_90857_(), options.keyShift.m_90857_());
        if (slow) {
            f_108566_ = leftImpulse = f_108566_ * sneakFactor;
            f_108567_ = forwardImpulse = f_108567_ * sneakFactor;
        }
    }
}
