/*
 * Creates the SQLite tables behind heartbeat records, one-to-one chat messages, the
 * private-message user list and per-chat update records. onUpgrade empties each of the four tables
 * and then reruns onCreate, which leaves any table that already exists in place.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HeartMsgDBOpenHelper extends SQLiteOpenHelper {
    
    public HeartMsgDBOpenHelper(Context context, String name, int version) {
        // Passing null as the cursor factory makes queries return the default SQLite cursor type.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //心跳信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS t_heart_beat(heatBeatId integer primary key autoincrement,userId LONG,jsonStr TEXT);");
        //单聊页面-表
        db.execSQL("CREATE TABLE IF NOT EXISTS t_message(msgId integer primary key autoincrement,userId LONG,jsonStr TEXT,time LONG);");
        //私信用户列表表
        db.execSQL("CREATE TABLE IF NOT EXISTS heart_userList_msg(userId integer primary key autoincrement,nickName TEXT,icon TEXT,updateTime LONG,json TEXT);");
        //私信下次请求时间记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS t_heart_msg_update (id integer PRIMARY KEY autoincrement,userId LONG,chartId LONG,updatetime LONG,json TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //心跳信息表
        db.delete("t_heart_beat", null, null);
        //单聊页面-表
        db.delete("t_message", null, null);
        //私信用户列表表
        db.delete("heart_userList_msg", null, null);
        //私信下次请求时间记录表
        db.delete("t_heart_msg_update", null, null);
        // Because every CREATE uses IF NOT EXISTS, this call changes no schema for tables that
        // already exist; after an upgrade they keep their old columns, now with no rows.
        onCreate(db);
    }

}
