/*
 * Stores an update time and a JSON string for each pair of user id and chat id in
 * t_heart_msg_update, and reads the time back. Database handles come from
 * openWriteableDB/openReadableDB and are released in finally by the matching close method. A
 * static field holds the instance that callers share: getInstance creates it on first use and
 * getNewInstance replaces it.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brasanix.forum.android.db.constant.BaseDBConstant;
import com.brasanix.forum.android.db.constant.HeartMsgUpdateDBConstant;

public class HeartMsgUpdateDBUtil extends BaseHeartDBUtil implements BaseDBConstant, HeartMsgUpdateDBConstant{
    
    private static HeartMsgUpdateDBUtil heartMsgUpdateDBUtil;
    protected Context context;
    
    @SuppressWarnings("unused")
    int DEFAULT_VERSION = 1;
    
    protected HeartMsgUpdateDBUtil(Context context){
        super(context);
    }
    
    /**
     * Only the first call builds the object; later calls ignore their context.
     */
    public static HeartMsgUpdateDBUtil getInstance(Context context) {
        if (heartMsgUpdateDBUtil == null) {
            heartMsgUpdateDBUtil = new HeartMsgUpdateDBUtil(context);
        }
        
        return heartMsgUpdateDBUtil;
    }
    
    public static HeartMsgUpdateDBUtil getNewInstance(Context context) {
        heartMsgUpdateDBUtil = new HeartMsgUpdateDBUtil(context);
        return heartMsgUpdateDBUtil;
    }
    
    
    /**
     * @description: 存储我的私信的时间
     */
    public boolean saveMsgInfo(long userId,long chartId,long updateTime,String json) {
        
        try {
            
            // writableDatabase is used right after this call, so openWriteableDB must come first;
            // closeWriteableDB in finally is its pair.
            openWriteableDB();
            ContentValues value = new ContentValues();
            
            value.put("userId", userId);
            value.put("chartId", chartId);
            value.put("updatetime", updateTime);
            value.put("json", json);
            // One row per user and chat: updated when there, else inserted.
            if (writableDatabase.update("t_heart_msg_update", value, "userId = " + userId + " and chartId = "+chartId , null) == 0) {
                // update returns the number of rows it changed. For example, the first save for
                // userId 5 and chartId 9 changes 0 rows and inserts one; a second save changes
                // that row instead.
                writableDatabase.insertOrThrow("t_heart_msg_update", null, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning here still runs finally, so the handle is closed even on failure.
            return false;
        } finally {
            closeWriteableDB();
        }
        return true;
    }
    
    public long getMsgCreateTime(long chartId,long userId) {
        
        Cursor cursor = null;
        long createTime = 0;
        try {
            openReadableDB();
            cursor = readableDatabase.query("t_heart_msg_update", null, "userId = " + userId + " and chartId = "
                    + chartId, null, null, null, null);

            while (cursor.moveToNext()) {
                // Index 3 is updatetime, by the column order id, userId, chartId, updatetime. The
                // loop keeps the last matching row's value, and the method returns 0 when nothing
                // matches or on error.
                createTime = cursor.getLong(3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();

            closeReadableDB();
        }
        return createTime;
    }
    
    
}
