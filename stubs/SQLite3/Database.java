// Stand-in for the SQLite3 Java binding: hands on to Android's SQLite.
package SQLite3;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class Database {

    private SQLiteDatabase db;

    /** Opens or creates the database file; the mode is the binding's and not needed here. */
    public void open(String path, int mode) throws Exception {
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (SQLException e) {
            throw new Exception(e);
        }
    }

    /** Android's SQLite does not encrypt, so the key is not used. */
    public void key(String key) throws Exception {
    }

    public void exec(String sql, Object[] bindArgs) throws Exception {
        try {
            if (bindArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, bindArgs);
            }
        } catch (SQLException e) {
            throw new Exception(e);
        }
    }

    /** Rows changed by the last statement. */
    public long changes() {
        SQLiteStatement statement = db.compileStatement("SELECT changes()");
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public TableResult get_table(String sql) throws Exception {
        TableResult table = new TableResult();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    String[] row = new String[cursor.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = cursor.getString(i);
                    }
                    table.rows.add(row);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new Exception(e);
        }
        return table;
    }
}
