/*
 * Runs the mod inside a small in-process game and drives it from text actions. The constructor
 * loads mods by scanning each mods.toml root and posts setup and key registration on modBus. It
 * then starts a server, which reloads the datapack and registers commands on the game bus. run
 * turns one action into events on MinecraftForge.EVENT_BUS, direct changes to the player, or
 * ticks. tick advances the server, then the client, and draw renders the open screen or the HUD
 * into an 854×480 image. Login, logout and restart replace the shared server, commands and player,
 * and main feeds stdin lines to run.
 */
package org.example.upgraderHard.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

/**
 * The example host: it loads the mod as Forge would (client side, run folder with config/ and
 * world/) and plays the game's part, turning typed actions, one a line, into the game's events.
 * Start it with the system class loader of stubs/ so that the mod's mixin is applied.
 */
public class ExampleHost {
    /**
     * A name-based UUID from fixed bytes, so every login, respawn and restart gets the same id and
     * saved progress is found again.
     */
    private static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    /**
     * Registered without a namespace, so actions name them with the default one, as in break
     * minecraft:stone; break and spawn reject any id not registered here.
     */
    private static final List<String> BLOCKS = List.of("stone", "dirt", "sand", "oak_log", "coal_ore", "iron_ore", "gold_ore", "diamond_ore");
    private static final List<String> MOBS = List.of("zombie", "skeleton", "spider", "creeper", "pig", "cow");
    private static final List<String> ITEMS = List.of("iron_chestplate", "iron_sword", "iron_pickaxe", "leather_boots");

    private final Path runDir;
    /**
     * Maps an id to data/<namespace>/<path> on the class path; a missing file gives an empty
     * Optional, and each open of the Resource opens a new stream on the URL.
     */
    private final ResourceManager datapack = id -> Optional.ofNullable(ExampleHost.class.getClassLoader()
            .getResource("data/" + id.getNamespace() + "/" + id.getPath())).map(url -> new Resource(url::openStream));
    /**
     * Bus for lifecycle events (common setup, key registration) and for subscribers declared with
     * Bus.MOD; game events go to MinecraftForge.EVENT_BUS instead.
     */
    public final IEventBus modBus = new EventBus();
    public final Minecraft client = new Minecraft();
    /**
     * Mappings in the order the mod registered them; key() finds one by its GLFW code.
     */
    public final List<KeyMapping> keys;
    /**
     * Replaced by each startServer, so a restart gives a new server over the same world folder.
     */
    public MinecraftServer server;
    /**
     * A new dispatcher per server start, filled by RegisterCommandsEvent; earlier registrations
     * don't carry over.
     */
    public CommandDispatcher<CommandSourceStack> commands;
    /**
     * Null while nobody is logged in; needPlayer throws in that case.
     */
    public ServerPlayer player;
    /**
     * Last pointer position, set by frameAt and reused by draw so a screenshot shows the same
     * hover state as the last click.
     */
    private int mouseX, mouseY;

    public ExampleHost(Path runDir) throws Exception {
        this.runDir = runDir;
        // Set before loadMods, which registers an EventBusSubscriber only when its value() lists
        // this dist.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.loadAbsolutePaths(runDir);
        // A new game bus for each host, so listeners from an earlier host in the same JVM don't
        // receive this host's events.
        MinecraftForge.EVENT_BUS = new EventBus();
        // Registries are filled before loadMods and the first reload, so these ids exist from the
        // first moment mod code can look them up.
        for (String id : BLOCKS) ForgeRegistries.BLOCKS.register(new ResourceLocation(id), new Block());
        for (String id : MOBS) ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), new EntityType<>());
        for (String id : ITEMS) ForgeRegistries.ITEMS.register(new ResourceLocation(id), new Item());
        // The player type is registered so spawn can recognise it by identity and refuse it.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("player"), Player.TYPE);
        // Order matters: mods register their listeners first, then setup and key events go out on
        // modBus, and only then does startServer post the reload and command events those
        // listeners answer.
        loadMods();
        modBus.post(new FMLCommonSetupEvent());
        RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
        modBus.post(keyEvent);
        keys = keyEvent.getMappings();
        startServer();
    }

    /** As Forge does: finds each mod by its mods.toml, builds its @Mod class and registers its event subscribers. */
    private void loadMods() throws Exception {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        // One mods.toml per mod root; the root is two levels above it, e.g.
        // .../classes/META-INF/mods.toml gives .../classes.
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Path> classes;
            // Every .class under the root is listed up front; the try closes the directory walk.
            try (Stream<Path> files = Files.walk(root)) { classes = files.filter(f -> f.toString().endsWith(".class")).toList(); }
            for (Path file : classes) {
                // ISO-8859-1 maps each byte to one char, so the class file's constant pool can be
                // searched as text without parsing it.
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                // A prefix check: it also matches nested types such as Mod$EventBusSubscriber, so
                // classes with either annotation pass and the rest are skipped without loading.
                if (!bytes.contains("Lnet/minecraftforge/fml/common/Mod")) continue;
                // Path to binary name, e.g. org/example/Foo$Bar.class becomes org.example.Foo$Bar,
                // which Class.forName accepts.
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                // With initialize false, static initializers don't run just to read annotations;
                // they run once the class is registered or constructed.
                Class<?> type = Class.forName(name, false, loader);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // Only subscribers for the current dist are registered, on modBus or the game bus
                // as bus() says; register is given the class, so its static handlers are used.
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist))
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                // A fresh context over modBus is made right before each non-abstract @Mod class is
                // built through its public no-arg constructor; without one, getConstructor throws
                // out of the host's constructor.
                if (type.isAnnotationPresent(Mod.class) && !Modifier.isAbstract(type.getModifiers())) {
                    new FMLJavaModLoadingContext(modBus);
                    type.getConstructor().newInstance();
                }
            }
        }
    }

    public void startServer() {
        server = new MinecraftServer(runDir.resolve("world"));
        // Made current before reload, so anything that reaches the server through
        // ServerLifecycleHooks finds this one.
        ServerLifecycleHooks.setCurrentServer(server);
        // The datapack is loaded before commands are registered, and again on every restart.
        reload();
        commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** The player leaves, the server stops and writes its saved data. */
    public void stopServer() {
        // Logging out first lets the logout handlers run while the server is still current.
        if (player != null) run("logout");
        // Posted before the world's data is written on the next line, so what handlers store at
        // stop is included.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_129783_().m_8895_().m_78151_();
        // Cleared, so ServerLifecycleHooks returns null until startServer sets the next server.
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** The datapack (re)load: every reload listener runs over the class path's data/. */
    public void reload() {
        // Listeners are collected anew on each reload, so only handlers registered now take part,
        // in the order they added themselves.
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (ResourceManagerReloadListener listener : event.getListeners()) listener.m_6213_(datapack);
    }

    /** One game tick: the server's (with the players'), then the client's. */
    public void tick() {
        // Server first, then queued client tasks, then both client tick phases: what the server
        // sends during a tick reaches the client within that same tick, as tests using tick 1 rely
        // on.
        server.tick();
        client.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The mouse moves to (x, y) and a frame is drawn there, as the game draws one before any click. */
    private Screen frameAt(int x, int y) {
        Screen screen = client.f_91080_;
        // Clicks, drags and scrolls need an open screen; without one the action fails with this
        // message.
        if (screen == null) throw new IllegalStateException("no screen is open");
        mouseX = x;
        mouseY = y;
        // A throwaway frame at the HUD size, drawn only so the screen's hover state matches the
        // pointer before the input event.
        screen.m_88315_(new GuiGraphics(854, 480), x, y, 0f);
        return screen;
    }

    /** What is on screen: the open screen, else the HUD over a plain backdrop. */
    public GuiGraphics draw() {
        // Same 854×480 size as frameAt.
        GuiGraphics graphics = new GuiGraphics(854, 480);
        if (client.f_91080_ != null) {
            client.f_91080_.m_88315_(graphics, mouseX, mouseY, 0f);
        } else {
            // An opaque backdrop, so anything the mod draws over it shows as a different pixel.
            graphics.m_280509_(0, 0, 854, 480, 0xFF7A9CC6);
            // As Forge does: a Post event after each overlay of the frame
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
        }
        return graphics;
    }

    private LivingEntity spawn(String id) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        // Unknown ids and the player type are refused; every call builds a new mob with a random
        // UUID, so each kill or attack starts on a fresh one.
        if (type == null || type == Player.TYPE) throw new IllegalArgumentException("unknown mob: " + id);
        return new LivingEntity(type, server.m_129783_(), UUID.randomUUID());
    }

    private KeyMapping key(int glfwKey) {
        // First mapping bound to that code; if none is, orElseThrow throws NoSuchElementException.
        return keys.stream().filter(k -> k.getKey() == glfwKey).findFirst().orElseThrow();
    }

    private void move(double blocks, boolean onGround) {
        // Moves along x in steps of at most 0.25 with a tick after each: 0.5 gives two ticks, 0.3
        // a step of 0.25 then 0.05; zero or less moves nothing.
        for (double left = blocks; left > 0; left -= 0.25) {
            player.x += Math.min(0.25, left);
            // Each step sets onGround as the caller asked, so fly moves count as airborne.
            player.onGround = onGround;
            tick();
        }
        // Reset afterwards, so a fly never leaves the player in the air for later actions.
        player.onGround = true;
    }

    private ServerPlayer needPlayer() {
        if (player == null) throw new IllegalStateException("nobody is logged in");
        return player;
    }

    /** Runs one action. */
    public void run(String line) {
        // Tokens split on whitespace; a missing argument throws ArrayIndexOutOfBoundsException,
        // which main reports like any other error.
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "login", "respawn" -> {
                boolean login = a[0].equals("login");
                // login needs nobody logged in and respawn needs a player: login with a player
                // present gives true == true and throws.
                if (login == (player != null)) throw new IllegalStateException(login ? "already logged in" : "nobody is logged in");
                // A respawn replaces the entity with a new one of the same UUID, so state held on
                // the old entity does not carry over unless respawn handlers set it up again.
                server.players.remove(player);
                player = new ServerPlayer(server.m_129783_(), PLAYER_UUID);
                server.players.add(player);
                SimpleChannel.clientPlayer = player;
                client.f_91073_ = new ClientLevel();
                // Posted only after the player, the server list and the client level are all in
                // place.
                MinecraftForge.EVENT_BUS.post(login ? new PlayerEvent.PlayerLoggedInEvent(player) : new PlayerEvent.PlayerRespawnEvent(player));
            }
            case "logout" -> {
                // Posted before the player is removed, so handlers still find it in the server's
                // list.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(needPlayer()));
                server.players.remove(player);
                player = null;
                SimpleChannel.clientPlayer = null;
                client.f_91073_ = null;
                // Closes any open screen.
                client.m_91152_(null);
            }
            case "break" -> {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[1]));
                if (block == null) throw new IllegalArgumentException("unknown block: " + a[1]);
                // The state wraps the registered block, so handlers see the same Block instance
                // the registry holds.
                MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(new BlockState(block), needPlayer()));
            }
            // spawn runs before needPlayer, so an unknown mob is reported even when nobody is
            // logged in; Float.MAX_VALUE is the amount passed to m_6469_.
            case "kill" -> spawn(a[1]).m_6469_(server.m_129783_().m_269111_().m_269075_(needPlayer()), Float.MAX_VALUE);
            case "attack" -> {
                LivingEntity target = spawn(a[1]);
                // The attack event comes before the damage, and runTasks after it lets tasks
                // queued by handlers run before health is printed, e.g. 18.0/20.0 when a second
                // hit was queued.
                MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(needPlayer(), target));
                target.m_6469_(server.m_129783_().m_269111_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
                server.runTasks();
                System.out.println(a[1] + " health " + target.m_21223_() + "/" + target.getMaxHealth());
            }
            case "walk", "fly" -> {
                needPlayer();
                // Only walk counts as on the ground.
                move(Double.parseDouble(a[1]), a[0].equals("walk"));
            }
            case "tp" -> {
                // The event is posted while the player is still at the old spot; only x and z
                // change afterwards.
                MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent(needPlayer()));
                player.x = Double.parseDouble(a[1]);
                player.z = Double.parseDouble(a[2]);
            }
            // A count of zero or less runs no ticks.
            case "tick" -> { for (int i = Integer.parseInt(a[1]); i > 0; i--) tick(); }
            // Everything after the action word, without a leading slash: cmd /stats runs stats;
            // the source holds player, which is null when nobody is logged in.
            case "cmd" -> commands.execute(line.trim().substring(3).trim().replaceFirst("^/", ""), new CommandSourceStack(player));
            case "key" -> {
                switch (a[1]) {
                    case "esc" -> client.m_91152_(null);
                    // Hotkeys work only when no screen is open, so j or alt over a screen does
                    // nothing.
                    case "alt", "j" -> { if (client.f_91080_ == null) key(a[1].equals("j") ? GLFW.GLFW_KEY_J : GLFW.GLFW_KEY_LEFT_ALT).click(); }
                    default -> throw new IllegalArgumentException("unknown key: " + a[1]);
                }
            }
            // Sets the alt mapping's down state whether or not a screen is open.
            case "hold", "release" -> key(GLFW.GLFW_KEY_LEFT_ALT).setDown(a[0].equals("hold"));
            case "click" -> {
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]);
                // A frame first so the screen sees the pointer at the click point, then press and
                // release with button 0 at the same spot.
                Screen screen = frameAt(x, y);
                screen.m_6375_(x, y, 0);
                screen.m_6348_(x, y, 0);
            }
            case "drag" -> {
                int x1 = Integer.parseInt(a[1]), y1 = Integer.parseInt(a[2]), x2 = Integer.parseInt(a[3]), y2 = Integer.parseInt(a[4]);
                Screen screen = frameAt(x1, y1);
                screen.m_6375_(x1, y1, 0);
                // Eight equal steps, each reporting the new point and the step as delta: from
                // (0,0) to (80,0) each call moves 10 along x, ending at (80,0).
                for (int i = 1; i <= 8; i++) {
                    double px = x1 + (x2 - x1) * (i - 1) / 8.0, py = y1 + (y2 - y1) * (i - 1) / 8.0;
                    double nx = x1 + (x2 - x1) * i / 8.0, ny = y1 + (y2 - y1) * i / 8.0;
                    screen.m_7979_(nx, ny, 0, nx - px, ny - py);
                }
                // The release comes after a frame at the end point.
                frameAt(x2, y2).m_6348_(x2, y2, 0);
            }
            case "scroll" -> {
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]);
                // The third argument is the scroll amount.
                frameAt(x, y).m_6050_(x, y, Double.parseDouble(a[3]));
            }
            case "shot" -> {
                // Relative paths resolve under the run folder.
                Path file = runDir.resolve(a[1]);
                try {
                    ImageIO.write(draw().image(), "png", file.toFile());
                } catch (IOException e) {
                    // Wrapped so main's catch reports it as an error line.
                    throw new UncheckedIOException(e);
                }
                System.out.println("saved " + file);
            }
            case "status" -> {
                ServerPlayer p = needPlayer();
                StringBuilder s = new StringBuilder("health " + p.m_21223_() + "/" + p.getMaxHealth());
                // Health first, then every attribute in Attributes.ALL by name, then each effect
                // on its own line.
                for (Attribute attribute : Attributes.ALL) s.append(", ").append(attribute.name).append(' ').append(p.m_21133_(attribute));
                System.out.println(s);
                for (MobEffectInstance effect : p.m_21220_()) System.out.println("  effect " + effect);
            }
            case "milk" -> System.out.println("milk removed effects: " + needPlayer().m_21219_());
            case "potion" -> {
                MobEffect effect = MobEffects.BY_NAME.get(a[1]);
                if (effect == null) throw new IllegalArgumentException("unknown effect: " + a[1]);
                // Duration is seconds times 20 ticks, e.g. potion speed 30 gives 600, at amplifier
                // 0.
                needPlayer().m_7292_(new MobEffectInstance(effect, Integer.parseInt(a[2]) * 20, 0, false, true, true));
            }
            case "reload" -> reload();
            case "restart" -> {
                // stopServer logs the player out, so a login is needed after a restart.
                stopServer();
                startServer();
            }
            default -> throw new IllegalArgumentException("unknown action: " + a[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the run folder; without one, run in the working directory is used.
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped without echo.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // quit ends input early; end of input ends it too, and the server is stopped either
            // way.
            if (line.trim().equals("quit")) break;
            try {
                host.run(line);
            } catch (RuntimeException e) {
                // A runtime error ends only this line: its message, or the exception itself when
                // it has none, is printed and reading goes on.
                System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
            }
        }
        host.stopServer();
    }
}
