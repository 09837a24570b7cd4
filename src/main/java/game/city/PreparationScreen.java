package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;
import iptv.widget.InfoPanel;

import java.util.HashMap;

/**
 * Preparation before a battle. params holds "stage", "type" and "build" as strings (the tower
 * also "wujinbossindex"); go hands the same map on to the hero pick (17), back returns to the
 * world map (13).
 */
public class PreparationScreen {
	private MainCanvas canvas;
	private HashMap params;
	private byte build;
	private byte stage;
	private byte type;
	private InfoPanel panel;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private Button goButton;
	private Button backButton;

	public PreparationScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		this.params = params;
		build = Byte.parseByte((String) params.get("build"));
		stage = Byte.parseByte((String) params.get("stage"));
		type = Byte.parseByte((String) params.get("type"));
		panel = InfoPanel.create(240, 60, 800, 540, (byte) 4);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		goButton = new Button(534, 500, 212, 80, new PointListener() {
			public boolean onPressAt(int x, int y) {
				return true;
			}

			public boolean onTapAt(int x, int y) {
				PreparationScreen.this.canvas.setPendingScreen((byte) 17, PreparationScreen.this.params);
				return true;
			}

			public boolean onMoveAt(int x, int y) {
				return true;
			}
		});
		backButton = new Button(976, 635, 212, 80, new PointListener() {
			public boolean onPressAt(int x, int y) {
				return true;
			}

			public boolean onTapAt(int x, int y) {
				goBack();
				return true;
			}

			public boolean onMoveAt(int x, int y) {
				return true;
			}
		});
		canvas.addClip(goButton);
		canvas.addClip(backButton);
		// During the tutorial the pointer shows the way to the hero pick.
		if (SaveData.getTeachStep(0) == 1) {
			MainCanvas.getInstance().tipView.focus(goButton.getX(), goButton.getY(), 70, goButton.getHeight());
		}
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			goBack();
		}
	}

	public void draw(Painter g) {
		BitmapUtil.drawImage(g, "world/map_x_1.png", 0, 0);
		panel.draw(g);
		// Builds past the 12 of the stage table are tower floors.
		if (build < 12) {
			BitmapUtil.drawImage(g, "world/map_g_" + (build + 1) + ".png", 640, 200, 96);
			BitmapUtil.drawImage(g, "world/map_z_" + (stage + 15) + ".png", 640, 330, 96);
			BitmapUtil.drawImage(g, "world/map_x_" + (type + 5) + ".png", 640, 410, 96);
		} else {
			BitmapUtil.drawImage(g, "world/map_g_13.png", 640, 200, 96);
			BitmapUtil.drawText(g, "通天塔第" + (SaveData.getTowers() + 1) + "层", 640, 350, 64, 40, 0xFFFFFF00);
		}
		BitmapUtil.drawButton(g, goButton, "font/zi_58.png", normalPatch, pressedPatch);
		BitmapUtil.drawButton(g, backButton, "font/zi_0.png", normalPatch, pressedPatch);
	}

	public void release() {
		canvas.removeClip(goButton);
		canvas.removeClip(backButton);
		// The tutorial ring would otherwise stay over the next screen.
		canvas.tipView.hide();
	}

	private void goBack() {
		canvas.setPendingScreen((byte) 13, new HashMap());
	}
}
