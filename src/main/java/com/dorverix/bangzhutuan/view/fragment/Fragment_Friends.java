/*
 * Shows a paged list of system messages in a ListView. Each page is fetched from the server and
 * converted into MYMessage objects inside one MYConversation, which MessageAdapter renders. The
 * layout is inflated once and reused; on first creation the views, the window overlay, the
 * conversation and the adapter are set up before initData issues the first request. Each
 * pull-to-refresh or refresh() call posts the current page number, and PressData either empties
 * the list or inserts that page's messages, after which mCurrPAGE advances. The isloading flag
 * stops a second swipe from starting a request while one is pending.
 */
package com.dorverix.bangzhutuan.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorverix.bangzhutuan.GloableParams;
import com.dorverix.bangzhutuan.R;
import com.dorverix.bangzhutuan.bean.MYConversation;
import com.dorverix.bangzhutuan.bean.MYDateUtils;
import com.dorverix.bangzhutuan.bean.MYMessage;
import com.dorverix.bangzhutuan.bean.MYPathUtil;
import com.dorverix.bangzhutuan.bean.MYTextMessageBody;
import com.dorverix.bangzhutuan.bean.Models;
import com.dorverix.bangzhutuan.bean.User;
import com.dorverix.bangzhutuan.chat.adpter.MessageAdapter;
import com.dorverix.bangzhutuan.common.Utils;
import com.dorverix.bangzhutuan.net.BaseJsonRes;
import com.dorverix.bangzhutuan.net.NetClient;
import com.dorverix.bangzhutuan.view.activity.FriendMsgActivity;
import com.dorverix.bangzhutuan.view.activity.PublishUserListActivity;
import com.dorverix.bangzhutuan.view.activity.SearchActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Friends extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View layout;
    private Activity ctx;
    private ListView lvChat;
    private TextView mDialogText;
    private SwipeRefreshLayout mSwipeLayout;

    private MessageAdapter adapter;
    private MYConversation conversation;
    private View layout_head;
    private NetClient netClient;
    private RelativeLayout layEmpty;
    /**
     * Set by the swipe listener before a request and cleared in both the success and the failure
     * callback.
     */
    private boolean isloading = false;
    private int chatType;
    /**
     * 1-based page index sent as currIndex. Only page 1 clears the conversation, and each
     * successful response adds one to it.
     */
    private int mCurrPAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            this.ctx = this.getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_friends, null);
            // Must be fetched before initViews, which adds mDialogText to this window manager.
            mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            initViews();

            MYPathUtil.getInstance().initDirs(null, "cmg", getActivity());
            setOnListener();
            // setUpView must run before initData, because PressData dereferences conversation and
            // adapter, which setUpView creates.
            setUpView();
            initData();

        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null)
                parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @SuppressWarnings("deprecation")
    private void initViews() {

        netClient = new NetClient(ctx);
        lvChat = (ListView) layout.findViewById(R.id.friend_list);

        // Inflated on its own and added directly to the window as a translucent overlay that is
        // neither focusable nor touchable. It starts invisible, and onDestroy removes it again.
        mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);

        layEmpty = (RelativeLayout) layout.findViewById(R.id.friend_empty);
        layEmpty.setVisibility(View.VISIBLE);

        mDialogText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);

        layout_head = ctx.getLayoutInflater().inflate(R.layout.layout_head_friend, null);
        mSwipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.friend_ly);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a request is pending does nothing; that request's callback stops
                // the spinner.
                if (isloading == false) {
                    isloading = true;
                    SendLoadMore();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Pairs with the addView in initViews. The overlay belongs to the window and not to the
        // fragment layout, so it must be removed explicitly.
        mWindowManager.removeView(mDialogText);
        super.onDestroy();
    }

    private WindowManager mWindowManager;

    /**
     * Fetches the page at mCurrPAGE rather than restarting at page 1, and does not check
     * isloading.
     */
    public void refresh() {
        initData();
    }


    private void initData() {

        SendLoadMore();

    }

    private void setOnListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                Utils.start_Activity(getActivity(), SearchActivity.class);
                break;
            case R.id.layout_public:
                Utils.start_Activity(getActivity(), PublishUserListActivity.class);
                break;

        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Reads GloableParams.UserInfos at position-1, so row 1 maps to entry 0.
        User user = GloableParams.UserInfos.get(position-1);
        if (user != null) {
            Intent intent = new Intent(getActivity(), FriendMsgActivity.class);
            intent.putExtra("NAME", user.getUserName());
            intent.putExtra("TYPE", 1);
            intent.putExtra("User_ID", user.getTelephone());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }

    }

    public void SendLoadMore() {

        RequestParams params = new RequestParams();
        params.put("fromuid", Models.UserID);
        params.put("clientType", "0");
        // mCurrPAGE advances only on success, so a failed request leaves the same page to be asked
        // for next time.
        params.put("currIndex", String.valueOf(mCurrPAGE));
        params.put("totalcount", "0");
        netClient.post(Models.ServerUrl + "/ajax_loadsysmore.aspx", params, new BaseJsonRes() {
            @Override
            public void onMyJsonSuccess(JSONObject jdata) {

                PressData(jdata, false);
                // Stops the pull-to-refresh spinner when this load was started by a swipe.
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                mCurrPAGE = mCurrPAGE + 1;
                isloading = false;
            }

            @Override
            public void onMySuccess(String result) {

            }

            @Override
            public void onMyFailure() {
                mSwipeLayout.setRefreshing(false);
                isloading = false;
            }
        });


    }

    private void PressData(JSONObject jsData, boolean blnLast) {
        try {


            String strTotal = jsData.getString("total");
            // A total of "0" empties the conversation and shows the empty view, whatever page was
            // requested.
            if (strTotal.equals("0")) {
                layEmpty.setVisibility(View.VISIBLE);
                conversation.clear();
                adapter.refresh();
            } else {
                JSONArray itemData = jsData.getJSONArray("data");
                // Only the first page replaces the list; later pages are inserted alongside the
                // existing messages.
                if (mCurrPAGE == 1) conversation.clear();
                // shown is the message count before this page, and each insert goes at
                // size()-shown. Example: with old [A,B,C] and a page of items 0..2, the loop walks
                // 2,1,0. Item 2 goes to index 0, item 1 to index 1 and item 0 to index 2, giving
                // [x2,x1,x0,A,B,C]. The page therefore sits above the older messages in reverse
                // server order.
                int shown = conversation.getAllMessages().size();
                for (int i = itemData.length() - 1; i >= 0; i--) {
                    JSONObject jsitem = itemData.getJSONObject(i);
                    System.out.println(i);
                    System.out.println(jsitem.toString());
                    String strType = jsitem.getString("msgtype");
                    String strMy = jsitem.getString("ismy");
                    String content = jsitem.getString("msgdata");
                    String strImg = jsitem.getString("img");
                    String strLink = jsitem.getString("url");
                    String strFrom = jsitem.getString("fromuid");
                    String strNick = "系统消息";
                    String strFace = "";
                    String strInputDate = jsitem.getString("indate");
                    MYMessage message = null;
                    // Only a msgtype of "text" or empty builds a message. Any other type leaves
                    // message null, and the item is skipped below.
                    if (strType.equals("text") || strType.equals("")) {
                        message = MYMessage.createSendMessage(MYMessage.Type.TXT);
                        // A non-empty url adds a fixed extra line to the text and also stores the
                        // link on the body.
                        if (!strLink.equals("")) {
                            content = content + "\r\n点击查看详情";
                        }
                        MYTextMessageBody txtBody = new MYTextMessageBody(content);
                        if (!strLink.equals("")) {
                            txtBody.setUrl(strLink);
                        }
                        txtBody.setImg(strImg);
                        message.addBody(txtBody);
                    }
                    if (message == null) continue;
                    message.setChatType(MYMessage.ChatType.GroupChat);
                    // indate is parsed with a year-month-day pattern and 24-hour time, where the
                    // hour may have one digit.
                    long lngTime = MYDateUtils.StringDateToLong(strInputDate, "yyyy年MM月dd日 H:mm:ss");
                    message.setMsgTime(lngTime);
                    // An ismy of "1" marks the message as sent by the user, with an empty
                    // recipient. Any other value makes it a received message addressed to the
                    // logged-in user from Models. Both use the fixed nickname and empty avatar set
                    // above, and both are marked delivered.
                    if (strMy.equals("1")) {
                        message.setFrom(strFrom, strNick, strFace);
                        message.setTo("", "", "");
                        message.direct = MYMessage.Direct.SEND;
                        message.isDelivered = true;
                    } else {
                        message.setTo(Models.UserID, Models.UserNickName, Models.UserImg);
                        message.setFrom(strFrom, strNick, strFace);
                        message.direct = MYMessage.Direct.RECEIVE;
                        message.isDelivered = true;
                    }
                    conversation.getAllMessages().add(conversation.getAllMessages().size() - shown, message);

                }
                layEmpty.setVisibility(View.GONE);
                adapter.refresh();
                // Scrolls to the top, where the new page was inserted.
                lvChat.setSelection(0);
            }
        } catch (Exception ex) {
            // On any parse failure, such as a missing key, the adapter is still refreshed.
            // Messages added before the failure therefore stay visible.
            adapter.refresh();
            System.out.println(ex.getMessage().toString());
            System.out.println(ex.getStackTrace().toString());

        }
    }

    private void setUpView() {
        // The conversation is keyed "SYSTEM", and chatType 2 is passed to the adapter. PressData
        // later fills this same conversation object.
        String strTo = "SYSTEM";
        chatType = 2;
        conversation = new MYConversation("SYSTEM");

        adapter = new MessageAdapter(ctx, strTo, chatType, conversation);

        lvChat.setAdapter(adapter);
        int count = lvChat.getCount();

        // Scrolls to the end only when the adapter already reports rows.
        if (count > 0) {
            lvChat.setSelection(count);
        }
    }
}
