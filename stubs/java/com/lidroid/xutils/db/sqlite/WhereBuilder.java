/* Stand-in for xUtils 2 (not served by a registry): a where clause whose values are bound as parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.clause.append('"').append(columnName).append("\" ").append(op).append(" ?");
        builder.args.add(value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        return builder;
    }

    public String clause() {
        return clause.toString();
    }

    public String[] args() {
        return args.toArray(new String[0]);
    }
}
