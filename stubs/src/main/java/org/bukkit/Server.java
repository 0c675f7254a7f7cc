// Stand-in for the Minecraft server (org.bukkit.Server with its plugin manager and scheduler):
// one main thread runs every typed line and task, and main() is a console server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    // Permissions that plugin.yml gives every player with default: true
    public final Set<String> defaultPermissions = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    public final CommandSender console = new CommandSender("CONSOLE");

    public Server(File folder) {
        this.folder = folder;
        console.setOp(true);
        Bukkit.server = this;
    }

    // Runs the task on the main thread and waits for its result
    public <T> T sync(Callable<T> task) {
        try {
            return mainThread.submit(task).get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A tick is a fixed 50 ms of wall time here, so 20 ticks wait one second; Bukkit counts server
     * ticks, which run longer when the server lags.
     */
    public void runTaskLater(Runnable task, long ticks) {
        mainThread.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, ticks * 50, TimeUnit.MILLISECONDS);
    }

    // Loads the main class that the loader's plugin.yml names, gives it its commands and data
    // folder, and enables it
    @SuppressWarnings("unchecked")
    public void enable(ClassLoader loader) {
        sync(() -> {
            Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
            Map<String, Command> declared = new HashMap<>();
            ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
                    .forEach((name, command) -> declared.put(name, new Command(name, (String) command.get("usage"))));
            ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                    .forEach((name, permission) -> {
                        if (Boolean.TRUE.equals(permission.get("default")))
                            defaultPermissions.add(name);
                    });
            commands.putAll(declared);
            plugin.init(new File(folder, "plugins/" + description.get("name")), declared);
            plugin.onEnable();
            return null;
        });
    }

    // The server is its own plugin manager
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored here, while Bukkit ties each listener to its plugin and drops
     * it when that plugin is disabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    // Calls each registered @EventHandler method whose parameter takes the event
    private void callEvent(Object event) throws ReflectiveOperationException {
        // Handlers run in registration order here with no regard to priority or ignoreCancelled,
        // unlike Bukkit, which orders them by EventPriority.
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }

    public Player join(String name) {
        return sync(() -> {
            Player player = new Player(name);
            players.put(name.toLowerCase(), player);
            return player;
        });
    }

    public void quit(String name) {
        sync(() -> {
            Player player = players.remove(name.toLowerCase());
            // The quit event here carries no player, unlike Bukkit's PlayerQuitEvent, which holds
            // the player who is leaving.
            if (player != null)
                callEvent(new PlayerQuitEvent());
            return null;
        });
    }

    // An online player types a line: a command, input to their conversation, or chat
    public void type(String name, String text) {
        sync(() -> {
            Player player = Bukkit.getPlayerExact(name);
            if (player == null)
                console.sendMessage(name + " is not online");
            else if (text.startsWith("/"))
                dispatch(player, text.substring(1));
            else if (player.conversation != null)
                player.conversation.acceptInput(text);
            else {
                List<CommandSender> receivers = new ArrayList<>(players.values());
                receivers.add(console);
                for (CommandSender receiver : receivers)
                    if (receiver.conversation == null || !receiver.conversation.isModal())
                        receiver.sendMessage("<" + player.getName() + "> " + text);
            }
            return null;
        });
    }

    public void consoleCommand(String line) {
        sync(() -> {
            dispatch(console, line);
            return null;
        });
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null)
            sender.sendMessage("Unknown command: " + words[0]);
        else
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Every player quits, then the main thread ends
    public void stop() {
        // No plugin is disabled here, so onDisable never runs, whereas Bukkit's shutdown disables
        // every plugin.
        for (String name : new ArrayList<>(players.keySet()))
            quit(name);
        mainThread.shutdownNow();
    }

    // Console server in the current folder: loads plugins/*.jar, then reads lines from standard input
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Pattern said = Pattern.compile("(\\S+): (.*)");
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
            String[] words = line.split(" ", 4);
            Matcher player = said.matcher(line);
            try {
                if (player.matches())
                    server.type(player.group(1), player.group(2));
                else if (words[0].equals("join"))
                    server.join(words[1]);
                else if (words[0].equals("op"))
                    server.sync(() -> {
                        Bukkit.getPlayerExact(words[1]).setOp(true);
                        return null;
                    });
                else if (words[0].equals("quit"))
                    server.quit(words[1]);
                else if (words[0].equals("papi") && words[1].equals("parse"))
                    server.sync(() -> {
                        server.console.sendMessage(PlaceholderAPI.setPlaceholders(Bukkit.getPlayerExact(words[2]), words[3]));
                        return null;
                    });
                else
                    server.consoleCommand(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
