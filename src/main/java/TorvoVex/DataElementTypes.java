/*
 * One body codec in DataElementValue serves every numbered subclass, so a value's bytes round-trip
 * the same whatever its class. The subclasses add nothing but a class, and DataElementType28And29
 * also stores a number.
 */
package TorvoVex;

/**
 * The typed elements that DataElement.create names. Every body here has one plain form: an int
 * length, then that many bytes.
 */
class DataElementValue extends DataElement {
  /**
   * Starts empty, so writing before reading emits a length of 0 and no body.
   */
  byte[] value = new byte[0];

  @Override
  public void readFrom(DataBuffer buf) {
    // 00 00 00 03 followed by three bytes reads a three-byte value.
    value = buf.readBytes(buf.readInt());
  }

  @Override
  public void writeTo(DataBuffer buf) {
    buf.writeInt(value.length);
    buf.writeBytes(value);
  }
}

class DataElementType0 extends DataElementValue {}

class DataElementType1 extends DataElementValue {}

class DataElementType2And3 extends DataElementValue {}

class DataElementType4 extends DataElementValue {}

class DataElementType5 extends DataElementValue {}

class DataElementType6 extends DataElementValue {}

class DataElementType7 extends DataElementValue {}

class DataElementType8To15 extends DataElementValue {}

class DataElementType16 extends DataElementValue {}

class DataElementType17 extends DataElementValue {}

class DataElementType18And19 extends DataElementValue {}

class DataElementType20 extends DataElementValue {}

class DataElementType21 extends DataElementValue {}

class DataElementType22And23 extends DataElementValue {}

class DataElementType24 extends DataElementValue {}

class DataElementType25 extends DataElementValue {}

class DataElementType26 extends DataElementValue {}

class DataElementType27 extends DataElementValue {}

class DataElementType28And29 extends DataElementValue {
  DataElementType28And29(int type) {
    // Sets the inherited type field from the caller; the other subclasses leave it untouched.
    this.type = type;
  }
}

class DataElementType30 extends DataElementValue {}
