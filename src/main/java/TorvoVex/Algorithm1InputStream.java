package TorvoVex;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Decompresses OpenPGP algorithm 1 (ZIP): raw deflate.
 */
class Algorithm1InputStream extends InflaterInputStream {

  Algorithm1InputStream(InputStream in) {
    this(in, true);
  }

  Algorithm1InputStream(InputStream in, boolean raw) {
    super(in, new Inflater(raw));
  }
}
