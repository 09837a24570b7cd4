package iptv.player;

import java.util.Vector;

/**
 * Templates of the 27 generals and the 30 treasures. load builds new objects on every call, since
 * callers change the entries they take (setRarity) and SaveData.placeGeneral keeps them.
 */
public class Bag {
	/**
	 * PlayerStats; entry i has slot i + 1, which is also its portrait, face and skill id.
	 */
	public static Vector heroes;
	/**
	 * Slot; entry i has id i + 1.
	 */
	public static Vector list;

	private static String[] heroNames = {
		"孙悟空",
		"猪八戒",
		"沙僧",
		"哪吒",
		"杨戬",
		"武将6",
		"武将7",
		"武将8",
		"武将9",
		"武将10",
		"黑无常",
		"白无常",
		"阎王",
		"巨灵神",
		"李靖",
		"蜘蛛精",
		"百眼魔君",
		"银角",
		"金角",
		"红孩儿",
		"铁扇公主",
		"牛魔王",
		"狮王",
		"象王",
		"大鹏金翅雕",
		"六耳猕猴",
		"镇元子", };

	/**
	 * Rank 1 to 3 picks the avatar background; all five base stats are 10 + rank * 5.
	 */
	private static int[] heroRanks = { 3, 1, 1, 2, 2, 1, 1, 1, 1, 1,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3 };

	/**
	 * Same order as FusionScreen.skillName.
	 */
	private static String[] treasureNames = {
		"如意金箍棒",
		"九齿钉耙",
		"伏魔铲",
		"乾坤圈",
		"缚妖索",
		"定海珠",
		"七宝玲珑塔",
		"羊脂玉净瓶",
		"紫金葫芦",
		"芭蕉扇",
		"阴阳二气瓶",
		"地书",
		"幌金绳",
		"金刚琢",
		"金铙",
		"紫金铃",
		"三宝玉如意",
		"盘古幡",
		"太极图",
		"混沌钟",
		"混元金斗",
		"金蛟剪",
		"诛仙剑",
		"五火七禽扇",
		"玉虚杏黄旗",
		"钻心钉",
		"九龙神火罩",
		"落宝金钱",
		"万鸦壶",
		"斩仙飞刀", };

	public static void load() {
		heroes = new Vector();
		for (int i = 0; i < heroNames.length; i++) {
			PlayerStats hero = new PlayerStats();
			int stat = 10 + heroRanks[i] * 5;
			hero.setSlot(i + 1);
			hero.setName(heroNames[i]);
			hero.setRank(heroRanks[i]);
			hero.setStrength(stat);
			hero.setAgility(stat);
			hero.setIntellect(stat);
			hero.setVitality(stat);
			hero.setWisdom(stat);
			heroes.addElement(hero);
		}

		// Each treasure raises one attribute by 30, in turn strength, constitution, agility,
		// daoxing and leadership.
		list = new Vector();
		for (int i = 0; i < treasureNames.length; i++) {
			int[] stats = new int[5];
			stats[i % 5] = 30;
			list.addElement(new Slot(i + 1, treasureNames[i], "【法宝】", "装备后提升武将属性：",
					stats[0], stats[1], stats[2], stats[3], stats[4]));
		}
	}

	public static void release() {
		heroes = null;
		list = null;
	}
}
