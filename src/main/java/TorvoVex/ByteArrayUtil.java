package TorvoVex;

import java.util.Arrays;

class ByteArrayUtil {
    static byte[] copyRange(byte[] source, int offset, int length) {
        return Arrays.copyOfRange(source, offset, offset + length);
    }
}
