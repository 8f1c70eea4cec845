/*
 * Tracks three skills per player (mining, combat and walking) by awarding points from Forge
 * events, raising levels against configured thresholds, granting talent points when all skills
 * reach a new common level, and spending those points on talents the client asks for. Event
 * handlers add points to the PlayerData held by ModState and then call checkLevelUp, which saves
 * and calls syncData to send a StatsSyncMsg over CHANNEL. Config and talent tree are read from
 * ConfigLoader's static fields, which may be null, so most paths check them first. The
 * lastSyncTick, doubleStriking and lastPos maps live only in memory.
 */
package org.example.upgraderHard.hardupgrade;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.example.upgraderHard.hardupgrade.config.ConfigLoader;
import org.example.upgraderHard.hardupgrade.logic.ProgressManager;
import org.example.upgraderHard.hardupgrade.talent.TalentNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("hardupgrade")
public class Hardupgrade {

    public static final String MOD_ID = "hardupgrade";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Client and server accept only a peer whose version string equals this one, so changing it
     * makes peers on the old value refuse the channel.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(MOD_ID, "channel"),
        () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
    );

    /**
     * Discriminators passed to registerMessage in onCommonSetup; each must stay unique on CHANNEL
     * and match on both sides.
     */
    public static final int MSG_STATS_SYNC      = 0;
    public static final int MSG_TALENT_TREE_SYNC = 1;
    public static final int MSG_TALENT_SELECT   = 2;

    /**
     * Per player, the m_129921_() value at the last throttled stats sync; checkLevelUp uses it to
     * send at most one non-level-up sync per 20 of those counts.
     */
    private static final Map<UUID, Integer> lastSyncTick = new HashMap<>();

    // Guards against double-strike chaining
    private static final Set<UUID> doubleStriking = new HashSet<>();

    // Walking distance tracker: stores [lastX, lastZ]
    private static final Map<UUID, double[]> lastPos = new HashMap<>();

    public Hardupgrade() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onCommonSetup);
        MinecraftForge.EVENT_BUS.register(this);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> HardupgradeClient.register(modBus));
    }

    /**
     * The two server-to-client handlers act only on the client and defer their work to the main
     * thread with enqueueWork; the select handler drops packets with no sender and runs
     * handleTalentSelect on the main thread. Every handler marks the packet handled, even when it
     * did nothing.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        CHANNEL.registerMessage(MSG_STATS_SYNC, StatsSyncMsg.class, StatsSyncMsg::encode, StatsSyncMsg::decode,
            (msg, ctx) -> { DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ctx.get().enqueueWork(() -> HardupgradeClient.handleStatsSync(msg))); ctx.get().setPacketHandled(true); });

        CHANNEL.registerMessage(MSG_TALENT_TREE_SYNC, TalentTreeMsg.class, TalentTreeMsg::encode, TalentTreeMsg::decode,
            (msg, ctx) -> { DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ctx.get().enqueueWork(() -> HardupgradeClient.handleTalentTreeSync(msg))); ctx.get().setPacketHandled(true); });

        CHANNEL.registerMessage(MSG_TALENT_SELECT, TalentSelectMsg.class, TalentSelectMsg::encode, TalentSelectMsg::decode,
            (msg, ctx) -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) ctx.get().enqueueWork(() -> handleTalentSelect(player, msg.talentId));
                ctx.get().setPacketHandled(true);
            });
    }

    @SubscribeEvent
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new ConfigLoader());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Rewards are applied before both syncs. The talent tree is sent here, once per login,
        // while stats are also resent after later changes.
        player.m_20194_().execute(() -> {
            ProgressManager.applyRewards(player);
            syncData(player);
            syncTalentTree(player);
        });
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dropping throttle and walking state lets a rejoin start fresh; the forced save persists
        // the player's progress at logout.
        lastSyncTick.remove(player.m_20148_());
        lastPos.remove(player.m_20148_());
        MinecraftServer server = player.m_20194_();
        if (server != null) ModState.forceSave(server);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) ProgressManager.applyRewards(player);
        // A respawn, a teleport or a dimension change is no walk: the next tick starts afresh.
        lastPos.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onEntityTeleport(EntityTeleportEvent event) {
        // lastPos only ever holds server players, so for other entities this remove finds nothing.
        lastPos.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        lastPos.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the periodic forced save runs once when m_129921_() is a
        // multiple of 2400, on top of the saves at logout and stopping.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && server.m_129921_() % 2400 == 0) ModState.forceSave(server);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        ModState.forceSave(event.getServer());
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        // Only server players hitting living targets qualify, and none while that player's earlier
        // extra hit is still pending.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (doubleStriking.contains(sp.m_20148_())) return;

        PlayerData data = ModState.getPlayerData(sp);
        if (data.doubleStrikeChance <= 0) return;

        // The extra hit triggers when m_188500_() is below doubleStrikeChance: with a chance of
        // 0.25, a value of 0.1 triggers and 0.3 does not.
        if (sp.m_9236_().m_213780_().m_188500_() < data.doubleStrikeChance) {
            doubleStriking.add(sp.m_20148_());
            // The extra hit is queued rather than dealt inside the event, and the finally block
            // frees the guard even if the hit throws, so one failure cannot block later double
            // strikes.
            sp.m_20194_().execute(() -> {
                try {
                    // The normal hit lands before this task runs, so m_6084_() is checked again
                    // here.
                    if (target.m_6084_()) {
                        float dmg = (float) sp.m_21133_(Attributes.f_22281_);
                        // The normal hit has just started the target's invulnerability frames,
                        // which would swallow an extra hit that is no larger.
                        target.f_19802_ = 0;
                        target.m_6469_(sp.m_9236_().m_269111_().m_269075_(sp), dmg);
                    }
                } finally {
                    doubleStriking.remove(sp.m_20148_());
                }
            });
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose source's m_7639_() is a server player count; the entity type's
        // registry key, such as minecraft:zombie, selects the configured points, and types missing
        // from the combat map give nothing.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_()).toString();
        if (ConfigLoader.CONFIG != null && ConfigLoader.CONFIG.combat.containsKey(entityId))
            addCombatPoints(player, ConfigLoader.CONFIG.combat.get(entityId));
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        String id = ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_()).toString();
        if (ConfigLoader.CONFIG != null && ConfigLoader.CONFIG.mining.containsKey(id)) {
            PlayerData pd = ModState.getPlayerData(sp);
            // Configured points are scaled by the transient miningXpBonus and rounded: 10 points
            // with a bonus of 0.25 give Math.round(12.5) = 13.
            int xp = (int) Math.round(ConfigLoader.CONFIG.mining.get(id) * (1.0 + pd.miningXpBonus));
            pd.miningPoints += xp;
            checkLevelUp(sp);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Horizontal distance from the stored position counts only when one exists and m_20096_()
        // holds, and moves of 0.01 or less are dropped; going from (0, 0) to (0.3, 0.4) adds 0.5.
        // The position is stored on every tick, so movement on a tick that fails these checks is
        // never counted later.
        double x = player.m_20185_(), z = player.m_20189_();
        double[] last = lastPos.get(player.m_20148_());
        if (last != null && player.m_20096_()) {
            double dx = x - last[0], dz = z - last[1];
            double dist = Math.sqrt(dx*dx + dz*dz);
            if (dist > 0.01) addWalkingPoints(player, dist);
        }
        lastPos.put(player.m_20148_(), new double[]{x, z});
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // /stats resends the stats packet to the caller; a source where m_230896_() gives null
        // does nothing but still returns 1.
        event.getDispatcher().register(Commands.m_82127_("stats").executes(ctx -> {
            ServerPlayer p = ctx.getSource().m_230896_();
            if (p != null) syncData(p);
            return 1;
        }));
    }

    /**
     * Checks run in this order: tree loaded, node known and not yet unlocked (both fail silently),
     * enough talent points, every skill level requirement, every prerequisite. Each later failure
     * sends one message and stops. Only once all checks pass are points spent, the save forced,
     * rewards applied and stats resent.
     */
    private static void handleTalentSelect(ServerPlayer player, String talentId) {
        if (ConfigLoader.TALENTS == null) return;
        PlayerData data = ModState.getPlayerData(player);
        TalentNode node = ConfigLoader.TALENTS.findById(talentId);
        if (node == null || data.unlockedTalents.contains(talentId)) return;

        // A configured cost of 0 or below is charged as 1.
        int cost = Math.max(1, node.cost);
        if (data.talentPoints < cost) {
            player.m_213846_(Component.m_237115_("msg.hardupgrade.no_talent_points")); return;
        }
        // Check skill level requirements
        if (node.level_req != null) {
            for (var req : node.level_req.entrySet()) {
                // A skill name other than the three maps to Integer.MAX_VALUE, so that requirement
                // never blocks the unlock.
                int pl = switch (req.getKey()) {
                    case "mining"  -> data.miningLevel;
                    case "combat"  -> data.combatLevel;
                    case "walking" -> data.walkingLevel;
                    default        -> Integer.MAX_VALUE;
                };
                if (pl < req.getValue()) {
                    // The skill is named through the translation key hud.hardupgrade.<skill>,
                    // shown with the required level.
                    String label = Component.m_237115_("hud.hardupgrade." + req.getKey()).getString();
                    player.m_213846_(Component.m_237110_("msg.hardupgrade.level_required_tree", label, req.getValue()));
                    return;
                }
            }
        }
        // Prerequisites within tree
        if (node.requires != null) {
            for (String req : node.requires) {
                if (!data.unlockedTalents.contains(req)) {
                    player.m_213846_(Component.m_237115_("msg.hardupgrade.prereq_required")); return;
                }
            }
        }
        data.unlockedTalents.add(talentId);
        data.talentPoints -= cost;
        ModState.forceSave(player.m_20194_());
        ProgressManager.applyRewards(player);
        player.m_213846_(Component.m_237115_("msg.hardupgrade.talent_unlocked"));
        syncData(player);
    }

    public static void addCombatPoints(ServerPlayer player, int points) {
        PlayerData data = ModState.getPlayerData(player);
        // Example: 10 points with combatXpBonus 0.5 add Math.round(15.0) = 15.
        data.combatPoints += (int) Math.round(points * (1.0 + data.combatXpBonus));
        checkLevelUp(player);
    }

    public static void addWalkingPoints(ServerPlayer player, double dist) {
        PlayerData data = ModState.getPlayerData(player);
        // Fractional distance carries over in walkingAccumulator: 0.6 then another 0.6 at bonus 0
        // makes 1.2, so one point is added and 0.2 stays. The accumulator is transient, so any
        // fraction is lost when the data is reloaded.
        data.walkingAccumulator += dist * (1.0 + data.walkingXpBonus);
        int blocks = (int) data.walkingAccumulator;
        if (blocks > 0) {
            data.walkingAccumulator -= blocks;
            data.walkingPoints += blocks;
            checkLevelUp(player);
        }
    }

    /**
     * Each skill gains at most one level per call, even if its points cover several thresholds;
     * the surplus stays and is checked on the next call. A level missing from the config maps
     * needs 500 points for mining and combat and 1000 for walking.
     */
    private static void checkLevelUp(ServerPlayer player) {
        if (ConfigLoader.CONFIG == null) return;
        PlayerData data = ModState.getPlayerData(player);
        boolean leveledUp = false;

        int nm = data.miningLevel + 1;
        int threshold = ConfigLoader.CONFIG.miningLevels.getOrDefault(nm, 500);
        if (data.miningPoints >= threshold) { data.miningPoints -= threshold; data.miningLevel++; leveledUp = true; }

        int nc = data.combatLevel + 1;
        threshold = ConfigLoader.CONFIG.combatLevels.getOrDefault(nc, 500);
        if (data.combatPoints >= threshold) { data.combatPoints -= threshold; data.combatLevel++; leveledUp = true; }

        int nw = data.walkingLevel + 1;
        threshold = ConfigLoader.CONFIG.walkingLevels.getOrDefault(nw, 1000);
        if (data.walkingPoints >= threshold) { data.walkingPoints -= threshold; data.walkingLevel++; leveledUp = true; }

        // Award 1 talent point for each level that ALL skills have reached.
        // lastTalentLevel tracks what we've already awarded points for, preventing
        // double-awards.
        int sharedLevel = Math.min(data.miningLevel, Math.min(data.combatLevel, data.walkingLevel));
        // Example: levels 3, 4 and 5 with lastTalentLevel 1 give sharedLevel 3, so two points are
        // added and lastTalentLevel ends at 3.
        while (sharedLevel > data.lastTalentLevel) {
            data.lastTalentLevel++;
            data.talentPoints++;
        }

        // A level-up forces a save and syncs at once, resetting the throttle. Otherwise the data
        // is only marked changed, and the client is synced once 20 or more m_129921_() counts have
        // passed; the default of -20 lets a value of 0 through, since 0 - (-20) = 20.
        if (leveledUp) {
            ProgressManager.applyRewards(player);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1f, 1f);
            ModState.forceSave(player.m_20194_());
            syncData(player);
            lastSyncTick.put(player.m_20148_(), player.m_20194_().m_129921_());
        } else {
            ModState.save(player.m_20194_());
            int tick = player.m_20194_().m_129921_();
            if (tick - lastSyncTick.getOrDefault(player.m_20148_(), -20) >= 20) {
                lastSyncTick.put(player.m_20148_(), tick);
                syncData(player);
            }
        }
    }

    /**
     * Nothing is sent when m_6084_() is false. Each max value is the threshold for that skill's
     * next level, with the same defaults as checkLevelUp, or 100 while no config is loaded.
     */
    public static void syncData(ServerPlayer player) {
        if (!player.m_6084_()) return;
        PlayerData d = ModState.getPlayerData(player);
        int mMax = ConfigLoader.CONFIG != null ? ConfigLoader.CONFIG.miningLevels.getOrDefault(d.miningLevel + 1, 500) : 100;
        int cMax = ConfigLoader.CONFIG != null ? ConfigLoader.CONFIG.combatLevels.getOrDefault(d.combatLevel + 1, 500) : 100;
        int wMax = ConfigLoader.CONFIG != null ? ConfigLoader.CONFIG.walkingLevels.getOrDefault(d.walkingLevel + 1, 1000) : 100;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new StatsSyncMsg(d.miningLevel, d.miningPoints, d.combatLevel, d.combatPoints,
                d.walkingLevel, d.walkingPoints, mMax, cMax, wMax, d.talentPoints, d.unlockedTalents));
    }

    public static void syncTalentTree(ServerPlayer player) {
        if (ConfigLoader.TALENTS == null) return;
        // The whole tree is turned into JSON with a new Gson each call and must fit the 65536
        // limit in TalentTreeMsg.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new TalentTreeMsg(new Gson().toJson(ConfigLoader.TALENTS)));
    }

    // ── Packet classes ─────────────────────────────────────────────────────────

    public static class StatsSyncMsg {
        /**
         * The order of these values in the constructor, in syncData's call, and in encode and
         * decode must agree, because the buffer holds the ints by position only.
         */
        public final int ml, mp, cl, cp, wl, wp, mm, cm, wm, tp;
        public final Set<String> talents;

        public StatsSyncMsg(int ml, int mp, int cl, int cp, int wl, int wp, int mm, int cm, int wm, int tp, Set<String> t) {
            this.ml=ml; this.mp=mp; this.cl=cl; this.cp=cp;
            this.wl=wl; this.wp=wp; this.mm=mm; this.cm=cm; this.wm=wm; this.tp=tp; this.talents=t;
        }

        public static void encode(StatsSyncMsg msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.ml); buf.writeInt(msg.mp); buf.writeInt(msg.cl); buf.writeInt(msg.cp);
            buf.writeInt(msg.wl); buf.writeInt(msg.wp); buf.writeInt(msg.mm); buf.writeInt(msg.cm);
            buf.writeInt(msg.wm); buf.writeInt(msg.tp);
            // The talent count is written before the ids, so decode knows how many strings to
            // read; each id uses a 64 limit.
            buf.writeInt(msg.talents.size());
            for (String t : msg.talents) buf.m_130072_(t, 64);
        }

        public static StatsSyncMsg decode(FriendlyByteBuf buf) {
            int ml=buf.readInt(), mp=buf.readInt(), cl=buf.readInt(), cp=buf.readInt();
            int wl=buf.readInt(), wp=buf.readInt(), mm=buf.readInt(), cm=buf.readInt(), wm=buf.readInt();
            int tp=buf.readInt();
            int n=buf.readInt(); Set<String> t = new HashSet<>();
            for (int i=0;i<n;i++) t.add(buf.m_130136_(64));
            return new StatsSyncMsg(ml,mp,cl,cp,wl,wp,mm,cm,wm,tp,t);
        }
    }

    public static class TalentTreeMsg {
        public final String json;
        public TalentTreeMsg(String json) { this.json = json; }
        /**
         * encode and decode share the 65536 length limit.
         */
        public static void encode(TalentTreeMsg msg, FriendlyByteBuf buf) { buf.m_130072_(msg.json, 65536); }
        public static TalentTreeMsg decode(FriendlyByteBuf buf) { return new TalentTreeMsg(buf.m_130136_(65536)); }
    }

    public static class TalentSelectMsg {
        public final String talentId;
        public TalentSelectMsg(String talentId) { this.talentId = talentId; }
        /**
         * Talent ids use the same 64 limit as the id list in StatsSyncMsg.
         */
        public static void encode(TalentSelectMsg msg, FriendlyByteBuf buf) { buf.m_130072_(msg.talentId, 64); }
        public static TalentSelectMsg decode(FriendlyByteBuf buf) { return new TalentSelectMsg(buf.m_130136_(64)); }
    }
}
