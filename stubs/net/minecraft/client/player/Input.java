// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.player;

/**
 * The movement a player's keys ask for. Each flag is kept under its SRG and its Mojang name; set(...)
 * and KeyboardInput's tick write both. Note: a direct write to one name is not seen through the other.
 */
public class Input {
    /** leftImpulse */
    public float f_108566_;
    public float leftImpulse;
    /** forwardImpulse */
    public float f_108567_;
    public float forwardImpulse;
    /** up */
    public boolean f_108568_;
    public boolean up;
    /** down */
    public boolean f_108569_;
    public boolean down;
    /** left */
    public boolean f_108570_;
    public boolean left;
    /** right */
    public boolean f_108571_;
    public boolean right;
    /** jumping */
    public boolean f_108572_;
    public boolean jumping;
    /** shiftKeyDown */
    public boolean f_108573_;
    public boolean shiftKeyDown;

    /** tick: the base input holds what it was set to. */
    public void m_214106_(boolean slow, float sneakFactor) {
    }

    public void tick(boolean slow, float sneakFactor) {
        m_214106_(slow, sneakFactor);
    }

    /** Sets every flag (both names) and works out the impulses from them. */
    public void set(boolean up, boolean down, boolean left, boolean right, boolean jumping, boolean shiftKeyDown) {
        this.f_108568_ = this.up = up;
        this.f_108569_ = this.down = down;
        this.f_108570_ = this.left = left;
        this.f_108571_ = this.right = right;
        this.f_108572_ = this.jumping = jumping;
        this.f_108573_ = this.shiftKeyDown = shiftKeyDown;
        float forward = up == down ? 0f : up ? 1f : -1f;
        float side = left == right ? 0f : left ? 1f : -1f;
        this.f_108567_ = this.forwardImpulse = forward;
        this.f_108566_ = this.leftImpulse = side;
    }

    /** getMoveVector as (left, forward). */
    public float[] moveVector() {
        return new float[] {f_108566_, f_108567_};
    }

    /** hasForwardImpulse */
    public boolean m_108577_() {
        return f_108567_ > 1.0E-5F;
    }
}
