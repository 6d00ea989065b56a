package com.tencent.game;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.security.Permission;

/**
 * While the tests run, System.exit (the game's teardown calls it) throws a SecurityException whose
 * message is "System.exit(status)" instead of ending the test JVM. Surefire installs it as a JUnit
 * listener (pom.xml); it permits everything else and is removed when the run ends.
 */
public class ExitGuard extends RunListener {
	static final SecurityManager GUARD = new SecurityManager() {
		// The empty overrides permit every other check, so only checkExit refuses anything.
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("System.exit(" + status + ")");
		}
	};

	@Override
	public void testRunStarted(Description description) {
		System.setSecurityManager(GUARD);
	}

	@Override
	public void testRunFinished(Result result) {
		// Removed so that System.exit works again once the run is over, also for the test runner
		// itself.
		System.setSecurityManager(null);
	}
}
