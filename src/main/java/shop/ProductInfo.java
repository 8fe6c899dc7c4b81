/*
 * Holds one product's sku string, coin amount and price label; the fields are set only in the
 * constructor and read through getters.
 */
package shop;

public class ProductInfo {

    private String sku;

    private int coins;

    private String price;

    public ProductInfo(String sku, int coins, String price) {
        this.sku = sku;
        this.coins = coins;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public int getCoins() {
        return coins;
    }
}
