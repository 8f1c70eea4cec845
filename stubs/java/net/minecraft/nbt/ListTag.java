// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) { return list.add(tag); }

    public int size() { return list.size(); }

    /** getString: "" when the element is not a string. */
    public String m_128778_(int i) { return list.get(i) instanceof StringTag s ? s.value : ""; }

    byte elementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override
    public byte getId() { return 9; }
}
