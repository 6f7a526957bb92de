package util.random;

public abstract class RandomUtil {

	public static final RandomSource random;

	public static final SerializableRandomSource serializableInstance = new SerializableRandomSource();

	static {
		// below SDK 34, or when the version is known, the thread-local source is used
		Integer sdkVersion = S8.a_2.a;
		RandomSource source;
		// Only a known version below 34 picks the thread-local source; a null version or 34 and up
		// uses a9.a_2.
		if (sdkVersion != null && sdkVersion < 34) {
			source = new ThreadLocalRandomSource();
		} else {
			source = new a9.a_2();
		}
		random = source;
	}
}
