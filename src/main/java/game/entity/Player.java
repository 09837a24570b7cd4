package game.entity;

import game.battle.Battlefield;

import iptv.player.PlayerStats;

/**
 * A hero (general) on the battlefield, built from the general's stats. The left hero is the
 * player's; the right one is the enemy general, who may be recruited after the battle.
 */
public class Player extends Role {
	public PlayerStats hero;
	/**
	 * The same general under the name the recruit dialogs use.
	 */
	public PlayerStats general;
	public Stats stats;
	/**
	 * While above 0 the hero keeps still, a step back from the key handler.
	 */
	public int holdFrames;
	private String speech;
	private int speechFrames;

	public Player(PlayerStats hero, boolean right, int x) {
		super(right ? (byte) 9 : (byte) 10, right, x, (byte) 1);
		this.hero = hero;
		this.general = hero;
		width = 100;
		height = 170;
		maxHp = hero.getMaxHp() * 5;
		hp = maxHp;
		power = hero.getAttackPower() / 2;
		defense = hero.getDefense() / 2;
		crit = hero.getCritChance();
		dodge = hero.getDodge();
		speed = 4;
		range = 130;
		stats = new Stats();
		load("role/player_" + hero.getSlot() + ".role");
	}

	public int getAttack() {
		return getPower();
	}

	public int getRemainingHp() {
		return hp;
	}

	public void say(String text) {
		speech = text;
		speechFrames = 40;
	}

	public boolean isSpeaking() {
		return speechFrames > 0 && !isDead();
	}

	public String getSpeech() {
		return speech;
	}

	/**
	 * Brings a fallen hero back with full life.
	 */
	public void revive() {
		hp = maxHp;
		setStatus((byte) -1, 0);
	}

	public void update(Battlefield field) {
		if (speechFrames > 0) {
			speechFrames--;
		}
		super.update(field);
	}

	protected void move(Battlefield field) {
		if (holdFrames > 0) {
			holdFrames--;
		} else {
			super.move(field);
		}
	}

	/**
	 * The hero's part of the score sheet, taken from the general's stats and the hits dealt.
	 */
	public class Stats {
		public int getScoreHp() {
			return hero.getMaxHp();
		}

		public int getScoreAtk() {
			return hero.getAttackPower();
		}

		public int getScoreDef() {
			return hero.getDefense();
		}

		public int getScoreSpeed() {
			return hero.getCapacity() / 10;
		}

		public int getScoreCombo() {
			return hits * 10;
		}
	}
}
