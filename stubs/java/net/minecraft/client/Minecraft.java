// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.MobEffectTextureManager;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final Window window = new Window(854, 480);
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    /** setScreen: the new screen is sized to the window and initialised. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; }

    public MobEffectTextureManager m_91306_() { return mobEffectTextures; }

    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
