package com.my.m.comment;

/**
 * One comment on a source (src_id); fields are bound by name from comment.json.
 */
public class Comment
{
    public String id;
    public String src_id;
    public String user_name;
    public String text;
    public String image;
    public String at_id;
    public String at_name;
    public int score;
    public String create_time;
}
