/*
 * Stand-in for a Minecraft server (see README): loads the plug-ins of SERVER_DIR/plugins, ticks a
 * main thread every 50 ms, holds one world, and takes console lines on standard input.
 * Start: java -jar stubs/target/<jar> SERVER_DIR
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File dir;
    private final StandInWorld world = new StandInWorld();
    private final Map<String, Player> online = new ConcurrentHashMap<>();
    private final Map<String, OfflinePlayer> everJoined = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> usages = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService mainThread =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    private final int maxPlayers;

    public StandInServer(File dir) throws IOException {
        this.dir = dir;
        Properties properties = new Properties();
        File file = new File(dir, "server.properties");
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                properties.load(reader);
            }
        }
        maxPlayers = Integer.parseInt(properties.getProperty("max-players", "20"));
        Bukkit.setServer(this);
        mainThread.scheduleAtFixedRate(this::tick, 50, 50, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[0]));
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.print(server.execute(line));
        }
        server.stop();
        System.exit(0);
    }

    /** Runs the work queued before this tick; work queued while it runs waits for the next one. */
    private void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPlugins() throws IOException {
        File[] jars = new File(dir, "plugins").listFiles((d, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            JarFile jarFile = new JarFile(jar);
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            load(loader, name -> {
                try {
                    return jarFile.getEntry(name) == null ? null : jarFile.getInputStream(jarFile.getEntry(name));
                } catch (IOException e) {
                    return null;
                }
            });
        }
    }

    /** Loads the plug-in whose plugin.yml is on the class path, the way loadPlugins loads a jar. */
    public void loadFromClassPath() {
        ClassLoader loader = getClass().getClassLoader();
        load(loader, loader::getResourceAsStream);
    }

    private void load(ClassLoader loader, Function<String, InputStream> resource) {
        try {
            Map<String, Object> yml = new Yaml().load(resource.apply("plugin.yml"));
            String name = (String) yml.get("name");
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            File dataFolder = new File(new File(dir, "plugins"), name);
            YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            InputStream defaults = resource.apply("config.yml");
            if (defaults != null) {
                Map<String, Object> loaded = new Yaml().load(defaults);
                loaded.forEach(config::addDefault);
            }
            Map<String, PluginCommand> own = new LinkedHashMap<>();
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
            Constructor<PluginCommand> newCommand = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            newCommand.setAccessible(true);
            for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
                own.put(e.getKey(), newCommand.newInstance(e.getKey(), plugin));
                usages.put(e.getKey(), String.valueOf(e.getValue() == null ? "/" + e.getKey() : e.getValue().getOrDefault("usage", "/" + e.getKey())));
            }
            commands.putAll(own);
            set(plugin, "server", this);
            set(plugin, "dataFolder", dataFolder);
            set(plugin, "description", new PluginDescriptionFile(name, String.valueOf(yml.get("version")), (String) yml.get("main")));
            set(plugin, "config", config);
            set(plugin, "logger", Logger.getLogger(name));
            set(plugin, "commands", own);
            set(plugin, "enabled", true);
            plugins.add(plugin);
            call(() -> {
                plugin.onEnable();
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Disables every plug-in on the main thread, then stops ticking. */
    public void stop() {
        call(() -> {
            // Plug-ins are disabled in load order, and onDisable still sees isEnabled() as true
            // because enabled is cleared afterwards. Bukkit disables in reverse load order and
            // clears the flag before it calls onDisable.
            for (JavaPlugin plugin : plugins) {
                plugin.onDisable();
                set(plugin, "enabled", false);
            }
            return null;
        });
        mainThread.shutdown();
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = JavaPlugin.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws ReflectiveOperationException {
        Field field = PluginCommand.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private <T> T call(Callable<T> task) {
        try {
            return callSyncMethod(null, task).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one console line (on the main thread, but for wait) and gives back what it printed. */
    public String execute(String line) {
        String[] words = line.split(" ", -1);
        if (words[0].equals("wait")) {
            try {
                Thread.sleep(Long.parseLong(words[1]));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "";
        }
        StringBuilder out = new StringBuilder();
        call(() -> {
            try {
                console(words, out);
            } catch (RuntimeException | ReflectiveOperationException e) {
                out.append("error: ").append(e).append('\n');
            }
            return null;
        });
        return out.toString();
    }

    private void console(String[] words, StringBuilder out) throws ReflectiveOperationException {
        String[] rest = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "commandblock": {
                StandInBlock block = blockAt(rest, 0);
                block.type = Material.COMMAND_BLOCK;
                block.facing = BlockFace.valueOf(rest[3].toUpperCase());
                block.command = String.join(" ", Arrays.copyOfRange(rest, 4, rest.length));
                break;
            }
            case "run": {
                StandInBlock block = blockAt(rest, 0);
                String command = block.command.startsWith("/") ? block.command.substring(1) : block.command;
                String[] parts = command.split(" ");
                BlockCommandSender sender = new BlockCommandSender() {
                    @Override
                    public Block getBlock() {
                        return block;
                    }

                    @Override
                    public void sendMessage(String message) {
                        out.append("[@ ").append(rest[0]).append(' ').append(rest[1]).append(' ').append(rest[2]).append("] ")
                                .append(message).append('\n');
                    }
                };
                dispatch(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                break;
            }
            case "sour":
                dispatch(message -> out.append(message).append('\n'), "sour", rest);
                break;
            case "sign": {
                StandInBlock block = blockAt(rest, 0);
                block.type = Material.OAK_SIGN;
                String text = String.join(" ", Arrays.copyOfRange(rest, 3, rest.length));
                block.lines = Arrays.copyOf(text.split("\\|", -1), 4);
                Arrays.setAll(block.lines, i -> block.lines[i] == null ? "" : block.lines[i]);
                break;
            }
            case "chest": {
                StandInBlock block = blockAt(rest, 0);
                block.type = Material.CHEST;
                block.items = Arrays.stream(rest, 3, rest.length)
                        .map(amount -> new ItemStack(Material.STONE, Integer.parseInt(amount)))
                        .toArray(ItemStack[]::new);
                break;
            }
            case "break":
            case "burn": {
                StandInBlock block = blockAt(rest, 0);
                // The break event gets a null player, whereas a server always gives the player who
                // broke the block. The block turns to air after the listeners run, whatever they
                // did.
                callEvent(words[0].equals("break") ? new BlockBreakEvent(block, null) : new BlockBurnEvent(block, null));
                block.type = Material.AIR;
                break;
            }
            case "time":
                world.setTime(Long.parseLong(rest[0]));
                break;
            case "join":
                online.put(rest[0], () -> rest[0]);
                everJoined.put(rest[0], () -> rest[0]);
                break;
            case "quit":
                online.remove(rest[0]);
                break;
            case "tab": {
                PluginCommand command = commands.get("sour");
                TabCompleter completer = (TabCompleter) get(command, "completer");
                List<String> offered = completer.onTabComplete(message -> out.append(message).append('\n'), command, "sour", rest);
                out.append(String.join(" ", offered)).append('\n');
                break;
            }
            case "show":
                show(rest, out);
                break;
            default:
                out.append("Unknown console command: ").append(words[0]).append('\n');
        }
    }

    private StandInBlock blockAt(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** As a real server does: an executor that answers false has the usage sent back. */
    private void dispatch(CommandSender sender, String label, String[] args) throws ReflectiveOperationException {
        // The label is looked up exactly as it was declared in plugin.yml, and aliases are never
        // registered. Bukkit matches labels in lower case and resolves aliases.
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            if (!((CommandExecutor) get(command, "executor")).onCommand(sender, command, label, args)) {
                // The usage is sent as written, as one message. Bukkit replaces <command> with the
                // label, splits the usage on line breaks and sends nothing when it is empty.
                sender.sendMessage(usages.get(label));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private void show(String[] words, StringBuilder out) {
        int[] n = Arrays.stream(words).mapToInt(Integer::parseInt).toArray();
        for (int z = n[2]; z <= n[5]; z++) {
            out.append("z=").append(z).append('\n');
            for (int y = n[4]; y >= n[1]; y--) {
                for (int x = n[0]; x <= n[3]; x++) {
                    Material m = world.getBlockAt(x, y, z).getType();
                    out.append(m.isAir() ? '.' : m.name().charAt(0));
                }
                out.append('\n');
            }
        }
    }

    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            // getMethods finds only public handlers, while Bukkit also calls handler methods that
            // the listener class declares as non-public.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public StandInWorld getWorld() {
        return world;
    }

    @Override
    public int broadcastMessage(String message) {
        System.out.println(message);
        return online.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is a copy taken at the time of the call, while a real server returns a live
        // read-only view.
        return List.copyOf(online.values());
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        // Only names that joined since this process started are listed, and a player who quit
        // stays listed. A real server also lists players saved in earlier runs.
        return everJoined.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public int getMaxPlayers() {
        return maxPlayers;
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean getOnlineMode() {
        // This is always false, whatever server.properties says, while a real server reports its
        // online-mode setting.
        return false;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in argument is ignored. Bukkit throws IllegalPluginAccessException when the
        // plug-in is not enabled.
        listeners.add(listener);
    }

    @Override
    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        // The plug-in argument is ignored, so call can pass null. Bukkit rejects a null or
        // disabled plug-in with an exception instead of queuing the task.
        FutureTask<T> future = new FutureTask<>(task);
        tasks.add(future);
        return future;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
        };
    }
}
