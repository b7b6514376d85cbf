package joiner;

/**
 * Hilfsmethoden fuer Pfade, die an die Shell (/bin/sh) gehen.
 */
public class JUtil {

	/** Zeichen, die die Shell besonders behandelt. */
	private static final String SPECIAL = " \t'\"\\()&;|<>$`*?[]#~!{}";

	/**
	 * Setzt einen Backslash vor jedes Zeichen, das die Shell besonders behandelt,
	 * so dass sie den Pfad als ein Wort liest.
	 * @param path
	 */
	public static String escapePathforLinux(String path) {
		StringBuilder escaped = new StringBuilder();
		for (char c : path.toCharArray()) {
			if (SPECIAL.indexOf(c) > -1)
				escaped.append('\\');
			escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * Nimmt die Backslashes von escapePathforLinux wieder heraus.
	 * @param path
	 */
	public static String removeEscapes(String path) {
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '\\' && i + 1 < path.length())
				c = path.charAt(++i);
			plain.append(c);
		}
		return plain.toString();
	}
}
