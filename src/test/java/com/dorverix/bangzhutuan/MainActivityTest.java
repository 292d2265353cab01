/*
 * Robolectric tests that drive MainActivity end to end against a BackendServer. They cover tab
 * switching, the unread badge, the conversation and system-message lists, the banner, the offline
 * bar, BaseJsonRes sorting, date parsing, and the QR share flow. Helpers start the activity, run
 * the main looper until a condition holds, render adapter rows as name|content, and check which
 * activity launched next. Fields in Models and GloableParams are static and outlive a single test,
 * so tests that repoint ServerUrl restore it afterwards.
 */
package com.dorverix.bangzhutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.*;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.dorverix.bangzhutuan.bean.*;
import com.dorverix.bangzhutuan.chat.ChatActivity;
import com.dorverix.bangzhutuan.net.BaseJsonRes;
import com.dorverix.bangzhutuan.view.TuanGouActivity;
import com.dorverix.bangzhutuan.view.activity.*;
import com.dorverix.bangzhutuan.view.fragment.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Starts the default backend before the activity so the fragments' first requests can reach
     * it. setup() runs create, start and resume, so onResume's network check has already run when
     * this returns.
     */
    static MainActivity start() throws Exception {
        BackendServer.startDefault();
        // Glide's singleton would outlive this test's app with jobs whose answers were dropped
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls at most 1000 times. Each round advances the paused main looper by 1 ms of fake time,
     * then sleeps 10 ms of real time so HTTP threads can answer, giving up after about 10 seconds.
     * It never throws on timeout; the assert that follows fails instead.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(10);
        }
    }

    /**
     * Relies on the fragment manager listing fragments in the order onCreate added them: 0
     * messages, 1 friends, 2 discover.
     */
    static Fragment fragment(MainActivity activity, int tab) {
        return activity.getSupportFragmentManager().getFragments().get(tab);
    }

    /**
     * Builds a new row with no recycled view and joins its two texts. For example, a row with
     * empty content renders as its name followed by a bare bar.
     */
    static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_name)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_content)).getText();
    }

    /**
     * Returns once the system-message list has at least one row, that is, once the first page has
     * arrived.
     */
    static ListView systemMessages(MainActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.friend_list);
        idleUntil(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Consumes the next started intent and asserts its target class, so successive calls check
     * successive launches in order.
     */
    static Intent started(MainActivity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tabsSwitchBetweenTheThreeFragments() throws Exception {
        MainActivity activity = start();
        View msg = fragment(activity, 0).getView();
        View discover = fragment(activity, 2).getView();
        activity.findViewById(R.id.tab_discover).performClick();
        // Hiding and showing happen in a committed transaction that runs on the looper, so the
        // test waits for it.
        idleUntil(discover::isShown);
        assertFalse(msg.isShown() || fragment(activity, 1).getView().isShown());
        activity.findViewById(R.id.tab_msg).performClick();
        idleUntil(msg::isShown);
        assertFalse(discover.isShown());
    }

    @Test
    public void unreadLabelCountsReceivedMessages() throws Exception {
        MainActivity activity = start();
        // createSendMessage always starts as SEND, so direct is switched to make a received
        // message. The second conversation gets a sent one, so the total is 1.
        MYMessage received = MYMessage.createSendMessage(MYMessage.Type.TXT);
        received.direct = MYMessage.Direct.RECEIVE;
        Models.m_conversationList.get(0).addMessage(received);
        Models.m_conversationList.get(1).addMessage(MYMessage.createSendMessage(MYMessage.Type.TXT));
        activity.updateUnreadLabel();
        TextView label = activity.findViewById(R.id.unread_msg_number);
        assertEquals("1", label.getText().toString());
        assertTrue(label.isShown());
    }

    @Test
    public void messagesTabListsTheThreeConversations() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);
        // Each row reads name|content with empty content, since the three conversations start
        // without messages; the rows are joined with spaces.
        assertEquals("在线客服| 积分系统| 礼品查询|", text(list, 0) + " " + text(list, 1) + " " + text(list, 2));
        assertFalse(activity.findViewById(R.id.txt_nochat).isShown());
    }

    @Test
    public void bannerShowsTheAdsAndTurnsEveryFiveSeconds() throws Exception {
        ViewGroup banner = start().findViewById(R.id.banner);
        // Waits for all three pages and for the first image, because images load asynchronously.
        idleUntil(() -> banner.getChildCount() == 3 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        // Five seconds of fake time is exactly one turn, moving from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(banner.getChildAt(0).isShown());
        assertTrue(banner.getChildAt(1).isShown());
    }

    @Test
    public void bannerTapOpensTheAdByItsIsshow() throws Exception {
        MainActivity activity = start();
        ViewGroup banner = activity.findViewById(R.id.banner);
        idleUntil(() -> banner.getChildCount() == 3);
        // Page 0's link is built from ServerUrl, page 1 carries a complete link, and page 2 starts
        // nothing.
        banner.getChildAt(0).performClick();
        assertEquals(Models.ServerUrl + "/ad_detail.aspx?id=1", started(activity, TuanGouActivity.class).getStringExtra("url"));
        banner.getChildAt(1).performClick();
        assertEquals("https://www.example.com/jifen", started(activity, TuanGouActivity.class).getStringExtra("url"));
        banner.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void conversationTapOpensItsScreen() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);
        // Row 0 is a chat and opens ChatActivity with NAME, TYPE and User_ID extras. Rows 1 and 2
        // both open TuanGouActivity and differ only in its type extra.
        list.performItemClick(null, 0, 0);
        Intent chat = started(activity, ChatActivity.class);
        assertEquals("好友 1 10000", chat.getStringExtra("NAME") + " " + chat.getIntExtra("TYPE", 0) + " " + chat.getStringExtra("User_ID"));
        list.performItemClick(null, 1, 1);
        assertEquals("JIFEN", started(activity, TuanGouActivity.class).getStringExtra("type"));
        list.performItemClick(null, 2, 2);
        assertEquals("GIFT", started(activity, TuanGouActivity.class).getStringExtra("type"));
    }

    @Test
    public void errorBarShowsOfflineAndOpensNetworkSettings() throws Exception {
        // Removes the active network before start, so NetUtil reports offline and onResume shows
        // the error bar.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertEquals("当前网络不可用", ((TextView) activity.findViewById(R.id.tv_connect_errormsg)).getText().toString());
        // Tapping the bar must launch the system wireless settings action.
        activity.findViewById(R.id.rl_error_item).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void jsonResponseHandlerSortsTheThreeOutcomes() {
        StringBuilder outcomes = new StringBuilder();
        BaseJsonRes res = new BaseJsonRes() {
            public void onMyJsonSuccess(JSONObject jdata) {
                outcomes.append(jdata.optString("total"));
            }

            public void onMySuccess(String result) {
                outcomes.append(result);
            }

            public void onMyFailure() {
                outcomes.append("!");
            }
        };
        // The byte[] overload of TextHttpResponseHandler decodes the body and forwards it to the
        // String overload that BaseJsonRes overrides. JSON appends its total, HTML falls back to
        // the raw text, and the failure appends a bang.
        res.onSuccess(200, null, "{\"total\":\"7\"}".getBytes());
        res.onSuccess(200, null, "<html>".getBytes());
        res.onFailure(404, null, "no such ad".getBytes(), new IOException());
        assertEquals("7<html>!", outcomes.toString());
    }

    @Test
    public void systemMessagesTabListsTheFirstPageOldestFirst() throws Exception {
        MainActivity activity = start();
        ListView list = systemMessages(activity);
        // The first page holds five rows, oldest first. The second row keeps its embedded line
        // break in the content.
        assertEquals(5, list.getCount());
        assertEquals("系统消息|积分规则已更新", text(list, 0));
        assertEquals("系统消息|礼品兑换已开放\r\n点击查看详情", text(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.friend_empty).getVisibility());
    }

    @Test
    public void aUserWithNoSystemMessageSeesTheEmptyView() throws Exception {
        File data = File.createTempFile("data", ".tsv");
        // A single tab-separated row naming u2, while Models.UserID is set to u1, so the expected
        // first page for this user is empty.
        Files.writeString(data.toPath(), "text\tSYSTEM\tu2\t只给u2\t\t\t2026-01-01 09:00:00");
        // Port 0 lets the system choose a free port; start returns the chosen port, which goes
        // into the URL.
        Models.ServerUrl = "http://127.0.0.1:" + new BackendServer(data).start(0);
        Models.UserID = "u1";
        try {
            MainActivity activity = start();
            Fragment_Friends friends = (Fragment_Friends) fragment(activity, 1);
            // Waits on the private mCurrPAGE counter instead of the list, because an empty result
            // leaves the list count at 0 either way.
            idleUntil(() -> (int) ReflectionHelpers.getField(friends, "mCurrPAGE") == 2);
            assertEquals(0, ((ListView) activity.findViewById(R.id.friend_list)).getCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.friend_empty).getVisibility());
        } finally {
            // Restores the static fields even when an assert fails, so later tests do not reach
            // this test's server or user.
            Models.ServerUrl = System.getProperty("bangzhutuan.server");
            Models.UserID = null;
        }
    }

    @Test
    public void pullingDownAddsTheNextPageAbove() throws Exception {
        MainActivity activity = start();
        ListView list = systemMessages(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.friend_ly);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly instead of simulating a drag.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        // The next page adds one row above the existing five, so the count becomes 6 and the new
        // row is at index 0.
        idleUntil(() -> list.getCount() == 6);
        assertEquals("系统消息|欢迎使用帮助团", text(list, 0));
        // An unknown path makes the next request fail. The spinner is turned on first so the test
        // can see that the failure path turns it off.
        Models.ServerUrl += "/gone";
        swipe.setRefreshing(true);
        pull.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        // Restored before the assert, so a failing assert does not leave ServerUrl pointing at the
        // bad path.
        Models.ServerUrl = System.getProperty("bangzhutuan.server");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tapOnALinkedSystemMessageOpensItsUrl() throws Exception {
        MainActivity activity = start();
        ListView list = systemMessages(activity);
        // Rows are built with getView and clicked directly, which tests the click listener set
        // while binding. Row 0 has no link and must start nothing.
        list.getAdapter().getView(0, null, list).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("https://www.example.com/gift", started(activity, TuanGouActivity.class).getStringExtra("url"));
    }

    @Test
    public void unregisteredSystemTabHandlersOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        Fragment_Friends friends = (Fragment_Friends) fragment(activity, 1);
        // A freshly inflated header supplies views with the right ids. The fragment's onClick and
        // onItemClick are called directly rather than through registered listeners.
        View head = activity.getLayoutInflater().inflate(R.layout.layout_head_friend, null);
        friends.onClick(head.findViewById(R.id.layout_search));
        started(activity, SearchActivity.class);
        friends.onClick(head.findViewById(R.id.layout_public));
        started(activity, PublishUserListActivity.class);
        // UserInfos is static, so this user stays in the list for later tests. The expected NAME
        // and User_ID are this user's name and telephone.
        GloableParams.UserInfos.add(new User("张三", "13800000000"));
        friends.onItemClick(null, null, 1, 1);
        Intent intent = started(activity, FriendMsgActivity.class);
        assertEquals("张三 1 13800000000", intent.getStringExtra("NAME") + " " + intent.getIntExtra("TYPE", 0) + " " + intent.getStringExtra("User_ID"));
    }

    @Test
    public void readsTheServersDatePattern() throws Exception {
        // GregorianCalendar months start at 0, and both sides use the default time zone. The
        // single H in the pattern also accepts the unpadded hour 9.
        assertEquals(new GregorianCalendar(2026, 0, 5, 9, 3, 7).getTimeInMillis(),
                MYDateUtils.StringDateToLong("2026年01月05日 9:03:07", "yyyy年MM月dd日 H:mm:ss"));
    }

    @Test
    public void discoverTabShowsAndSavesTheDownloadLinksQrCode() throws Exception {
        // Reads the share image back as 500 by 500 ARGB pixels and decodes it with ZXing, so the
        // test checks the encoded text rather than exact pixels.
        Bitmap qr = ((BitmapDrawable) ((ImageView) start().findViewById(R.id.share_img)).getDrawable()).getBitmap();
        int[] pixels = new int[500 * 500];
        qr.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.dorverix.bangzhutuan", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, pixels)))).getText());
        // QRCodeUtil also writes the PNG to external storage; a non-empty file shows the write
        // happened.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "qr_code.png").length() > 0);
    }

    // Bitmap.compress packs PNG as a device does: the thumbnail fits WeChat's limit
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void shareSendsTheQrImageToWeChatWhenInstalled() throws Exception {
        MainActivity activity = start();
        // The first tap, with no WeChat package installed, only shows a toast.
        activity.findViewById(R.id.share_btn).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.applicationInfo = new ApplicationInfo();
        weChat.packageName = weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registering a package under that name with the shadow package manager gets the second
        // tap past the install check.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.share_btn).performClick();
        assertEquals("微信未运行", ShadowToast.getTextOfLatestToast());
        // The second tap shows a toast and also starts an intent whose extras carry the full image
        // and a thumbnail 150 pixels wide.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("_wxapi_command_type", 0));
        assertTrue(intent.getByteArrayExtra("_wximageobject_imageData").length > 0);
        byte[] thumb = intent.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }
}
