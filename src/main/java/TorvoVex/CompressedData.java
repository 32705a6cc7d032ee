/*
 * Packet that carries a payload compressed with one of several algorithms, selected by a one-byte
 * code: 1 raw deflate with no zlib header, 2 zlib-wrapped deflate, 3 BZip2, and 0 or other codes
 * as stored bytes. Whole payloads go through compressData and decompressInto, which work on the
 * in-memory data builder. Streamed packets instead go through the readChunk and writeChunk hooks,
 * which lazily build a decompressing or compressing stream over the packet's own data stream and
 * keep it across calls. On the wire the body is the algorithm byte followed by the compressed
 * bytes.
 */
package TorvoVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

public class CompressedData
  extends Packet
{
  private byte compressionAlgorithm;
  private ByteArrayBuilder data = new ByteArrayBuilder();
  private int compressionLevel;
  /**
   * Created on the first readChunk call and reused for every later chunk, so the decompressor
   * keeps its state across chunks.
   */
  InputStream inputStream;
  /**
   * Created on the first writeChunk call and closed by finishWrite, which relies on it already
   * existing.
   */
  OutputStream outputStream;
  
  public CompressedData()
  {
    setTag(8);
    compressionAlgorithm = 1;
    // Default level for the deflate variants; BZip2 clamps it into its 1 to 9 block-size range.
    compressionLevel = 4;
    inputStream = null;
    outputStream = null;
  }
  
  public byte getCompressionAlgorithm()
  {
    // Getters call ensureParsed first, so reading a field triggers parsing of the body lazily;
    // setters do not.
    ensureParsed();
    return compressionAlgorithm;
  }
  
  public void setCompressionAlgorithm(byte compressionAlgorithm)
  {
    // Only a real change marks the packet modified, so setting the current algorithm again is
    // free.
    if (this.compressionAlgorithm != compressionAlgorithm)
    {
      this.compressionAlgorithm = compressionAlgorithm;
      markModified();
    }
  }
  
  public byte[] getData()
  {
    ensureParsed();
    return data.getBytes();
  }
  
  public int getDataLength()
  {
    ensureParsed();
    return data.length();
  }
  
  public void appendData(byte[] b, int len)
  {
    data.append(b, len);
    markModified();
  }
  
  /**
   * Unlike the other setters this does not mark the packet modified; it only affects later
   * compression calls.
   */
  public void setCompressionLevel(int compressionLevel)
  {
    this.compressionLevel = compressionLevel;
  }
  
  @Override
  public int getType()
  {
    return 1;
  }
  
  public void decompressInto(ByteArrayBuilder buffer)
  {
    // The algorithm byte selects the stream wrapper; code 0 or an unknown code matches no case, so
    // the bytes are copied to the buffer as they are.
    ByteArrayInputStream ism = new ByteArrayInputStream(getData());
    InputStream is = ism;
    try
    {
      switch (getCompressionAlgorithm())
      {
      case 1: 
        is = new InflaterInputStream(ism, new Inflater(true));
        break;
      case 2: 
        is = new InflaterInputStream(ism);
        break;
      case 3: 
        is = new BZip2CompressorInputStream(ism);
        break;
      }
      byte[] b = new byte[65536];
      int len = 0;
      // Reads in 64 KB blocks until read returns 0 or -1, appending only the bytes actually read.
      while ((len = is.read(b, 0, b.length)) > 0) {
        buffer.write(b, len);
      }
      is.close();
    }
    catch (IOException e)
    {
      throw new PacketException(e, 132, "Decompress data failed.");
    }
  }
  
  public void compressData(byte[] b, int len)
  {
    // Null input or a non-positive length is ignored without changing the packet.
    if ((b == null) || (len <= 0)) {
      return;
    }
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    OutputStream os = null;
    try
    {
      switch (getCompressionAlgorithm())
      {
      case 1: 
        os = new DeflaterOutputStream(buffer, new Deflater(compressionLevel, true));
        break;
      case 2: 
        os = new DeflaterOutputStream(buffer, new Deflater(compressionLevel));
        break;
      case 3: 
        // Example: a level of 0 becomes 1 and a level of 12 becomes 9, since BZip2 only accepts
        // block sizes from 1 to 9.
        os = new BZip2CompressorOutputStream(buffer, Math.max(1, Math.min(9, compressionLevel)));
        break;
      case 0: 
      default: 
        // Algorithm 0 and any unknown code store the input uncompressed.
        appendData(b, len);
        return;
      }
      os.write(b, 0, len);
      // Closing before toByteArray is required so the compressor flushes its final block and
      // trailer into the buffer.
      os.close();
      byte[] compressedBytes = buffer.toByteArray();
      appendData(compressedBytes, compressedBytes.length);
    }
    catch (IOException e)
    {
      throw new PacketException(e, 133, "Decompress data failed.");
    }
  }
  
  @Override
  protected void readChunk()
  {
    try
    {
      if (inputStream == null)
      {
        PacketDataInputStream inputStreamSource = new PacketDataInputStream(this);
        switch (getCompressionAlgorithm())
        {
        case 0: 
          inputStream = inputStreamSource;
          break;
        case 1: 
          inputStream = new InflaterInputStream(inputStreamSource, new Inflater(true));
          break;
        case 2: 
          inputStream = new InflaterInputStream(inputStreamSource);
          break;
        case 3: 
          inputStream = new BZip2CompressorInputStream(inputStreamSource);
          break;
        default: 
          throw new PacketException(132, "Unsupported compression algorithm.");
        }
      }
      // Each call replaces the chunk: offset and length are reset, so a read of 0 or end of stream
      // leaves an empty chunk.
      chunkOffset = 0;
      chunkLength = 0;
      int size = inputStream.read(chunkBuffer, 0, 131072);
      if (size > 0) {
        chunkLength = size;
      } else if (size < 0) {
        // End of stream closes the decompressor, which also releases the native Inflater.
        inputStream.close();
      }
    }
    catch (IOException e)
    {
      throw new PacketException(e, 132, "Decompress data failed.");
    }
  }
  
  @Override
  protected void writeChunk()
  {
    try
    {
      if (outputStream == null)
      {
        PacketDataOutputStream outputStreamSource = new PacketDataOutputStream(this);
        switch (getCompressionAlgorithm())
        {
        case 0: 
          outputStream = outputStreamSource;
          break;
        case 1: 
          outputStream = new DeflaterOutputStream(outputStreamSource, new Deflater(compressionLevel, true));
          break;
        case 2: 
          outputStream = new DeflaterOutputStream(outputStreamSource, new Deflater(compressionLevel));
          break;
        case 3: 
          outputStream = new BZip2CompressorOutputStream(outputStreamSource, Math.max(1, Math.min(9, compressionLevel)));
          break;
        default: 
          throw new PacketException(133, "Unsupported compression algorithm.");
        }
      }
      // Writes the pending chunk through the compressor and empties it; compressed output reaches
      // the packet as the compressor emits it, not per chunk.
      outputStream.write(chunkBuffer, 0, chunkLength);
      chunkLength = 0;
    }
    catch (IOException e)
    {
      throw new PacketException(e, 133, "Decompress data failed.");
    }
  }
  
  @Override
  protected void finishWrite()
  {
    try
    {
      outputStream.close();
    }
    catch (IOException e)
    {
      throw new PacketException(e, 133, "Decompress data failed.");
    }
  }
  
  @Override
  protected void writeBody(ByteArrayBuilder request)
    throws PacketException
  {
    // The algorithm field is written even for streamed packets; only a non-streamed packet writes
    // the buffered data here, and it must not be empty.
    writeNumber(request, compressionAlgorithm, 1);
    if (!isStreamed()) {
      if (data.length() > 0) {
        request.write(data.getBytes(), data.length());
      } else {
        throw new PacketException(131, PacketStrings.getErrorMessage(131));
      }
    }
  }
  
  @Override
  protected void readBody()
    throws PacketException
  {
    compressionAlgorithm = ((byte)readNumber(1));
    // Cleared first so that parsing again replaces the payload instead of appending to it.
    data.clear();
    readBytes(data, -1);
  }
  
  @Override
  public String toString()
  {
    // Called for its side effect of filling description with the common packet fields; its return
    // value is not used.
    super.toString();
    
    description.append("\r\n\tCompression Algorithm: ");
    description.append(PacketStrings.getCompressionAlgorithmName(getCompressionAlgorithm()));
    
    description.append("\r\n\tCompressed Data: ");
    // Streamed payloads are not held in memory, so only a placeholder is shown, plus the length
    // when it is known.
    if ((isStreamedWithLength()) || (isStreamed()))
    {
      description.append("[Dynamic Data]");
      if (isStreamedWithLength())
      {
        description.append(", len = ");
        description.append(getStreamLength());
      }
    }
    else
    {
      PacketStrings.appendBytes(getData(), getDataLength(), description);
    }
    return description.getText();
  }
}
