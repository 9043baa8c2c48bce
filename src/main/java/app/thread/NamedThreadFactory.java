/*
 * Builds daemon threads, which do not keep the JVM alive. With nameMode 1 each thread gets the
 * bare prefix. Otherwise it gets the prefix, a dash and the next value of a counter that several
 * factories may share, so prefix "io" with a counter at 0 yields "io-1", then "io-2".
 */
package app.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

	public final int nameMode;
	public final String namePrefix;
	public final AtomicInteger counter;

	@Override
	public final Thread newThread(Runnable r) {
		final String counterName = nameMode == 1 ? namePrefix : namePrefix + "-" + counter.incrementAndGet();
		final Thread t = new Thread(r, counterName);
		t.setDaemon(true);
		return t;
	}

	public NamedThreadFactory(int nameMode, String namePrefix, AtomicInteger counter) {
		super();
		this.nameMode = nameMode;
		this.namePrefix = namePrefix;
		this.counter = counter;
	}

}
