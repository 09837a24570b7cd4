/*
 * Runs a paged in-game shop screen. It shows a grid of products, a detail panel for the selected
 * one, and dialogs for confirming a purchase, reporting its result or showing a side-task hint.
 * Each page and slot pair in shopPages maps to a product index, and that index reads the parallel
 * name, price, product-id, reward, icon and label tables. Callers request a state with
 * setPendingState, and update applies it through changeState, which removes the old state's
 * buttons from the canvas and adds the new state's. paint draws the grid and detail, then the
 * current state's overlay; buyItem grants a product, saves and moves to the result state; release
 * leaves the state and frees bitmaps.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;

import app.graphics.Painter;

import iptv.draw.Button;
import iptv.draw.GeneralMergeDrawable;
import iptv.draw.OffsetInt;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.PageArrows;
import iptv.widget.PageIndicator;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.util.Logger;
import iptv.log.DebugLog;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import mm.redeem.PayManager;
import mm.redeem.RedeemDialog;

import java.util.HashMap;

public class ShopView
{
	/**
	 * One dialog reused by the confirm, insufficient-funds, hint and result states; each state
	 * fills it through show or showPrepared with its own text.
	 */
	DialogBox menuDialog;

	/**
	 * Current screen state: 0 grid, 1 confirm, 2 insufficient funds, 3 side-task hint, 4 charge
	 * overlay, 5 result message. Byte.MIN_VALUE means no state, so changeState has nothing to
	 * remove on the first transition.
	 */
	byte stateCode;

	private RedeemDialog payHelper;

	/**
	 * Icons indexed like shopPages, as [page][slot]; created by loadItemIcons and recycled in
	 * release.
	 */
	private Bitmap[][] itemIcons;

	/**
	 * Label images for the tab buttons, one per tabBounds row; the third is used only when
	 * DebugLog.showExtraTab is set.
	 */
	private String[] tabFontPaths = { "font/zi_64.png", "font/zi_0.png", "font/zi_136.png", };

	private NinePatch panelFrame;

	private NinePatch panelFrameSelected;

	private Button[] tabButtons;

	private Button[] itemButtons;

	private Button backButton;

	private Button leftButton;

	private Button rightButton;

	private Button okButton;

	private Button cancelButton;

	private SpriteSheet titleImage;

	private NumberDisplay priceDisplay;

	private PageIndicator pageIndicator;

	private PageArrows pageBar;

	private InfoPanel cursorFrame;

	private InfoPanel selectedCursor;

	/**
	 * Slot within the current page (0 to 5), not a product index; shopPages[pageIndex][itemIndex]
	 * gives the product.
	 */
	int itemIndex;

	int pageIndex;

	private byte highlight;

	/**
	 * x, y, width and height of each tab button, in the same order as tabFontPaths.
	 */
	private int[][] tabBounds = { { 704, 636, 212, 80 }, { 926, 636, 212, 80 }, { 900, 34, 240, 60 }, };

	/**
	 * Display names indexed by product index; itemCounts, productIds, rewards, iconPaths and
	 * labelPaths use the same index and hold 22 entries each.
	 */
	public static String[] itemNames = { 
		"快速复活", 
		"九转真魂丹", 
		"五雷轰顶", 
		"蟠桃",
		"猴儿酒", 
		"琼浆玉液", 
		"一键升级", 
		"10000金币",
		"20000金币", 
		"超值宝箱", 
		"地仙礼包", 
		"快速疗伤", 
		"一键领取",
		"vip礼包", 
		"真假悟空礼包", 
		"必杀礼包", 
		"超级礼包", 
		"火焰山礼包", 
		"狮驼岭礼包", 
		"天神礼包", 
		"鬼仙礼包", 
		"妖王礼包", };


	/**
	 * 价格（元）
	 */
	public static int[] itemCounts = { 2, 3, 3, 2, 4, 8, 6, 10, 15,
			4, 20, 2, 10, 6, 15, 4, 15, 15, 20, 20, 15, 20 };

	/**
	 * Per-product ids in product-index order; isItemVisible uses this array's length to decide
	 * which products limited mode hides.
	 */
	public static String[] productIds = { 
		"30000843766501",
		"30000843766502",
		"30000843766503",
		"30000843766504",
		"30000843766505",
		"30000843766506",
		"30000843766507",
		"30000843766508",
		"30000843766509",
		"30000843766513",
		"30000843766520",
		"30000843766512",
		"30000843766515",
		"30000843766516",
		"30000843766517",
		"30000843766518",
		"30000843766519",
		"020",
		"021",
		"022",
		"023",
		"024",

	};

	/**
	 * Pay codes for product indexes 0 to 5 only; buyItem reports a purchase with the code at the
	 * product index, so higher indexes have none.
	 */
	public static String[] productKeys = { 
			PayManager.reviveCode, 
			PayManager.soulPillCode, 
			PayManager.thunderCode, 
			PayManager.peachCode,
			PayManager.wineCode,
			PayManager.nectarCode };

	/**
	 * Two pages of six product indexes each; slot n sits at column n % 3 and row n / 3 of the
	 * grid. Example: page 1, slot 1 is product 20.
	 */
	int[][] shopPages = { 
			{ 3, 8, 5, 1, 2, 4 }, 
			{ 7, 20, 19, 21,17 , 18 }, };

	/**
	 * Icon file per product index for products drawn from a single image; products 17 to 21 get
	 * composed icons instead.
	 */
	private String[] iconPaths = { 
			"", 
			"gui/ui_13.png",
			"gui/ui_14.png", 
			"gui/ui_16.png", 
			"gui/ui_17.png", 
			"gui/ui_18.png",
			"", 
			"gui/ui_66.png", 
			"gui/ui_65.png", 
			"", 
			"", 
			"", 
			"", 
			"",
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			"" };

	/**
	 * Name label image per product index, drawn under its grid cell.
	 */
	private String[] labelPaths = { 
			"", 
			"font/zi_69.png",
			"font/zi_70.png", 
			"font/zi_72.png", 
			"font/zi_73.png", 
			"font/zi_74.png",
			"", 
			"font/zi_142.png", 
			"font/zi_143.png", 
			"", 
			"", 
			"", 
			"", 
			"",
			"", 
			"", 
			"", 
			"font/zi_159.png", 
			"font/zi_160.png", 
			"font/zi_157.png", 
			"font/zi_156.png", 
			"font/zi_158.png" };

	/**
	 * State numbers used by changeState, update and paint; states 3 and 5 appear only as literals.
	 */
	private static final byte STATE_CHARGE = 4;
	static final byte STATE_TAP = 0;
	static final byte STATE_DIALOG = 2;
	static final byte STATE_ITEM_SELECTED = 1;

	/**
	 * State requested by setPendingState; the next update call applies it, and only the latest
	 * request counts.
	 */
	private byte pendingState;
	public MainCanvas canvas;

	/**
	 * Switches to the charge overlay and asks the app to pay for the selected product index;
	 * PurchaseCallback receives this view.
	 */
	protected void requestCharge()
	{
		setPendingState(STATE_CHARGE);
		MainMIDlet.getInstance().pay(shopPages[pageIndex][itemIndex],
				new PurchaseCallback(this));
	}

	public ShopView(MainCanvas parentCanvas, HashMap parameters)
	{
		canvas = parentCanvas;
		pageIndex = itemIndex = 0;
		stateCode = Byte.MIN_VALUE;

		// The optional shopIndex parameter is a product index, and the search below turns it into
		// a page and slot. Example: "20" is found at page 1, slot 1. Byte.parseByte throws
		// NumberFormatException on text that is not a byte.
		if (parameters != null)
		{
			String index = (String) parameters.get("shopIndex");
			if (index != null)
			{
				itemIndex = Byte.parseByte(index);
				for (int i = 0; i < shopPages.length; i++)
				{
					for (int j = 0; j < shopPages[i].length; j++)
					{
						if (itemIndex == shopPages[i][j])
						{
							pageIndex = i;
							itemIndex = j;
							// Pushing i past the end also ends the outer loop, since break leaves
							// only the inner one.
							i = shopPages.length + 1;

							break;
						}
					}
				}
			}
		}

		// Assets load before the first state is requested, so its buttons exist when update adds
		// them.
		loadAssets();
		onEnter();
		// Nothing is shown yet; the first update call enters this state.
		setPendingState(STATE_TAP);

		// On the first visit the later request for state 3 replaces this one before any update
		// runs, so the screen opens straight on the hint dialog.
		if (SaveData.getTeachStep(5) == 0)
		{
			SaveData.setTeachStep(5, 1);
			canvas.modalLayer.show(8);
			// The first visit also shows the side-task hint (state 3), which triggers task 15.
			setPendingState((byte) 3);
		}
	}

	/**
	 * Draws three portraits, each scaled to 0.8, on a new 220 by 180 bitmap. The first is centered
	 * with its bottom at y 90; the other two have bottoms at y 180 and centers at x 55 and x 165.
	 * The loaded portraits are recycled, and the caller owns the result.
	 */
	private Bitmap composeThreeIcons(String topIconPath,
			String leftIconPath, String rightIconPath)
	{
		Bitmap baseBitmap = BitmapUtil.createBitmap(220, 180);
		Bitmap topIcon = BitmapUtil.loadScaledBitmap(topIconPath, 0.8F, 0.8F);
		Bitmap leftIcon = BitmapUtil.loadScaledBitmap(leftIconPath, 0.8F, 0.8F);
		Bitmap rightIcon = BitmapUtil.loadScaledBitmap(rightIconPath, 0.8F, 0.8F);

		Canvas canvas = new Canvas(baseBitmap);
		Paint paint = new Paint();

		int centerX = baseBitmap.getWidth() / 2;
		int centerY = baseBitmap.getHeight() / 2;
		int topY = centerY;
		int bottomY = centerY * 2;
		canvas
				.drawBitmap(topIcon, centerX - topIcon.getWidth() / 2, topY
						- topIcon.getHeight(), paint);

		int leftX = baseBitmap.getWidth() / 4;
		int rightX = leftX * 3;
		canvas.drawBitmap(leftIcon, leftX - leftIcon.getWidth() / 2,
				bottomY - leftIcon.getHeight(), paint);
		canvas.drawBitmap(rightIcon, rightX - rightIcon.getWidth() / 2,
				bottomY - rightIcon.getHeight(), paint);
		topIcon.recycle();
		leftIcon.recycle();
		rightIcon.recycle();
		return baseBitmap;
	}

	/**
	 * Lays up to four scaled portraits on a 2 by 2 grid of a 220 by 180 bitmap; paths beyond the
	 * fourth are ignored. Example for i = 3: center x = 1.5 * 220 / 2 = 165 and bottom y = 2 * 180
	 * / 2 = 180.
	 */
	private Bitmap composeIcons(String... iconPaths)
	{
		Bitmap baseBitmap = BitmapUtil.createBitmap(220, 180);
		Bitmap[] icons = new Bitmap[4];

		Canvas canvas = new Canvas(baseBitmap);
		Paint paint = new Paint();
		for (int i = 0; i < icons.length; i++)
		{
			if (i < iconPaths.length)
			{
				icons[i] = BitmapUtil.loadScaledBitmap(iconPaths[i], 0.8f, 0.8F);
				canvas.drawBitmap(icons[i], (int) ((i % 2 + 0.5)
						* baseBitmap.getWidth() / 2 - icons[i].getWidth() / 2),
						(i / 2 + 1) * baseBitmap.getHeight() / 2
								- icons[i].getHeight(), paint);
				icons[i].recycle();
			}
		}
		return baseBitmap;
	}

	/**
	 * Only prepares the dialog with the current state code; it becomes visible when state 5 calls
	 * showPrepared.
	 */
	void showMessage(String message)
	{
		menuDialog.prepare(message, (byte) 1, stateCode);
	}
	
	/**
	 * Text of the side-task hint, drawn over the dialog in state 3.
	 */
	private void drawTaskHint(Painter painter)
	{

		BitmapUtil.drawText(painter, "触发支线任务，", 400, 250, 0xffffffff, 40, false, 0);
		BitmapUtil.drawText(painter, "10000金币", 680, 250, 0xffff0000, 40, true, 0xffffffff);
		BitmapUtil.drawText(painter, "购买10000金币。", 400, 300, 0xffffffff, 40, false, 0);
		BitmapUtil.drawText(painter, "完成此任务奖励：", 400, 350, 0xff00ffff, 40, false, 0);
		BitmapUtil.drawText(painter, "   猴儿酒*1。", 400, 400, 0xff00ffff, 40, false, 0);
	}
	/**
	 * Returns an empty string for products without a description and for indexes outside 0 to 21.
	 */
	private String getItemDescription(int itemIndex)
	{
		String description;
		switch (itemIndex)
		{
		case 0:
			description = "";
			break;
		case 1:
			description = "“太上老君使用八卦炉炼制而成，有起死回生之效”"
					+ "战斗中恢复己方所有单位血量。";
			break;
		case 2:
			description = "“雷乃天之号令，其权最大，三界九地一切皆属雷可总摄”"
					+ "战斗中给予所有敌人大量伤害。";
			break;
		case 3:
			description = "食用后可永久提升武将各项属性1点";
			break;
		case 4:
			description = "可在酒馆中使用招募武将";
			break;
		case 5:
			description = "可在酒馆中使用招募到高品质武将";
			break;
		case 6:
			description = "";
			break;
		case 7:
			description = "可立即获得10000金币。";
			break;
		case 8:
			description = "可立即获得20000金币。";
			break;
		case 9:
			description = "";
			break;
		case 10:
			description = "";
			break;
		case 11:
			description = "";
			break;
		case 12:
			description = "";
			break;
		case 13:
			description = "";
			break;
		case 14:
			description = "";
			break;
		case 15:
			description = "";
			break;
		case 16:
			description = "";
			break;
		case 17:
			description = "可获得紫色武将铁扇公主，牛魔王，红孩儿";
			break;
		case 18:
			description = "可获得紫色武将狮王，象王，大鹏金翅雕";
			break;
		case 19:
			description = "可获得紫色武将杨戬，巨灵神，李靖，哪吒";
			break;
		case 20:
			description = "可获得紫色武将黑无常，白无常，阎王";
			break;
		case 21:
			description = "可获得紫色武将金角，银角，百眼魔君，蜘蛛精";
			break;
		default:
			description = "";
		}
		return description;
	}

	/**
	 * Detail panel for the selected slot. Coin products 7 and 8 also show the player's current
	 * coins, and hero packs 17 to 21 show only the price. Every other product shows its price and
	 * how many the player owns.
	 */
	private void drawItemDetail(Painter painter)
	{
		cursorFrame.draw(painter, 796, 118, 421, 507);
		BitmapUtil
				.drawImage(painter, "font/zi_67.png", 796 + 34, 118 + 30, 20);

		switch (shopPages[pageIndex][itemIndex])
		{
		case 7:
		case 8:
			{

				BitmapUtil
						.drawImage(painter, "font/zi_65.png", 830,
								458, 20);
				priceDisplay.draw(painter, 1024, 478,
						getDisplayPrice(shopPages[pageIndex][itemIndex]), 96);
				BitmapUtil.drawImage(painter, "font/zi_66.png",
						1074, 458, 20);
				
				BitmapUtil.drawText(painter, "现有"+SaveData.getCoins()+"金币。", 830, 522, 0xFFFFFFFF, 20);
			}
			break;
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		{
			
			BitmapUtil.drawImage(painter, "font/zi_65.png", 830, 458, 20);
			priceDisplay.draw(painter, 1024, 478,
					getDisplayPrice(shopPages[pageIndex][itemIndex]), 96);
			BitmapUtil.drawImage(painter, "font/zi_66.png", 1074, 458, 20);
		}
			break;
		default:
			{
				BitmapUtil
						.drawImage(painter, "font/zi_65.png", 830,
								458, 20);
				priceDisplay.draw(painter, 1024, 478,
						getDisplayPrice(shopPages[pageIndex][itemIndex]), 96);
				BitmapUtil.drawImage(painter, "font/zi_66.png",
						1074, 458, 20);

				BitmapUtil.drawImage(painter, "font/zi_68.png",
						796 + 30, 528, 20);

				priceDisplay.draw(painter, 1024, 544,
						SaveData.getItemCount(shopPages[pageIndex][itemIndex]),
						96);
			}
		}

		// Name and wrapped description are drawn after the switch for every product.
		BitmapUtil.drawText(painter,
				itemNames[shopPages[pageIndex][itemIndex]],
				796 + 34, 212, 0xffffffff, 20);
		BitmapUtil.drawWrappedText(painter, 
				getItemDescription(shopPages[pageIndex][itemIndex]),
				796 + 31, 270, 368, 39, 0xffffffff, 36, false, 0);

	}

	/**
	 * Price shown to the player is the itemCounts entry modulo 100, so entries below 100 pass
	 * unchanged; product 7 shows 10.
	 */
	private int getDisplayPrice(int i)
	{
		int price;
		switch (i)
		{
		default:
			price = itemCounts[i] % 100;
		}
		return price;
	}

	/**
	 * Cells step 240 px across and 262 px down from (66, 120). Example: slot 4 is column 1, row 1,
	 * so its frame sits at (306, 382) and its icon is centered at (416, 462). Slots that fail
	 * isItemVisible draw nothing.
	 */
	private void drawItemGrid(Painter painter)
	{
		for (int i = 0; i < shopPages[pageIndex].length; i++)
		{
			if (isItemVisible(i))
			{
				if (i == itemIndex)
				{
					selectedCursor.drawAt(painter, (i % 3) * 240 + 66, (i / 3) * 262
							+ 120);
				}
				else
				{
					cursorFrame.drawAt(painter, (i % 3) * 240 + 66, (i / 3) * 262
							+ 120);
				}

				BitmapUtil.drawBitmap(painter, itemIcons[pageIndex][i], (i % 3) * 240
						+ 176 - itemIcons[pageIndex][i].getWidth() / 2,
						(i / 3) * 262 + 200 - itemIcons[pageIndex][i].getHeight() / 2, 20);

				BitmapUtil.drawImage(painter, labelPaths[shopPages[pageIndex][i]],
						(i % 3) * 240 + 176, (i / 3) * 262 + 318, 96);
			}
		}
	}

	/**
	 * Reads the reward amount for a product index from rewards.
	 */
	private int getRewardAmount(int i)
	{
		return rewards[i].get();
	}

	/**
	 * 奖励数量
	 */
	public static final OffsetInt[] rewards = OffsetInt.createAll(1, 3, 3, 1,
			1, 1, 1, 10000, 20000, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1);

	/**
	 * Only the second tab is drawn, with its own label and the two nine-patch frames.
	 */
	private void drawPanel(Painter painter)
	{
		BitmapUtil.drawButton(painter, tabButtons[1], tabFontPaths[1], panelFrame,
				panelFrameSelected);
	}

	/**
	 * Takes a slot on the current page. With 22 product ids the cutoff is 17, so products 17 to 21
	 * are hidden.
	 */
	final boolean isItemVisible(int itemIndex)
	{
		// In limited mode the last five products are hidden
		return (!DebugLog.limitedMode) || (shopPages[pageIndex][itemIndex] < productIds.length - 5);
	}

	/**
	 * Builds one icon per slot of every page up front, so paging loads no images. Packs 17, 18 and
	 * 20 use composeThreeIcons, and 19 and 21 use composeIcons with four portraits. The rest load
	 * iconPaths by product index.
	 */
	private void loadItemIcons()
	{
		this.itemIcons = new Bitmap[shopPages.length][];
		for (int page = 0; page < shopPages.length; page++)
		{
			this.itemIcons[page] = new Bitmap[shopPages[page].length];
			for (int i = 0; i < shopPages[page].length; i++)
			{
				switch (shopPages[page][i])
				{
				case 17:
				{
					itemIcons[page][i] = composeThreeIcons("face/pt20.png", "face/pt21.png", "face/pt22.png");
				}
					break;
				case 18:
				{
					itemIcons[page][i] = composeThreeIcons("face/pt25.png", "face/pt23.png", "face/pt24.png");
				}
					break;	
				case 19:
				{
					itemIcons[page][i] = composeIcons("face/pt4.png", "face/pt5.png", "face/pt15.png", "face/pt14.png");
				}
					break;			
				case 20:
				{
					itemIcons[page][i] = composeThreeIcons("face/pt13.png", "face/pt11.png", "face/pt12.png");
				}
					break;	
				case 21:
				{
					itemIcons[page][i] = itemIcons[page][i] = composeIcons("face/pt18.png", "face/pt19.png", "face/pt16.png", "face/pt17.png");
				}
					break;
				default:
					{
						itemIcons[page][i] = BitmapUtil.loadBitmap(iconPaths[shopPages[page][i]]);
					}	
				}

			}

		}
	}

	/**
	 * Ok wins when both buttons report pressed.
	 */
	private void updateHighlight()
	{
		if (okButton.isPressed())
		{
			highlight = 1;
		}
		else if (cancelButton.isPressed())
		{
			highlight = 2;
		}
		else
		{
			highlight = 0;
		}

	}

	/**
	 * menuDialog must already exist here, because the back, ok and cancel buttons take their
	 * bounds from it.
	 */
	private void createButtons()
	{
		// Two tabs normally, three with showExtraTab; each uses the tabBounds row at its index.
		if (DebugLog.showExtraTab)
		{
			this.tabButtons = new Button[tabFontPaths.length];
		}
		else
		{
			this.tabButtons = new Button[tabFontPaths.length - 1];
		}
		
		for (int i = 0; i < this.tabButtons.length; i++)
		{
			this.tabButtons[i] = new Button(this.tabBounds[i][0],
					this.tabBounds[i][1], this.tabBounds[i][2],
					this.tabBounds[i][3], new ShopTabListener(this, i));
		}

		// Item buttons are sized from page 0 and reused for every page, matching the cell layout
		// in drawItemGrid; the listener receives the slot, not the product.
		this.itemButtons = new Button[this.shopPages[0].length];
		
		for (int i = 0; i < this.itemButtons.length; i++)
		{
			this.itemButtons[i] = new Button((i % 3) * 240 + 66,
					(i / 3) * 262 + 120, 220, 242, new ItemTapListener(this, i));
		}

		// Back and ok share the dialog's ok bounds; changeState adds back only in states 3 and 5
		// and ok only in states 1 and 2.
		this.backButton = new Button(this.menuDialog.getOkBounds(),
				new BackTapListener(this));
		this.okButton = new Button(this.menuDialog.getOkBounds(), new ConfirmTapListener(
				this));
		this.cancelButton = new Button(this.menuDialog.getCancelBounds(),
				new CancelTapListener(this));

		// Page arrow buttons, added to the canvas only in state 0.
		this.leftButton = new Button(190, 638, 149, 81, new PrevPageListener(
				this));
		this.rightButton = new Button(452, 638, 149, 81,
				new NextPageListener(this));
	}

	/**
	 * The enable flags keep the arrows in step with the page: with two pages, page 0 gives (false,
	 * true).
	 */
	final void prevPage()
	{
		if (this.pageIndex > 0)
		{
			this.pageIndex--;
			this.pageBar.setEnabled(this.pageIndex > 0,
					this.pageIndex < (this.shopPages.length - 1));
		}
	}

	/**
	 * Moves forward and selects slot 0; on the last page the right arrow is disabled, so page 1 of
	 * 2 gives (true, false).
	 */
	final void nextPage()
	{
		if (this.pageIndex < (this.shopPages.length - 1))
		{
			this.pageIndex++;
			this.itemIndex=0;
			this.pageBar.setEnabled(this.pageIndex > 0,
					this.pageIndex < (this.shopPages.length - 1));
		}
	}

	/**
	 * The constructor calls this before requesting the first state.
	 */
	public void loadAssets()
	{
		panelFrame = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		panelFrameSelected = BitmapUtil.loadNinePatch(
				"gui/an_0.9.png");

		for (int i = 0; i < this.iconPaths.length; i++)
		{
			ImageCache.preload(this.iconPaths[i]);
		}

		menuDialog = new DialogBox();

		priceDisplay = NumberDisplay.create();
		cursorFrame = InfoPanel.create(0, 0, 220, 242,
				(byte) 4);
		selectedCursor = InfoPanel.create(0, 0, 220, 242,
				(byte) 5);
		createButtons();
		titleImage = new SpriteSheet("title/biaoti_1.png");
		ImageCache.preload("font/zi_0.png");
		pageIndicator = PageIndicator.create(388, 676);
		pageBar = PageArrows.create(220, 644, 476, 644);
		// Arrow state follows the page chosen from shopIndex in the constructor.
		pageBar.setEnabled(this.pageIndex > 0,
				this.pageIndex < (this.shopPages.length - 1));
		loadItemIcons();
	}

	public void setPendingState(byte state)
	{
		this.pendingState = state;
	}

	/**
	 * Only key code 4, Android's back key code, is handled; other keys are ignored.
	 */
	public void handleKey(int keyCode)
	{
		switch (keyCode)
		{
		case 4:
			goBack();
			break;
		default:
		}
	}

	/**
	 * Grid and detail are always drawn, and the state's dialog or overlay comes last so it covers
	 * them.
	 */
	public void paint(Painter painter)
	{

		titleImage.draw(painter);

		drawItemGrid(painter);

		drawItemDetail(painter);

		pageBar.paint(painter);

		pageIndicator
				.draw(painter, this.pageIndex + 1, this.shopPages.length, 96);

		switch (stateCode)
		{
		case STATE_TAP:
			drawPanel(painter);
			break;
		case STATE_ITEM_SELECTED:
		case STATE_DIALOG:
		case 0x5:
			if (menuDialog.isShowing())
			{
				menuDialog.draw(painter, highlight);
			}
			break;
		case 0x3:
			if (menuDialog.isShowing())
			{
				menuDialog.draw(painter, highlight);
				drawTaskHint(painter);
			}
			break;
		case STATE_CHARGE:
			// If drawing the overlay throws, the overlay's show is called again instead of letting
			// the error escape paint.
			try
			{
				canvas.overlayLayer.draw(painter);
			}
			catch (Exception e)
			{
				canvas.overlayLayer.show();
			}
			break;
		}
	}

	public void onEnter()
	{
	}

	/**
	 * First undoes the old state by removing its buttons from the canvas or hiding the overlay,
	 * then records and enters the new one. Example: going from 0 to 1 removes the tab, item and
	 * page buttons, then shows the confirm text with the price and adds ok and cancel.
	 */
	public void changeState(byte state)
	{
		switch (stateCode)
		{
		case STATE_TAP:
			canvas.removeClips(tabButtons);
			canvas.removeClips(itemButtons);
			canvas.removeClip(leftButton);
			canvas.removeClip(rightButton);
			break;
		case STATE_ITEM_SELECTED:
		case STATE_DIALOG:
			canvas.removeClip(okButton);
			canvas.removeClip(cancelButton);
			break;
		case 0x3:
			canvas.removeClip(backButton);
			break;
		case STATE_CHARGE:
			canvas.overlayLayer.hide();
			break;
		case 0x5:
			canvas.removeClip(backButton);
			break;
		default:
		}
		stateCode = state;
		switch (state)
		{
		case STATE_TAP:
			canvas.addClips(tabButtons);
			canvas.addClips(itemButtons);
			canvas.addClip(leftButton);
			canvas.addClip(rightButton);

			break;
		case STATE_ITEM_SELECTED:
			// Example: product 3 asks whether to spend 2 and names the product in brackets.
			menuDialog.show("是否花费"
					+ getDisplayPrice(shopPages[pageIndex][itemIndex]) + "元购买\n["
					+ itemNames[shopPages[pageIndex][itemIndex]] + "]?",
					(byte) 2, (byte) 1);
			canvas.addClip(okButton);
			canvas.addClip(cancelButton);
			break;
		case STATE_DIALOG:
			menuDialog.show("您的元宝不足,是否前往充值?",
					(byte) 2, (byte) 2);
			canvas.addClip(okButton);
			canvas.addClip(cancelButton);
			break;
		case 0x3:
			menuDialog.show("", (byte) 1, (byte) 3);
			canvas.addClip(backButton);
			// Entering the hint state starts side task 15, which buyItem completes when product 7
			// is bought.
			Loader.triggerTask((byte) 15);
			break;
		case STATE_CHARGE:
			canvas.overlayLayer.show();
			break;
		case 0x5:
			// Shows the text that showMessage prepared; buyItem prepares it before requesting this
			// state.
			menuDialog.showPrepared();
			canvas.addClip(backButton);
			break;

		}
	}

	/**
	 * Takes a product index, not a slot. Every branch falls through to the same save and the
	 * request for result state 5.
	 */
	public void buyItem(int itemIndex)
	{
		try
		{
			PayManager.reportPurchase( productKeys[itemIndex]);
		}
		catch (Exception e)
		{
			// items without a pay code are skipped
		}

		switch (itemIndex)
		{
		case 7:
		{
			SaveData.addCoinsWithLog(getRewardAmount(itemIndex), "商城购买10000金币");
			showMessage(itemNames[itemIndex] + "购买成功!获得金币x"
					+ getRewardAmount(itemIndex));
			
			// Only the 10000-coin purchase completes side task 15.
			Loader.completeTask((byte) 15);
		}
			break;
		case 8:
		{
			SaveData.addCoinsWithLog(getRewardAmount(itemIndex), "商城购买20000金币");
			showMessage(itemNames[itemIndex] + "购买成功!获得金币x"
					+ getRewardAmount(itemIndex));
		}
			break;
		case 17:
		{
			// Each hero pack loads the bag and takes heroes at fixed positions, then sets them to
			// rarity 3. Each hero is looked up in SaveData.generals, and one already owned is
			// paired with its copy in the gain notice. Heroes not yet owned are placed without a
			// notice entry.
			Bag.load();

			PlayerStats item = (PlayerStats)Bag.heroes.elementAt(19);
			PlayerStats item2 = (PlayerStats)Bag.heroes.elementAt(20);
			PlayerStats item3 = (PlayerStats)Bag.heroes.elementAt(21);
			
			item.setRarity(3);
			item2.setRarity(3);
			item3.setRarity(3);
			
			GeneralMergeDrawable mergeView = new GeneralMergeDrawable();

			int index = SaveData.indexOfGeneral(item);
			if (index != -1)
			{
				mergeView.addEntry(item, SaveData.generals[index]);
			}

			index = SaveData.indexOfGeneral(item2);
			if (index != -1)
			{
				mergeView.addEntry(item2,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item3);
			if (index != -1)
			{
				mergeView.addEntry(item3,
						SaveData.generals[index]);
			}
			
			mergeView.showGainNotice();

			// Placement comes after all lookups, so each lookup sees the roster as it was before
			// the purchase.
			SaveData.placeGeneral(item);
			SaveData.placeGeneral(item2);
			SaveData.placeGeneral(item3);
			Logger.log("获得 4星红孩儿、4星铁扇公主、4星牛魔王");
		}
			break;
		case 18:
		{
			Bag.load();

			PlayerStats item = (PlayerStats) Bag.heroes.elementAt(22);
			PlayerStats item2 = (PlayerStats) Bag.heroes.elementAt(23);
			PlayerStats item3 = (PlayerStats) Bag.heroes.elementAt(24);
			
			item.setRarity(3);
			item2.setRarity(3);
			item3.setRarity(3);
			
			GeneralMergeDrawable mergeView = new GeneralMergeDrawable();

			int index = SaveData.indexOfGeneral(item);
			if (index != -1)
			{
				mergeView.addEntry(item, SaveData.generals[index]);
			}

			index = SaveData.indexOfGeneral(item2);
			if (index != -1)
			{
				mergeView.addEntry(item2,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item3);
			if (index != -1)
			{
				mergeView.addEntry(item3,
						SaveData.generals[index]);
			}
			
			mergeView.showGainNotice();

			SaveData.placeGeneral(item);
			SaveData.placeGeneral(item2);
			SaveData.placeGeneral(item3);
			Logger.log("获得 4星狮王、4星象王、4星大鹏金翅雕");
		}
			break;
		case 19:
		{
			Bag.load();

			PlayerStats item = (PlayerStats) Bag.heroes.elementAt(3);
			PlayerStats item2 = (PlayerStats) Bag.heroes.elementAt(4);
			PlayerStats item3 = (PlayerStats) Bag.heroes.elementAt(13);
			PlayerStats item4 = (PlayerStats) Bag.heroes.elementAt(14);
			
			item.setRarity(3);
			item2.setRarity(3);
			item3.setRarity(3);
			item4.setRarity(3);
			
			GeneralMergeDrawable mergeView = new GeneralMergeDrawable();

			int index = SaveData.indexOfGeneral(item);
			if (index != -1)
			{
				mergeView.addEntry(item, SaveData.generals[index]);
			}

			index = SaveData.indexOfGeneral(item2);
			if (index != -1)
			{
				mergeView.addEntry(item2,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item3);
			if (index != -1)
			{
				mergeView.addEntry(item3,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item4);
			if (index != -1) 
			{
				mergeView.addEntry(item4, SaveData.generals[index]);
			}
			
			mergeView.showGainNotice();

			SaveData.placeGeneral(item);
			SaveData.placeGeneral(item2);
			SaveData.placeGeneral(item3);
			SaveData.placeGeneral(item4);
			Logger.log("获得 4星哪吒、4星杨戬、4星巨灵神、4星李靖");
		}
			break;
		case 20:
		{
			Bag.load();

			PlayerStats item = (PlayerStats) Bag.heroes.elementAt(10);
			PlayerStats item2 = (PlayerStats) Bag.heroes.elementAt(11);
			PlayerStats item3 = (PlayerStats) Bag.heroes.elementAt(12);
			
			item.setRarity(3);
			item2.setRarity(3);
			item3.setRarity(3);
			
			GeneralMergeDrawable mergeView = new GeneralMergeDrawable();

			int index = SaveData.indexOfGeneral(item);
			if (index != -1)
			{
				mergeView.addEntry(item, SaveData.generals[index]);
			}

			index = SaveData.indexOfGeneral(item2);
			if (index != -1)
			{
				mergeView.addEntry(item2,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item3);
			if (index != -1)
			{
				mergeView.addEntry(item3,
						SaveData.generals[index]);
			}

			mergeView.showGainNotice();

			SaveData.placeGeneral(item);
			SaveData.placeGeneral(item2);
			SaveData.placeGeneral(item3);
			Logger.log("获得 4星黑无常、4星白无常、4星阎王");
		}
			break;
		case 21:
		{
			Bag.load();

			PlayerStats item = (PlayerStats) Bag.heroes.elementAt(15);
			PlayerStats item2 = (PlayerStats) Bag.heroes.elementAt(16);
			PlayerStats item3 = (PlayerStats) Bag.heroes.elementAt(17);
			PlayerStats item4 = (PlayerStats) Bag.heroes.elementAt(18);
			
			item.setRarity(3);
			item2.setRarity(3);
			item3.setRarity(3);
			item4.setRarity(3);

			GeneralMergeDrawable mergeView = new GeneralMergeDrawable();

			int index = SaveData.indexOfGeneral(item);
			if (index != -1)
			{
				mergeView.addEntry(item, SaveData.generals[index]);
			}

			index = SaveData.indexOfGeneral(item2);
			if (index != -1)
			{
				mergeView.addEntry(item2,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item3);
			if (index != -1)
			{
				mergeView.addEntry(item3,
						SaveData.generals[index]);
			}
			
			index = SaveData.indexOfGeneral(item4);
			if (index != -1)
			{
				mergeView.addEntry(item4,
						SaveData.generals[index]);
			}
			
			mergeView.showGainNotice();

			SaveData.placeGeneral(item);
			SaveData.placeGeneral(item2);
			SaveData.placeGeneral(item3);
			SaveData.placeGeneral(item4);
			Logger.log("获得 4星蜘蛛精、4星百眼魔君、4星银角、4星金角");
		}
			break;
		default:
			// Other products add their reward amount to the owned count for the same product
			// index.
			SaveData.addItemCount(itemIndex, getRewardAmount(itemIndex));
			showMessage(itemNames[itemIndex] + "购买成功!获得"
					+ itemNames[itemIndex] + "x" + getRewardAmount(itemIndex));
			break;
		}

		// Saved once, after whichever grant ran.
		SaveData.saveToPrefs();
		
		setPendingState((byte) 5);
	}

	/**
	 * Frees the bitmaps built in loadItemIcons and the page and title drawables. These fields are
	 * null afterwards, so paint and update must not run again on this view.
	 */
	public void release()
	{
		// Leaving the state removes its buttons, which the next screen would otherwise receive.
		changeState(Byte.MIN_VALUE);
		for (int i = 0; i < this.itemIcons.length; i++)
		{
			for (int j = 0; j < this.itemIcons[i].length; j++)
			{
				this.itemIcons[i][j].recycle();
				this.itemIcons[i][j] = null;
			}
			this.itemIcons[i] = null;
		}
		this.itemIcons = null;

		this.pageBar.release();
		this.pageBar = null;

		this.pageIndicator.release();
		this.pageIndicator = null;

		this.titleImage.release();
		this.titleImage = null;
	}

	/**
	 * Applies a pending state once, then keeps pendingState equal to stateCode, so later frames
	 * change nothing until a new request.
	 */
	public void update()
	{
		if (pendingState != stateCode)
		{
			changeState(pendingState);
			pendingState = stateCode;
		}

		pageBar.update();
		
		switch (stateCode)
		{
		case STATE_ITEM_SELECTED:
		case STATE_DIALOG:
		case 0x3:
		case 0x5:
		{
			// highlight records which dialog button is held: 1 for ok, 2 for cancel, 0 for
			// neither. paint passes it to menuDialog.
			updateHighlight();
		}

			break;
		}
	}

	/**
	 * Goes to screen 7 when there is no battle screen or it is running, and to screen 1 otherwise.
	 */
	public void goBack()
	{
		if ((canvas.battleScreen == null) || (canvas.battleScreen.running))
		{
			this.canvas.setPendingScreen((byte) 7, null);
			return;
		}

		this.canvas.setPendingScreen((byte) 1, null);
	}

	/**
	 * Opens a RedeemDialog input prompt with an EmptyCallback bound to this view; the shop state
	 * is left unchanged.
	 */
	public void startPayment()
	{

		payHelper = new RedeemDialog(MainMIDlet.getInstance(), new EmptyCallback(this));
		payHelper.showInputDialog();
	}


}
