/*
 * Keeps every player's PlayerData in a single SavedData keyed by UUID, stored under the name
 * hardupgrade in the storage reached through m_129783_(). getServerState loads or creates that
 * object, and getPlayerData adds a default entry for a player it has not seen. save only calls
 * m_77762_(), while forceSave also calls m_78151_() on the storage.
 */
package org.example.upgraderHard.hardupgrade;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ModState extends SavedData {
    private final Map<UUID, PlayerData> players = new HashMap<>();

    public PlayerData getOrCreate(UUID uuid) {
        // A new player gets default PlayerData, which is written from then on.
        return players.computeIfAbsent(uuid, k -> new PlayerData());
    }

    public static PlayerData getPlayerData(ServerPlayer player) {
        return getServerState(player.m_20194_()).getOrCreate(player.m_20148_());
    }

    public static ModState load(CompoundTag nbt) {
        ModState state = new ModState();
        CompoundTag playersNbt = nbt.m_128469_("players");
        for (String key : playersNbt.m_128431_()) {
            // A key that is not a valid UUID is skipped instead of failing the whole load.
            try { state.players.put(UUID.fromString(key), PlayerData.fromNbt(playersNbt.m_128469_(key))); }
            catch (IllegalArgumentException ignored) {}
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        CompoundTag playersNbt = new CompoundTag();
        players.forEach((uuid, data) -> playersNbt.m_128365_(uuid.toString(), data.toNbt()));
        nbt.m_128365_("players", playersNbt);
        return nbt;
    }

    public static void save(MinecraftServer server) {
        if (server != null) getServerState(server).m_77762_();
    }

    public static void forceSave(MinecraftServer server) {
        if (server == null) return;
        getServerState(server).m_77762_();
        server.m_129783_().m_8895_().m_78151_();
    }

    public static ModState getServerState(MinecraftServer server) {
        DimensionDataStorage ds = server.m_129783_().m_8895_();
        return ds.m_164861_(ModState::load, ModState::new, "hardupgrade");
    }
}
