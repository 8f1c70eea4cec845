// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    public double x, y = 64, z;
    public boolean onGround = true;
    /** invulnerableTime: set to 20 by a hit; while over 10, a hit only deals what exceeds the last one. */
    public int f_19802_;

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.getServer() : null; }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20189_() { return z; }

    public boolean m_20096_() { return onGround; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public boolean m_6084_() { return true; }

    public EntityType<?> m_6095_() { return type; }
}
