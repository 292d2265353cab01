/*
 * Hosts three tab fragments in one container. All three are added at creation, and tab clicks only
 * hide and show them, so each keeps its views and loaded data. On every resume the message
 * fragment's error bar is shown or hidden according to NetUtil. updateUnreadLabel sums the
 * received messages across Models.m_conversationList into the badge.
 */
package com.dorverix.bangzhutuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorverix.bangzhutuan.bean.MYConversation;
import com.dorverix.bangzhutuan.bean.Models;
import com.dorverix.bangzhutuan.common.NetUtil;
import com.dorverix.bangzhutuan.view.fragment.Fragment_Dicover;
import com.dorverix.bangzhutuan.view.fragment.Fragment_Friends;
import com.dorverix.bangzhutuan.view.fragment.Fragment_Msg;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private Fragment[] fragments;
    private TextView[] tabs;
    private TextView unreadLabel;
    /**
     * Index into both tabs and fragments, so the two arrays must keep the same order: messages,
     * friends, discover.
     */
    private int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_msg),
                (TextView) findViewById(R.id.tab_friends), (TextView) findViewById(R.id.tab_discover)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tabs[0].setSelected(true);

        // Fragments are added once and never replaced. Index 0 is the only one left visible at
        // start, matching the tab selected above.
        fragments = new Fragment[]{new Fragment_Msg(), new Fragment_Friends(), new Fragment_Dicover()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragments[0])
                .add(R.id.fragment_container, fragments[1]).hide(fragments[1])
                .add(R.id.fragment_container, fragments[2]).hide(fragments[2])
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes straight into the fragment's public views, so those views must already exist when
        // the activity resumes.
        Fragment_Msg homefragment = (Fragment_Msg) fragments[0];
        homefragment.errorText.setText("当前网络不可用");
        homefragment.errorItem.setVisibility(NetUtil.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // Linear search for the clicked tab, so v must be one of the three tab views.
        while (tabs[index] != v) {
            index++;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[currentTabIndex]).show(fragments[index]).commit();
        tabs[currentTabIndex].setSelected(false);
        tabs[index].setSelected(true);
        currentTabIndex = index;
    }

    public void updateUnreadLabel() {
        int count = 0;
        for (MYConversation conversation : Models.m_conversationList) {
            count += conversation.getUnreadMsgCount();
        }
        unreadLabel.setText(String.valueOf(count));
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero.
        unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
