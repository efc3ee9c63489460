/* Stand-in for the server: a v1_8_R3 player's connection; it hands each chat packet's JSON to the player. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.StandInPlayer;

public class PlayerConnection {

    private final StandInPlayer player;

    public PlayerConnection(StandInPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        player.receive(((PacketPlayOutChat) packet).component.json());
    }
}
