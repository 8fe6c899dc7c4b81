/*
 * Immutable shop entry holding a description key, the coin amount granted on purchase and a
 * display price string, with getters only.
 */
package com.zalvotro.doors.seasons.gameservices;

public class PurchaseItem {

    private String descId;
    private int reward;
    private String price;

    public PurchaseItem(String descId, int reward, String price){
        this.descId = descId;
        this.reward = reward;
        this.price = price;
    }

    public String getDescId() {
        return descId;
    }

    public int getReward() {
        return reward;
    }

    public String getPrice() {
        return price;
    }

}
