package iptv.draw;

/**
 * One floating battle number for EffectManager. value holds the number drawn; animated items
 * rise 3 px a frame. Each lives 15 ticks.
 */
class EffectItem {
	int x;
	int y;
	int value;
	int life = 15;
	byte type;
	private boolean animate;

	/**
	 * value is the number shown, at screen position x, y; type 0 gain, 1 loss, 2 loss in the m1
	 * digits, 3 dodge.
	 */
	EffectItem(int value, int x, int y, byte type, boolean animate) {
		this.value = value;
		this.x = x;
		this.y = y;
		this.type = type;
		this.animate = animate;
	}

	/**
	 * A dodge marker (type 3), which shows no number.
	 */
	EffectItem(int x, int y, boolean animate) {
		this(0, x, y, (byte) 3, animate);
	}

	void tick() {
		if (animate) {
			y -= 3;
		}
		life--;
	}

	int getValue() {
		return value;
	}
}
