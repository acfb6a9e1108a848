/*
 * Maps bean classes to SQLite tables by reflection: create keeps one instance per database path,
 * table builds a class's table once per instance, columns caches each class's storable fields, and
 * insert, findAll, delete and updateAll turn those fields into ContentValues or bound string
 * arguments and back through put and read. saveAll and updateAll each run in one transaction,
 * which ends without commit if any entity fails.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils: a small ORM over one SQLite database file of the app. Each bean
 * class gets a table (created, and widened by new fields, on first use), each plain field
 * (text, number, boolean, byte[]) a column, the {@code @Id} field the primary key (an integer key
 * left 0 is given the row id). Values always go in as SQL parameters.
 */
public class DbUtils {

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> ready = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils utils = INSTANCES.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, utils);
		}
		return utils;
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			insert(entity);
		} catch (Exception e) {
			throw new DbException("save " + entity.getClass().getName(), e);
		}
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				insert(entity);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException("saveAll", e);
		} finally {
			db.endTransaction();
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			// table creates the table if it is missing, so querying a class that was never saved
			// gives an empty list here; xUtils 2 returns null when the table does not exist.
			c = db.rawQuery(selector.toSql(table(type)), strings(selector.getArgs()));
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : columns(type)) {
					read(c, c.getColumnIndex(f.getName()), f, entity);
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException("findAll " + type.getName(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The row whose {@code @Id} column equals id, or null. */
	public <T> T findById(Class<T> entityType, Object id) throws DbException {
		return findFirst(Selector.from(entityType).where(key(entityType).getName(), "=", id));
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	/** Deletes the rows the clause selects; all of them when it is null. */
	public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			String table = table(entityType);
			if (where == null || where.isEmpty()) {
				db.delete(table, null, null);
			} else {
				db.delete(table, where.toSql(), strings(where.getArgs()));
			}
		} catch (Exception e) {
			throw new DbException("delete " + entityType.getName(), e);
		}
	}

	/**
	 * Writes the named columns (all when none are named) of each entity to the rows the clause
	 * selects, narrowed to the entity's own row when its key is set.
	 */
	public synchronized void updateAll(List<?> entities, WhereBuilder where, String... columnNames) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				Class<?> type = entity.getClass();
				Field key = key(type);
				ContentValues values = new ContentValues();
				for (Field f : columns(type)) {
					if (f != key && (columnNames.length == 0 || contains(columnNames, f.getName()))) {
						put(values, f.getName(), f.get(entity));
					}
				}
				WhereBuilder w = new WhereBuilder();
				if (where != null && !where.isEmpty()) {
					w.and(where);
				}
				if (key.get(entity) != null) {
					w.and(key.getName(), "=", key.get(entity));
				}
				db.update(table(type), values, w.isEmpty() ? null : w.toSql(), strings(w.getArgs()));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException("updateAll", e);
		} finally {
			db.endTransaction();
		}
	}

	private void insert(Object entity) throws Exception {
		Class<?> type = entity.getClass();
		Field key = keyOrNull(type);
		ContentValues values = new ContentValues();
		for (Field f : columns(type)) {
			Object v = f.get(entity);
			if (f == key && isInteger(f.getType()) && (v == null || ((Number) v).longValue() == 0)) {
				continue;
			}
			put(values, f.getName(), v);
		}
		long rowId = db.insertOrThrow(table(type), null, values);
		if (key != null && isInteger(key.getType()) && !values.containsKey(key.getName())) {
			Class<?> k = key.getType();
			key.set(entity, k == int.class || k == Integer.class ? Integer.valueOf((int) rowId) : Long.valueOf(rowId));
		}
	}

	/** The table of a bean class, created or widened on first use. */
	private String table(Class<?> type) {
		String name = '"' + type.getName().replaceAll("[^A-Za-z0-9_]", "_") + '"';
		if (!ready.contains(type)) {
			Field key = keyOrNull(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Field f : columns(type)) {
				sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if (f == key) {
					sql.append(isInteger(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sql.append(", ");
			}
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
			Set<String> existing = new HashSet<String>();
			Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null);
			while (c.moveToNext()) {
				existing.add(c.getString(c.getColumnIndex("name")));
			}
			c.close();
			for (Field f : columns(type)) {
				if (!existing.contains(f.getName())) {
					db.execSQL("ALTER TABLE " + name + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
				}
			}
			ready.add(type);
		}
		return name;
	}

	/** The storable instance fields of a class and its superclasses. */
	private static synchronized List<Field> columns(Class<?> type) {
		List<Field> list = COLUMNS.get(type);
		if (list == null) {
			list = new ArrayList<Field>();
			Set<String> names = new HashSet<String>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// Fields of any other type get no column and are silently not stored, whereas
					// xUtils 2 stores Date fields through its column converters.
					if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
							&& sqlType(f.getType()) != null && names.add(f.getName())) {
						f.setAccessible(true);
						list.add(f);
					}
				}
			}
			COLUMNS.put(type, list);
		}
		return list;
	}

	private static Field keyOrNull(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
		}
		return null;
	}

	private static Field key(Class<?> type) throws DbException {
		Field key = keyOrNull(type);
		if (key == null) {
			throw new DbException(type.getName() + " has no @Id field", null);
		}
		return key;
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (isInteger(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == byte[].class ? "BLOB" : null;
	}

	private static void put(ContentValues values, String name, Object v) {
		if (v == null) {
			values.putNull(name);
		} else if (v instanceof Boolean) {
			values.put(name, (Boolean) v ? 1 : 0);
		} else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
			values.put(name, ((Number) v).longValue());
		} else if (v instanceof Float || v instanceof Double) {
			values.put(name, ((Number) v).doubleValue());
		} else if (v instanceof byte[]) {
			values.put(name, (byte[]) v);
		} else {
			values.put(name, v.toString());
		}
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (i < 0 || c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(entity, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(entity, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(i));
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			f.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
		} else {
			f.set(entity, c.getBlob(i));
		}
	}

	private static String[] strings(List<Object> args) {
		String[] s = new String[args.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = String.valueOf(args.get(i));
		}
		return s;
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
