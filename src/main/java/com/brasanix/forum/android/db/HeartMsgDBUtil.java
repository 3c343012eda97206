/*
 * Reads and writes the heartbeat table and the one-to-one chat table through heartMsgDBOpenHelper,
 * storing each record as a JSON string tagged with a user id. A static field holds the instance
 * that callers share: getInstance creates it on first use, while getNewInstance and changeUser
 * replace it. Each data method is synchronized, opens a database from the helper and closes it in
 * finally, so calls on one instance run one at a time. Failures are caught and show up as false, 0
 * or a list holding whatever was read before the error.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.forum.android.db.constant.BaseDBConstant;
import com.brasanix.forum.android.db.constant.HeartMsgDBConstant;

import java.util.ArrayList;
import java.util.List;

public class HeartMsgDBUtil extends BaseHeartDBUtil implements BaseDBConstant, HeartMsgDBConstant{
    /**
     * Holds the instance that getInstance returns; getNewInstance overwrites it.
     */
    private static HeartMsgDBUtil heartMsgDBUtil;
    protected Context context;
    
    @SuppressWarnings("unused")
    int DEFAULT_VERSION = 1;
    
    /**
     * @description: 构造函数.
     * @param context
     */
    protected HeartMsgDBUtil(Context context) {
        super(context);
    }
    
    /**
     * @description: 得到数据库操作类实例.
     * @param context
     * @return DBUtil的实例
     */
    public static HeartMsgDBUtil getInstance(Context context) {
        // The object is built only on the first call, so the context passed to any later call is
        // ignored.
        if (heartMsgDBUtil == null) {
            heartMsgDBUtil = new HeartMsgDBUtil(context);
        }
        
        return heartMsgDBUtil;
    }
    
    /**
     * @description: 得到数据库操作类新的实例.
     * @param context
     * @return DBUtil的实例
     */
    public static HeartMsgDBUtil getNewInstance(Context context) {
        
            // This replaces the stored instance every time it is called. Callers that already hold
            // the old object keep using it.
            heartMsgDBUtil = new HeartMsgDBUtil(context);
     
        return heartMsgDBUtil;
    }
    
    /**
     * @description 存储心跳信息
     */
    public synchronized boolean saveHeartBeatModel(long userId,String json) {
        boolean flag = false;
        // A null json writes nothing but still returns true, so callers see success.
        if (json == null)
            return true;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // The database is opened for this one call and closed in finally, so no handle stays
            // open between calls.
            sqLiteDatabase = heartMsgDBOpenHelper.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("userId", userId);
            value.put("jsonStr", json);
            // insertOrThrow throws where insert would return -1, so a failed insert lands in the
            // catch and flag stays false.
            sqLiteDatabase.insertOrThrow("t_heart_beat", null, value);
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return flag;
    }
    
    /**
     * @description: 存储聊天页面信息
     * @param userId
     * @param json
     * @return
     */
    public synchronized boolean saveMessageModel(long userId,String json) {
        boolean flag = false;
        if (json == null)
            return true;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("userId", userId);
            value.put("jsonStr", json);
            // Stamps each message with the local clock in milliseconds at insert time; getLastTime
            // later returns this value.
            value.put("time", System.currentTimeMillis());
            sqLiteDatabase.insertOrThrow("t_message", null, value);
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return flag;
    }
    
    public synchronized long getLastTime() {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        long time = 0;
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getReadableDatabase();
            cursor = sqLiteDatabase.query("t_message", null, null, null, null,
                    null, null);
            // 取最后一行的 time 列
            while (cursor.moveToNext()) {
                // Index 3 is the time column, by the table order msgId, userId, jsonStr, time.
                // Each pass overwrites time, so the result comes from the last row the cursor
                // yields, or stays 0 when the table is empty.
                time = cursor.getLong(3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return time;
    }
    
    /**
     * @description 将心跳信息表中数据清空
     */
    public synchronized boolean deleteHeartBeatList() {
        SQLiteDatabase sqLiteDatabase = null;
        boolean flag = false;
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getWritableDatabase();
            // A null where-clause removes every row. The empty catch below means a failure returns
            // false without logging anything.
            sqLiteDatabase.delete("t_heart_beat", null, null);
            flag = true;
        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return flag;
    }
    
    /**
     * @description 删除心跳信息表中指定用户的数据
     */
    public synchronized boolean deleteHeartBeatList(long userId) {
        SQLiteDatabase sqLiteDatabase = null;
        boolean flag = false;
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getWritableDatabase();
            // The user id is bound as text; for example, userId 42 becomes the argument "42".
            sqLiteDatabase.delete("t_heart_beat", "userId =?",new String[] { userId + "" });
            flag = true;
        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return flag;
    }
    
    /**
     * @description 从心跳表中取出数据，并放到list中返回
     */
    public synchronized List<String> getHeartBeatList() {
        List<String> jsonStrList = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getReadableDatabase();
            String selectAllFieldSQL = "SELECT * FROM t_heart_beat";
            cursor = sqLiteDatabase.rawQuery(selectAllFieldSQL, null);
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Column 2 is jsonStr, so the list holds only the stored JSON, in cursor
                    // order.
                    String jsonStr = cursor.getString(2);
                    jsonStrList.add(jsonStr);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return jsonStrList;
    }
    
    /**
     * @description 从心跳表中取出指定用户的数据，并放到list中返回
     */
    public synchronized List<String> getHeartBeatList(long userId) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<String> jsonStrList = new ArrayList<String>();
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getReadableDatabase();
            // Autoincrement ids grow with each insert, so ordering by heatBeatId DESC puts the
            // newest heartbeat first.
            String selectAllFieldSQL = "SELECT * FROM t_heart_beat WHERE userId=? ORDER BY heatBeatId DESC";
            cursor = sqLiteDatabase.rawQuery(selectAllFieldSQL,new String[]{userId+""});
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String jsonStr = cursor.getString(2);
                    jsonStrList.add(jsonStr);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return jsonStrList;
    }
    
    
    /**
     * @description 分页取出单聊信息
     * @param userId
     * @param start
     * @param len
     * @return
     */
    public synchronized List<String> getMessages(long userId,int start,int len) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<String> jsonStrList = new ArrayList<String>();
        try {
            sqLiteDatabase = heartMsgDBOpenHelper.getReadableDatabase();
            String selectAllFieldSQL = "SELECT * FROM t_message WHERE userId=? ORDER BY msgId DESC LIMIT ?,?";
            // LIMIT ?,? takes an offset and then a count. With start 20 and len 10, the query
            // skips the 20 newest messages and returns the next 10, still newest first.
            cursor = sqLiteDatabase.rawQuery(selectAllFieldSQL,new String[]{userId+"",start+"",len+""});
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String jsonStr = cursor.getString(2);
                    jsonStrList.add(jsonStr);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        return jsonStrList;
    }
    
    public static void changeUser(Context context){
        // The new instance is discarded here; the only effect is that later getInstance calls
        // return an object built from this context.
        getNewInstance(context);
    }
    
}
