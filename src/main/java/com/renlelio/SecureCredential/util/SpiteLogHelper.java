/*
 * Stores risk log records in a local SQLite table, encrypting the app id, equipment id and serial
 * number with EncryptionUtil's SM4 routine before insertion. Every operation first calls closeDB
 * and then reopens a fresh handle, which it keeps in the db field, so only one handle is live at a
 * time. Cursors returned by query and execSQL stay tied to that handle. They must therefore be
 * read and closed before the next call to any method here, because that call closes the handle.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SpiteLogHelper extends SQLiteOpenHelper {
    private final String TAG = "SpiteLogHelper";
    private static final String DATABASE_NAME = "spitelog.db";
    private static final int DATABASE_VERSION = 4;
    /**
     * Current handle, closed and replaced by each operation through closeDB.
     */
    private SQLiteDatabase db = null;
    private Context context;

    public SpiteLogHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }
    public SpiteLogHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [log_records] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "[risk_type] VARCHAR(100) NOT NULL," +
                "[procetime] VARCHAR(100) NOT NULL," +
                "[appid] VARCHAR(100) NOT NULL," +
                "[ciperequipmentid] VARCHAR(100) NOT NULL," +
                "[serialnumber] VARCHAR(100) NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored records, since the table is dropped rather than
        // migrated.
        db.execSQL("drop table if exists [log_records]");//直接删除表
        //创建表
        db.execSQL("CREATE TABLE [log_records] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "[risk_type] VARCHAR(100) NOT NULL," +
                "[procetime] VARCHAR(100) NOT NULL," +
                "[appid] VARCHAR(100) NOT NULL," +
                "[ciperequipmentid] VARCHAR(100) NOT NULL," +
                "[serialnumber] VARCHAR(100) NOT NULL)");
    }

    public void insertRecord(String risk_type, String procetime, String appid, String equipmentid, String serialnumber){
        String applicationId = "";
        String equipmentId = "";
        String serialNumber = "";
        // Null or empty values skip encryption and are stored as the empty string, which still
        // satisfies the NOT NULL columns.
        if (appid != null && !"".equals(appid)) {
            applicationId = EncryptionUtil.getSymmAlgorithmSYMSM4(context, EncryptionUtil.secretKey.getBytes(), appid);
        }
        if (equipmentid != null && !"".equals(equipmentid)) {
            equipmentId = EncryptionUtil.getSymmAlgorithmSYMSM4(context, EncryptionUtil.secretKey.getBytes(), equipmentid);
        }
        if (serialnumber != null && !"".equals(serialnumber)) {
            serialNumber = EncryptionUtil.getSymmAlgorithmSYMSM4(context, EncryptionUtil.secretKey.getBytes(), serialnumber);
        }
        try {
            String sql = "insert into log_records(risk_type,procetime,appid,ciperequipmentid,serialnumber) " +
                    "values(?,?,?,?,?);";
            closeDB();
            db = getWritableDatabase();
            // String.valueOf turns a null risk_type or procetime into the four-character text
            // null, so these columns never receive SQL NULL.
            db.execSQL(sql, new Object[]{String.valueOf(risk_type), String.valueOf(procetime),
                    String.valueOf(applicationId), String.valueOf(equipmentId), String.valueOf(serialNumber)});
            closeDB();
            GetLog.ShowLog(TAG, "插入成功", "D");
        } catch (SQLException e) {
            GetLog.ShowLog("error", e.getMessage(), "D");
        }
    }

    /**
     * 按风险类型查询记录，按时间升序
     * @param risk_type 风险类型
     *
     * @return Cursor
     */
    public Cursor query(String risk_type)
    {
        closeDB();
        db = getReadableDatabase();
        // procetime is a VARCHAR, so ascending order is text order. It matches time order only
        // when every value uses the same fixed-width, most-significant-field-first format.
        Cursor cursor = db.rawQuery("select * from log_records where risk_type = ? order by procetime asc",
                new String[]{String.valueOf(risk_type)});
        GetLog.ShowLog(TAG, "查询成功", "D");
        return cursor;
    }

    /**
     * 删除表中所有信息
     */
    public void deleteRecord()
    {
        closeDB();
        db =getWritableDatabase();
        db.execSQL("delete from log_records");

        closeDB();
        GetLog.ShowLog(TAG, "删除成功", "D");
    }

    /**
     * 关闭连接
     */
    public void closeDB()
    {
        // Closes both the cached handle and the helper itself, and is called before every open,
        // including when nothing is open yet.
        if(db !=null)
        {
            db.close();
            GetLog.ShowLog(TAG, "关闭了旧数据库", "D");
        }
        this.close();
        GetLog.ShowLog(TAG, "关闭旧数据库完毕", "D");
    }

    /**
     * 重新打开数据库并执行查询语句，异常时重试一次
     * @param sql 查询语句
     *
     * @return Cursor
     */
    public Cursor execSQL(String sql)
    {
        Cursor cursor=null;
        closeDB();
        try {
            db =getReadableDatabase();
            GetLog.ShowLog(TAG, "赋值新数据库", "D");
            cursor=db.rawQuery(sql,null);
            GetLog.ShowLog(TAG, "查询完毕", "D");
        }catch (Exception e){
            e.printStackTrace();
            closeDB();
            db =getReadableDatabase();
            GetLog.ShowLog(TAG, "异常后赋值新数据库", "D");
            cursor=db.rawQuery(sql,null);
            GetLog.ShowLog(TAG, "异常后查询完毕", "D");
        }

        return cursor;
    }
}
