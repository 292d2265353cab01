/*
 * Static, app-wide lists and maps of users and groups that every class in the process reads and
 * writes directly. There is no locking, and entries stay until something removes them.
 */
package com.dorverix.bangzhutuan;

import com.dorverix.bangzhutuan.bean.GroupInfo;
import com.dorverix.bangzhutuan.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GloableParams {
    public static List<User> UserInfos = new ArrayList<User>();
    public static Map<String, User> Users = new HashMap<String, User>();
    public static Map<String, GroupInfo> GroupInfos = new HashMap<String, GroupInfo>();
}
