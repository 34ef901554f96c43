/*
 * Enum of three levels whose static helpers map 1-based int codes to strings and back. Codes 1–14
 * map to lowercase category values or uppercase names, 1–2 map to sampling modes, and 1–3 map to
 * type names. categoryValue, samplingValue and typeName throw on an unknown code. typeToString,
 * categoryName and samplingName return the text "null" instead.
 */
package app.audio;

/**
 * A music category's level (genre, mood, track); also helpers for int-backed enum values: their
 * names and lookups.
 */
public enum TrackCategoryType {
	GENRE,
	MOOD,
	TRACK;

	/**
	 * Lists every code that categoryValue and categoryName accept, 1 through 14 inclusive, in
	 * order.
	 */
	public static int[] _values() {
		return java.util.stream.IntStream.rangeClosed(1, 14).toArray();
	}

	/**
	 * Returns the lowercase form, sometimes hyphenated or spaced: 6 gives "customer-success" and 7
	 * gives "first party", where categoryName gives CUSTOMER_SUCCESS and FIRST_PARTY.
	 */
	public static String categoryValue(int value) {
		if (value == 1) {
			return "ad";
		}
		if (value == 2) {
			return "advertising";
		}
		if (value == 3) {
			return "analytics";
		}
		if (value == 4) {
			return "cdn";
		}
		if (value == 5) {
			return "content";
		}
		if (value == 6) {
			return "customer-success";
		}
		if (value == 7) {
			return "first party";
		}
		if (value == 8) {
			return "hosting";
		}
		if (value == 9) {
			return "marketing";
		}
		if (value == 10) {
			return "other";
		}
		if (value == 11) {
			return "social";
		}
		if (value == 12) {
			return "tag-manager";
		}
		if (value == 13) {
			return "utility";
		}
		// Any code outside 1–14 reaches throw null, which raises a NullPointerException.
		if (value != 14) {
			throw null;
		}
		return "video";
	}

	/**
	 * Code 1 gives "all" and 2 gives "sampled"; any other code also ends in throw null.
	 */
	public static String samplingValue(int value) {
		if (value == 1) {
			return "all";
		}
		if (value != 2) {
			throw null;
		}
		return "sampled";
	}

	public static String typeName(int value) {
		if (value == 1) {
			return "CATEGORY";
		}
		if (value == 2) {
			return "GROUPS";
		}
		if (value != 3) {
			throw null;
		}
		return "TRACKS";
	}

	/**
	 * Same mapping as typeName but lenient: code 4 yields the four-letter string "null" instead of
	 * throwing.
	 */
	public static String typeToString(int value) {
		if (value == 1) {
			return "CATEGORY";
		}
		if (value == 2) {
			return "GROUPS";
		}
		if (value == 3) {
			return "TRACKS";
		}
		return "null";
	}

	public static String categoryName(int value) {
		if (value == 1) {
			return "AD";
		}
		if (value == 2) {
			return "ADVERTISING";
		}
		if (value == 3) {
			return "ANALYTICS";
		}
		if (value == 4) {
			return "CDN";
		}
		if (value == 5) {
			return "CONTENT";
		}
		if (value == 6) {
			return "CUSTOMER_SUCCESS";
		}
		if (value == 7) {
			return "FIRST_PARTY";
		}
		if (value == 8) {
			return "HOSTING";
		}
		if (value == 9) {
			return "MARKETING";
		}
		if (value == 10) {
			return "OTHER";
		}
		if (value == 11) {
			return "SOCIAL";
		}
		if (value == 12) {
			return "TAG_MANAGER";
		}
		if (value == 13) {
			return "UTILITY";
		}
		if (value == 14) {
			return "VIDEO";
		}
		return "null";
	}

	public static String samplingName(int value) {
		if (value == 1) {
			return "ALL";
		}
		if (value == 2) {
			return "SAMPLED";
		}
		return "null";
	}

	/**
	 * Inverse of typeName, so "GROUPS" gives 2. Matching is exact and case-sensitive, so "groups"
	 * throws IllegalArgumentException with the input in its message.
	 */
	public static int typeValueOf(String name) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}
		if (name.equals("CATEGORY")) {
			return 1;
		}
		if (name.equals("GROUPS")) {
			return 2;
		}
		if (!name.equals("TRACKS")) {
			throw new IllegalArgumentException("No enum constant com.fenriro.sdk.garnerex.domain.TrackCategory.Type."
					.concat(name));
		}
		return 3;
	}
}
