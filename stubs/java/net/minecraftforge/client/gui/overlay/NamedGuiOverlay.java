// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A registered HUD overlay, by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
