/*
 * Supplies a per-thread Random from a SafeThreadLocal of kind 0, creating each thread's instance
 * on its first getRandom call.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {
	public final SafeThreadLocal randomHolder = new SafeThreadLocal(0);

	@Override
	public final Random getRandom() {
		Object random = randomHolder.get();
		Intrinsics.checkNotNullExpressionValue(random, "get(...)");
		return (Random) random;
	}
}
