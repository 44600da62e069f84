package com.lf.coupon.logic.money;

/**
 * One income record: money is signed (a withdrawal is negative), in yuan.
 */
public class IncomeDetailBean {
    private String id;
    private int type;
    /** not named money: Bean2View would hand the double to the IncomeValueText of that id */
    private double amount;
    private String explain;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMoney() {
        return amount;
    }

    public void setMoney(double money) {
        this.amount = money;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
