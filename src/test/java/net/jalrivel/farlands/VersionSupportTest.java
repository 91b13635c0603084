/*
 * Checks that VersionSupport.check trims the input, drops a -suffix but keeps +local, accepts the
 * 1.21 and 26.1 to 26.2 lines, and for anything else, null and empty included, returns (false,
 * "unsupported").
 */
package net.jalrivel.farlands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionSupportTest {
	@Test
	void acceptsThe121And26LinesWithTheirSuffixes() {
		assertEquals(new VersionSupport.Requirement(true, "1.21.4"), VersionSupport.check("1.21.4-R0.1-SNAPSHOT"));
		assertEquals(new VersionSupport.Requirement(true, "1.21"), VersionSupport.check(" 1.21 "));
		assertEquals(new VersionSupport.Requirement(true, "26.1.2.build.17"), VersionSupport.check("26.1.2.build.17-alpha"));
		assertEquals(new VersionSupport.Requirement(true, "26.2+local"), VersionSupport.check("26.2+local"));
	}

	@Test
	void refusesEverythingElse() {
		// 1.210 and 26.10.1 ensure that a prefix match on 1.21 or 26.1 is not enough.
		for (String version : new String[] {"1.20.6-R0.1-SNAPSHOT", "1.210", "26.3", "26.10.1", "", null}) {
			assertEquals(new VersionSupport.Requirement(false, "unsupported"), VersionSupport.check(version), version);
		}
	}
}
