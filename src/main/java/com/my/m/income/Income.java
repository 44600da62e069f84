package com.my.m.income;

/**
 * One income of the user, or one total per type (method=getvalue); value in cents.
 */
public class Income
{
    public int id;
    public String type;
    public int value;
    public String explain;
    public String create_time;
}
