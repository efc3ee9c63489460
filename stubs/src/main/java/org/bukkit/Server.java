/* Stand-in for the server: the console server that the README describes; the tests drive it too. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final String version;
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();

    /** version is v1_8_R2 or v1_8_R3; plug-in data folders lie under folder/plugins. */
    public Server(String version, File folder, boolean permissions) {
        this.version = version;
        this.folder = folder;
        if (permissions) {
            servicesManager.register(Permission.class, new Permission() {
                @Override
                public String getPrimaryGroup(Player player) {
                    return ((StandInPlayer) player).getGroup();
                }
            });
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** Loads, from the plugin.yml that the class loader holds, the plug-in and its commands, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((name, properties) -> commands.put(name, new PluginCommand((String) properties.get("usage"))));
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public StandInPlayer join(String name, String group, String... permissions) throws ReflectiveOperationException {
        StandInPlayer player = (StandInPlayer) Class.forName("org.bukkit.craftbukkit." + version + ".entity.CraftPlayer")
                .getConstructor(String.class, String.class, String[].class).newInstance(name, group, permissions);
        players.put(name, player);
        return player;
    }

    public AsyncPlayerChatEvent chat(String name, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(players.get(name), message, new LinkedHashSet<>(players.values()));
        pluginManager.callEvent(event);
        // When the event is not cancelled, Bukkit's server sends the formatted line to each
        // recipient, but here it is only printed. Recipients therefore get only the packets the
        // plug-in sends. The event also runs on the calling thread, whereas a real player's chat
        // fires it asynchronously.
        if (!event.isCancelled()) {
            System.out.println("<" + name + "> " + message);
        }
        return event;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** java -jar server.jar v1_8_R2|v1_8_R3 plugin.jar [--no-permissions] */
    public static void main(String[] args) throws Exception {
        Server server = new Server(args[0], new File("."), !Arrays.asList(args).contains("--no-permissions"));
        server.load(new URLClassLoader(new URL[] {new File(args[1]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split(" +", 3);
            try {
                if (words[0].equals("join") && words.length == 3) {
                    String[] rest = words[2].split(" +");
                    server.join(words[1], rest[0], Arrays.copyOfRange(rest, 1, rest.length));
                } else if (words[0].equals("chat") && words.length == 3) {
                    server.chat(words[1], words[2]);
                } else if (!words[0].isEmpty()) {
                    server.dispatch(System.out::println, line);
                }
            } catch (RuntimeException | ReflectiveOperationException e) {
                System.out.println(e);
            }
        }
    }
}
