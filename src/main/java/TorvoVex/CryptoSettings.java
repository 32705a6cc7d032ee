package TorvoVex;

/**
 * Settings shared by the crypto classes.
 */
public class CryptoSettings {
	/** When set, key wrap goes through the registered BCFIPS provider. */
	public static boolean fipsMode = false;
}
