// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package com.mojang.blaze3d.systems;

/** Global render state: the shader colour that tints every blit. */
public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }
}
