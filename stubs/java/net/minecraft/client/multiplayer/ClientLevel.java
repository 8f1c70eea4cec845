// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.client.multiplayer;

/** The world as the client sees it; only its presence matters here. */
public class ClientLevel {}
