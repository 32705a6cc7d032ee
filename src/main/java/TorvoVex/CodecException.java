package TorvoVex;

class CodecException extends Exception {
    CodecException(String message) {
        super(message);
    }
}
