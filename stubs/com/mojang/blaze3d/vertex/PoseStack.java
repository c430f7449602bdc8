// Stand-in for Minecraft's PoseStack: only what cydaro calls, keeping a real transform matrix stack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** push */
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** pop */
    public void m_85849_() {
        if (stack.size() > 1) stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** rotate by a quaternion */
    public void m_252781_(Quaternionf q) {
        stack.peek().rotate(q);
    }

    /** multiply by a matrix */
    public void m_252931_(Matrix4f m) {
        stack.peek().mul(m);
    }

    // --- plain getters for the stand-in's GuiGraphics and host ---

    /** The current matrix (live). */
    public Matrix4f pose() {
        return stack.peek();
    }

    /** Current x offset (where GUI point 0,0 lands). */
    public float getX() {
        return stack.peek().m30();
    }

    /** Current y offset. */
    public float getY() {
        return stack.peek().m31();
    }

    /** A GUI point after the current translation, scale and rotation: {x, y}. */
    public float[] transform(float x, float y) {
        Vector3f v = stack.peek().transformPosition(new Vector3f(x, y, 0));
        return new float[] {v.x, v.y};
    }
}
