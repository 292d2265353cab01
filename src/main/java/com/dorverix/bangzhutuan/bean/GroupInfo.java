/*
 * Pairs a group id with a group name. Both are set only in the constructor and are read-only
 * afterwards.
 */
package com.dorverix.bangzhutuan.bean;

public class GroupInfo {
    private String group_id;
    private String group_name;

    public GroupInfo(String group_id, String group_name) {
        this.group_id = group_id;
        this.group_name = group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }
}
