/* Stand-in for xUtils 2 DbUtils (not served): maps an object's non-static, non-transient fields
 * onto an SQLite table named after its class (dots -> underscores); an int/long field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT, written back on save. Values always go in as parameters. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Only a field named exactly id, of int, long, Integer or Long type, becomes the key in this stub,
 * and fields of any type other than String, the integer kinds, boolean, float and double are left
 * out entirely; xUtils also takes an annotated or _id key and converts further types such as Date.
 */
public class DbUtils {

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (creating) the database; a new version drops the old tables, which are made again on use. */
	public static DbUtils create(DaoConfig config) throws DbException {
		try {
			return new DbUtils(new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					List<String> tables = new ArrayList<String>();
					Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
							+ " AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
					while (c.moveToNext()) {
						tables.add(c.getString(0));
					}
					c.close();
					for (String t : tables) {
						db.execSQL("DROP TABLE IF EXISTS " + quote(t));
					}
				}
			}.getWritableDatabase());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		List<Field> fields = fields(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ');
			sql.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
		}
		exec(sql.append(")").toString());
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		exec("DELETE FROM " + table(entityType));
	}

	/** Inserts the object and sets its id field to the new row id. */
	public boolean saveBindingId(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		try {
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(type)) {
				Object v = f.get(entity);
				if (isId(f)) {
					idField = f;
					if (v == null || ((Number) v).longValue() == 0) {
						continue;
					}
				}
				put(values, f.getName(), v);
			}
			long rowId = db.insertOrThrow(table(type), null, values);
			if (idField != null) {
				if (idField.getType() == int.class || idField.getType() == Integer.class) {
					idField.set(entity, (int) rowId);
				} else {
					idField.set(entity, rowId);
				}
			}
			return rowId != -1;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The first row of the class's table as a new object, or null when the table is empty. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		createTableIfNotExist(entityType);
		Cursor c = null;
		try {
			c = db.query(table(entityType), null, null, null, null, null, null, "1");
			if (!c.moveToFirst()) {
				return null;
			}
			java.lang.reflect.Constructor<T> ctor = entityType.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : fields(entityType)) {
				int col = c.getColumnIndex(f.getName());
				if (col >= 0 && !c.isNull(col)) {
					f.set(entity, read(c, col, f.getType()));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void exec(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String table(Class<?> type) {
		return quote(type.getName().replace('.', '_').replace('$', '_'));
	}

	/** Mapped fields: instance, non-transient, of a type with a column kind, superclass fields first. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					own.add(f);
				}
			}
			list.addAll(0, own);
		}
		return list;
	}

	private static boolean isId(Field f) {
		Class<?> t = f.getType();
		return "id".equals(f.getName()) && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		return null;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) values.putNull(key);
		else if (v instanceof String) values.put(key, (String) v);
		else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
		else if (v instanceof Double || v instanceof Float) values.put(key, ((Number) v).doubleValue());
		else values.put(key, ((Number) v).longValue());
	}

	private static Object read(Cursor c, int col, Class<?> t) {
		if (t == String.class) return c.getString(col);
		if (t == int.class || t == Integer.class) return c.getInt(col);
		if (t == long.class || t == Long.class) return c.getLong(col);
		if (t == short.class || t == Short.class) return c.getShort(col);
		if (t == boolean.class || t == Boolean.class) return c.getInt(col) != 0;
		if (t == float.class || t == Float.class) return c.getFloat(col);
		return c.getDouble(col);
	}
}
