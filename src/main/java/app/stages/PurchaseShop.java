/*
 * Builds the in-game purchase shop: a background, a coin counter, a season-dependent cap image and
 * one row for each Product except PRODUCT_DISABLE_ADS. Each row is a PurchaseShopItem showing a
 * coin icon, the product's SKU text set through Translator, and a buy button labelled with its
 * price that calls ShopBase.buyItem for that product. Rows read the outer purchases and adsRemoved
 * fields, so both are set first in the constructor. updateCoinsLabel copies the current coin total
 * from LazyHolder, and updateShopItems2 relabels the ads product's row once ads are removed.
 */
package app.stages;

import app.AdsState;
import app.ServiceLocator;
import app.assets2.FontSize;
import app.collections.ItemMap;
import app.settings.GameSettings;
import app.ui.SoundTextButton;
import audio.LazyHolder;
import audio.ResourceManager;
import audio.Tracker;
import audio.Translator;
import audio.UiStyles;
import shop.Product;
import shop.ProductInfo;
import shop.ShopBase;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class PurchaseShop extends Group {

    /**
     * Maps each listed product to its row, so updateShopItems2 can reach a row without searching
     * the children.
     */
    private ItemMap<Product, PurchaseShopItem> itemsByProduct;
    AdsState adsRemoved;
    ShopBase purchases;

    private Label coinsLabel;

    public PurchaseShop() {
        super();
        purchases = ShopBase.getInstance();
        adsRemoved = ServiceLocator.getUserStore().getAdsState();

        Actor bg = buildImage("shop/shop_bg");
        Actor coinBg = buildImage("shop/shop_coins_bg");
        Actor coin = buildImage("item_coins");
        coinsLabel = new Label("000", UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, Color.ORANGE, false));

        Actor cap = buildImage(GameSettings.isSeason1 ? "shop/shop_cap" : "shop/shop_cap_part2");

        Group content = new Group();
        content.setSize(bg.getWidth(), bg.getHeight());
        content.addActor(bg);

        // Align.bottom makes this point the bottom centre of the coin box: 15 right of the panel's
        // middle and 105 below its top.
        coinBg.setPosition(content.getWidth() / 2 + 15, content.getHeight() - 105, Align.bottom);

        coin.setPosition(coinBg.getX() + 75, coinBg.getY() + 20);
        coinsLabel.setPosition(coin.getX() + 60, coinBg.getY() + 29);

        // Season 1 puts the cap 5 left of centre and 85 below the top; other seasons put it 2
        // right of centre and 125 below the top.
        cap.setPosition(content.getWidth() / 2 - (GameSettings.isSeason1 ? 5 : -2), content.getHeight() - (GameSettings.isSeason1 ? 85 : 125), Align.bottom);

        TextButton.TextButtonStyle buttonItemStyle = new TextButton.TextButtonStyle();
        buttonItemStyle.up = new TextureRegionDrawable(ResourceManager.getInstance().getAtlasRegion("shop/shop_item_buy_button", "gfx/atlas/main.atlas"));
        buttonItemStyle.font = ResourceManager.getInstance().getFont(FontSize.DEFAULT);

        TextureRegionDrawable itemBoxDrawableA = new TextureRegionDrawable(ResourceManager.getInstance().getAtlasRegion("shop/shop_item_bg_a", "gfx/atlas/main.atlas"));
        TextureRegionDrawable itemBoxDrawableB = new TextureRegionDrawable(ResourceManager.getInstance().getAtlasRegion("shop/shop_item_bg_b", "gfx/atlas/main.atlas"));

        // One row per product; the ads product is not listed.
        itemsByProduct = new ItemMap<>();
        // index counts only listed rows, so skipping the ads product leaves no gap; it picks the
        // alternating background and each row's vertical slot.
        int index = 0;
        for (Product p : Product.values()) {
            if (p == Product.PRODUCT_DISABLE_ADS) {
                continue;
            }

            TextureRegionDrawable boxDrawable = (index % 2 == 0 ? itemBoxDrawableA : itemBoxDrawableB);

            PurchaseShopItem item = new PurchaseShopItem(p, index, boxDrawable, buttonItemStyle);
            // Rows are centred and stacked 85 apart starting 180 below the top: index 0 sits at
            // height - 180, index 2 at height - 350.
            item.setPosition(content.getWidth() / 2 - item.getWidth() / 2, content.getHeight() - (85 * index) - 180);
            content.addActor(item);
            itemsByProduct.put(p, item);

            index++;
        }

        // Added after the rows so the coin counter and cap draw on top of them.
        content.addActor(coinBg);
        content.addActor(coin);
        content.addActor(coinsLabel);
        content.addActor(cap);

        setSize(content.getWidth(), content.getHeight());
        addActor(content);
    }

    public void updateCoinsLabel() {
        // The label starts as "000" and shows the real total only once this is called.
        int coins = LazyHolder.getInstance().getCoins();
        coinsLabel.setText(String.valueOf(coins));
    }

    public void updateShopItems2() {

        Tracker.getInstance().log("[PurchaseShop]", "updateShopItems() ---------------- START -----------------");

        for (Product product : Product.values()) {
            if (!itemsByProduct.containsKey(product)) {
                continue;
            }

            PurchaseShopItem item = itemsByProduct.get(product);
            // For the ads product after removal, the buy button is hidden and the label switches
            // to the already-purchased text, with its width limit set to the old text's width plus
            // 100.
            if (product == Product.PRODUCT_DISABLE_ADS && adsRemoved.isAdsRemoved()) {
                item.getBuyButton().setVisible(false);
                float priceLabelWidth = Translator.getTextWidth(PurchaseShopItem.getPriceLabel(item));
                float adWidth = priceLabelWidth + 100;
                Translator.setTranslationKey(PurchaseShopItem.getPriceLabel(item), "purchase_shop_already_purchased");
                Translator.setMaxWidth(PurchaseShopItem.getPriceLabel(item), adWidth);
            }
        }
        Tracker.getInstance().log("[PurchaseShop]", "updateShopItems() ---------------- STOP -----------------");
    }

    private Actor buildImage(String region) {
        return new Image(ResourceManager.getInstance().getAtlasRegion(region, "gfx/atlas/main.atlas"));
    }

    private class PurchaseShopItem extends Group {
        private Label priceLabel;
        private SoundTextButton buyButton;
        private Image background;
        private Image coinIcon;

        public PurchaseShopItem(final Product product, final int index, final TextureRegionDrawable bgDrawable, final TextButton.TextButtonStyle buttonStyle) {

            ProductInfo pi = purchases.getProductInfo(product);
            String sku = pi.getSku();
            String price = String.valueOf(pi.getPrice());

            background = new Image(bgDrawable);
            // The icon region follows the row position, so row 0 uses icon 1, row 1 uses icon 2
            // and so on.
            coinIcon = (Image) buildImage("shop/shop_coins_" + (index + 1) + "_icon");
            coinIcon.setOrigin(Align.center);
            // Earlier rows get smaller icons: index 0 gives 0.7, 1 gives 0.8, 2 gives 0.9, and 3
            // or more are capped at 1.0.
            coinIcon.setScale(Math.min(1.0f - ((3 - index) * 0.1f), 1.0f));
            priceLabel = new Label("", UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, new Color(0.50980395f, 0.3529412f, 0.05882353f, 1.0f), false));

            Translator.setText(priceLabel, sku);

            buyButton = new SoundTextButton(price, buttonStyle) {
                @Override
                public void onClick() {
                    // A tap on the ads product after ads are removed only refreshes the rows
                    // instead of starting another purchase.
                    if (product == Product.PRODUCT_DISABLE_ADS && adsRemoved.isAdsRemoved()) {
                        updateShopItems2();
                    } else {
                        purchases.buyItem(product);
                    }
                }
            };
            buyButton.getLabel().setColor(new Color(0.4f, 0.4f, 0.8f, 1.0f));
            buyButton.padBottom(6).padLeft(-3);

            buyButton.setOrigin(Align.center);
            buyButton.setSize(buyButton.getWidth() * 1.1f, buyButton.getHeight() * 1.2f);

            float y_offset_center = background.getHeight() / 2;

            background.setPosition(0, 0);
            // All parts are left-aligned on the row's vertical middle; only rows after the first
            // lift the icon by 10.
            coinIcon.setPosition(0, y_offset_center + (index != 0 ? 10 : 0), Align.left);
            priceLabel.setPosition(120, y_offset_center - 5, Align.left);
            // The button's left edge is at x 300 and the label's at 120, so the label's width
            // limit set below is 300 - 120 - 5 = 175.
            buyButton.setPosition(300, y_offset_center - 4, Align.left);

            // Odd rows, which use the B background, have their label and button lifted 8 higher.
            if (index % 2 != 0) {
                priceLabel.moveBy(0, 8.0f);
                buyButton.moveBy(0, 8.0f);
            }

            // The label may use the space up to the buy button.
            Translator.setMaxWidth(priceLabel, buyButton.getX() - priceLabel.getX() - 5.0f);

            this.setSize(background.getWidth(), background.getHeight());
            this.addActor(background);
            this.addActor(coinIcon);
            this.addActor(priceLabel);
            this.addActor(buyButton);
        }

        static Label getPriceLabel(PurchaseShopItem item) {
            return item.priceLabel;
        }

        public SoundTextButton getBuyButton() {
            return buyButton;
        }
    }
}
