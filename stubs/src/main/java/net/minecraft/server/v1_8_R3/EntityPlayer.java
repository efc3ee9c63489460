/* Stand-in for the server: the v1_8_R3 internals' side of a player. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.StandInPlayer;

public class EntityPlayer {

    public final PlayerConnection playerConnection;

    public EntityPlayer(StandInPlayer player) {
        this.playerConnection = new PlayerConnection(player);
    }
}
