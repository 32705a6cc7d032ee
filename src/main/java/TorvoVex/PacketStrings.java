/*
 * Maps packet error codes and compression algorithm bytes to display text, and hex-encodes bytes
 * into a Description.
 */
package TorvoVex;

/**
 * Texts for packet errors and descriptions.
 */
class PacketStrings {

  static String getErrorMessage(int code) {
    switch (code) {
    case 131:
      return "No data to write.";
    default:
      // Any code without its own text gets a generic message that includes the number.
      return "Packet error " + code + ".";
    }
  }

  static String getCompressionAlgorithmName(byte algorithm) {
    switch (algorithm) {
    case 0:
      return "Uncompressed";
    case 1:
      return "ZIP";
    case 2:
      return "ZLIB";
    case 3:
      return "BZip2";
    default:
      // The byte is signed, so values above 127 show as negative numbers here.
      return "Unknown (" + algorithm + ")";
    }
  }

  /** Appends the first len bytes in hex. */
  static void appendBytes(byte[] data, int len, Packet.Description description) {
    // Each byte becomes two uppercase hex digits; len must not exceed data.length.
    for (int i = 0; i < len; i++)
      description.append(String.format("%02X", data[i]));
  }
}
