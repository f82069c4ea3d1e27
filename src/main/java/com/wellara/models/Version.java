package com.wellara.models;

/** A dotted version such as "1.2.10", compared part by part as numbers. */
public class Version {

	private final int[] parts;

	public Version(String version) {
		String[] texts = version.trim().split("\\.");
		parts = new int[texts.length];
		for (int i = 0; i < texts.length; i++) {
			parts[i] = Integer.parseInt(texts[i].replaceAll("\\D", "").isEmpty() ? "0"
					: texts[i].replaceAll("\\D", ""));
		}
	}

	/** Above 0 when a is newer than b, 0 when they are the same, below 0 when a is older. */
	public static int CompareVersion(Version a, Version b) {
		for (int i = 0; i < Math.max(a.parts.length, b.parts.length); i++) {
			int x = i < a.parts.length ? a.parts[i] : 0;
			int y = i < b.parts.length ? b.parts[i] : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}
}
