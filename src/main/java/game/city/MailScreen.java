package game.city;

import app.graphics.Painter;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;

import java.util.HashMap;

/**
 * The opening of a new game: a few story pages, one per tap or key. After the last page teach
 * step 0 becomes 1 and the city opens.
 */
public class MailScreen {
	private static final String[] PAGES = {
			"五百年前，齐天大圣大闹天宫，三界从此不得安宁。",
			"如今群妖再起，占据西行路上的十二座城池，百姓苦不堪言。",
			"大王，请重整主城，招募武将，踏上西行之路，收复失地！" };
	private MainCanvas canvas;
	private Button nextArea;
	private int page;

	public MailScreen(MainCanvas canvas) {
		this.canvas = canvas;
		nextArea = new Button(Bounds.fullScreen(), new PointListener() {
			public boolean hasPressAt(int x, int y) {
				return true;
			}

			public boolean hasMoveAt(int x, int y) {
				nextPage();
				return true;
			}

			public boolean hasReleaseAt(int x, int y) {
				return true;
			}
		});
		canvas.addClip(nextArea);
	}

	private void nextPage() {
		if (page < PAGES.length - 1) {
			page++;
		} else if (page == PAGES.length - 1) {
			page++;
			SaveData.setTeachStep(0, 1);
			SaveData.saveToPrefs();
			canvas.setPendingScreen((byte) 7, new HashMap());
		}
	}

	public void update() {
	}

	public void handleKey(int key) {
		nextPage();
	}

	public void draw(Painter g) {
		BitmapUtil.drawImage(g, "welcome/f3.jpg", 0, 0);
		BitmapUtil.fillRect(g, 0, 420, 1280, 300, 0x000000);
		BitmapUtil.drawWrappedText(g, PAGES[Math.min(page, PAGES.length - 1)], 120, 470, 1040, 56, -1, 40, true, 0xFF000000);
		BitmapUtil.drawText(g, "点击继续", 1180, 660, 8, 28, 0xFFFFFF00);
	}

	public void release() {
		canvas.removeClip(nextArea);
		nextArea = null;
	}
}
