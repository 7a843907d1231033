/*
 * Stand-in for afinal's FinalDb (imported by the app as afinal.FinalDb), written from the app's
 * calls (ZxkfActivity, MqttService: create, save, findAllByWhere, deleteByWhere). It keeps beans
 * in an SQLite database of the app: one table per bean class, named after the class's simple
 * name, with one column per declared field of type String, int, long or boolean (and their boxed
 * forms). An int field named "id" is the auto-increment primary key; save() fills it in.
 * Values are always bound as parameters. The where and order-by clauses of findAllByWhere and
 * deleteByWhere are the caller's own SQL text and are passed through as given.
 */
package afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String TAG = "FinalDb";
    // One instance per database name, so the activity and the service share one connection.
    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();

    private final SQLiteDatabase mDb;
    private final boolean mDebug;
    private final Set<String> mTables = new HashSet<>();

    private FinalDb(Context context, String dbName, boolean debug) {
        mDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        mDebug = debug;
    }

    // Opens (creating if needed) the database dbName of the app; debug logs the statements.
    public static FinalDb create(Context context, String dbName, boolean debug) {
        synchronized (INSTANCES) {
            FinalDb db = INSTANCES.get(dbName);
            if (db == null || !db.mDb.isOpen()) {
                Context app = context.getApplicationContext();
                db = new FinalDb(app != null ? app : context, dbName, debug);
                INSTANCES.put(dbName, db);
            }
            return db;
        }
    }

    // Inserts the bean as a new row; a bean whose id is 0 gets the new row's id.
    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        String table = checkTable(clazz);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : columns(clazz)) {
                Object value = f.get(entity);
                if (isId(f)) {
                    idField = f;
                    if (value == null || ((Integer) value) == 0) {
                        continue;
                    }
                }
                put(values, f.getName(), value);
            }
            if (mDebug) {
                Log.d(TAG, "insert into " + table + " " + values);
            }
            long rowId = mDb.insert(quote(table), null, values);
            if (rowId != -1 && idField != null) {
                Object id = idField.get(entity);
                if (id == null || ((Integer) id) == 0) {
                    idField.set(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Rows of clazz's table matching the caller's where clause, in the caller's order; never null.
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        String table = checkTable(clazz);
        if (mDebug) {
            Log.d(TAG, "select from " + table + " where " + strWhere + " order by " + orderBy);
        }
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(clazz);
        Cursor cursor = mDb.query(quote(table), null, emptyToNull(strWhere), null, null, null,
                emptyToNull(orderBy));
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        read(cursor, index, f, entity);
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    // Deletes the rows of clazz's table matching the caller's where clause.
    public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
        String table = checkTable(clazz);
        if (mDebug) {
            Log.d(TAG, "delete from " + table + " where " + strWhere);
        }
        mDb.delete(quote(table), emptyToNull(strWhere), null);
    }

    // Creates the class's table on first use; returns its name.
    private String checkTable(Class<?> clazz) {
        // Tables are named by the simple class name; afinal names them by the full class name with
        // dots turned to underscores.
        String table = clazz.getSimpleName();
        if (mTables.contains(table)) {
            return table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        boolean first = true;
        for (Field f : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(f.getName()));
            if (isId(f)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (f.getType() == String.class) {
                sql.append(" TEXT");
            } else {
                sql.append(" INTEGER");
            }
        }
        if (first) {
            throw new IllegalArgumentException(clazz.getName() + " has no storable fields");
        }
        sql.append(")");
        if (mDebug) {
            Log.d(TAG, sql.toString());
        }
        mDb.execSQL(sql.toString());
        mTables.add(table);
        return table;
    }

    // The declared instance fields stored as columns.
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || !isSupported(f.getType())) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static boolean isSupported(Class<?> type) {
        return type == String.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class;
    }

    private static boolean isId(Field f) {
        return "id".equals(f.getName()) && (f.getType() == int.class || f.getType() == Integer.class);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        }
    }

    private static void read(Cursor cursor, int index, Field f, Object entity) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (cursor.isNull(index)) {
            // Primitives keep their default value.
            if (!type.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (type == String.class) {
            f.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            f.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            f.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(entity, cursor.getInt(index) != 0);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }
}
