package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;

import com.valnetec.ScoreBoard;

import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;
import iptv.widget.InfoPanel;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * Ranking page: the player's own entries (the best single-floor score of the tower and the floors
 * cleared) beside the best scores of the tower's score board.
 */
public class PanelScreen {
	private MainCanvas canvas;
	private SpriteSheet background;
	private InfoPanel panel;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private Button backButton;

	public PanelScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		background = new SpriteSheet("city/zhu7.png");
		panel = InfoPanel.create(290, 180, 700, 360, (byte) 4);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		backButton = new Button(976, 635, 212, 80, new PointListener() {
			public boolean hasPressAt(int x, int y) {
				return true;
			}

			public boolean hasMoveAt(int x, int y) {
				goBack();
				return true;
			}

			public boolean hasReleaseAt(int x, int y) {
				return true;
			}
		});
		canvas.addClip(backButton);
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			goBack();
		}
	}

	public void draw(Painter g) {
		background.draw(g);
		panel.draw(g);
		BitmapUtil.drawText(g, "通天塔单关最高得分", 470, 220, 64, 36, 0xFFFFFF00);
		BitmapUtil.drawText(g, String.valueOf(SaveData.getPoints()), 470, 280, 64, 48, 0xFFFFFFFF);
		BitmapUtil.drawText(g, "通天塔已通过层数", 470, 380, 64, 36, 0xFFFFFF00);
		BitmapUtil.drawText(g, String.valueOf(SaveData.getTowers()), 470, 440, 64, 48, 0xFFFFFFFF);
		BitmapUtil.drawText(g, "排行榜", 820, 220, 64, 36, 0xFFFFFF00);
		int[] scores = ScoreBoard.getScores();
		for (int i = 0; i < scores.length && i < 5; i++) {
			BitmapUtil.drawText(g, (i + 1) + ". " + scores[i], 820, 280 + i * 50, 64, 36, 0xFFFFFFFF);
		}
		BitmapUtil.drawButton(g, backButton, "font/zi_0.png", normalPatch, pressedPatch);
	}

	public void release() {
		canvas.removeClip(backButton);
		background.release();
		background = null;
	}

	private void goBack() {
		canvas.setPendingScreen((byte) 7, new HashMap());
	}
}
