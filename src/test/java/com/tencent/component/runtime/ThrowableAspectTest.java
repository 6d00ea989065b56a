/*
 * Checks ThrowableAspect against the join point that a woven catch block makes. It returns quietly
 * for an exception that the runtime's white list names for the catching source file, and rethrows
 * an unlisted one as the same instance.
 */
package com.tencent.component.runtime;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ThrowableAspectTest {
	/** The join point that woven code makes when a catch block in Caller.java takes t. */
	private static JoinPoint caught(Throwable t) {
		// The static part carries the file name, the catch clause's exception type and a source
		// line; the throwable is the join point's only argument.
		Factory factory = new Factory("Caller.java", ThrowableAspectTest.class);
		JoinPoint.StaticPart handler = factory.makeSJP(JoinPoint.EXCEPTION_HANDLER,
				factory.makeCatchClauseSig(ThrowableAspectTest.class, t.getClass(), "e"), 12);
		return Factory.makeJP(handler, null, null, t);
	}

	@Test
	public void whiteListedThrowableStaysCaughtAnotherIsRethrown() throws Throwable {
		// The white list pairs file names with class arrays by index, so Caller.java lists only
		// IOException and an IllegalStateException from it is not listed.
		RuntimeManager.getInstance().initRuntime(RuntimeEnvironment.getApplication())
				.setThrowableWhiteList(new String[] {"Caller.java"}, new Class[][] {{IOException.class}});
		ThrowableAspect aspect = new ThrowableAspect();
		aspect.handleThrowableJoinPoint(caught(new IOException("listed")));
		IllegalStateException other = new IllegalStateException("not listed");
		assertSame(other, assertThrows(IllegalStateException.class, () -> aspect.handleThrowableJoinPoint(caught(other))));
	}
}
