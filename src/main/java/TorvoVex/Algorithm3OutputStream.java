package TorvoVex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Compresses with OpenPGP algorithm 3 (BZip2) with commons-compress; the level (1 to 9) is the
 * block size in 100 KB.
 */
class Algorithm3OutputStream extends FilterOutputStream {

  Algorithm3OutputStream(OutputStream out, int level, Algorithm3Settings settings) throws IOException {
    super(new BZip2CompressorOutputStream(out, Math.max(1, Math.min(9, level))));
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }
}
