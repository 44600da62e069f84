package com.my.m.userfriend;

/**
 * One friend who bound the user's invite code; fields are bound by name from userFriend.json.
 */
public class UserFriend
{
    public String user_id;
    public String name;
    public String icon;
    public String create_time;
}
