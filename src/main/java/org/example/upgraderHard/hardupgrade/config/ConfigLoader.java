/*
 * Reloads the mod's JSON data from the "hardupgrade" namespace of the given resource manager into
 * two public static holders, CONFIG and TALENTS. Each reload parses progress_config.json and
 * talent_tree.json into fresh objects, then fills CONFIG's three level tables from separate files,
 * and finally lets FileConfigManager override mining and combat from the config directory. A
 * missing or unreadable file is logged and the previous value is kept, so a failed reload leaves
 * older data in place rather than clearing it.
 */
package org.example.upgraderHard.hardupgrade.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.example.upgraderHard.hardupgrade.Hardupgrade;

public class ConfigLoader implements ResourceManagerReloadListener {

    public static ModProgress  CONFIG  = new ModProgress();
    public static TalentConfig TALENTS = new TalentConfig();

    private static final Gson GSON = new Gson();

    /**
     * Order matters: the level maps are written into whichever CONFIG object exists after
     * progress_config.json replaced it, so loading them first would lose them with the old object;
     * the file override runs last so its maps win over the datapack ones.
     */
    @Override
    public void m_6213_(ResourceManager manager) {
        // ── основной конфиг ───────────────────────────────────────────────────
        loadJson(manager, "progress_config.json", new TypeToken<ModProgress>() {},
                d -> CONFIG = d);

        // ── дерево талантов ───────────────────────────────────────────────────
        loadJson(manager, "talent_tree.json", new TypeToken<TalentConfig>() {},
                d -> TALENTS = d);

        // ── файлы уровней ─────────────────────────────────────────────────────
        loadLevels(manager, "mining_levels.json",  d -> CONFIG.miningLevels  = d);
        loadLevels(manager, "combat_levels.json",  d -> CONFIG.combatLevels  = d);
        loadLevels(manager, "walking_levels.json", d -> CONFIG.walkingLevels = d);

        // ── файловый конфиг (переопределяет mining и combat) ─────────────────
        FileConfigManager.loadOrCreate();

        Hardupgrade.LOGGER.info("HardUpgrade: configs loaded ({} talent nodes)",
                TALENTS.nodes.size());
    }

    private <T> void loadJson(ResourceManager manager, String file,
                              TypeToken<T> token, Consumer<T> out) {
        ResourceLocation id = new ResourceLocation("hardupgrade", file);
        Optional<Resource> res = manager.m_213713_(id);
        // A missing file only warns and leaves the target untouched.
        if (res.isEmpty()) { Hardupgrade.LOGGER.warn("File not found: {}", id); return; }
        try (InputStreamReader r = new InputStreamReader(res.get().m_215507_())) {
            T data = GSON.fromJson(r, token.getType());
            // Gson yields null for an empty document, and that case keeps the previous value
            // instead of storing null.
            if (data != null) out.accept(data);
        } catch (Exception e) {
            // Read and parse errors are logged with the message only, and the previous value is
            // likewise kept.
            Hardupgrade.LOGGER.error("Error reading {}: {}", id, e.getMessage());
        }
    }

    /**
     * Reads an object of string keys to integers and turns the keys into int levels, e.g. {"1": 0,
     * "2": 150, "x": 9} becomes {1=0, 2=150}, with "x" logged and skipped.
     */
    private void loadLevels(ResourceManager manager, String file,
                            Consumer<Map<Integer, Integer>> out) {
        ResourceLocation id = new ResourceLocation("hardupgrade", file);
        Optional<Resource> res = manager.m_213713_(id);
        if (res.isEmpty()) { Hardupgrade.LOGGER.error("Levels file not found: {}", id); return; }
        try (InputStreamReader r = new InputStreamReader(res.get().m_215507_())) {
            Map<String, Integer> raw = GSON.fromJson(r,
                    new TypeToken<Map<String, Integer>>(){}.getType());
            Map<Integer, Integer> result = new HashMap<>();
            // An empty file leaves the target map untouched, while an object whose keys are all
            // invalid still replaces it with an empty map.
            if (raw != null) {
                raw.forEach((k, v) -> {
                    try { result.put(Integer.parseInt(k), v); }
                    catch (NumberFormatException e2) { Hardupgrade.LOGGER.error("Bad level key '{}' in {}", k, file); }
                });
                out.accept(result);
            }
        } catch (Exception e) {
            Hardupgrade.LOGGER.error("Error parsing {}: {}", id, e.getMessage());
        }
    }
}
