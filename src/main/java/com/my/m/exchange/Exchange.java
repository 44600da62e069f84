package com.my.m.exchange;

/**
 * One cash-out request: value in cents, type 10 Alipay or 20 WeChat, status 0 pending, 1 paid,
 * 2 refused.
 */
public class Exchange
{
    public String id;
    public int value;
    public String type;
    public String account;
    public String ac_name;
    public int status;
    public String create_time;

    public int getStatus()
    {
        return status;
    }
}
