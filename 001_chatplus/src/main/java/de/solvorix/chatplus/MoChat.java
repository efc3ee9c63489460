/*
 * Bukkit plugin entry point that needs a Vault permission provider, turns the "Groups" config
 * section into one chat format per group, and registers the command and chat listener. The
 * provider goes into static perms and the formats into static groupFormats; ChatListener reads
 * both on each chat message. onEnable must find the provider before it loads the config and
 * registers handlers, because the listener asks it for each player's primary group. loadConfig can
 * be called again later to rebuild the formats.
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
     * Maps a config group key (as returned by Vault's primary group) to its format; a concurrent
     * map because loadConfig fills it from a parallel stream and chat events read it from async
     * threads.
     */
    public static Map<String, GroupFormat> groupFormats = new ConcurrentHashMap<>();
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until setupPermissions finds a provider.
     */
    public static Permission perms = null;

    @Override
    public void onEnable() {
        // Returning right after disabling means neither the command nor the listener is
        // registered, so nothing else ever touches a null perms.
        if (!setupPermissions()) {
            getLogger().warning("Could not find a permission plugin! MoChat will now shut down...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        loadConfig(true);
        getCommand("mochat").setExecutor(new MoChatCommand(this));
        getServer().getPluginManager().registerEvents(new ChatListener(), this);
    }

    /**
     * When save is true, defaults for a "default" group are written and the file is saved before
     * reading, so a fresh install gets a working group.
     */
    public final void loadConfig(boolean save) {
        if (save) {
            getConfig().options().header("Format: <prefix><name><suffix><message>");
            getConfig().addDefault("Groups.default.prefix.text", "");
            getConfig().addDefault("Groups.default.prefix.tooltip", "");
            getConfig().addDefault("Groups.default.prefix.command", "");
            getConfig().addDefault("Groups.default.name.text", "%player_name%");
            getConfig().addDefault("Groups.default.name.tooltip", "");
            getConfig().addDefault("Groups.default.name.command", "");
            getConfig().addDefault("Groups.default.suffix.text", "");
            getConfig().addDefault("Groups.default.suffix.tooltip", "");
            getConfig().addDefault("Groups.default.suffix.command", "");
            getConfig().options().copyDefaults(true);
            saveConfig();
        }
        // Cleared first so groups removed from the config do not stay in the map after a reload.
        groupFormats.clear();
        // Each group's prefix, name and suffix are built the same way: '&' colour codes are
        // translated in text and tooltip, a literal backslash-n in a tooltip becomes a line break,
        // and an empty tooltip or command becomes null so the listener adds no hover or click. For
        // example, the text "&cAdmin" becomes "Admin" in red. Commands are kept as written,
        // without colour translation.
        getConfig().getConfigurationSection("Groups").getKeys(false).parallelStream().forEach(key -> {
            groupFormats.put(key,
                    new GroupFormat(
                            new PrefixFormat(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".prefix.text")),
                                    getConfig().getString("Groups." + key + ".prefix.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".prefix.tooltip").replace("\\n", "\n")
                                    ),
                                    getConfig().getString("Groups." + key + ".prefix.command").equals("") ? null : getConfig().getString("Groups." + key + ".prefix.command")
                            ),
                            new NameFormat(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".name.text")),
                                    getConfig().getString("Groups." + key + ".name.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".name.tooltip").replace("\\n", "\n")
                                    ),
                                    getConfig().getString("Groups." + key + ".name.command").equals("") ? null : getConfig().getString("Groups." + key + ".name.command")
                            ),
                            new SuffixFormat(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".suffix.text")),
                                    getConfig().getString("Groups." + key + ".suffix.tooltip").equals("") ? null : ChatColor.translateAlternateColorCodes('&', getConfig().getString("Groups." + key + ".suffix.tooltip").replace("\\n", "\n")
                                    ),
                                    getConfig().getString("Groups." + key + ".suffix.command").equals("") ? null : getConfig().getString("Groups." + key + ".suffix.command")
                            )
                    )
            );
        });
    }

    /**
     * Returns false when no Vault Permission service is registered or its provider is null, which
     * makes onEnable disable the plugin.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) return false;
        perms = rsp.getProvider();
        return perms != null;
    }
}
