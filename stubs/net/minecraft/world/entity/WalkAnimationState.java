// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

/** How far and how fast a walker's legs swing (only drawn on clients). */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267771_(float speed) { this.speed = speed; }
    public void setSpeed(float speed) { m_267771_(speed); }

    public void m_267566_(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }
    public void update(float target, float factor) { m_267566_(target, factor); }

    public float m_267731_() { return speed; }
    public float speed() { return speed; }
    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float speed(float partial) { return m_267711_(partial); }
    public float m_267756_() { return position; }
    public float position() { return position; }
    public float m_267590_(float partial) { return position - speed * (1.0F - partial); }
    public float position(float partial) { return m_267590_(partial); }
}
