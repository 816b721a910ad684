// Stand-in for Minecraft (the host program): a stack of 2D translations and uniform scales.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    private final Deque<float[]> saved = new ArrayDeque<>();
    private float x;
    private float y;
    private float scale = 1;

    public void pushPose() {
        saved.push(new float[] {x, y, scale});
    }

    public void popPose() {
        float[] pose = saved.pop();
        x = pose[0];
        y = pose[1];
        scale = pose[2];
    }

    public void translate(double dx, double dy, double dz) {
        x += dx * scale;
        y += dy * scale;
    }

    /**
     * Only sx is used, for both axes; Minecraft scales each axis by its own factor.
     */
    public void scale(float sx, float sy, float sz) {
        scale *= sx;
    }

    public int screenX(int px) {
        return Math.round(x + px * scale);
    }

    public int screenY(int py) {
        return Math.round(y + py * scale);
    }
}
