/*
 * Syncs CONFIG's mining and combat maps with hardupgrade.json in the Forge config directory. If
 * the file exists, its non-empty blocks and mobs maps replace CONFIG.mining and CONFIG.combat;
 * otherwise it is written from the current maps. CONFIG must already hold the datapack values,
 * which ConfigLoader ensures by calling this last.
 */
package org.example.upgraderHard.hardupgrade.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.example.upgraderHard.hardupgrade.Hardupgrade;

public class FileConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "hardupgrade.json";

    private static class FileConfig {
        Map<String, Integer> blocks = new LinkedHashMap<>();
        Map<String, Integer> mobs   = new LinkedHashMap<>();
    }

    public static void loadOrCreate() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        // The file is created only once, so on later reloads its non-empty sections keep
        // overriding whatever the datapack provides.
        if (Files.exists(file)) {
            load(file);
        } else {
            create(file);
        }
    }

    private static void load(Path file) {
        try (Reader r = Files.newBufferedReader(file)) {
            FileConfig fc = GSON.fromJson(r, FileConfig.class);
            // An empty file parses to null and changes nothing.
            if (fc == null) return;
            // Each section overrides independently, so a file with only mobs filled replaces
            // combat alone.
            if (fc.blocks != null && !fc.blocks.isEmpty()) {
                ConfigLoader.CONFIG.mining = fc.blocks;
            }
            if (fc.mobs != null && !fc.mobs.isEmpty()) {
                ConfigLoader.CONFIG.combat = fc.mobs;
            }
            Hardupgrade.LOGGER.info("HardUpgrade: config loaded from {} ({} blocks, {} mobs)",
                    file.getFileName(),
                    fc.blocks != null ? fc.blocks.size() : 0,
                    fc.mobs  != null ? fc.mobs.size()  : 0);
        } catch (Exception e) {
            Hardupgrade.LOGGER.error("Error reading {}: {}", file.getFileName(), e.getMessage());
        }
    }

    private static void create(Path file) {
        FileConfig fc = new FileConfig();
        // Copies the current maps so the written file reflects the values just loaded, in their
        // iteration order.
        fc.blocks = new LinkedHashMap<>(ConfigLoader.CONFIG.mining);
        fc.mobs   = new LinkedHashMap<>(ConfigLoader.CONFIG.combat);
        try {
            Files.writeString(file, GSON.toJson(fc));
            Hardupgrade.LOGGER.info("HardUpgrade: config file created at {}", file);
        } catch (Exception e) {
            Hardupgrade.LOGGER.error("Could not create {}: {}", file.getFileName(), e.getMessage());
        }
    }
}
