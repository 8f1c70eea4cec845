// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

/** The GUI's transform stack, kept as 2D affine transforms (z is dropped). */
public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new AffineTransform()); }

    public void m_85836_() { stack.push(new AffineTransform(stack.peek())); }

    public void m_85849_() { stack.pop(); }

    public void m_252880_(float x, float y, float z) { stack.peek().translate(x, y); }

    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y); }

    /** Rotations in the GUI are about Z: the angle is read back from the quaternion. */
    public void m_252781_(Quaternionf q) { stack.peek().rotate(2 * Math.atan2(q.z, q.w)); }

    public AffineTransform last() { return stack.peek(); }
}
