/*
 * Plain data holder for the income totals: five doubles with getters and setters only. Nothing
 * here keeps them consistent with one another, and each reads 0.0 until set.
 */
package com.lf.coupon.logic.money;

/**
 * The income totals: rebate (fl), red packet (hb), exchange (dh), history (all but exchange) and the balance (money).
 */
public class IncomeSnapshot {
    private double dhMoney;
    private double flMoney;
    private double hbMoney;
    private double money;
    private double historyMoney;

    public double getDhMoney() {
        return dhMoney;
    }

    public void setDhMoney(double dhMoney) {
        this.dhMoney = dhMoney;
    }

    public double getFlMoney() {
        return flMoney;
    }

    public void setFlMoney(double flMoney) {
        this.flMoney = flMoney;
    }

    public double getHbMoney() {
        return hbMoney;
    }

    public void setHbMoney(double hbMoney) {
        this.hbMoney = hbMoney;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getHistoryMoney() {
        return historyMoney;
    }

    public void setHistoryMoney(double historyMoney) {
        this.historyMoney = historyMoney;
    }
}
