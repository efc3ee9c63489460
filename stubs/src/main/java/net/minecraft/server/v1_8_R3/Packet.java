/* Stand-in for the server: a v1_8_R3 packet sent to a client. */
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
