package hr.synoza.weather;

/**
 * Only two states exist. HelperClazz tracks shifting separately with its own Boolean.
 */
public enum Mode {
	CURRENT,
	SHIFTED
	// distinguishes the current location from a shifted one
}
