/*
 * Builds id clauses for database queries.
 */
package app.taltaro.util;

public final class QueryUtil {

    /**
     * prefix such as "_id=" followed by the id, for a where clause.
     */
    public static String equalsClause(String prefix, int id) {
        // For example, "_id=" and 7 give "_id=7".
        return prefix + id;
    }
}
