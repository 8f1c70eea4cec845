// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.nbt;

public class IntTag extends Tag {
    final int value;

    IntTag(int value) { this.value = value; }

    @Override
    public byte getId() { return 3; }
}
