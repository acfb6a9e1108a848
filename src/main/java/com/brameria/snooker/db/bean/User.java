package com.brameria.snooker.db.bean;

import com.easemob.chat.EMContact;
import com.brameria.snooker.main.bean.FriendBean;

public class User extends EMContact {

    private FriendBean bean;

    private String header;

    private int unreadMsgCount;

    public boolean isGroupMember;

    public FriendBean getBean() {
        return bean;
    }

    public void setBean(FriendBean bean) {
        this.bean = bean;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    @Override
    public int hashCode() {
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o == null ? false : o instanceof User ? getUsername().equals(((User) o).getUsername()) : false;
    }

    @Override
    public String toString() {
        String username = getUsername();
        String n = nick;
        String beanStr = bean.name;
        return username + " " + n + " " + beanStr;
    }
}
