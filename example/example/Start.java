/*
 * Boots the mod in one process without the mod loader, then drives it from standard input. boot
 * checks that META-INF/neoforge.mods.toml lists the mod, builds a mod bus, and constructs the
 * mod's main class. It hooks up the mod's annotated static subscribers and posts the registration
 * events, common ones first and then the client ones. It then creates a server in a temporary
 * directory with the overworld plus each dimension and advancement found under data/ on the class
 * path, posts the server-starting and command-registration events, and places an operator player.
 * main runs each input line as that player's command, ticks the server and prints what the player
 * was told. All state lives in static fields that boot sets, so command, tick, printTold and the
 * accessors need boot to have run first.
 */
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldatec.SeldaTec;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the loader's part for the mod, and no more: loads it, starts a server with one operator
 * player, and runs each line of standard input as that player's command.
 *
 * <pre>printf 'race\nstats\n' | java -cp ... example.Start</pre>
 */
public final class Start {
    /** Client and server run in one process, so the client side is started too. */
    private static final boolean CLIENT_STARTED = true;
    /**
     * A class-path directory prefix with slashes, not a package name with dots;
     * registerSubscribers scans every file under it.
     */
    private static final String MOD_PACKAGE = "com/seldatec";
    /**
     * Messages the player receives during these ticks are printed together with the output of the
     * line that caused them.
     */
    private static final int TICKS_PER_LINE = 5;

    /**
     * Null until boot runs, and set only by boot.
     */
    private static IEventBus modBus;
    private static MinecraftServer server;
    private static ServerPlayer player;

    private Start() {
    }

    /**
     * The first printTold shows what the player was told while joining. A blank line neither runs
     * a command nor ticks. After a failed line the server still ticks and prints, and the loop
     * goes on. End of input ends the loop and calls stop.
     */
    public static void main(String[] args) throws IOException {
        boot();
        printTold();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            try {
                String error = command(line);
                if (error != null) System.out.println(error);
            } catch (RuntimeException e) {
                System.out.println("An unexpected error occurred trying to execute that command: " + e);
                e.printStackTrace();
            }
            tick(TICKS_PER_LINE);
            printTold();
        }
        stop();
    }

    /** Loads the mod and starts the server with its player; later calls do nothing. */
    public static synchronized void boot() {
        // Checked inside the synchronized method, so a second caller waits for the first boot to
        // finish and then returns.
        if (server != null) return;
        // The bus logs through log4j's API; without an implementation on the class path, use its simple one quietly.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            // Set only when unset, so a value given with -D on the command line wins.
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        // Like the loader, load only a mod that META-INF/neoforge.mods.toml lists.
        if (!readText("META-INF/neoforge.mods.toml").contains("modId = \"" + SeldaTec.MOD_ID + "\"")) {
            throw new IllegalStateException("META-INF/neoforge.mods.toml does not list mod " + SeldaTec.MOD_ID);
        }
        // The marker type limits this bus to events that implement IModBusEvent; listen relies on
        // the same test to pick a bus.
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(SeldaTec.MOD_ID);
        // Constructed before anything is posted, so listeners it adds to modBus and configs it
        // puts on the container are in place for the events below.
        new SeldaTec(modBus, container);
        // Runs after the constructor and before the first post, so annotated subscribers also see
        // RegisterEvent.
        registerSubscribers();

        // Posted first, so registered objects exist before configs load and before the attribute,
        // payload and block-entity events.
        modBus.post(new RegisterEvent());
        // One Loading event per config the mod put on the container; none if it added none.
        for (ModConfig config : container.getConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new BlockEntityTypeAddBlocksEvent());
        if (CLIENT_STARTED) {
            Minecraft mc = Minecraft.getInstance();
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            modBus.post(new RegisterGuiLayersEvent(mc.gui));
            mc.entityRenderDispatcher.load(modBus);
            modBus.post(new RegisterClientPayloadHandlersEvent());
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new RegisterCustomEnvironmentEffectRendererEvent(mc.skyboxes));
        }

        try {
            // Each boot gets a fresh world directory, so no saved state carries over between runs.
            server = new MinecraftServer(Files.createTempDirectory("seldatec-world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Added explicitly, and before any data-pack dimension, because the player is placed in
        // server.overworld().
        server.addLevel(Level.OVERWORLD, new ServerLevel(server, Level.OVERWORLD));
        // The sorted set merges folders and jars, lists each name once, and adds levels and
        // advancements in name order.
        for (String file : resources("data/")) {
            // data/<namespace>/<kind>/<path>.json
            String[] parts = file.split("/", 4);
            // Files directly under data/<namespace>/ and anything that is not JSON are skipped.
            if (parts.length != 4 || !parts[3].endsWith(".json")) continue;
            Identifier id = Identifier.fromNamespaceAndPath(parts[1],
                    parts[3].substring(0, parts[3].length() - ".json".length()));
            // Every kind other than dimension and advancement is ignored.
            if (parts[2].equals("dimension")) {
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
                ServerLevel level = new ServerLevel(server, key);
                setBiomes(level, file);
                server.addLevel(key, level);
            } else if (parts[2].equals("advancement")) {
                // An advancement keeps only its id and its requirement groups.
                server.getAdvancements().add(new AdvancementHolder(id, requirements(readJson(file))));
            }
        }
        // Posted on the game bus after every level exists, so starting listeners can see them all.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Commands are registered once, into the same dispatcher that command() uses.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));

        player = new ServerPlayer(server, server.overworld(), "Dev");
        // Made an operator before joining, so commands that require permission will run for this
        // player.
        server.getPlayerList().op(player.getUUID());
        server.getPlayerList().placeNewPlayer(player);
        // The client joins with the same player object the server holds.
        if (CLIENT_STARTED) Minecraft.getInstance().join(player);
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static IEventBus modBus() {
        return modBus;
    }

    /** Runs one command line as the player (a leading '/' is optional); returns brigadier's error, or null. */
    public static String command(String line) {
        String command = line.strip();
        // Only one slash is removed, so "//x" is run as "/x".
        if (command.startsWith("/")) command = command.substring(1);
        try {
            // Parse errors and unknown commands come back as CommandSyntaxException; a
            // RuntimeException thrown inside a command passes up to main.
            server.getCommands().getDispatcher().execute(command, player.createCommandSourceStack());
            return null;
        } catch (CommandSyntaxException e) {
            return e.getMessage();
        }
    }

    /**
     * A count of zero or less ticks nothing.
     */
    public static void tick(int times) {
        for (int i = 0; i < times; i++) {
            server.tickServer();
        }
    }

    /** Prints everything the player was told since the last call, and forgets it. */
    public static void printTold() {
        // Printed in the order received; clearing the list afterwards keeps each message from
        // being printed twice.
        for (String message : player.told) {
            System.out.println(message);
        }
        player.told.clear();
    }

    private static void stop() {
        // The player leaves before the stopped event, and the server is not ticked again.
        server.getPlayerList().remove(player);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    private static String readText(String file) {
        try (InputStream in = Start.class.getClassLoader().getResourceAsStream(file)) {
            // A missing resource fails boot with its name; an I/O error is rethrown unchecked.
            if (in == null) throw new IllegalStateException("Missing " + file);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readJson(String file) {
        // Throws if the top-level JSON value is not an object.
        return JsonParser.parseString(readText(file)).getAsJsonObject();
    }

    /** An advancement's "requirements", or one group per criterion when the file gives none. */
    private static List<List<String>> requirements(JsonObject advancement) {
        List<List<String>> groups = new ArrayList<>();
        // Given groups are kept as written: [["a","b"],["c"]] stays two groups.
        if (advancement.has("requirements")) {
            for (JsonElement group : advancement.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                group.getAsJsonArray().forEach(n -> names.add(n.getAsString()));
                groups.add(names);
            }
        } else if (advancement.has("criteria")) {
            for (String name : advancement.getAsJsonObject("criteria").keySet()) groups.add(List.of(name));
        }
        return groups;
    }

    /**
     * Gives a level the biomes its dimension file's biome source names: a fixed "biome" fills the
     * level; a "biomes" list (checkerboard) takes turns in squares of 2^scale chunks (scale 2 when
     * not given), each square one biome further along the list than its west or north neighbour.
     */
    private static void setBiomes(ServerLevel level, String file) {
        JsonObject generator = readJson(file).getAsJsonObject("generator");
        // Gson returns null for a missing member, so a file without a generator gets no biome
        // source and keeps the level's default.
        if (generator == null || !generator.has("biome_source")) return;
        JsonObject source = generator.getAsJsonObject("biome_source");
        List<Holder<Biome>> biomes = new ArrayList<>();
        if (source.has("biomes")) {
            // List order matters, because neighbouring squares step one place along it.
            source.getAsJsonArray("biomes").forEach(b -> biomes.add(biome(b.getAsString())));
        } else if (source.has("biome")) {
            biomes.add(biome(source.get("biome").getAsString()));
        }
        if (biomes.isEmpty()) return;
        // A chunk is 2^4 blocks, so the default scale 2 gives shift 6, which means squares 64
        // blocks wide.
        int shift = 4 + (source.has("scale") ? source.get("scale").getAsInt() : 2);
        // With 3 biomes and shift 6, x=-1, z=70 gives -1 + 1 = 0, which is the first biome; x=64,
        // z=0 gives 1. floorMod keeps negative sums in range, and a single biome fills everything.
        level.setBiomeSource(pos -> biomes.get(Math.floorMod((pos.getX() >> shift) + (pos.getZ() >> shift),
                biomes.size())));
    }

    private static Holder<Biome> biome(String id) {
        // Each holder wraps a new, empty Biome; only its key carries the id.
        return Holder.of(ResourceKey.create(Registries.BIOME, Identifier.parse(id)), new Biome());
    }

    /** Registers the static @SubscribeEvent methods of the mod's @EventBusSubscriber classes. */
    private static void registerSubscribers() {
        ClassLoader loader = Start.class.getClassLoader();
        // Nested classes are scanned too, since their files sit under the same prefix.
        for (String file : resources(MOD_PACKAGE + "/")) {
            if (!file.endsWith(".class")) continue;
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            Class<?> type;
            try {
                // initialize=false keeps static initializers from running just for the scan; a
                // class that fails to load is skipped.
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !active(subscriber.value())) continue;
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                // Instance methods, methods with more than one parameter and methods whose
                // parameter is not an Event are skipped without notice.
                if (subscribe == null || !Modifier.isStatic(method.getModifiers())
                        || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                listen(subscribe, method.getParameterTypes()[0].asSubclass(Event.class), method);
            }
        }
    }

    private static boolean active(Dist[] dists) {
        List<Dist> list = Arrays.asList(dists);
        return CLIENT_STARTED ? list.contains(Dist.CLIENT) : list.contains(Dist.DEDICATED_SERVER);
    }

    private static <T extends Event> void listen(SubscribeEvent subscribe, Class<T> eventType, Method method) {
        // Mod-bus events go to modBus and all others to the game bus, whatever the annotation
        // says.
        IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
        // Needed because subscribers may be package-private, such as EnergyGuard.onIncomingDamage.
        method.setAccessible(true);
        // Priority and receiveCanceled come from the annotation, so EnergyGuard's LOW priority is
        // honoured.
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Unwrapped so that a listener's runtime exceptions and errors surface unchanged;
                // checked ones are wrapped.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new IllegalStateException(cause);
            }
        });
    }

    /** Names of the class-path files under the prefix (a directory, ending in '/'), from folders and jars. */
    private static TreeSet<String> resources(String prefix) {
        TreeSet<String> names = new TreeSet<>();
        try {
            // One URL for each folder or jar that contains the directory.
            Enumeration<URL> roots = Start.class.getClassLoader().getResources(prefix);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(f ->
                                names.add(prefix + dir.relativize(f).toString().replace('\\', '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // Without caching, the JarFile is not a shared one, so closing it below
                    // affects nothing else.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : jar.stream().toList()) {
                            // The whole jar is walked and filtered by the prefix, since jar
                            // entries have no directory index.
                            if (!entry.isDirectory() && entry.getName().startsWith(prefix)) names.add(entry.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
