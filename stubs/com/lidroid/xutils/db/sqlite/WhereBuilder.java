package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for xUtils 2's WHERE clause builder: conditions "column op value" joined by AND/OR, the
 * values kept apart as SQL parameters. A null value with = or != tests IS (NOT) NULL.
 */
public class WhereBuilder {

	private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE");

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	public WhereBuilder or(String column, String op, Object value) {
		return append("OR", column, op, value);
	}

	/** Joins another builder's clause, in parentheses. */
	public WhereBuilder or(WhereBuilder other) {
		return group("OR", other);
	}

	public WhereBuilder and(WhereBuilder other) {
		return group("AND", other);
	}

	private WhereBuilder group(String joiner, WhereBuilder other) {
		if (sql.length() > 0) {
			sql.append(' ').append(joiner).append(' ');
		}
		sql.append('(').append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}

	private WhereBuilder append(String joiner, String column, String op, Object value) {
		String o = op.trim().toUpperCase(Locale.US);
		if (!OPS.contains(o)) {
			throw new IllegalArgumentException("operator " + op);
		}
		if (sql.length() > 0 && joiner != null) {
			sql.append(' ').append(joiner).append(' ');
		}
		sql.append(quote(column)).append(' ');
		if (value == null && (o.equals("=") || o.equals("=="))) {
			sql.append("IS NULL");
		} else if (value == null && (o.equals("!=") || o.equals("<>"))) {
			sql.append("IS NOT NULL");
		} else {
			sql.append(o).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
		}
		return this;
	}

	/** A column name, checked and quoted. */
	static String quote(String column) {
		if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("column " + column);
		}
		return '"' + column + '"';
	}

	public boolean isEmpty() {
		return sql.length() == 0;
	}

	/** The clause, without the WHERE keyword. */
	public String toSql() {
		return sql.toString();
	}

	/** The parameters, in the order of the clause's ?s. */
	public List<Object> getArgs() {
		return args;
	}
}
