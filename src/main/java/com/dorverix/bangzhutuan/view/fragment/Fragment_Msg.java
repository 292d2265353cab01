/*
 * Shows an ad banner and a fixed list of three service conversations, and routes taps on either to
 * the matching screen. Banner data arrives from the server in onStart. PressData fills four
 * parallel lists, one entry per ad at the same index, and setBean hands the image URLs to
 * CustomBanner, whose click handler reads the other lists by page index. The conversation list
 * lives in the static Models.m_conversationList: onResume and refresh clear it and then initViews
 * refills it. Item taps switch on the conversation's user name to open either ChatActivity or
 * TuanGouActivity with a type extra.
 */
package com.dorverix.bangzhutuan.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.banner.CustomBanner;
import com.dorverix.bangzhutuan.GloableParams;
import com.dorverix.bangzhutuan.MainActivity;
import com.dorverix.bangzhutuan.R;
import com.dorverix.bangzhutuan.adpter.NewMsgAdpter;
import com.dorverix.bangzhutuan.bean.GroupInfo;
import com.dorverix.bangzhutuan.bean.MYConversation;
import com.dorverix.bangzhutuan.bean.MYMessage;
import com.dorverix.bangzhutuan.bean.Models;
import com.dorverix.bangzhutuan.bean.User;
import com.dorverix.bangzhutuan.chat.ChatActivity;
import com.dorverix.bangzhutuan.common.NetUtil;
import com.dorverix.bangzhutuan.common.Utils;
import com.dorverix.bangzhutuan.net.BaseJsonRes;
import com.dorverix.bangzhutuan.net.NetClient;
import com.dorverix.bangzhutuan.view.TuanGouActivity;
import com.dorverix.bangzhutuan.view.activity.PublishMsgListActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Msg extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View layout;
    private Activity ctx;
    private ListView lvContact;
    private NewMsgAdpter adpter;
    private CustomBanner<String> mBanner;
    /**
     * images_img, images_id, images_url and images_isshow are parallel lists: index i in each
     * describes the same ad, and the banner click handler relies on that alignment.
     */
    private ArrayList<String> images_img = new ArrayList<>();
    private ArrayList<String> images_id = new ArrayList<>();
    private ArrayList<String> images_url = new ArrayList<>();
    private ArrayList<String> images_isshow = new ArrayList<>();


    public RelativeLayout errorItem;
    public TextView errorText;


    private NetClient netClient;


    private View layout_head;
    private MainActivity parentActivity;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A message with what equal to 0 rebuilds the conversation list through initViews;
                // other codes are ignored.
                case 0:
                    initViews();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once and cached. Later calls detach it from its previous parent,
        // because a view can have only one parent. The list content is not loaded here but in
        // onResume.
        if (layout == null) {
            this.ctx = this.getActivity();
            parentActivity = (MainActivity) this.getActivity();
            layout = ctx.getLayoutInflater()
                    .inflate(R.layout.fragment_msg, null);

            lvContact = (ListView) layout.findViewById(R.id.listview);
            mBanner = (CustomBanner) layout.findViewById(R.id.banner);
            errorItem = (RelativeLayout) layout.findViewById(R.id.rl_error_item);
            // Looked up inside errorItem, not in the whole layout.
            errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
            setOnListener();

        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first because initViews appends with addAll; without the clear, the three
        // entries would be duplicated on every resume.
        Models.m_conversationList.clear();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ads load on every start, so coming back to the fragment refetches them and rebuilds the
        // banner.
        LoadAD();
    }

    public void LoadAD() {
        RequestParams params = new RequestParams();
        // Each load creates a new NetClient, replacing the one in the field.
        netClient = new NetClient(ctx);
        netClient.post(Models.ServerUrl + "/ajax_appADList.aspx", params, new BaseJsonRes() {
            @Override
            public void onMyJsonSuccess(JSONObject jdata) {
                PressData(jdata, false);
            }

            @Override
            public void onMySuccess(String result) {

            }

            @Override
            public void onMyFailure() {

            }
        });
    }

    private void PressData(JSONObject jsData, boolean blnLast) {
        try {
            // A missing data array throws before the lists are cleared, so the previous banner
            // data stays as it was.
            JSONArray itemData = jsData.getJSONArray("data");
            images_id.clear();
            images_img.clear();
            images_isshow.clear();
            images_url.clear();
            for (int i = 0; i < itemData.length(); i++) {
                JSONObject jsitem = itemData.getJSONObject(i);
                System.out.println(i);
                System.out.println(jsitem.toString());
                String strImg = jsitem.getString("img");
                String strId = jsitem.getString("id");
                String strShow = jsitem.getString("isshow");
                String strUrl = jsitem.getString("url");

                // The image path and the id-based detail page are both prefixed with
                // Models.ServerUrl; url is kept exactly as received.
                images_img.add(Models.ServerUrl + strImg);
                images_id.add(Models.ServerUrl + "/ad_detail.aspx?id=" + strId);
                images_isshow.add(strShow);
                images_url.add(strUrl);
            }
            // Reached only after every item parses. If any item throws, the banner is not rebuilt,
            // and the lists keep only the items read before the failure.
            initBanner();
        } catch (Exception ex) {
            System.out.println(ex.getMessage().toString());
            System.out.println(ex.getStackTrace().toString());

        }
    }

    private void initBanner() {
        setBean(images_img);
    }

    private void setBean(ArrayList<String> beans) {
        // Each page is an ImageView stretched to fit its bounds, and Glide loads that page's URL
        // string into it. The banner turns automatically every 5000 ms.
        mBanner.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int type) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int type, String data) {
                Glide.with(context).load(data).into((ImageView) view);
            }
        }, beans).startTurning(5000);


        mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int index, String data) {
                // isshow chooses the action. "2" does nothing, "0" opens the server detail page
                // built from the ad id, and any other value opens the ad's own url; every opening
                // goes to TuanGouActivity with type AD. Example: isshow "1" at index 2 sends
                // images_url.get(2).
                String strShow = images_isshow.get(index);
                if(!strShow.equals("2")) {
                    Intent intent = new Intent(getActivity(), TuanGouActivity.class);
                    intent.putExtra("type", "AD");
                    if(strShow.equals("0")) {
                        intent.putExtra("url", images_id.get(index));
                    }else{
                        intent.putExtra("url", images_url.get(index));
                    }
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Uses the same clear-then-rebuild pair as onResume, so the entries are not added twice.
     */
    public void refresh() {
        Models.m_conversationList.clear();
        initViews();
    }

    private void initViews() {
        try {
            // Appends to the shared static list, so callers must clear it first. addAll would
            // throw on a null list, so the else branch only handles an empty one.
            Models.m_conversationList.addAll(loadConversationsWithRecentChat());
            if (Models.m_conversationList != null && Models.m_conversationList.size() > 0) {
                layout.findViewById(R.id.txt_nochat).setVisibility(View.GONE);
                // Each rebuild creates a new adapter over the shared list rather than notifying
                // the old one.
                adpter = new NewMsgAdpter(getActivity(), Models.m_conversationList);
                lvContact.setAdapter(adpter);
            }else{
                layout.findViewById(R.id.txt_nochat).setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }


    /**
     * Returns three fixed conversations in display order: "10000", "11000" and "13000". Each gets
     * a set nickname, and each is built with false as the second constructor argument. These user
     * names are the keys onItemClick switches on, and the list order matches the row positions.
     */
    private List<MYConversation> loadConversationsWithRecentChat() {
        List<MYConversation> list = new ArrayList<MYConversation>();

        MYConversation conversation1 = new MYConversation("10000", false);
        conversation1.setNickName("在线客服");
        list.add(conversation1);
        MYConversation conversation2 = new MYConversation("11000", false);
        conversation2.setNickName("积分系统");
        list.add(conversation2);
        MYConversation conversation3 = new MYConversation("13000", false);
        conversation3.setNickName("礼品查询");
        list.add(conversation3);

        return list;
    }

    /**
     * Orders conversations newest first by the time of each one's last message: compare returns 1
     * when con2 is later, which places con2 ahead of con1. Every conversation must have a last
     * message, because it is dereferenced here.
     */
    private void sortConversationByLastChatTime(
            List<MYConversation> conversationList) {
        Collections.sort(conversationList,
                new Comparator<MYConversation>() {
                    @Override
                    public int compare(final MYConversation con1, final MYConversation con2) {
                        MYMessage con2LastMessage = con2.getLastMessage();
                        MYMessage con1LastMessage = con1.getLastMessage();
                        if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                            return 0;
                        } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });
    }

    private void setOnListener() {
        lvContact.setOnItemClickListener(this);
        errorItem.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // When the adapter has PublicMsg, row 0 opens the public message list instead of a
        // conversation.
        if (adpter.PublicMsg != null && position == 0) {
            Utils.start_Activity(getActivity(), PublishMsgListActivity.class);
        } else {
            ((MainActivity) getActivity()).updateUnreadLabel();
            // The row position indexes the shared static list directly.
            MYConversation conversation = Models.m_conversationList.get(position);
            String strID = conversation.getUserName();
            switch (strID) {
                // Only "10000" opens ChatActivity, and only when the adapter returns a chat record
                // table; otherwise the tap does nothing.
                case "10000":
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    Hashtable<String, String> ChatRecord = adpter.getChatRecord();
                    if (ChatRecord != null) {
                        // For a group, GroupInfo is looked up by user name to get the id and name.
                        // Without that entry, the user name becomes the group id and the group
                        // chats string becomes the name. Both paths send TYPE 2.
                        if (conversation.isGroup()) {
                            GroupInfo info = GloableParams.GroupInfos.get(conversation.getUserName());
                            if (info != null) {
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("GROUP_ID", info.getGroup_id());
                                intent.putExtra("NAME", info.getGroup_name());
                                getActivity().startActivity(intent);
                            } else {
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("GROUP_ID", conversation.getUserName());
                                intent.putExtra("NAME", getString(R.string.group_chats));
                                getActivity().startActivity(intent);
                            }
                        } else {
                            // A single chat sends TYPE 1, with the conversation's user name as
                            // User_ID. The display name comes from GloableParams.Users, or falls
                            // back to a fixed label.
                            User user = GloableParams.Users.get(conversation.getUserName());
                            if (user != null) {
                                intent.putExtra("NAME", user.getUserName());
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("User_ID", conversation.getUserName());
                                getActivity().startActivity(intent);
                            } else {
                                intent.putExtra("NAME", "好友");
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("User_ID", conversation.getUserName());
                                getActivity().startActivity(intent);
                            }
                        }

                    }
                    break;
                // The other ids open TuanGouActivity, and the type extra selects what that screen
                // shows.
                case "11000":
                    Intent intent1 = new Intent(getActivity(), TuanGouActivity.class);
                    intent1.putExtra("type", "JIFEN");
                    getActivity().startActivity(intent1);
                    break;
                case "12000":
                    Intent intent2 = new Intent(getActivity(), TuanGouActivity.class);
                    intent2.putExtra("type", "TUANGOU");
                    getActivity().startActivity(intent2);
                    break;
                case "13000":
                    Intent intent3 = new Intent(getActivity(), TuanGouActivity.class);
                    intent3.putExtra("type", "GIFT");
                    getActivity().startActivity(intent3);
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error row is handled here, because setOnListener registers this fragment
            // as its click listener.
            case R.id.rl_error_item:
                NetUtil.openSetNetWork(getActivity());
                break;
        }
    }
}
