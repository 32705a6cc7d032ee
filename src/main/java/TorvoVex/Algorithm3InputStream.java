package TorvoVex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.BufferedInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Decompresses OpenPGP algorithm 3 (BZip2) with commons-compress. The source is read through a
 * buffer of bufferSize bytes; offset and closeSource are not used by this stream.
 */
class Algorithm3InputStream extends FilterInputStream {

  Algorithm3InputStream(InputStream in, Algorithm3Settings settings, int bufferSize, int offset, boolean closeSource) throws IOException {
    super(new BZip2CompressorInputStream(new BufferedInputStream(in, bufferSize)));
  }
}
