/*
 * Process-wide static state: the server base URL, which the bangzhutuan.server system property can
 * override, the signed-in user's fields, and the shared conversation list.
 */
package com.dorverix.bangzhutuan.bean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class Models {
    public static String ServerUrl = System.getProperty("bangzhutuan.server", "http://203.0.113.10");
    public static IWXAPI WXapi;
    public static String UserID;
    public static String UserNickName;
    public static String UserImg;
    public static List<MYConversation> m_conversationList = new ArrayList<MYConversation>();
}
