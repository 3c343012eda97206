/*
 * Shows a chat with one partner user and lets the current user send messages and block or unblock
 * that partner. initData builds the services and list adapter, and initViews binds the widgets, so
 * the adapter must exist before initViews runs. Each onResume after the first resets the paging
 * state and starts RefreshAsyncTask. That task merges messages fetched from the service with
 * stored ones into a first page of up to PAGE_SIZE_50 rows. Scrolling to the top and stopping runs
 * MoreAsyncTask, which prepends older stored pages from the static offset queryDBStartNum.
 * Subclasses supply the network send, the block call and post-refresh handling through three
 * abstract hooks.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.delegate.ChatRetrunDelegate;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.receiver.MessageReceiver;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCForumReverseList;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgChatRoomFragment extends BaseFragment implements MCConstant {

    private Button backBtn;
    private EditText msgEdit;

    private Button msgBtn;
    private Button blackBtn;
    private TextView msgTitle;

    private ListView chatRoomListView;
    private MsgChatRoomListAdapter msgChatRoomListAdapter;

    private RelativeLayout loadingBox;
    private MCProgressBar mcProgressBar;

    /**
     * Set when a refresh or page load starts and cleared only when that load returns usable rows;
     * while true, scrolling to the top loads nothing.
     */
    private boolean isLoading;
    /**
     * Becomes false once the store returns no older rows, which stops paging until updateData
     * resets it.
     */
    private boolean hasNext;
    /**
     * Static, so every instance shares it: the store offset of the next older page. It counts
     * stored rows already shown, the network rows' saved count, and each successful send.
     */
    public static int queryDBStartNum = 0;
    /**
     * Static: the saved-row count reported by the first network message; RefreshAsyncTask skips
     * that many stored rows so they are not shown twice.
     */
    public static int sendReceiveMessageTotalNum = 0;


    /**
     * Length limit in characters; a longer message is rejected with a warning rather than cut, so
     * 200 characters send and 201 do not.
     */
    private final int msgEditMaxLen = 200;
    /**
     * Read once in initData; becomes the sender of outgoing messages and is passed to the adapter
     * and to setUserBlack.
     */
    private long currUserId; 


    private String chatUserNickname = null;

    /**
     * Zero means no partner is set: sending warns, and refresh and paging do nothing.
     */
    private long chatUserId = 0;

    /**
     * Given to the adapter when initData creates it; setChatUserIcon forwards later changes.
     */
    private String chatUserIcon = "";


    /**
     * Backs the adapter. Sends and refreshes append to it, and paging replaces it with older rows
     * followed by the old contents.
     */
    private List<HeartMsgModel> heartMsgList;
    /**
     * Compared against BLACK_STATE and UN_BLACK_STATE; a successful BlackAsyncTask flips it.
     */
    private int blackStatus = 0;


    protected UserService userService;
    protected HeartMsgService heartMsgService;
    private RefreshAsyncTask refreshAsyncTask;
    private MoreAsyncTask moreAsyncTask;
    private SendAsyncTask sendAsyncTask;
    private BlackAsyncTask blackAsyncTask;
    private MessageReceiver messageReceiver = null;
    /**
     * Static and shared by all instances; told to invalidate its user list after each successful
     * refresh.
     */
    private static ChatRetrunDelegate chatRetrunDelegate;
    /**
     * False until the first onResume, so the first resume does not reload; setFlag can change
     * that.
     */
    private boolean flag = false;
    /**
     * Null when the no-argument constructor is used; every use is guarded or passed on.
     */
    private HeartBeatReceiver heartbeatReceiver;


    public BaseMsgChatRoomFragment() {
        super();
    }

    public BaseMsgChatRoomFragment(HeartBeatReceiver heartbeatReceiver) {
        super();
        this.heartbeatReceiver = heartbeatReceiver;
    }

   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view field, which the shown code assigns in initViews.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected void initData() {
        heartMsgService = new HeartMsgServiceImpl(activity);
        userService = new UserServiceImpl(activity);
        currUserId = userService.getLoginUserId();
        // The adapter starts with an empty list; updateData then swaps in heartMsgList.
        msgChatRoomListAdapter = new MsgChatRoomListAdapter(activity, currUserId,chatUserIcon, new ArrayList<HeartMsgModel>(), mHandler);
        updateData();
    }

    /**
     * Empties the list and resets the paging flags and both static counters, which also resets
     * them for any other instance.
     */
    private void updateData() {
        isLoading = false;
        hasNext = true;
        queryDBStartNum = 0;
        sendReceiveMessageTotalNum = 0;
        heartMsgList = new ArrayList<HeartMsgModel>();
        msgChatRoomListAdapter.setMessageList(heartMsgList);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(mcResource.getLayoutId("mc_forum_msg_chat_room_list_fragment"), container, false);

        backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
        msgEdit = (EditText) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_edit"));
        msgBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_btn"));
        blackBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_black_btn"));
        msgTitle=(TextView) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_title_text"));
        
        // Needs blackBtn and msgTitle, so it must follow the findViewById calls above.
        updateBlackBtn();
        updateNicknameView();

        chatRoomListView = (ListView) view.findViewById(mcResource.getViewId("mc_forum_chat_room_listview"));
        chatRoomListView.setAdapter(msgChatRoomListAdapter);
        chatRoomListView.setOnScrollListener(new ChatRoomOnScrollListener());

        loadingBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_loading_container"));
        mcProgressBar = (MCProgressBar) view.findViewById(mcResource.getViewId("mc_forum_progress_bar"));

        return view;
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getActivity().finish();
            }
        });

        msgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes on only when the interceptor returns true.
                if (LoginInterceptor.doInterceptor(activity, null, null)) {
                    if (chatUserId == 0) {
                        warnMessageById("mc_forum_msg_send_user_error");
                    } else {
                        String message = msgEdit.getText().toString();
                        int len = message.length();
                        // Empty text is ignored without a warning.
                        if (len > 0) {
                            if (len > msgEditMaxLen) {
                                warnMessageById("mc_forum_msg_chat_room_len_error");
                            } else {
                                // Shown at once with SEND_MESSAGE_LOADING status; SendAsyncTask
                                // later sets it to success or failure through
                                // updateUIAfterSendMess.
                                HeartMsgModel heartMsgModel = createSendMessageModel(message);
                                heartMsgList.add(heartMsgModel);
                                msgChatRoomListAdapter.setMessageList(heartMsgList);
                                msgChatRoomListAdapter.notifyDataSetInvalidated();
                                msgChatRoomListAdapter.notifyDataSetChanged();
                                chatRoomListView.setSelection(heartMsgList.size() - 1);

                                // Only one send runs at a time: AsyncTask runs them in turn, so
                                // an earlier send still ends and gets its status.
                                sendAsyncTask = new SendAsyncTask();
                                sendAsyncTask.execute(heartMsgModel);
                            }
                        }
                    }
                }
            }
        });

        blackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A cancelled task gets no onPostExecute, so only the newest request updates the
                // button and status.
                if (blackAsyncTask != null && blackAsyncTask.getStatus() != Status.FINISHED) {
                    blackAsyncTask.cancel(true);
                }
                blackAsyncTask = new BlackAsyncTask();
                // Requests the opposite of the current status: BLACK_STATE asks to unblock,
                // anything else asks to block.
                if (getBlackStatus() == BLACK_STATE) {
                    blackAsyncTask.execute(UN_BLACK_STATE);
                } else {
                    blackAsyncTask.execute(BLACK_STATE);
                }
            }
        });
    }

    private class BlackAsyncTask extends AsyncTask<Integer, Void, String> {

        /**
         * Shadows the outer blackStatus and only records the requested value; onPostExecute reads
         * the outer field.
         */
        private int blackStatus;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            blackStatus = params[0];
            return setUserBlack(blackStatus, currUserId, chatUserId);
        }

        @Override
        protected void onPostExecute(String result) {
            // A result StringUtil.isEmpty rejects is an error code shown to the user; a null
            // result counts as success and flips the outer status, for example UN_BLACK_STATE
            // becomes BLACK_STATE with the block-success message.
            if (!StringUtil.isEmpty(result)) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
            } else if (result == null) {
                if (getBlackStatus() == UN_BLACK_STATE) {
                    warnMessageById("mc_forum_black_user_succ");
                    blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button23"));
                    setBlackStatus(BLACK_STATE);
                } else if (getBlackStatus() == BLACK_STATE) {
                    warnMessageById("mc_forum_un_black_user_succ");
                    blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button24"));
                    setBlackStatus(UN_BLACK_STATE);
                }
            }
        }
    }

    private class SendAsyncTask extends AsyncTask<HeartMsgModel, Void, String> {

        HeartMsgModel sendMessModel;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the send; the text is already copied into the model, so
            // clearing the box loses nothing.
            msgEdit.setText("");

        }

        @Override
        protected String doInBackground(HeartMsgModel... params) {
            sendMessModel = params[0];
            String result = sendMessage(sendMessModel);
            if (result == null) {
                // The sent message is now the newest row of the stored history, so older pages
                // start one row further, even when this task was cancelled meanwhile.
                queryDBStartNum++;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An error code marks the row failed; a null or empty result marks it sent.
            if (!StringUtil.isEmpty(result)) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
                updateUIAfterSendMess(sendMessModel, SEND_MESSAGE_FAIL);
            }
            if (result == null) {
                updateUIAfterSendMess(sendMessModel, SEND_MESSAGE_SUCC);
            }
            if (result != null && result.equals("")) {
                updateUIAfterSendMess(sendMessModel, SEND_MESSAGE_SUCC);
            }
            
        }
    }

    private void showLoading() {
        loadingBox.setVisibility(View.VISIBLE);
        mcProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBox.setVisibility(View.GONE);
        mcProgressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the first page: network messages, with stored history filling the rest of
     * PAGE_SIZE_50 rows.
     */
    private class RefreshAsyncTask extends AsyncTask<Void, Void, List<HeartMsgModel>> {

        private List<HeartMsgModel> messageNetList;

        @Override
        protected void onPreExecute() {

            // Counters reset on the UI thread before the background step reads them.
            sendReceiveMessageTotalNum = 0;
            queryDBStartNum = 0;
            isLoading = true;
            showLoading();
        }

        @Override
        protected List<HeartMsgModel> doInBackground(Void... params) {
            messageNetList = heartMsgService.getMessageList(chatUserId);

            List<HeartMsgModel> messageTotalList = new ArrayList<HeartMsgModel>();
            int size = messageNetList.size();



            if (size > 0) {
                // Only the first network message's saved count is read.
                sendReceiveMessageTotalNum += messageNetList.get(0).getDBSaveNum();
            }



            // Example: 10 network messages reporting a saved count of 10 query the store at offset
            // 10 for up to 40 rows; if 40 come back, queryDBStartNum ends at 40 + 10 = 50.
            if (size < PAGE_SIZE_50) {
                List<HeartMsgModel> messageDBList = heartMsgService.getAllMessages(chatUserId, sendReceiveMessageTotalNum, PAGE_SIZE_50 - size);

                if (messageDBList.size() > 0) {
                    // Stored rows are reversed and placed ahead of the network rows, which keep
                    // their received order.
                    messageDBList = MCForumReverseList.reverseList(messageDBList);
                    messageTotalList.addAll(messageDBList);
                    queryDBStartNum += messageDBList.size();
                } else {
                    // With 50 or more network rows the store is not queried and hasNext keeps its
                    // value.
                    hasNext = false;
                }
            }

            if (size > 0) {
                messageTotalList.addAll(messageNetList);
            }
            queryDBStartNum += sendReceiveMessageTotalNum;
            return messageTotalList;
        }

        @Override
        protected void onPostExecute(List<HeartMsgModel> result) {
            super.onPostExecute(result);

            hideLoading();
            // Success needs a non-empty list whose first row has no error code; otherwise the
            // spinner hides but isLoading stays true.
            if (result != null && !result.isEmpty() && StringUtil.isEmpty(result.get(0).getErrorCode())) {

                heartMsgList.addAll(result);
                msgChatRoomListAdapter.setMessageList(heartMsgList);
                msgChatRoomListAdapter.notifyDataSetInvalidated();
                msgChatRoomListAdapter.notifyDataSetChanged();
                // Scrolls to the last new row, which is the bottom of the list because onResume
                // emptied the list before the refresh.
                chatRoomListView.setSelection(result.size() - 1);

                isLoading = false;
                // The subclass hook receives the raw network list only after the screen is
                // updated.
                updateMessage(messageNetList);

                if (chatRetrunDelegate != null) {
                    chatRetrunDelegate.invalidateUserList();
                }
                
                if(heartbeatReceiver!=null){
                heartbeatReceiver.setMsgNotification(getActivity(), 0);
                }
            }

        }
    }

    /**
     * Loads the next older page of up to PAGE_SIZE_50 stored rows, starting at queryDBStartNum.
     */
    private class MoreAsyncTask extends AsyncTask<Void, Void, List<HeartMsgModel>> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            showLoading();
        }

        @Override
        protected List<HeartMsgModel> doInBackground(Void... params) {
            List<HeartMsgModel> messageDBList = heartMsgService.getAllMessages(chatUserId, queryDBStartNum, PAGE_SIZE_50);
            // The offset moves on the background thread, even if the task is later cancelled and
            // its rows never shown.
            queryDBStartNum += messageDBList.size();
            return messageDBList;
        }

        @Override
        protected void onPostExecute(List<HeartMsgModel> result) {
            super.onPostExecute(result);

            hideLoading();

            if (result != null) {
                if (result.isEmpty()) {
                    // No rows: paging stops, and isLoading stays true.
                    hasNext = false;
                } else {
                    List<HeartMsgModel> reversedResult = MCForumReverseList.reverseList(result);
                    reversedResult.addAll(heartMsgList);
                    heartMsgList = reversedResult;
                    msgChatRoomListAdapter.setMessageList(heartMsgList);

                    msgChatRoomListAdapter.notifyDataSetInvalidated();
                    msgChatRoomListAdapter.notifyDataSetChanged();
                    // keep the previously first visible message in place after prepending older ones
                    chatRoomListView.setSelection(result.size() - 1);

                    isLoading = false;
                }
            }

        }
    }

    /**
     * onScroll only records the position; onScrollStateChanged uses it to decide when to load an
     * older page.
     */
    private class ChatRoomOnScrollListener implements AbsListView.OnScrollListener {

        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Example: the user drags to the top, so firstVisibleItem is 0, and lifts the finger;
            // the idle state then triggers MoreAsyncTask.
            if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                if (!isLoading && hasNext && chatUserId != 0) {

                    if (moreAsyncTask != null && moreAsyncTask.getStatus() != Status.FINISHED) {
                        moreAsyncTask.cancel(true);
                    }
                    moreAsyncTask = new MoreAsyncTask();
                    moreAsyncTask.execute();
                }

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the receiver on every start, matched by the unregister in onStop; the receiver
        // object is created only once.
        registerHeartBeatReceiver(activity, chatRoomListView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (flag) {
            updateData();
            updateMessageReceiverData();
            updateNicknameView();
            // updateData must clear the list and counters before the refresh starts, and
            // updateMessageReceiverData gives the receiver the current partner id and adapter.
            updateFirstPageView();
            updateBlackBtn();
            
        }
        flag = true;

    }

    /**
     * Needs messageReceiver, which registerHeartBeatReceiver creates in onStart.
     */
    private void updateMessageReceiverData() {
        messageReceiver.setChatUserId(chatUserId);
        messageReceiver.setAdapter(msgChatRoomListAdapter);
    }

    public void registerHeartBeatReceiver(Context context, ListView chatRoomListView) {
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(activity, chatRoomListView,heartbeatReceiver  );
            updateMessageReceiverData();
            if(chatRetrunDelegate!=null){
            messageReceiver.setLeftFragment(chatRetrunDelegate.getBaseMsgUserListFragment());
            }
        }

        IntentFilter filter = new IntentFilter();
        // The action is the package name plus a fixed suffix, so only broadcasts with exactly that
        // action reach messageReceiver.
        filter.addAction(activity.getPackageName() + ".forum.service.heart.beat.notify");
        activity.registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (messageReceiver != null) {
            activity.unregisterReceiver(messageReceiver);
        }
    }

    /**
     * A status matching neither constant leaves the background unchanged.
     */
    private void updateBlackBtn() {

        if (getBlackStatus() == BLACK_STATE) {
            blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button23"));
        } else if (getBlackStatus() == UN_BLACK_STATE) {
            blackBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_top_bar_button24"));
        }
    }

    /**
     * Replaces any running refresh; does nothing while no partner is set.
     */
    private void updateFirstPageView() {
        if (chatUserId != 0) {
            if (refreshAsyncTask != null && refreshAsyncTask.getStatus() != Status.FINISHED) {
                refreshAsyncTask.cancel(true);
            }
            refreshAsyncTask = new RefreshAsyncTask();
            refreshAsyncTask.execute();
        }
    }

    private void updateNicknameView() {
        if (getChatUserNickname() != null) {
            msgTitle.setText(getChatUserNickname());
            // A nickname longer than 10 characters, for example 11, makes the title focusable and
            // drops centering; 10 or fewer are centered.
            if (getChatUserNickname().length() > 10) {
                msgTitle.setFocusable(true);
                msgTitle.setGravity(Gravity.NO_GRAVITY);
            } else {
                msgTitle.setFocusable(false);
                msgTitle.setGravity(Gravity.CENTER);
            }
        }
    }

    private HeartMsgModel createSendMessageModel(String content) {
        HeartMsgModel heartMsgModel = new HeartMsgModel();
        heartMsgModel.setContent(content);
        heartMsgModel.setCreateDate(DateUtil.getCurrentTime());
        heartMsgModel.setFormUserId(currUserId);
        heartMsgModel.setToUserId(chatUserId);
        heartMsgModel.setSendStatus(SEND_MESSAGE_LOADING);
        return heartMsgModel;
    }

    /**
     * Updates every row that HeartMsgModel.equals matches to the sent model; if updateData has
     * since replaced the list, no row may match and nothing changes.
     */
    private void updateUIAfterSendMess(HeartMsgModel sendMessModel, int sendStatus) {

        int size = heartMsgList.size();

        for (int i = 0; i < size; i++) {
            HeartMsgModel heartMsgModel = heartMsgList.get(i);
            if (heartMsgModel.equals(sendMessModel)) {
                heartMsgList.get(i).setSendStatus(sendStatus);
                msgChatRoomListAdapter.setMessageList(heartMsgList);
                msgChatRoomListAdapter.notifyDataSetInvalidated();
                msgChatRoomListAdapter.notifyDataSetChanged();
                chatRoomListView.setSelection(heartMsgList.size() - 1);
            }
        }
    }

    /**
     * Runs on a background thread; returns null or an empty string on success, otherwise an error
     * code.
     */
    abstract String sendMessage(HeartMsgModel sendMesModel);

    /**
     * Runs on a background thread; a null result is treated as success and any other text as an
     * error code.
     */
    abstract String setUserBlack(int type, long currUserId, long chatUserId);

    /**
     * Called on the UI thread after a successful refresh.
     */
    abstract void updateMessage(List<HeartMsgModel> messageNetList);

    public String getChatUserNickname() {
        return chatUserNickname;
    }

    public void setChatUserNickname(String chatUserNickname) {
        this.chatUserNickname = chatUserNickname;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Decides whether the next onResume reloads the conversation.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public String getChatUserIcon() {
        return chatUserIcon;
    }

    /**
     * Before initData runs there is no adapter, so only the field is stored, and initData passes
     * it to the adapter it creates.
     */
    public void setChatUserIcon(String chatUserIcon) {
        this.chatUserIcon = chatUserIcon;
        if (msgChatRoomListAdapter != null) {
            msgChatRoomListAdapter.setChatUserIcon(chatUserIcon);
        }
    }

    /**
     * Cancels all four task types so none updates views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshAsyncTask != null && refreshAsyncTask.getStatus() != Status.FINISHED) {
            refreshAsyncTask.cancel(true);
        }

        if (moreAsyncTask != null && moreAsyncTask.getStatus() != Status.FINISHED) {
            moreAsyncTask.cancel(true);
        }

        if (sendAsyncTask != null && sendAsyncTask.getStatus() != Status.FINISHED) {
            sendAsyncTask.cancel(true);
        }

        if (blackAsyncTask != null && blackAsyncTask.getStatus() != Status.FINISHED) {
            blackAsyncTask.cancel(true);
        }
     
    }

    public static ChatRetrunDelegate getChatRetrunDelegate() {
        return chatRetrunDelegate;
    }

    /**
     * Static, so the delegate applies to every instance, including receivers created later in
     * registerHeartBeatReceiver.
     */
    public static void setChatRetrunDelegate(ChatRetrunDelegate delegate) {
        BaseMsgChatRoomFragment.chatRetrunDelegate = delegate;
     
    }

}
