package TorvoVex;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Compresses with OpenPGP algorithm 1 (ZIP): raw deflate.
 */
class Algorithm1OutputStream extends DeflaterOutputStream {

  Algorithm1OutputStream(OutputStream out) {
    this(out, true);
  }

  Algorithm1OutputStream(OutputStream out, boolean raw) {
    super(out, new Deflater(Deflater.DEFAULT_COMPRESSION, raw));
  }

  public void setLevel(int level) {
    def.setLevel(level);
  }
}
