// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.nbt;

import java.io.Serializable;

/** NBT element; tags are Serializable so that saved data can be written in the stand-in's own format. */
public abstract class Tag implements Serializable {
    public abstract byte getId();
}
