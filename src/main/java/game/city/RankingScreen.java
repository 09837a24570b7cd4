package game.city;

import app.graphics.Painter;

import com.valnetec.ScoreBoard;

import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;
import iptv.widget.InfoPanel;

import java.util.HashMap;

/**
 * Ranking page: the player's own entries (the best single-floor score of the tower and the floors
 * cleared) beside the best scores of the tower's score board.
 */
public class RankingScreen extends PageScreen {
	private InfoPanel panel;

	public RankingScreen(MainCanvas canvas, HashMap params) {
		super(canvas, "city/zhu7.png");
		panel = InfoPanel.create(290, 180, 700, 360, (byte) 4);
	}

	void drawPage(Painter g) {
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
	}
}
