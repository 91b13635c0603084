/*
 * Decides whether a Bukkit version string belongs to a supported family and takes the part before
 * the first hyphen as the family label.
 */
package net.jalrivel.farlands;

import java.util.regex.Pattern;

final class VersionSupport {
	private static final Pattern SUPPORTED = Pattern.compile(
		"^(1\\.21(?:\\.\\d+)*|26\\.1(?:\\.\\d+)*(?:\\.build\\.\\d+)?|26\\.2(?:\\.\\d+)*(?:\\.build\\.\\d+)?)(?:[-+].*)?$"
	);

	private VersionSupport() {
	}

	static Requirement check(String bukkitVersion) {
		// Null becomes empty and fails the match; "1.21.4-R0.1-SNAPSHOT" passes and yields family
		// "1.21.4".
		String normalized = bukkitVersion == null ? "" : bukkitVersion.trim();
		boolean supported = SUPPORTED.matcher(normalized).matches();
		String family = supported ? normalized.split("-")[0] : "unsupported";
		return new Requirement(supported, family);
	}

	record Requirement(boolean supported, String family) {
	}
}
