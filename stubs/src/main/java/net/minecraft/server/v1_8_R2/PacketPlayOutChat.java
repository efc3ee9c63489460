/* Stand-in for the server: the v1_8_R2 packet that carries one chat message to a client. */
package net.minecraft.server.v1_8_R2;

public class PacketPlayOutChat implements Packet {

    final IChatBaseComponent component;

    public PacketPlayOutChat(IChatBaseComponent component) {
        this.component = component;
    }
}
