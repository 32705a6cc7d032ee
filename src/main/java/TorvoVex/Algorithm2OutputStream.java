package TorvoVex;

import java.io.OutputStream;

/**
 * Compresses with OpenPGP algorithm 2 (ZLIB).
 */
class Algorithm2OutputStream extends Algorithm1OutputStream {

  Algorithm2OutputStream(OutputStream out) {
    super(out, false);
  }
}
