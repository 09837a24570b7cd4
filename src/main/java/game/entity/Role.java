package game.entity;

import app.graphics.Painter;

import game.battle.BattleScreen;
import game.battle.Battlefield;

import iptv.main.MainCanvas;
import iptv.player.Screen;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;

/**
 * One unit on the battlefield. x is the world x of its feet and y the line of its lane. Kinds 1 to
 * 5 are the soldier types, 8 a hair clone, 9 the left hero, 10 the right hero and 11 a gate. The
 * bare constructor loads nothing (HitTest keeps one), the sprite comes from load.
 */
public class Role {
	public byte kind;
	public boolean facingRight;
	public byte lane;
	protected AnimatedSprite sprite;
	protected int x;
	protected int y;
	protected int width = 80;
	protected int height = 140;
	/**
	 * Where the role entered the field; refresh blows it back there.
	 */
	protected int homeX;
	public int hp;
	public int maxHp;
	public int power;
	public int defense;
	public int speed;
	public int range = 90;
	/**
	 * Percent chances.
	 */
	public int crit;
	public int dodge;
	/**
	 * Hits dealt by this role, counted for the score.
	 */
	public int hits;
	private int cooldown;
	private byte status = -1;
	private int statusFrames;
	private int repeatDamage;
	private int repeatTimes;
	private int repeatInterval;
	private int repeatTimer;

	public Role() {
	}

	public Role(byte kind, boolean right, int x, byte lane) {
		this.kind = kind;
		this.facingRight = right;
		this.x = x;
		this.homeX = x;
		this.lane = lane;
		this.y = Battlefield.laneY(lane);
	}

	public void load(String path) {
		sprite = new AnimatedSprite(path, 1);
		// sequence 0 faces right, 1 (when the sprite has it) faces left
		if (!facingRight && sprite.frameSets.length > 1) {
			sprite.setSequence(1);
		}
	}

	/**
	 * Only soldiers and clones can be picked as single targets; heroes and gates are not.
	 */
	public static boolean isTargetable(byte kind) {
		return kind >= 1 && kind <= 8;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getHitX() {
		return x - width / 2;
	}

	public int getHitY() {
		return y - height;
	}

	public int getHitWidth() {
		return width;
	}

	public int getHitHeight() {
		return height;
	}

	public int getAnchorX() {
		return x;
	}

	public int getAnchorY() {
		return y;
	}

	public boolean isDead() {
		return hp <= 0;
	}

	/**
	 * A role outside the camera's view counts as hidden.
	 */
	public boolean isHidden() {
		return x + width < BattleScreen.scrollPos || x - width > BattleScreen.scrollPos + Screen.width;
	}

	/**
	 * Takes damage. critical marks a critical hit; type 11 or 12 is a hit from the left or the right
	 * side, which pushes the role a little.
	 */
	public void attack(int damage, boolean critical, byte type) {
		if (isDead()) {
			return;
		}
		if (damage < 1) {
			damage = 1;
		}
		hp -= damage;
		if (hp < 0) {
			hp = 0;
		}
		if (kind != 11) {
			if (type == 11) {
				x += 6;
			} else if (type == 12) {
				x -= 6;
			}
		}
		MainCanvas.instance.battleScreen.numbers.addEffect(damage, x, y - height + 88, critical ? (byte) 2 : (byte) 1, true);
	}

	/**
	 * The first of times hits lands on the next update, the others every interval frames.
	 */
	public void attackRepeated(int damage, int times, int interval) {
		repeatDamage = damage;
		repeatTimes = times;
		repeatInterval = interval;
		repeatTimer = 1;
	}

	/**
	 * 0 stunned, 1 poisoned, 2 rooted, 3 knocked down, 6 strengthened.
	 */
	public void setStatus(byte status, int frames) {
		this.status = status;
		this.statusFrames = frames;
	}

	/**
	 * Swallowing skills hit a role with this: its whole remaining life.
	 */
	public int getDamage() {
		return hp;
	}

	/**
	 * Blown away by the fan, back to where it entered the field.
	 */
	public void refresh() {
		x = homeX;
	}

	/**
	 * Damage dealt by one blow of this role, strengthened roles hit half again as hard.
	 */
	public int getPower() {
		return status == 6 && statusFrames > 0 ? power * 3 / 2 : power;
	}

	protected void strike(Role target) {
		hits++;
		if (BitmapUtil.random(0, 100) < target.dodge) {
			MainCanvas.instance.battleScreen.numbers.addSimpleEffect(target.x, target.y - target.height + 88, true);
			return;
		}
		boolean critical = BitmapUtil.random(0, 100) < crit;
		int damage = getPower() - target.defense / 2;
		if (damage < getPower() / 5) {
			damage = getPower() / 5;
		}
		target.attack(critical ? damage * 2 : damage, critical, facingRight ? (byte) 11 : (byte) 12);
	}

	/**
	 * One frame: timed hits and states, then strike the nearest enemy in reach or walk on.
	 */
	public void update(Battlefield field) {
		if (isDead()) {
			return;
		}
		if (repeatTimes > 0 && --repeatTimer <= 0) {
			repeatTimer = repeatInterval;
			repeatTimes--;
			attack(repeatDamage, false, (byte) 0);
		}
		if (statusFrames > 0) {
			statusFrames--;
			if (status == 1 && statusFrames % 15 == 0) {
				attack(maxHp / 40, false, (byte) 0);
			}
			if (status == 0 || status == 3) {
				return;
			}
		}
		if (cooldown > 0) {
			cooldown--;
		}
		Role target = field.findTarget(this);
		if (target != null) {
			if (cooldown == 0) {
				cooldown = 24;
				strike(target);
			}
		} else if (status != 2 || statusFrames == 0) {
			move(field);
		}
	}

	protected void move(Battlefield field) {
		x += facingRight ? speed : -speed;
	}

	public void draw(Painter painter) {
		if (isDead()) {
			return;
		}
		// life bar over the head, as wide as the sprite
		int barX = x - BattleScreen.scrollPos - width / 2;
		int barY = y - height - 12;
		int barW = width;
		if (sprite != null) {
			sprite.drawAt(painter, x - BattleScreen.scrollPos, y);
			barX = sprite.getDrawX();
			barY = sprite.getDrawY() - 12;
			barW = sprite.getDrawW();
		}
		painter.setColor(0x400000);
		painter.fillRect(barX, barY, barW, 8);
		painter.setColor(facingRight ? 0x30d030 : 0xe03020);
		painter.fillRect(barX, barY, barW * hp / Math.max(1, maxHp), 8);
	}

	public void release() {
		if (sprite != null) {
			sprite.releaseBitmaps();
			sprite = null;
		}
	}
}
