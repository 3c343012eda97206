/*
 * Same chat room hooks as MsgChatRoomFragment, but routed to the IM SDK methods of
 * heartMsgService; sending also passes the logged-in user id from userService, and the heart-time
 * flag is never touched.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

public class MsgChatRoomFragment2 extends BaseMsgChatRoomFragment implements MCConstant {
    
    @Override
    String sendMessage(HeartMsgModel sendMessModel) {
        return heartMsgService.sendIMSDKMessage(sendMessModel, userService.getLoginUserId());
    }
    
    @Override
    String setUserBlack(int state, long userId, long toUserId){
        return heartMsgService.setIMSDKUserBlack(state, userId, toUserId);
    }
    
    @Override
    void updateMessage(List<HeartMsgModel> messageNetList){
        heartMsgService.updateReadImSDKMessage(messageNetList);
    }
}
