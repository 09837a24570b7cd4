package iptv.effect;

import app.city.CityScene;
import app.graphics.Painter;

import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;

/**
 * Coin sprites that now and then appear over the city and drift for a while. Tapping one sends
 * a floating tip to the coin bar, which pays the coins when it arrives. Each coin has a Button,
 * registered while the city view is shown.
 */
public class AmbientEffects implements PointListener {
	private CityScene owner;
	private AnimatedSprite coin;
	// Per coin: x in city coordinates, y, frames left (0 when there is none).
	private int[][] coins = new int[3][3];
	private Button[] buttons = new Button[3];
	private int scroll;
	private int spawnDelay = 60;

	public AmbientEffects(CityScene owner) {
		this.owner = owner;
		coin = new AnimatedSprite("gui/tongqian.role", 10);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(-200, -200, 80, 80, this);
		}
	}

	public void update() {
		for (int i = 0; i < coins.length; i++) {
			if (coins[i][2] > 0) {
				coins[i][2]--;
				coins[i][0]++;
				if (coins[i][2] % 2 == 0) {
					coins[i][1]--;
				}
			}
		}
		if (--spawnDelay <= 0) {
			spawnDelay = BitmapUtil.randomInt(60, 150);
			for (int i = 0; i < coins.length; i++) {
				if (coins[i][2] == 0) {
					// Appears somewhere on the part of the city now in view, for about 9 s.
					coins[i][0] = scroll + BitmapUtil.randomInt(100, 1180);
					coins[i][1] = BitmapUtil.randomInt(220, 560);
					coins[i][2] = 200;
					break;
				}
			}
		}
	}

	public void draw(Painter g, int scroll) {
		this.scroll = scroll;
		for (int i = 0; i < coins.length; i++) {
			if (coins[i][2] > 0) {
				coin.drawAt(g, coins[i][0] - scroll, coins[i][1]);
				buttons[i].setPosition(coins[i][0] - scroll - 40, coins[i][1] - 40);
			} else {
				buttons[i].setPosition(-200, -200);
			}
		}
	}

	public void onShow() {
		MainCanvas.getInstance().addClips(buttons);
	}

	public void onHide() {
		MainCanvas.getInstance().removeClips(buttons);
	}

	public void release() {
		MainCanvas.getInstance().removeClips(buttons);
		coin.releaseBitmaps();
		coin = null;
		owner = null;
	}

	/**
	 * The coin whose button holds x, y, or -1.
	 */
	private int coinAt(int x, int y) {
		for (int i = 0; i < buttons.length; i++) {
			if (coins[i][2] > 0 && buttons[i].hasPressAt(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return coinAt(x, y) >= 0;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		int i = coinAt(x, y);
		if (i < 0) {
			return false;
		}
		coins[i][2] = 0;
		owner.addFloatingTip(x, y);
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
