/*
 * Gives fixed-width hex texts by masking a number to a byte count and left-padding its digits with
 * zeros.
 */
package TorvoVex;

/**
 * Hex texts of numbers.
 */
class Hex {

	/** The low bytes of value as 0x and two hex digits a byte: format(1, 4) is 0x00000001. */
	static String format(long value, int bytes) {
		// Eight or more bytes keep every bit, because a shift of 64 would wrap to a shift of 0 and
		// give a mask of 0. Example: format(-1, 2) masks to ffff and gives 0xffff.
		String digits = Long.toHexString(value & (bytes >= 8 ? -1L : (1L << (8 * bytes)) - 1));
		return "0x" + "0".repeat(Math.max(0, 2 * bytes - digits.length())) + digits;
	}
}
