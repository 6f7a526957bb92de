/*
 * Holds process-wide static paths for the app's working directories; cacheDir, tmpDir and
 * eventCacheDir start empty until CacheDirInitializer fills them from internalRoot.
 */
package app.core;

import java.util.ArrayList;

public abstract class CacheConfig {

	public static final ArrayList subdirNames = new ArrayList(java.util.Arrays.asList(new String[]{"cache", "tmp", "eventCache", "log"}));

	public static String internalRoot;

	public static String externalRoot;

	public static boolean cleanedUp;

	public static long lastCleanTime;

	public static String cacheDir;

	public static String tmpDir;

	public static String eventCacheDir;



	static {
		String empty = "";

		cacheDir = empty;
		tmpDir = empty;
		eventCacheDir = empty;
	}
}
