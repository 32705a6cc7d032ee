/*
 * Checked exception without a message, declared by the byte-writing methods.
 */
package TorvoVex;

class CodecException extends Exception {
}
