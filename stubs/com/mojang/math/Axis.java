// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A rotation axis: gives quaternions turning by an angle about it. */
@FunctionalInterface
public interface Axis {
    Axis XN = r -> new Quaternionf().rotationX(-r);
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YN = r -> new Quaternionf().rotationY(-r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis ZN = r -> new Quaternionf().rotationZ(-r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);
    Axis f_252495_ = XN;
    Axis f_252529_ = XP;
    Axis f_252392_ = YN;
    Axis f_252436_ = YP;
    Axis f_252393_ = ZN;
    Axis f_252403_ = ZP;

    /** Turn by radians. */
    Quaternionf m_252961_(float radians);

    default Quaternionf rotation(float radians) {
        return m_252961_(radians);
    }

    /** Turn by degrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180f));
    }

    default Quaternionf rotationDegrees(float degrees) {
        return m_252977_(degrees);
    }

    static Axis m_253057_(Vector3f axis) {
        return r -> new Quaternionf().rotationAxis(r, axis);
    }

    static Axis of(Vector3f axis) {
        return m_253057_(axis);
    }
}
