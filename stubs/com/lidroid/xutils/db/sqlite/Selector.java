package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's query builder: the rows of one bean class, filtered by a WhereBuilder,
 * ordered, limited and offset; every value is a SQL parameter.
 */
public class Selector {

	private final Class<?> entityType;
	private final WhereBuilder where = new WhereBuilder();
	private String orderBy;
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector or(WhereBuilder other) {
		where.or(other);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = WhereBuilder.quote(column) + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	/** The SELECT statement over the given table; its parameters are {@link #getArgs()}. */
	public String toSql(String table) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		if (!where.isEmpty()) {
			sql.append(" WHERE ").append(where.toSql());
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit >= 0 || offset > 0) {
			sql.append(" LIMIT ? OFFSET ?");
		}
		return sql.toString();
	}

	public List<Object> getArgs() {
		List<Object> args = new ArrayList<Object>(where.getArgs());
		if (limit >= 0 || offset > 0) {
			args.add(limit);
			args.add(offset);
		}
		return args;
	}
}
