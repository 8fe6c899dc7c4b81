/*
 * Builds the shop panel as a scene2d group: a background, a coins readout and a cap drawn over a
 * vertical list of item rows, one row per purchase item type except the ads-removal product. Each
 * row (GuiItem) takes its description id and price from PurchaseService and sends buy clicks to
 * PurchaseService.buyItem. Rows are stored in shopGuiItems by item type so updateItems can find
 * them later. updateCurrentCoinsCount copies the MoneyManager balance into the coins label and is
 * not called here, so the owner must call it to replace the placeholder.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.gameservices.PurchaseItem;
import com.zalvotro.doors.seasons.gameservices.PurchaseItemType;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

public class PurchaseShop extends Group
{
	/**
	 * One row per shown item type, filled in the constructor and read back by updateItems.
	 */
	private ObjectMap<PurchaseItemType, GuiItem> shopGuiItems;
	private Label coinsLabel;

	public PurchaseShop()
	{
		// create and place shop background
		Image bg = new Image(ResManager.instance().getTexture("shop/shop_bg", "gfx/atlas/main.atlas"));
		Image coinsBg = new Image(ResManager.instance().getTexture("shop/shop_coins_bg", "gfx/atlas/main.atlas"));
		Image coinsIcon = new Image(ResManager.instance().getTexture("item_coins", "gfx/atlas/main.atlas"));
		// Placeholder text until updateCurrentCoinsCount sets the real balance.
		coinsLabel = new Label("000", ResManager.instance().getLabelStyle("default", Color.ORANGE));
		Image shopCap = new Image(ResManager.instance().getTexture("shop/shop_cap", "gfx/atlas/main.atlas"));

		// place shop's background items
		Group shopGroup = new Group();
		shopGroup.setSize(bg.getWidth(), bg.getHeight());
		shopGroup.addActor(bg);

		// The coins icon is placed relative to the badge and the label relative to the icon, so
		// moving coinsBg carries the whole readout with it.
		coinsBg.setPosition(shopGroup.getWidth() / 2 + 15.0f, shopGroup.getHeight() - 105.0f, Align.bottom);
		coinsIcon.setPosition(coinsBg.getX() + 75.0f, coinsBg.getY() + 20.0f);
		coinsLabel.setPosition(coinsIcon.getX() + 60.0f, coinsBg.getY() + 29.0f);
		shopCap.setPosition(shopGroup.getWidth() / 2 - 5.0f, shopGroup.getHeight() - 85.0f, Align.bottom);

		TextureRegionDrawable itemBgDrawable1;
		TextureRegionDrawable itemBgDrawable2;
		TextButton.TextButtonStyle buttonStyle;

		// create style for item's buy button
		buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(ResManager.instance().getTexture("shop/shop_item_buy_button", "gfx/atlas/main.atlas"));
		buttonStyle.font = ResManager.instance().getFont("default");

		// load item's backgrounds
		itemBgDrawable1 = new TextureRegionDrawable(ResManager.instance().getTexture("shop/shop_item_bg_a", "gfx/atlas/main.atlas"));
		itemBgDrawable2 = new TextureRegionDrawable(ResManager.instance().getTexture("shop/shop_item_bg_b", "gfx/atlas/main.atlas"));

		// place shop's items
		shopGuiItems = new ObjectMap<PurchaseItemType, GuiItem>();
		TextureRegionDrawable drawable;

		// i counts only rows actually added, so it drives background alternation, vertical
		// position and icon number independently of the enum ordinal.
		int i = 0;
		for (PurchaseItemType itemType : PurchaseItemType.values())
		{
			if (itemType == PurchaseItemType.PRODUCT_DISABLE_ADS)
				continue;

			drawable = (i % 2 == 0) ? itemBgDrawable1 : itemBgDrawable2;
			GuiItem guiItem = new GuiItem(itemType, i, drawable, buttonStyle);
			// Rows are centred horizontally and stack downward 85 apart, starting 180 below the
			// top: row 0 at height-180, row 1 at height-265, row 2 at height-350.
			guiItem.setPosition(shopGroup.getWidth() / 2 - guiItem.getWidth() / 2, shopGroup.getHeight() - i * 85 - 180.0f);
			shopGroup.addActor(guiItem);

			shopGuiItems.put(itemType, guiItem);

			++i;
		}

		// Added after the rows so the coins readout and cap draw on top of them.
		shopGroup.addActor(coinsBg);
		shopGroup.addActor(coinsIcon);
		shopGroup.addActor(coinsLabel);
		shopGroup.addActor(shopCap);

		// The outer group takes the background's size.
		setSize(shopGroup.getWidth(), shopGroup.getHeight());
		addActor(shopGroup);
	}

	public void updateItems()
	{
		LogManager.instance().log("[PurchaseService]", "updateShopItems() ---------------- START -----------------");

		for (PurchaseItemType itemType : PurchaseItemType.values())
		{
			if (shopGuiItems.containsKey(itemType))
			{
				GuiItem guiItem = shopGuiItems.get(itemType);

				// For the ads-removal entry with a confirmed purchase, the buy button is hidden
				// and the text switches to the already-purchased string; the max width is read
				// before the text change and widened by 100 so the new text can use space the
				// button occupied.
				if (itemType == PurchaseItemType.PRODUCT_DISABLE_ADS && PrefsManager.instance().isAdsBlockedPurchasingConfirmed())
				{
					guiItem.getButton().setVisible(false);
					float labelWidth = Lang.getMaxWidth(guiItem.label) + 100.0f;
					Lang.upd(guiItem.label, "purchase_shop_already_purchased"); // update GUI when ads already removed
					Lang.updMaxWidth(guiItem.label, labelWidth);
				}
			}
		}

		LogManager.instance().log("[PurchaseService]", "updateShopItems() ---------------- STOP -----------------");
	}

	public void updateCurrentCoinsCount()
	{
		int coins = MoneyManager.instance().getCoins();
		coinsLabel.setText(String.valueOf(coins));
	}

	/**
	 * One shop row: background, numbered icon, localized description and price button, each placed
	 * relative to the background's vertical centre.
	 */
	private class GuiItem extends Group
	{
		private Image bg;
		private Image icon;
		private Label label;
		private com.zalvotro.doors.seasons.engine.gui.buttons.TextButton button;

		public GuiItem(final PurchaseItemType itemType, int i, TextureRegionDrawable itemBgDrawable, TextButton.TextButtonStyle buttonStyle)
		{
			// The description id feeds the label through Lang, and the price becomes the button
			// text.
			PurchaseItem purchaseItem = PurchaseService.instance().getItem(itemType);

			String labelTextId = purchaseItem.getDescId();
			String buyButtonText = String.valueOf(purchaseItem.getPrice());

			bg = new Image(itemBgDrawable);
			// The icon is chosen by row index, not item type: row 0 uses shop_coins_1_icon, row 1
			// uses shop_coins_2_icon.
			String iconTextureName = "shop/shop_coins_" + (i+1) + "_icon";
			icon = new Image(ResManager.instance().getTexture(iconTextureName, "gfx/atlas/main.atlas"));
			label = new Label("", ResManager.instance().getLabelStyle("default", new Color(130f/255f, 90f/255f, 15f/255f, 1)));
			// Registering with Lang sets the text from labelTextId and allows later Lang.upd and
			// Lang.updMaxWidth calls on this label.
			Lang.add(label, labelTextId);

			button = new com.zalvotro.doors.seasons.engine.gui.buttons.TextButton(buyButtonText, buttonStyle)
			{
				@Override
				public void click()
				{
					// A confirmed ads-removal purchase only refreshes the shop; any other click
					// starts a purchase.
					if (itemType == PurchaseItemType.PRODUCT_DISABLE_ADS && PrefsManager.instance().isAdsBlockedPurchasingConfirmed())
					{
						PurchaseShop.this.updateItems(); // update GUI when ads already removed
					}
					else
					{
						PurchaseService.instance().buyItem(itemType);
					}
				}
			};

			button.getLabel().setColor(new Color(0.4f, 0.4f, 0.8f, 1f));
			button.padBottom(6).padLeft(-3);
			button.setOrigin(Align.center);
			// Enlarged to 110% of its initial width and 120% of its initial height.
			button.setSize(button.getWidth() * 1.1f, button.getHeight() * 1.2f);

			float itemCenterPosY = bg.getHeight() / 2;
			bg.setPosition(0, 0);
			// Row 0's icon sits on the centre line; other rows raise it by 10.
			icon.setPosition(0, itemCenterPosY + ((i == 0) ? 0 : 10), Align.left);

			label.setPosition(120, itemCenterPosY - 5, Align.left);
			button.setPosition(300, itemCenterPosY - 4, Align.left);

			// set custom position for some items
			if (i % 2 != 0)
			{
				label.moveBy(0, 8);
				button.moveBy(0, 8);
			}

			// Caps the label width to the gap before the button: with the label at x 120 and the
			// button at x 300, the cap is 300-120-5 = 175.
			Lang.updMaxWidth(label, button.getX() - label.getX() - 5);
			setSize(bg.getWidth(), bg.getHeight());

			addActor(bg);
			addActor(icon);
			addActor(label);
			addActor(button);
		}

		public Image getBg()
		{
			return bg;
		}

		public Image getIcon()
		{
			return icon;
		}

		public Label getLabel()
		{
			return label;
		}

		public com.zalvotro.doors.seasons.engine.gui.buttons.TextButton getButton()
		{
			return button;
		}
	}
}
