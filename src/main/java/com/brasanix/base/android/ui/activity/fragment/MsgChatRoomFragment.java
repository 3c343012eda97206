/*
 * Chat room that sends messages, sets blacklist state and marks messages read through
 * heartMsgService's standard methods, with the base class deciding when each hook runs.
 * HeartMsgOSService.setHeartTime is switched on in initData and back off in onDestroy, so the flag
 * stays set only while this fragment exists.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.HeartMsgOSService;

import java.util.List;

public class MsgChatRoomFragment extends BaseMsgChatRoomFragment implements MCConstant {

    @Override
    protected void initData() {
        super.initData();
        HeartMsgOSService.setHeartTime(true);
    }
    
    @Override
    String sendMessage(HeartMsgModel sendMessModel) {
        return heartMsgService.sendMessage(sendMessModel);
    }
    
    @Override
    String setUserBlack(int state, long userId, long toUserId){
        return heartMsgService.setUserBlack(state, userId, toUserId);
    }
    
    @Override
    void updateMessage(List<HeartMsgModel> messageNetList){
        heartMsgService.updateReadDiscuzMessage(messageNetList);
    }
    
    public void onDestroy() {
        super.onDestroy();
        HeartMsgOSService.setHeartTime(false);
    }
}
