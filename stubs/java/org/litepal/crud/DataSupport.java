// Stand-in for LitePal 1.x's DataSupport: models extending it are saved to, read from and deleted in their own SQLite table, made from their fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {
    private static Context openedFor;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    public boolean save() {
        // Each call inserts a new row, even for a model already saved, and a failed insert throws;
        // LitePal updates an already saved model and returns false on failure.
        insert(database(getClass()));
        return true;
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) return;
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (DataSupport model : collection) model.insert(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        if (conditions.length == 0) return db.delete(table(modelClass), null, null);
        return db.delete(table(modelClass), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args) {
        List<T> list = new ArrayList<>();
        try (Cursor c = database(modelClass).query(table(modelClass), null, selection, args, null, null, "id")) {
            Field idField = idField(modelClass);
            while (c.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(column(f));
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, c.getString(i));
                    else if (t == int.class) f.setInt(model, c.getInt(i));
                    else if (t == long.class) f.setLong(model, c.getLong(i));
                    else f.setBoolean(model, c.getInt(i) != 0);
                }
                if (idField != null) setId(idField, model, c.getLong(c.getColumnIndex("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private void insert(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(column(f));
                else if (v instanceof String) values.put(column(f), (String) v);
                else if (v instanceof Boolean) values.put(column(f), (Boolean) v ? 1 : 0);
                else values.put(column(f), ((Number) v).longValue());
            }
            long id = db.insertOrThrow(table(getClass()), null, values);
            Field idField = idField(getClass());
            if (idField != null) setId(idField, this, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (openedFor != LitePal.getContext()) {
            openedFor = LitePal.getContext();
            // The database name is fixed and nothing is read from litepal.xml, whose name, version
            // and mapped classes LitePal uses to create its tables.
            db = openedFor.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            tables.clear();
        }
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
                    .append(" (id integer primary key autoincrement");
            for (Field f : columns(modelClass)) sql.append(", ").append(column(f)).append(f.getType() == String.class ? " text" : " integer");
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equalsIgnoreCase("id")) continue;
            // Only String, int, long and boolean fields are stored here; LitePal also maps types
            // such as double, float, Date and the boxed forms.
            if (t == String.class || t == int.class || t == long.class || t == boolean.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Field f : modelClass.getDeclaredFields()) {
            if (f.getName().equalsIgnoreCase("id")) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static void setId(Field idField, Object model, long id) throws IllegalAccessException {
        if (idField.getType() == int.class) idField.setInt(model, (int) id);
        else idField.setLong(model, id);
    }
}
