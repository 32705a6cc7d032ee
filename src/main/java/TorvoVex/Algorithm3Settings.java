package TorvoVex;

/**
 * Options of the BZip2 streams.
 */
class Algorithm3Settings {
  /** Whether a decompressing stream reads on past the end of the first BZip2 stream. */
  boolean decompressConcatenated = false;
}
