package com.my.m.collect;

/**
 * One collected page of the user; fields are bound by name from coll.json.
 */
public class Collection
{
    public String coll_id;
    public String coll_url;
    public String coll_icon;
    public String coll_title;
    public String module_key;
}
