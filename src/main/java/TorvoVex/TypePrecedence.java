/*
 * A type's rank is its index in ORDER, and an unlisted type ranks 1, the same as VARCHAR.
 * Promotion needs a strictly higher rank: INTEGER (3) to DECIMAL (5) promotes, while equal ranks
 * keep the current type.
 */
package TorvoVex;

import java.sql.Types;

/**
 * Which of two types a mixed expression takes: the one later in text, boolean, whole numbers,
 * decimals, floating point, date, timestamp.
 */
public class TypePrecedence {
	private static final int[] ORDER = {Types.NULL, Types.VARCHAR, Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.DOUBLE, Types.DATE, Types.TIMESTAMP};

	private static int rank(int type) {
		for (int i = 0; i < ORDER.length; i++) {
			if (ORDER[i] == type)
				return i;
		}
		return 1;
	}

	public static boolean shouldPromote(int current, int candidate) {
		return rank(candidate) > rank(current);
	}
}
