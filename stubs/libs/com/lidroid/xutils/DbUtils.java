// Working stand-in for xUtils 2's DbUtils (com.lidroid.xutils), written from the app's calls: a small
// SQLite ORM over android.database. Table = the class name with '.' as '_'; columns = the non-static,
// non-transient String/int/long/float/double/boolean fields of the class and its superclasses, named
// by @Column(column=) or the field; the id is the @Id field, named as the field, AUTOINCREMENT when
// it is an int/long without @NoAutoIncrement. Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens the database; when its stored version differs from a non-zero one, the listener upgrades it. */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
		// A new DbUtils opens on every call here, unlike xUtils, which keeps one instance for each
		// database name.
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, 0, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// With no listener, a version change here only stores the new version and leaves the
			// tables as they are, unlike xUtils, which then drops every table.
			if (oldVersion != 0 && dbUpgradeListener != null) {
				dbUpgradeListener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void save(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		beginTransaction();
		try {
			createTable(table);
			insert(table, entity, false, false);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** Inserts (binding the new id) when an auto-increment id is unset (0), else replaces the row. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = new Table(entity.getClass());
		beginTransaction();
		try {
			createTable(table);
			Object id = get(table.id, entity);
			boolean unset = table.autoIncrement && (id == null || ((Number) id).longValue() == 0);
			insert(table, entity, !unset, unset);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Table table = new Table(entities.get(0).getClass());
		beginTransaction();
		try {
			createTable(table);
			for (Object entity : entities) {
				insert(table, entity, false, true);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** Null when the table does not exist yet. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = new Table(selector.getEntityType());
		if (!tableIsExist(table)) {
			return null;
		}
		String sql = selector.toString();
		debugSql(sql);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Object entity = selector.getEntityType().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = table.field(cursor.getColumnName(i));
					if (field != null && !cursor.isNull(i)) {
						field.set(entity, read(cursor, i, field.getType()));
					}
				}
				result.add((T) entity);
			}
		} catch (Throwable e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = new Table(entityType);
		if (!tableIsExist(table)) {
			return;
		}
		beginTransaction();
		try {
			exec("DELETE FROM \"" + table.name + "\"", null, false);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		Table table = new Table(entityType);
		if (tableIsExist(table)) {
			exec("DROP TABLE \"" + table.name + "\"", null, false);
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		createTable(new Table(entityType));
	}

	public void close() {
		database.close();
	}

	private void createTable(Table table) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
				.append(table.idColumn).append("\" ").append(sqlType(table.id.getType())).append(" PRIMARY KEY");
		if (table.autoIncrement) {
			sql.append(" AUTOINCREMENT");
		}
		for (int i = 0; i < table.fields.size(); i++) {
			sql.append(", \"").append(table.columns.get(i)).append("\" ").append(sqlType(table.fields.get(i).getType()));
		}
		exec(sql.append(')').toString(), null, false);
	}

	/** Writes one row; the id goes in unless it is auto-increment and not replaced, and is bound back if asked. */
	private void insert(Table table, Object entity, boolean replace, boolean bindId) throws DbException {
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (!table.autoIncrement || replace) {
			columns.add(table.idColumn);
			values.add(get(table.id, entity));
		}
		for (int i = 0; i < table.fields.size(); i++) {
			columns.add(table.columns.get(i));
			values.add(get(table.fields.get(i), entity));
		}
		StringBuilder sql = new StringBuilder(replace ? "REPLACE" : "INSERT").append(" INTO \"").append(table.name)
				.append("\" (\"").append(TextUtils.join("\", \"", columns)).append("\") VALUES (");
		for (int i = 0; i < values.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		long rowId = exec(sql.append(')').toString(), values, true);
		if (bindId && table.autoIncrement) {
			Class<?> type = table.id.getType();
			try {
				table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	private long exec(String sql, List<Object> args, boolean insert) throws DbException {
		debugSql(sql);
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				for (int i = 0; args != null && i < args.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
				}
				if (insert) {
					return statement.executeInsert();
				}
				statement.execute();
				return 0;
			} finally {
				statement.close();
			}
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	private boolean tableIsExist(Table table) throws DbException {
		try {
			return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table.name }) > 0;
		} catch (Throwable e) {
			throw new DbException(e);
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			LogUtils.d(sql);
		}
	}

	private void beginTransaction() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getInt(index) == 1;
	}

	/** The SQL type of a storable field type, or null for a type that is not stored. */
	private static String sqlType(Class<?> type) {
		// Only String, numeric and boolean fields get a column here, unlike xUtils, which also
		// stores Date, byte[], short, byte and char fields.
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static class Table {
		final String name;
		Field id;
		final String idColumn;
		final boolean autoIncrement;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		Table(Class<?> type) {
			name = type.getName().replace('.', '_');
			// Only a field marked @Id is taken as the id here, unlike xUtils, which falls back to
			// a field named id or _id.
			for (Class<?> c = type; id == null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getAnnotation(Id.class) != null) {
						id = f;
						break;
					}
				}
			}
			if (id == null) {
				throw new RuntimeException("the class[" + type + "]'s id field not defined");
			}
			id.setAccessible(true);
			idColumn = id.getName();
			Class<?> idType = id.getType();
			autoIncrement = (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class)
					&& id.getAnnotation(NoAutoIncrement.class) == null;
			for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int modifiers = f.getModifiers();
					if (f.equals(id) || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(f.getType()) == null) {
						continue;
					}
					Column column = f.getAnnotation(Column.class);
					String columnName = column != null && column.column().length() > 0 ? column.column() : f.getName();
					if (!columns.contains(columnName) && !columnName.equals(idColumn)) {
						f.setAccessible(true);
						fields.add(f);
						columns.add(columnName);
					}
				}
			}
		}

		/** The field read from a result column, or null. */
		Field field(String column) {
			if (column.equals(idColumn)) {
				return id;
			}
			int i = columns.indexOf(column);
			return i < 0 ? null : fields.get(i);
		}
	}
}
