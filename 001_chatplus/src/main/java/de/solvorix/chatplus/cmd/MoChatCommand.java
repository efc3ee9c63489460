package de.solvorix.chatplus.cmd;

import de.solvorix.chatplus.MoChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor of /mochat. Only "reload" is known; any other use returns false so the server shows
 * the usage from plugin.yml.
 */
public class MoChatCommand implements CommandExecutor {

    private final MoChat plugin;

    public MoChatCommand(MoChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        plugin.reloadConfig();
        plugin.loadConfig(false);
        sender.sendMessage("MoChat config reloaded.");
        return true;
    }
}
