/* Stand-in for Vault: the permission provider that a permission plug-in registers. */
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {

    public abstract String getPrimaryGroup(Player player);
}
