// Stand-in for Fabric API.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to one client; the stand-in has no network, so it sends nothing. */
public interface PacketSender {
}
