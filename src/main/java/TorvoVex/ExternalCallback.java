package TorvoVex;

/**
 * The caller's own handler of the engine events, handed to DelegatingCallback.
 */
public interface ExternalCallback extends EngineCallback {
}
