/*
 * Checks what loading the mod sets up: its two key mappings, the message channel and what login
 * sends, the datapack values and how a reload treats broken or missing files, and the external
 * config file written at start whose non-empty sections then override.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.packs.resources.Resource;
import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.example.upgraderHard.hardupgrade.config.ConfigLoader;
import org.example.upgraderHard.hardupgrade.config.ModProgress;
import org.example.upgraderHard.hardupgrade.config.TalentConfig;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ModLoadingTest extends GameTest {

    @Test
    void loadingRegistersTheKeysAndTheMessagesAndLoginSendsStatsAndTree() {
        assertEquals(List.of(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_J), host.keys.stream().map(KeyMapping::getKey).toList());
        assertEquals(List.of("key.hardupgrade.show_stats", "key.hardupgrade.talent_tree"), host.keys.stream().map(KeyMapping::getName).toList());
        play("login", "tick 1");
        assertEquals(13, HardupgradeClient.talentConfig.nodes.size());
        assertEquals(20, HardupgradeClient.mMax);
        // With no talent points, selecting a talent is refused and the refusal reaches the
        // player's chat.
        Hardupgrade.CHANNEL.sendToServer(new Hardupgrade.TalentSelectMsg("mining_speed_1"));
        assertTrue(output().contains("[chat] Not enough talent points."));
    }

    @Test
    void datapackLoadsAndAMissingOrBrokenFileKeepsTheOldValues() {
        assertEquals(40, ConfigLoader.CONFIG.mining.get("minecraft:diamond_ore"));
        assertEquals(10, ConfigLoader.CONFIG.combat.get("minecraft:zombie"));
        assertEquals(100, ConfigLoader.CONFIG.walkingLevels.get(3));
        ModProgress config = ConfigLoader.CONFIG;
        TalentConfig tree = ConfigLoader.TALENTS;
        Map<String, String> files = Map.of("progress_config.json", "{ broken", "mining_levels.json", "{\"2\": 7, \"x\": 5}");
        // A reload over just these two files: progress_config.json is not valid JSON, and
        // mining_levels.json has a key that isn't a number.
        new ConfigLoader().m_6213_(id -> Optional.ofNullable(files.get(id.getPath()))
                .map(text -> new Resource(() -> new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))));
        // The same objects stay in place, while the valid mining entry replaces the old levels,
        // key x is dropped, and combat levels, whose file is absent, keep 20.
        assertSame(config, ConfigLoader.CONFIG);
        assertSame(tree, ConfigLoader.TALENTS);
        assertEquals(Map.of(2, 7), ConfigLoader.CONFIG.miningLevels);
        assertEquals(20, ConfigLoader.CONFIG.combatLevels.get(2));
    }

    @Test
    void externalConfigIsWrittenOnceThenItsNonEmptySectionsWin() throws Exception {
        Path file = dir.resolve("config/hardupgrade.json");
        assertTrue(Files.readString(file).contains("\"minecraft:diamond_ore\": 40"));
        // A non-empty blocks section replaces the block table whole, while the empty mobs section
        // leaves the datapack's.
        Files.writeString(file, "{\"blocks\": {\"minecraft:dirt\": 3}, \"mobs\": {}}");
        play("reload", "login", "break minecraft:dirt", "break minecraft:stone", "kill minecraft:zombie");
        // Dirt gives 3 and stone, missing from the new table, nothing; the zombie still gives its
        // datapack 10.
        assertEquals(3, data().miningPoints);
        assertEquals(10, data().combatPoints);
        // The file keeps the user's content.
        assertTrue(Files.readString(file).contains("minecraft:dirt"));
    }
}
