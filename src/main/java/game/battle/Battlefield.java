package game.battle;

import app.graphics.Painter;
import app.skill.SkillPlayer;

import game.entity.Player;
import game.entity.Role;

import iptv.draw.SpeechBubble;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.util.BitmapUtil;

import java.util.Vector;

/**
 * Three lanes between two gates, the player's on the left and the enemy's on the right. Soldiers
 * of each side come out of their gate over time, walk their lane and fight what they meet; the
 * two heroes fight in the middle lane. World x runs from 0 to WIDTH.
 */
public class Battlefield {
	public static final int WIDTH = 2800;
	/**
	 * Per soldier type 1 to 5 (步兵, 骑兵, 弓兵, 术士, 巨猿): life, attack, reach, speed.
	 */
	private static final int[][] soldierTable = { {}, { 120, 22, 90, 3 }, { 170, 26, 100, 5 }, { 90, 24, 330, 3 },
			{ 100, 32, 260, 2 }, { 420, 45, 110, 2 } };
	private Vector leftRoles = new Vector();
	private Vector rightRoles = new Vector();
	public Player playerSide;
	/**
	 * The enemy general; after a win he may be recruited.
	 */
	public Player capturedUnit;
	public Gate leftGate;
	public Gate rightGate;
	public SkillSlot firstSkill = new SkillSlot(300);
	public SkillSlot secondSkill = new SkillSlot(450);
	private Vector skills = new Vector();
	private SpeechBubble bubble = new SpeechBubble();
	/**
	 * Enemy strength, from 0 for the first stage upward; also what a win is worth.
	 */
	public int difficulty;
	private int enemyTypes;
	private int leftTimer;
	private int rightTimer;

	public Battlefield(BattleScreen owner, int heroIndex, int enemyIndex) {
		difficulty = owner.buildNo > 11 ? owner.buildNo - 9 : owner.buildNo + owner.stage + owner.battleType;
		enemyTypes = Math.min(5, 2 + difficulty / 3);
		leftGate = new Gate(false, 4000);
		rightGate = new Gate(true, 3000 + difficulty * 600);
		playerSide = new Player(SaveData.generals[heroIndex], true, 300);
		leftRoles.addElement(playerSide);
		Bag.load();
		PlayerStats general = (PlayerStats) Bag.heroes.elementAt(enemyIndex % Bag.heroes.size());
		Bag.release();
		capturedUnit = new Player(general, false, WIDTH - 300);
		capturedUnit.maxHp = capturedUnit.maxHp * (10 + difficulty * 2) / 10;
		capturedUnit.hp = capturedUnit.maxHp;
		capturedUnit.power = capturedUnit.power * (10 + difficulty) / 10;
		rightRoles.addElement(capturedUnit);
		playerSide.say("冲啊!");
	}

	public static int laneY(byte lane) {
		return 380 + (lane - 1) * 176;
	}

	public Vector getRightRoles() {
		return rightRoles;
	}

	public Vector getLeftRoles() {
		return leftRoles;
	}

	/**
	 * The caster of the player's skills is the right-facing hero, the left side's.
	 */
	public Player getRightHero() {
		return playerSide;
	}

	public Player getLeftHero() {
		return capturedUnit;
	}

	public Vector findRoles(int x, int y, int range, boolean right) {
		Vector list = right ? rightRoles : leftRoles;
		Vector found = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Role role = (Role) list.elementAt(i);
			if (Math.abs(role.getX() - x) <= range && Math.abs(role.getY() - y) <= range) {
				found.addElement(role);
			}
		}
		return found;
	}

	/**
	 * The nearest living enemy in front of role and within its reach, else the enemy gate when
	 * in reach. Heroes meet roles of every lane.
	 */
	public Role findTarget(Role role) {
		Vector list = role.facingRight ? rightRoles : leftRoles;
		Role best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			Role other = (Role) list.elementAt(i);
			if (other.isDead() || (other.lane != role.lane && other.kind < 9 && role.kind < 9)) {
				continue;
			}
			int distance = role.facingRight ? other.getX() - role.getX() : role.getX() - other.getX();
			if (distance >= -other.getWidth() / 2 && distance <= role.range + other.getWidth() / 2 && distance < bestDistance) {
				best = other;
				bestDistance = distance;
			}
		}
		if (best == null) {
			Gate gate = role.facingRight ? rightGate : leftGate;
			int distance = Math.abs(gate.getX() - role.getX());
			if (!gate.isDead() && distance <= role.range + gate.getWidth() / 2) {
				best = gate;
			}
		}
		return best;
	}

	/**
	 * A hair clone of the player's hero in the given lane, fighting on the player's side.
	 */
	public void spawnClone(int x, int y, int kind, byte lane) {
		Role clone = new Role((byte) kind, true, x, lane);
		clone.maxHp = playerSide.maxHp / 10;
		clone.hp = clone.maxHp;
		clone.power = playerSide.power / 2;
		clone.speed = 4;
		clone.load("role/player_" + playerSide.hero.getSlot() + ".role");
		leftRoles.addElement(clone);
	}

	/**
	 * A soldier out of the player's gate (ally) or the enemy's, in a random lane.
	 */
	private void spawnSoldier(boolean ally, int type, int level) {
		byte lane = (byte) BitmapUtil.random(0, 3);
		Role soldier = new Role((byte) type, ally, ally ? 200 : WIDTH - 200, lane);
		soldier.maxHp = soldierTable[type][0] * (8 + level * 2) / 10;
		soldier.hp = soldier.maxHp;
		soldier.power = soldierTable[type][1] * (8 + level * 2) / 10;
		soldier.defense = level * 3;
		soldier.range = soldierTable[type][2];
		soldier.speed = soldierTable[type][3];
		soldier.crit = 5;
		soldier.dodge = 5;
		soldier.load("role/enemy_1_" + type + ".role");
		(ally ? leftRoles : rightRoles).addElement(soldier);
	}

	public void castFirstSkill() {
		skills.addElement(new SkillPlayer(playerSide, (byte) 0));
	}

	public void castSecondSkill() {
		skills.addElement(new SkillPlayer(playerSide, (byte) 2));
	}

	/**
	 * The speech bubble moves on to a random living soldier of the player.
	 */
	public void onBubbleChanged() {
		Vector soldiers = new Vector();
		for (int i = 0; i < leftRoles.size(); i++) {
			Role role = (Role) leftRoles.elementAt(i);
			if (Role.isTargetable(role.kind) && !role.isDead()) {
				soldiers.addElement(role);
			}
		}
		bubble.target = soldiers.isEmpty() ? null : (Role) soldiers.elementAt(BitmapUtil.random(0, soldiers.size()));
	}

	public void revivePlayer() {
		playerSide.revive();
		if (!leftRoles.contains(playerSide)) {
			leftRoles.addElement(playerSide);
		}
	}

	private void updateSide(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			Role role = (Role) list.elementAt(i);
			role.update(this);
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			Role role = (Role) list.elementAt(i);
			if (role.isDead()) {
				list.removeElementAt(i);
				// the heroes keep their sprites for a revive and the result screens
				if (role != playerSide && role != capturedUnit) {
					role.release();
				}
			}
		}
	}

	/**
	 * One frame of the fight. Everything holds still while a skill plays.
	 */
	public void update() {
		for (int i = skills.size() - 1; i >= 0; i--) {
			SkillPlayer skill = (SkillPlayer) skills.elementAt(i);
			skill.update();
			if (skill.finished) {
				skills.removeElementAt(i);
			}
		}
		if (SkillPlayer.active) {
			return;
		}
		firstSkill.update();
		secondSkill.update();
		if (++leftTimer >= 90 && leftRoles.size() < 12) {
			leftTimer = 0;
			// one of the unlocked types
			int type = BitmapUtil.random(0, SaveData.getSoldierCount());
			while (SaveData.getSoldierLevel(type) <= 0) {
				type--;
			}
			spawnSoldier(true, type + 1, SaveData.getSoldierLevel(type));
		}
		if (++rightTimer >= Math.max(50, 100 - difficulty * 3) && rightRoles.size() < 12) {
			rightTimer = 0;
			spawnSoldier(false, BitmapUtil.random(0, enemyTypes) + 1, 1 + difficulty / 2);
		}
		updateSide(leftRoles);
		updateSide(rightRoles);
		bubble.update();
		// the camera keeps the player's hero a third into the screen
		BattleScreen.scrollPos = Math.max(0, Math.min(WIDTH - Screen.width, playerSide.getX() - Screen.width / 3));
	}

	private void drawLane(Painter painter, Vector list, byte lane) {
		for (int i = 0; i < list.size(); i++) {
			Role role = (Role) list.elementAt(i);
			if (role.lane == lane && role.kind < 9) {
				role.draw(painter);
			}
		}
	}

	public void draw(Painter painter) {
		// sky, then the field with its three lanes
		painter.setColor(0x6fa8dc);
		painter.fillRect(0, 0, Screen.width, 120);
		painter.setColor(0x7a9a48);
		painter.fillRect(0, 120, Screen.width, Screen.height - 120);
		painter.setColor(0x8a7a50);
		for (byte lane = 0; lane < 3; lane++) {
			painter.fillRect(0, laneY(lane) - 20, Screen.width, 30);
		}
		leftGate.draw(painter);
		rightGate.draw(painter);
		for (byte lane = 0; lane < 3; lane++) {
			drawLane(painter, leftRoles, lane);
			drawLane(painter, rightRoles, lane);
		}
		// the heroes stand out in front of the soldiers
		playerSide.draw(painter);
		capturedUnit.draw(painter);
		bubble.draw(painter);
		bubble.drawFor(painter, playerSide);
	}

	/**
	 * The playing skills go over everything else, HUD included.
	 */
	public void drawSkills(Painter painter) {
		for (int i = 0; i < skills.size(); i++) {
			((SkillPlayer) skills.elementAt(i)).render(painter);
		}
	}

	public void release() {
		for (int i = 0; i < leftRoles.size(); i++) {
			((Role) leftRoles.elementAt(i)).release();
		}
		for (int i = 0; i < rightRoles.size(); i++) {
			((Role) rightRoles.elementAt(i)).release();
		}
		playerSide.release();
		capturedUnit.release();
		leftRoles.removeAllElements();
		rightRoles.removeAllElements();
		skills.removeAllElements();
	}

	/**
	 * A side's city gate. It stands across all lanes, and a skill can only hit it while it is in
	 * view and standing.
	 */
	public static class Gate extends Role {
		public Gate(boolean right, int life) {
			super((byte) 11, !right, right ? WIDTH - 100 : 100, (byte) 1);
			width = 160;
			height = 420;
			maxHp = life;
			hp = life;
		}

		public boolean isOccupied() {
			return isDead();
		}

		public boolean isReady() {
			return !isHidden();
		}

		public void update(Battlefield field) {
		}

		public void draw(Painter painter) {
			if (isDead() || isHidden()) {
				return;
			}
			int left = x - BattleScreen.scrollPos - width / 2;
			painter.setColor(facingRight ? 0x806040 : 0x604060);
			painter.fillRect(left, laneY((byte) 2) + 40 - height, width, height);
			painter.setColor(0x400000);
			painter.fillRect(left, laneY((byte) 2) + 20 - height, width, 12);
			painter.setColor(0xe0c020);
			painter.fillRect(left, laneY((byte) 2) + 20 - height, width * hp / maxHp, 12);
		}
	}

	/**
	 * The cooldown of a HUD skill, in frames.
	 */
	public static class SkillSlot {
		private int frames;
		private int max;

		public SkillSlot(int max) {
			this.max = max;
			this.frames = max;
		}

		public void update() {
			if (frames > 0) {
				frames--;
			}
		}

		public boolean isReady() {
			return frames == 0;
		}

		public void reset() {
			frames = max;
		}

		/**
		 * Percent of the cooldown still to run.
		 */
		public int getRemaining() {
			return frames * 100 / max;
		}
	}
}
