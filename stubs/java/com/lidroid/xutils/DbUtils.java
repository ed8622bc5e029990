/*
 * Stand-in for xUtils 2's DbUtils (not served by a registry): one SQLite table per entity class, a
 * column per field, the field "id" as the key; values are always bound as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        createTableIfNotExist(type);
        WhereBuilder where = selector.getWhere();
        Cursor cursor = db.query(table(type), null, where == null ? null : where.clause(),
                where == null ? null : where.args(), null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object entity = newInstance(type);
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (!cursor.isNull(index)) {
                    field.set(entity, read(cursor, index, field.getType()));
                }
            }
            return (T) entity;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        ContentValues values = values(entity);
        values.remove("id");
        db.insert(table(entity.getClass()), null, values);
    }

    public void update(Object entity, WhereBuilder where) throws DbException {
        createTableIfNotExist(entity.getClass());
        ContentValues values = values(entity);
        values.remove("id");
        db.update(table(entity.getClass()), values, where.clause(), where.args());
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        db.delete(table(entityType), where.clause(), where.args());
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        String separator = "";
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String kind = t == String.class || t.isEnum() ? "TEXT"
                    : t == double.class || t == float.class ? "REAL" : "INTEGER";
            sql.append(separator).append('"').append(field.getName()).append("\" ").append(kind);
            // Here only a field named exactly "id" becomes the auto-increment key; xUtils 2 also
            // accepts a field named "_id" or one marked with its @Id annotation.
            if (field.getName().equals("id")) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Enum) {
                    values.put(field.getName(), ((Enum<?>) value).name());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == float.class) {
            return type == double.class ? (Object) cursor.getDouble(index) : (Object) cursor.getFloat(index);
        }
        return cursor.getInt(index);
    }

    private static Object newInstance(Class<?> type) throws DbException {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
