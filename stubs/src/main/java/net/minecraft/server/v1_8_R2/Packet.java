/* Stand-in for the server: a v1_8_R2 packet sent to a client. */
package net.minecraft.server.v1_8_R2;

public interface Packet {
}
