/*
 * Holds the order a game asks to pay for, as plain fields with getters and setters.
 * FendaRaManager.pay reads every field into the encrypted regOrder body, and for a guest sent to
 * bind first it passes the whole object as the Intent extra "payRequest", which is why it is
 * Serializable.
 */
package com.fendara.sdk.platform;

import java.io.Serializable;

/** The order the game asks to pay; gameGoodsId is the Google Play sku. */
public class PayRequest implements Serializable {
    private String gameGoodsId;
    private String goodsName;
    private String cpOrderId;
    private double goodsAmount;
    private int goodsNum;

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
