/*
 * One reward card: a bitmap composed once from a frame image, reward icons and a label chosen by
 * type, plus a tap button at the card's start position. animate moves currentX from startX toward
 * centerX. addButton and removeButton put the button on or off the main canvas clip list. A tap
 * runs the action only while the static clicked flag is false.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import iptv.draw.Button;
import iptv.util.BitmapUtil;
import iptv.main.MainCanvas;
import iptv.player.Screen;

class RewardPanel {

	int type;
	Bitmap panelBitmap;
	int startX;
	int currentX;
	int centerX;
	int centerY;
	Button button;
	Bitmap iconBitmap;
	/**
	 * Shared by every RewardPanel, so the first tap on any card blocks the others until the flag
	 * is set back to false.
	 */
	static public boolean clicked = false;

	public RewardPanel(int type, Runnable action) {
		this.type = type;
		centerX = Screen.width >> 1;
		// Type 2 starts at the centre, and each step of type shifts 220 pixels: type 0 starts 440
		// right of centre, type 4 440 left.
		startX = centerX + (2 - type) * 220;
		currentX = startX;
		centerY = 360;
		buildPanel();
		iconBitmap = BitmapUtil.loadBitmap("gui/ui_72.png");
		// The hit area is centred on startX and centerY with the icon's size; animate does not
		// move it.
		button = new Button(startX - iconBitmap.getWidth() / 2,
				centerY - iconBitmap.getHeight() / 2,
				iconBitmap.getWidth(), iconBitmap.getHeight(),
				new RewardPanelListener(this, action));
	}

	public void removeButton() {
		MainCanvas.getInstance().removeClip(button);
	}

	public void animate(int percent) {
		// percent is the share of the travel done. With startX 1080 and centerX 640, a value of 50
		// gives 860.
		currentX = startX + (centerX - startX) * percent / 100;
	}

	public void addButton() {
		MainCanvas.getInstance().addClip(button);
	}

	public void buildPanel() {
		Bitmap bitmap = BitmapUtil.loadBitmap("gui/ui_71.png");
		// Copies the frame into a new bitmap that the icons and text are drawn onto; the loaded
		// frame is recycled right after.
		panelBitmap = BitmapUtil.createBitmap(bitmap.getWidth(), bitmap.getHeight());
		Paint paint = new Paint();
		Canvas canvas = new Canvas(panelBitmap);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap.recycle();
		try {
			switch (type) {
			case 0:
				bitmap = BitmapUtil.loadScaledBitmap("gui/ui_74.png", 0.9f, 0.8f);
				// Types 0 to 2 draw one scaled icon centred horizontally with its bottom edge at y
				// 165, then a centred label at baseline 210.
				canvas.drawBitmap(bitmap, (panelBitmap.getWidth() - bitmap.getWidth()) / 2, 165
						- bitmap.getHeight(), paint);
				bitmap.recycle();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(32);
				paint.setColor(0xFF000000);
				canvas.drawText("200金币", panelBitmap.getWidth() / 2, 210, paint);
				break;
			case 1:
				bitmap = BitmapUtil.loadScaledBitmap("gui/ui_73.png", 0.9f, 0.8f);
				canvas.drawBitmap(bitmap, (panelBitmap.getWidth() - bitmap.getWidth()) / 2, 165
						- bitmap.getHeight(), paint);
				bitmap.recycle();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(32);
				paint.setColor(0xFF000000);
				canvas.drawText("1500金币", panelBitmap.getWidth() / 2, 210, paint);
				break;
			case 2:
				bitmap = BitmapUtil.loadScaledBitmap("gui/ui_73.png", 0.8f, 0.8f);
				canvas.drawBitmap(bitmap, (panelBitmap.getWidth() - bitmap.getWidth()) / 2, 165
						- bitmap.getHeight(), paint);
				bitmap.recycle();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(32);
				paint.setColor(0xFF000000);
				canvas.drawText("2000金币", panelBitmap.getWidth() / 2, 210, paint);
				break;
			case 3:
				bitmap = BitmapUtil.loadScaledBitmap("gui/ui_65.png", 0.4f, 0.4f);
				Bitmap itemBitmap = BitmapUtil.loadScaledBitmap("gui/ui_24.png", 0.8f, 0.8f);
				// Types 3 and 4 draw two icons 8 pixels in from each side with bottoms at y 142,
				// then two label lines at baselines 190 and 230.
				canvas.drawBitmap(bitmap, 8, 142 - bitmap.getHeight(), paint);
				canvas.drawBitmap(itemBitmap, panelBitmap.getWidth() - itemBitmap.getWidth() - 8, 142
						- itemBitmap.getHeight(), paint);
				bitmap.recycle();
				itemBitmap.recycle();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(32);
				paint.setColor(0xFF000000);
				canvas.drawText("3000金币", panelBitmap.getWidth() / 2, 190, paint);
				canvas.drawText("猴儿酒×1", panelBitmap.getWidth() / 2, 230, paint);
				break;
			case 4:
				bitmap = BitmapUtil.loadScaledBitmap("gui/ui_65.png", 0.4f, 0.4f);
				itemBitmap = BitmapUtil.loadScaledBitmap("gui/ui_25.png", 0.8f, 0.8f);
				canvas.drawBitmap(bitmap, 8, 142 - bitmap.getHeight(), paint);
				canvas.drawBitmap(itemBitmap, panelBitmap.getWidth() - itemBitmap.getWidth() - 8, 142
						- itemBitmap.getHeight(), paint);
				bitmap.recycle();
				itemBitmap.recycle();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(32);
				paint.setColor(0xFF000000);
				canvas.drawText("10000金币", panelBitmap.getWidth() / 2, 190, paint);
				canvas.drawText("琼浆玉液×1", panelBitmap.getWidth() / 2, 230, paint);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}

	/**
	 * Matches the labels painted in buildPanel, with the two lines of types 3 and 4 joined; any
	 * other type gives an empty string.
	 */
	public String getRewardText() {
		String rewardText;
		switch (type) {
		case 0:
			rewardText = "200金币";
			break;
		case 1:
			rewardText = "1500金币";
			break;
		case 2:
			rewardText = "2000金币";
			break;
		case 3:
			rewardText = "3000金币、猴儿酒×1";
			break;
		case 4:
			rewardText = "10000金币、琼浆玉液×1";
			break;
		default:
			rewardText = "";
			break;
		}
		return rewardText;
	}

	public void release() {
		// Both bitmaps are recycled, so the panel must not be drawn afterward; the button is not
		// removed here.
		iconBitmap.recycle();
		panelBitmap.recycle();
	}

}
