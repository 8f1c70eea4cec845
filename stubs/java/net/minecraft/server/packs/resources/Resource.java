// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    public interface IoSupplier<T> { T get() throws IOException; }

    private final IoSupplier<InputStream> opener;

    public Resource(IoSupplier<InputStream> opener) { this.opener = opener; }

    public InputStream m_215507_() throws IOException { return opener.get(); }
}
