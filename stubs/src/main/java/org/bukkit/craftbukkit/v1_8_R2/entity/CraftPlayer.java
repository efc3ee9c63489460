/* Stand-in for the server: a player of a v1_8_R2 server. */
package org.bukkit.craftbukkit.v1_8_R2.entity;

import net.minecraft.server.v1_8_R2.EntityPlayer;

import org.bukkit.craftbukkit.StandInPlayer;

public class CraftPlayer extends StandInPlayer {

    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name, String group, String[] permissions) {
        super(name, group, permissions);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
