// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    /** Called by the host with the run folder; creates config/ in it. */
    public static void loadAbsolutePaths(Path gameDir) {
        CONFIGDIR.path = gameDir.resolve("config").toAbsolutePath();
        try { Files.createDirectories(CONFIGDIR.path); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public Path get() { return path; }
}
