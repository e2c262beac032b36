package app.util;

public class StubUtils {
	/**
	 * This always returns false, so code guarded by it never runs.
	 */
	public static boolean isDisabledFlag() {
		return false;
	}
	public static void doNothing() {
	}
}
