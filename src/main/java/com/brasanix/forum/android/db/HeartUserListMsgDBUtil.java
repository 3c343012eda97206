/*
 * Stores the private-message user list in heart_userList_msg, keyed by userId, and reads it back
 * as UserInfoModel objects. saveUserInfo writes one user with its JSON. saveUserList writes a
 * batch with empty JSON and the current time. Both check isRowExisted to choose between insert and
 * update. Handles are opened and closed around each call through base-class methods, and a static
 * field holds the instance from getInstance or getNewInstance.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brasanix.forum.android.db.constant.BaseDBConstant;
import com.brasanix.forum.android.db.constant.HeartUserListMsgDBConstant;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class HeartUserListMsgDBUtil extends BaseHeartDBUtil implements BaseDBConstant, HeartUserListMsgDBConstant{
    public static final String DATABASE_NAME = "mcForum2_heart.db";

    private static HeartUserListMsgDBUtil heartUserListMsgDBUtil;
    protected Context context;
    
    @SuppressWarnings("unused")
    int DEFAULT_VERSION = 1;

    /**
     * @description: 构造函数.
     * @param context
     */
    protected HeartUserListMsgDBUtil(Context context) {
        super(context);
    }

    /**
     * @description: 得到数据库操作类实例.
     * @param context
     * @return DBUtil的实例
     */
    public static HeartUserListMsgDBUtil getInstance(Context context) {
        // Built only on the first call; the context passed to any later call is ignored.
        if (heartUserListMsgDBUtil == null) {
            heartUserListMsgDBUtil = new HeartUserListMsgDBUtil(context);
        }
        return heartUserListMsgDBUtil;
    }

    /**
     * @description: 得到数据库操作类新的实例.
     * @param context
     * @return DBUtil的实例
     */
    public static HeartUserListMsgDBUtil getNewInstance(Context context) {
        heartUserListMsgDBUtil = new HeartUserListMsgDBUtil(context);
        return heartUserListMsgDBUtil;
    }

    /**
     * @description: 存储私信用户信息
     */
    public boolean saveUserInfo(long userId,String nickName,String icon,long time,String json) {
        boolean flag = false;
        // A null json skips the write but reports true.
        if (json == null)
            return true;
        
        try {
            openWriteableDB();
            ContentValues value = new ContentValues();
            value.put("userId", userId);
            value.put("nickName", nickName);
            value.put("icon", icon);
            value.put("updateTime", time);
            value.put("json", json);
            // userId is the table's integer primary key, so the caller's id is stored as the key
            // rather than a generated one. An existing row for that id is overwritten in full.
            if (!isRowExisted(writableDatabase, "heart_userList_msg", "userId", userId)) {
                writableDatabase.insertOrThrow("heart_userList_msg", null, value);
            }else{
                writableDatabase.update("heart_userList_msg", value, "userId = " + userId, null);
            }
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeWriteableDB();
        }
        return flag;
    }
    
    /**
     * @description: 存储私信用户列表
     */
    public boolean saveUserList(List<UserInfoModel> userList) {
        boolean flag = false;
        // A null or empty list returns false before any database is opened.
        if (userList == null||userList.isEmpty()){
            return false;
        } 
        try {
            // One writable handle serves the whole batch and is closed once in finally.
            openWriteableDB();
            int size = userList.size();
            for(int i=0;i<size;i++){
                ContentValues value = new ContentValues();
                UserInfoModel userInfoModel = userList.get(i);
                value.put("userId", userInfoModel.getUserId());
                value.put("nickName", userInfoModel.getNickname());
                value.put("icon", userInfoModel.getIcon());
                // Every row in the batch gets the time of this call. Setting json to "" replaces
                // any JSON saved earlier for that user by saveUserInfo.
                value.put("updateTime", System.currentTimeMillis());
                value.put("json", "");
                if (!isRowExisted(writableDatabase, "heart_userList_msg", "userId", userInfoModel.getUserId())) {
                    writableDatabase.insertOrThrow("heart_userList_msg", null, value);
                }else{
                    writableDatabase.update("heart_userList_msg", value, "userId = " + userInfoModel.getUserId(), null);
                }
            }
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeWriteableDB();
        }
        return flag;
    }

    /**
     * @description: 从数据库中取出用户消息列表
     * @return
     */
    public List<UserInfoModel> getUserListMsg() {
        List<UserInfoModel> userInfoList = new ArrayList<UserInfoModel>();
        Cursor cursor = null;
        try {
            openReadableDB();
            cursor = readableDatabase.query("heart_userList_msg", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                UserInfoModel userInfoModel = new UserInfoModel();
                // Indexes 0, 1 and 2 are userId, nickName and icon, by table order; updateTime and
                // json are not read into the model.
                userInfoModel.setUserId(cursor.getLong(0));
                userInfoModel.setNickname(cursor.getString(1));
                userInfoModel.setIcon(cursor.getString(2));
                userInfoList.add(userInfoModel);
            }
            // Returning inside try still runs finally, so the cursor and handle are closed before
            // the list reaches the caller.
            return userInfoList;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeReadableDB();
        }
        // Reached only when an exception was caught, so callers get null rather than an empty list
        // on failure.
        return null;
    }

}
