/*
 * Decodes and encodes a sequence of typed elements: a factory maps each integer type code to an
 * element subclass, and each subclass reads and writes its own body from a DataBuffer. parse loops
 * over a buffer, reading a type code, creating the element and letting it read its body until no
 * bytes remain. The base class is also the fallback for unknown codes and has an empty body.
 */
package TorvoVex;

import java.util.Vector;

class DataElement {
  /**
   * Stays -1 until create assigns the code, so elements built directly rather than through the
   * factory report -1.
   */
  protected int type = -1;

  public int getType() {
    return type;
  }

  public boolean isRequired() {
    return true;
  }

  public void readFrom(DataBuffer buf) {
  }

  public void writeTo(DataBuffer buf) {
  }

  /**
   * Returns the encoded size in bytes, measured by writing into a scratch buffer, not the bytes
   * themselves.
   */
  public int toBytes() {
    DataBuffer tmp_buf = new DataBuffer();
    writeTo(tmp_buf);
    return tmp_buf.size();
  }

  public static DataElement create(int type) {
    DataElement el = null;
    // Several codes share one subclass (2 and 3, 8 to 15, 18 and 19, 22 and 23); codes 28 and 29
    // are also passed to the constructor.
    switch (type)
    {
    case 0: 
      el = new DataElementType0();
      break;
    case 1: 
      el = new DataElementType1();
      break;
    case 2: 
    case 3: 
      el = new DataElementType2And3();
      break;
    case 4: 
      el = new DataElementType4();
      break;
    case 5: 
      el = new DataElementType5();
      break;
    case 6: 
      el = new DataElementType6();
      break;
    case 7: 
      el = new DataElementType7();
      break;
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
    case 15: 
      el = new DataElementType8To15();
      break;
    case 16: 
      el = new DataElementType16();
      break;
    case 17: 
      el = new DataElementType17();
      break;
    case 18: 
    case 19: 
      el = new DataElementType18And19();
      break;
    case 20: 
      el = new DataElementType20();
      break;
    case 21: 
      el = new DataElementType21();
      break;
    case 22: 
    case 23: 
      el = new DataElementType22And23();
      break;
    case 24: 
      el = new DataElementType24();
      break;
    case 25: 
      el = new DataElementType25();
      break;
    case 26: 
      el = new DataElementType26();
      break;
    case 27: 
      el = new DataElementType27();
      break;
    case 28: 
      el = new DataElementType28And29(28);
      break;
    case 29: 
      el = new DataElementType28And29(29);
      break;
    case 30: 
      el = new DataElementType30();
      break;
    default: 
      el = new DataElement();
    }

    // Set after construction, so the exact code read is kept even when a shared subclass handles
    // several codes.
    el.type = type;
    return el;
  }

  public static Vector parse(byte[] data) {
    Vector elements = new Vector();
    DataBuffer buf = new DataBuffer(data);
    // Each element must consume exactly its own body, because the next int read is taken as the
    // following type code; a plain DataElement consumes none.
    while (buf.remaining() > 0) {
      int el_type = buf.readInt();
      DataElement el = create(el_type);
      el.readFrom(buf);
      elements.add(el);
    }
    return elements;
  }
}
