/*
 * Registers and unregisters two context-registered broadcast receivers for the forum, a
 * PopNoticeReceiver and an UpdateNoticeReceiver, each listening on an action built from the app's
 * package name. Call regBroadcastReceiver before unregBroadcastReceiver, which unregisters
 * whichever receivers exist.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.brasanix.update.android.ui.activity.receiver.UpdateNoticeReceiver;

public class MCForumReceiver {

    private Context context;

    private PopNoticeReceiver popNoticeReceiver = null;

    private UpdateNoticeReceiver updateReceiver ;

    public MCForumReceiver(Context context){
        this.context = context;
    }

    /**
     * The pop receiver is built once and reused across calls, while the update receiver is created
     * anew on each call.
     */
    public void regBroadcastReceiver(){
        if(popNoticeReceiver == null) {
            popNoticeReceiver = new PopNoticeReceiver(context);
        }
        IntentFilter filterNotice = new IntentFilter();
        filterNotice.addAction(context.getPackageName()
                + ".forum.service.pop.notice.notify");
        context.registerReceiver(popNoticeReceiver, filterNotice);

        updateReceiver = new UpdateNoticeReceiver();
        IntentFilter updatefilter = new IntentFilter();
        updatefilter.addAction(context.getPackageName()
                + ".forum.service.update.notify");
        context.registerReceiver(updateReceiver, updatefilter);
    }

    public void unregBroadcastReceiver() {
        if(popNoticeReceiver != null) {
            context.unregisterReceiver(popNoticeReceiver);
        }
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
        }
    }
}
