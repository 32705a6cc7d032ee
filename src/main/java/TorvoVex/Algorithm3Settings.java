package TorvoVex;

/**
 * Options of the BZip2 streams.
 */
class Algorithm3Settings {
}
