package TorvoVex;

import java.io.InputStream;

/**
 * Decompresses OpenPGP algorithm 2 (ZLIB).
 */
class Algorithm2InputStream extends Algorithm1InputStream {

  Algorithm2InputStream(InputStream in) {
    super(in, false);
  }
}
