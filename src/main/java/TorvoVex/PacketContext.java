package TorvoVex;

/**
 * The connection state that a network packet is coded in. Version Negotiation packets need none of
 * it.
 */
class PacketContext {
}
