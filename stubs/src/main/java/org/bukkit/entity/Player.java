/* Stand-in for the server: an online player. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    String getDisplayName();

    boolean hasPermission(String name);
}
