/*
 * Carries five independent int counters, each with a plain getter and setter; any count that is
 * never set reads 0.
 */
package com.daldalor.bean;

public class OrderNumberHintEntity {
    /**
     * Counters are plain ints with no bounds check, so a negative value is stored and returned as
     * given.
     */
    private int stock;//待发货
    private int jmt;//售后提醒
    private int bepj;//待评价
    private int bepay;//待付款
    private int betake;//待收货

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getJmt() {
        return jmt;
    }

    public void setJmt(int jmt) {
        this.jmt = jmt;
    }

    public int getBepj() {
        return bepj;
    }

    public void setBepj(int bepj) {
        this.bepj = bepj;
    }

    public int getBepay() {
        return bepay;
    }

    public void setBepay(int bepay) {
        this.bepay = bepay;
    }

    public int getBetake() {
        return betake;
    }

    public void setBetake(int betake) {
        this.betake = betake;
    }
}
