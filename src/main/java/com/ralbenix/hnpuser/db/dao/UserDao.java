/*
 * Stores the logged-in user in a one-row SQLite table. Its columns come from the User fields
 * marked @SimpleColumn, which the constructor finds once by reflection. init must run before
 * getInstance; until then getInstance returns null. onCreate builds the table from the same field
 * list, so the schema, reads and writes stay aligned. myUpdate replaces the row inside a
 * transaction, getLastUser reads it back by reflection, and delete empties the table.
 */
package com.ralbenix.hnpuser.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbenix.hnpuser.bean.User;
import com.simple.util.db.annotation.SimpleColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the one logged-in User in the SQLite table t_user, one column per @SimpleColumn field.
 */
public class UserDao extends SQLiteOpenHelper {

    private static final String TABLE = "t_user";
    private static UserDao instance;
    /**
     * Holds the fields in the order getDeclaredFields gives them, each made accessible so that
     * private User fields can be read and set. Each field must hold a String, because myUpdate
     * casts to String and getLastUser sets strings.
     */
    private final List<Field> fields = new ArrayList<>();

    private UserDao(Context context) {
        super(context, "hnpuser.db", null, 1);
        for (Field field : User.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(SimpleColumn.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    /**
     * Opens the database of this application; AppContext calls it at start.
     */
    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the helper never holds an
        // activity.
        instance = new UserDao(context.getApplicationContext());
    }

    public static UserDao getInstance() {
        return instance;
    }

    private static String column(Field field) {
        return field.getAnnotation(SimpleColumn.class).name();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
        for (int i = 0; i < fields.size(); i++) {
            // For columns a and b this builds "CREATE TABLE t_user (a TEXT, b TEXT)"; only the
            // first column gets no leading comma.
            sql.append(i == 0 ? "" : ", ").append(column(fields.get(i))).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //最后登录的用户, 没有则为null
    public User getLastUser() {
        // Takes the newest row by rowid, limited to one. myUpdate keeps at most one row, so this
        // is the stored user.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            for (Field field : fields) {
                field.set(user, cursor.getString(cursor.getColumnIndex(column(field))));
            }
            return user;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }

    public void delete() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    //保存用户, 替换已存的用户
    public void myUpdate(User user) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                values.put(column(field), (String) field.get(user));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
