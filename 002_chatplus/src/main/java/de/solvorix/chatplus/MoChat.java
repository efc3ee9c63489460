/*
 * Bukkit plugin entry point. It needs a Vault Permission provider, builds each configured group's
 * chat format into a static map, and registers the command executor and the chat listener. The
 * static groupFormats and perms fields are shared state that ChatListener reads on every chat
 * message. Order matters: permissions are resolved first, then the config is loaded so the map is
 * filled before the listener is registered.
 */
package de.solvorix.chatplus;

import de.solvorix.chatplus.cmd.MoChatCommand;
import de.solvorix.chatplus.listeners.ChatListener;
import de.solvorix.chatplus.objects.GroupFormat;
import de.solvorix.chatplus.objects.NameFormat;
import de.solvorix.chatplus.objects.PrefixFormat;
import de.solvorix.chatplus.objects.SuffixFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class MoChat extends JavaPlugin {

    /**
     * Keyed by the group names under "Groups" in the config and looked up with each player's Vault
     * primary group. A concurrent map is used because loadConfig fills it from a parallel stream,
     * while chat events read it off the main thread.
     */
    public static Map<String, GroupFormat> groupFormats = new ConcurrentHashMap<>();
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until setupPermissions finds a provider; ChatListener calls getPrimaryGroup on
     * it.
     */
    public static Permission perms = null;

    @Override
    public void onEnable() {
        // Without a provider the plugin disables itself and returns early, so no config is loaded
        // and neither the command nor the listener is registered.
        if (!setupPermissions()) {
            getLogger().warning("Could not find a permission plugin! MoChat will now shut down...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        loadConfig();
        getCommand("mochat").setExecutor(new MoChatCommand(this));
        getServer().getPluginManager().registerEvents(new ChatListener(), this);
    }

    public final void loadConfig() {
        // Defaults exist only for a "default" group; copyDefaults plus saveConfig writes any
        // missing keys to disk, so a fresh config holds one group with all-empty strings.
        getConfig().options().header("Format: <prefix><name><suffix><message>");
        getConfig().addDefault("Groups.default.prefix.text", "");
        getConfig().addDefault("Groups.default.prefix.tooltip", "");
        getConfig().addDefault("Groups.default.prefix.command", "");
        getConfig().addDefault("Groups.default.name.tooltip", "");
        getConfig().addDefault("Groups.default.name.command", "");
        getConfig().addDefault("Groups.default.suffix.text", "");
        getConfig().addDefault("Groups.default.suffix.tooltip", "");
        getConfig().addDefault("Groups.default.suffix.command", "");
        getConfig().options().copyDefaults(true);
        saveConfig();
        // Cleared before rebuilding, so a repeated call drops groups that were removed from the
        // file instead of keeping stale entries.
        groupFormats.clear();
        // For each direct child of "Groups", prefix and suffix text always has '&' codes
        // translated (e.g. "&c[Admin]" becomes a red "[Admin]"). An empty tooltip or command
        // becomes null, which tells the listener to skip hover or click. Non-empty tooltips are
        // colour-translated, but commands are kept verbatim. The name part has no text field
        // because the listener uses the display name.
        getConfig().getConfigurationSection("Groups").getKeys(false).parallelStream().forEach(key -> groupFormats.put(key, new GroupFormat(new PrefixFormat(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".prefix.text")), (getConfig().getString("Groups." + key + ".prefix.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".prefix.tooltip"))), (getConfig().getString("Groups." + key + ".prefix.command").equals("") ? null : getConfig().getString("Groups." + key + ".prefix.command"))), new NameFormat((getConfig().getString("Groups." + key + ".name.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".name.tooltip"))), (getConfig().getString("Groups." + key + ".name.command").equals("") ? null : getConfig().getString("Groups." + key + ".name.command"))), new SuffixFormat(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".suffix.text")), (getConfig().getString("Groups." + key + ".suffix.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".suffix.tooltip"))), (getConfig().getString("Groups." + key + ".suffix.command").equals("") ? null : getConfig().getString("Groups." + key + ".suffix.command"))))));
    }

    /**
     * Returns true only when Vault has a registered Permission service whose provider is non-null.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) {
            return false;
        }
        perms = rsp.getProvider();
        return perms != null;
    }
}
