// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package com.mojang.blaze3d.platform;

/** The game window, at GUI scale 1. */
public class Window {
    private final int width, height;

    public Window(int width, int height) { this.width = width; this.height = height; }

    public int m_85445_() { return width; }

    public int m_85446_() { return height; }
}
