/*
 * Declares no constants or methods; implementing it adds no members.
 */
package com.brasanix.forum.android.db.constant;

public interface HeartMsgUpdateDBConstant {
}
