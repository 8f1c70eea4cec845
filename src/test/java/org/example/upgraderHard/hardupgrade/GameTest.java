package org.example.upgraderHard.hardupgrade;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.example.upgraderHard.example.ExampleHost;
import org.example.upgraderHard.hardupgrade.config.TalentConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod in the example host, as the game joins it, with what it prints captured. */
abstract class GameTest {
    @TempDir
    Path dir;
    ExampleHost host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startGame() throws Exception {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        host = new ExampleHost(dir);
    }

    /** The player leaves, which also drops the mod's per-session state for the next test. */
    @AfterEach
    void leave() {
        if (host.player != null) host.run("logout");
    }

    void play(String... actions) {
        for (String action : actions) host.run(action);
    }

    PlayerData data() { return ModState.getPlayerData(host.player); }

    String output() { return out.toString(StandardCharsets.UTF_8); }

    /** What the world folder holds for a player, read by a new storage. */
    PlayerData saved(UUID player) {
        return new DimensionDataStorage(dir.resolve("world/data")).m_164861_(ModState::load, ModState::new, "hardupgrade").getOrCreate(player);
    }

    /** The player's effects as "name amplifier duration". */
    Set<String> effects() {
        return host.player.m_21220_().stream()
                .map(e -> e.m_19544_().name() + " " + e.getAmplifier() + " " + e.m_19557_()).collect(Collectors.toSet());
    }

    /** A talent tree from lenient JSON: the nodes' objects, comma separated. */
    static TalentConfig tree(String nodes) { return new Gson().fromJson("{nodes: [" + nodes + "]}", TalentConfig.class); }

    static boolean has(BufferedImage image, int x1, int y1, int x2, int y2, int argb) {
        for (int x = x1; x < x2; x++) for (int y = y1; y < y2; y++) if (image.getRGB(x, y) == argb) return true;
        return false;
    }
}
