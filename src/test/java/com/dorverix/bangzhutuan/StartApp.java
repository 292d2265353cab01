/*
 * Runs the app once against the default backend and prints what each tab shows: the conversation
 * rows with the banner page count, the system messages, and the discover tab's QR width. It reuses
 * MainActivityTest's helpers and waits for the system messages and the banner before printing
 * anything.
 */
package com.dorverix.bangzhutuan;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity against the backend stand-in; prints what each tab shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = MainActivityTest.start();
        ListView systemMessages = MainActivityTest.systemMessages(activity);
        ViewGroup banner = activity.findViewById(R.id.banner);
        MainActivityTest.idleUntil(() -> banner.getChildCount() > 0);
        print("消息, banner pages: " + banner.getChildCount(), activity.findViewById(R.id.listview));
        activity.findViewById(R.id.tab_friends).performClick();
        print("系统消息", systemMessages);
        activity.findViewById(R.id.tab_discover).performClick();
        System.out.println("== 发现, QR: " + ((ImageView) activity.findViewById(R.id.share_img)).getDrawable().getIntrinsicWidth() + " px");
    }

    /**
     * Prints a heading, then each row as name|content using the same rendering the tests assert
     * on.
     */
    private static void print(String tab, ListView list) {
        System.out.println("== " + tab);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(MainActivityTest.text(list, i));
        }
    }
}
