// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) { this.relative = relative; }

    /** Called by the host with the run folder; creates the folders. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) {
            p.path = gameDir.resolve(p.relative).toAbsolutePath();
            try { Files.createDirectories(p.path); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }

    public Path get() { return path; }
}
