/*
 * Keeps the player's whole progress in shared static fields, turns it into one semicolon-separated
 * text record and back, and stores that record through Android SharedPreferences. init reads the
 * stored record through loadSave, which parses it field by field into the statics, or starts a new
 * game when there is no record or it cannot be read. saveToPrefs serializes the statics and writes
 * them back. Game rules that change progress, such as soldier level-ups, stage unlocking, treasure
 * results and general fusion, work on the same statics through the offset getters and setters. All
 * state is static and global, and no method synchronizes on it.
 */
package iptv.player;

import android.content.SharedPreferences;

import app.city.FusionScreen;
import app.city.Loader;

import iptv.log.DebugLog;
import iptv.main.MainMIDlet;
import iptv.util.BitmapUtil;
import mm.redeem.PayManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * Persistent player progress. Stored values carry a fixed +5554 offset that the
 * getters remove and the setters apply again.
 */
public class SaveData {
	/**
	 * These counters and every array element below hold the value plus the offset, so a fresh coin
	 * count of 0 is stored and serialized as 5554.
	 */
	private static int coins = 0 + 5554;
	private static int points = 0 + 5554;
	private static int towers = 0 + 5554;
	private static int towerPass = 0 + 5554;
	private static int towerProgress = 0 + 5554;

	/**
	 * One entry per soldier type, indexed 0..4, where the first two types start at level 1.
	 * getSoldierCount returns this array's length, so a loaded record with a different length
	 * changes how many types the loops in initNewGame cover.
	 */
	private static int[] soldierLevels = new int[] {
		1 + 5554,1 + 5554,0 + 5554,0 + 5554,0 + 5554};
	/**
	 * Runs parallel to soldierLevels, holding each type's experience toward its next level.
	 */
	private static int[] soldierExps = new int[] {
		0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554};

	private static int[] itemCounts = new int[] {
		0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,
		0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554};
	
	private static int[] teachSteps = new int[] {
		0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554
	};

	/**
	 * One row per build and one value per chapter: 12 builds with 1, 1, 1, 2, 3, 2, 2, 2, 3, 3, 1
	 * and 1 chapters. The first chapter starts at 2 and all others at 0; advanceStage treats 0 as
	 * not yet opened and sets 1 when it opens a chapter.
	 */
	private static int[][] stageOpen = new int[][] {
		{2 + 5554},{0 + 5554},{0 + 5554},{0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554},{0 + 5554,0 + 5554},{0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554},{0 + 5554},{0 + 5554}
	};

	/**
	 * One row per treasure id minus one, 30 rows of 7 columns; applyResult writes columns 0 to 5
	 * and leaves column 6 alone.
	 */
	private static int[][] treasureData = new int[][] {
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554,0 + 5554},
	};
	
	/**
	 * Has the same shape as stageOpen, with one group per build, one row per chapter and three
	 * values per chapter.
	 */
	private static int[][][] stars = new int[][][] {
		{{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554},{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554}},
		{{0 + 5554,0 + 5554,0 + 5554}},
	};
	
	/**
	 * Holds TaskRecord objects, since joinTasks casts every element to that type. It stays null
	 * until initTasks or parseTasks creates it.
	 */
	public static Vector tasks;
	/**
	 * Twenty fixed slots, with null marking an empty one. compactGenerals packs them to the front,
	 * and countGenerals relies on that packing.
	 */
	public static PlayerStats[] generals = new PlayerStats[20];

	private static int mainTaskStep = 0 + 5554;
	private static int[] passiveSkills = new int[] {
		0 + 5554,0 + 5554,0 + 5554,0 + 5554,
		0 + 5554,0 + 5554,0 + 5554,0 + 5554
	};

	private static int[][] exchangeStates = new int[][] {
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554}
	};
	
	private static int[][] invalidData = new int[][] {
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554},
		{0 + 5554,0 + 5554,0 + 5554,0 + 5554}
	};

	private static int[] newSaveFlags = new int[] {
		0 + 5554,0 + 5554,0 + 5554
	};	
	
	/**
	 * Unlike the other fields, this marker carries no offset. init sets it to -1, loadSave sets 0
	 * once a record decodes, and field 18 of the record overwrites it. init swaps soldier slots
	 * only when it ends at 0. serialize ignores it and writes 1.
	 */
	private static int treasureBought = 0;
	private static int giftBought = 0 + 5554;
	private static int passiveForced = 0 + 5554;

	// Resets the roster to the first default general and the starting soldier levels, then saves
	public static void initNewGame() {
		GeneralData.prepareDefaults();
		for(int i=0;i<generals.length;i++){
			if(i<1){
				// Takes the first default general object itself from the Vector, not a copy, at
				// rarity 0 and level 1; the other 19 slots become empty.
				generals[i] = (PlayerStats)GeneralData.defaults.elementAt(i);
				generals[i].setRarity(0);
				generals[i].setLevel(1);
			}else{
				generals[i] = null;
			}
		}
		// Only levels are reset here, so soldier experience, coins and the other fields keep
		// whatever they held. That matters when loadSave falls back to this method after a partial
		// parse.
		for(int i=0;i<getSoldierCount();i++){
			setSoldierLevel(i, i<2?1:0);
		}
		// initTasks must run before saveToPrefs, because serialize walks the tasks vector and it
		// is still null on a first run.
		initTasks();
		saveToPrefs();
		GeneralData.syncGenerals();
	}

	// Adds experience to soldier type 1..5 and levels it up while enough experience is stored
	public static void upgradeSoldier(byte soldierIndex, int exp) {
		if(soldierIndex >= 1 && soldierIndex <= 5){
			SaveData.addSoldierExp(soldierIndex - 1, exp);
			// For level L the cost is 100·L·(L+1). Example: level 1 with 0 exp gains 900; 900 ≥
			// 200 leaves 700 at level 2, 700 ≥ 600 leaves 100 at level 3, and 100 < 1200 stops. A
			// level 0 type costs 0, so any call that leaves its experience non-negative lifts it
			// to level 1.
			while(SaveData.getSoldierExp(soldierIndex - 1) >= SaveData.getLevelCost(soldierIndex - 1)){
				SaveData.addSoldierExp(soldierIndex - 1, -SaveData.getLevelCost(soldierIndex - 1));
				SaveData.addSoldierLevel(soldierIndex - 1, 1);
			}
		}
	}
	
	// Records a finished stage and opens the next one; builds past the stage table count as tower floors
	public static void advanceStage(byte buildIndex, byte chapterIndex, byte typeIndex) {
		DebugLog.logMessage("build=" + buildIndex + ",stage=" + chapterIndex + ",type=" + typeIndex);
		// Build indexes 12 and up never touch stageOpen. They only raise the tower count, which
		// stops at 99.
		if(buildIndex > 11) {
			if(SaveData.getTowers() < 99) {
				SaveData.addTowers(1);
			}
		} else {
			if(buildIndex >= SaveData.getStageCount() - 1) {}
			// Raises a chapter's value by one when the cleared type is at least value − 1 and
			// below 2. Example: value 1 with type 0 gives 2, then type 1 gives 3. Replaying type 0
			// at value 3 fails 2 ≤ 0 and changes nothing, and type 2 never counts here.
			if(SaveData.getStageOpen(buildIndex,chapterIndex) - 1 <= typeIndex && typeIndex < 2) { 
				SaveData.addStageOpen(buildIndex,chapterIndex,1);
			}
			
			// Only types 1 and up open the next chapter, or, on a build's last chapter, the first
			// chapter of the next build; build 11 has no next. Writing 1 only over a 0 keeps a
			// chapter that has advanced further from being lowered.
			if(typeIndex >= 1) {
				if(chapterIndex >= SaveData.getStageOpenLength(buildIndex) - 1){
					if(buildIndex < 11){
						if(SaveData.getStageOpen(buildIndex + 1, 0) == 0){
							SaveData.setStageOpen(buildIndex + 1, 0, 1);
						}
					}
				}else{
					if(SaveData.getStageOpen(buildIndex,chapterIndex+1)==0){
						SaveData.setStageOpen(buildIndex,chapterIndex+1,1);
					} else {
						DebugLog.logMessage("\u4e0b\u4e00\u5927\u5173\u5df2\u5f00\u653e\uff0c\u4e0d\u9700\u91cd\u590d");
					}
				}
			}
		}
	}

	// Loads the stored save and adjusts data kept in an older layout
	public static void init(){
		// Marks that no record has been decoded yet. loadSave changes it only on the path where a
		// record decodes.
		final int UNLOADED = -1;
		treasureBought = UNLOADED;
		
		// Mode 0 is private app storage. A missing key yields "none", which loadSave treats as
		// having no save.
		SaveData.loadSave(MainMIDlet.getContext().getSharedPreferences("mjxyrms", 0).getString("mjxy", "none"));

		// A loaded save that leaves this flag at 0 holds soldier slots 1 and 2 in swapped order
		if(treasureBought == 0) {
			// Whole exchangeStates rows move together with soldier slots 1 and 2. The new order is
			// written only at the next saveToPrefs, whose field 18 of 1 prevents a second swap on
			// the following load.
			int swap = soldierExps[1];
			soldierExps[1] = soldierExps[2];
			soldierExps[2] = swap;

			swap = soldierLevels[1];
			soldierLevels[1] = soldierLevels[2];
			soldierLevels[2] = swap;

			int[] states = exchangeStates[1];
			exchangeStates[1] = exchangeStates[2];
			exchangeStates[2] = states;
		}
		
		// countGenerals counts only up to the first empty slot, so this check depends on the
		// roster being packed.
		if(SaveData.getTeachStep(0) == 1) {
			if(SaveData.countGenerals() > 1) SaveData.setTeachStep(0, 4);
		}
	}
	
	// First result of a treasure is stored as is, later ones add a tenth of each value
	public static void applyResult(Slot treasure) {
		// Column 0 is a "result recorded" flag, and treasure ids are 1-based. Later results add a
		// tenth of each value using integer division, so 95 adds 9 and values below 10 add
		// nothing.
		if(SaveData.getTreasureData(treasure.getId() - 1 , 0) == 0) {
			SaveData.setTreasureData(treasure.getId() - 1 , 0, 1);
			SaveData.setTreasureData(treasure.getId() - 1 , 1, treasure.getStrength());
			SaveData.setTreasureData(treasure.getId() - 1 , 2, treasure.getConstitution());
			SaveData.setTreasureData(treasure.getId() - 1 , 3, treasure.getAgility());
			SaveData.setTreasureData(treasure.getId() - 1 , 4, treasure.getDaoXing());
			SaveData.setTreasureData(treasure.getId() - 1 , 5, treasure.getLeadership());
		} else {
			SaveData.addTreasureData(treasure.getId() - 1 , 1, treasure.getStrength() / 10);
			SaveData.addTreasureData(treasure.getId() - 1 , 2, treasure.getConstitution() / 10);
			SaveData.addTreasureData(treasure.getId() - 1 , 3, treasure.getAgility() / 10);
			SaveData.addTreasureData(treasure.getId() - 1 , 4, treasure.getDaoXing() / 10);
			SaveData.addTreasureData(treasure.getId() - 1 , 5, treasure.getLeadership() / 10);
		}
	}
	
	// Experience needed for the next level of soldier type 0..4
	public static int getLevelCost(int type){
		// Level 1 costs 200, level 2 costs 600 and level 0 costs 0. Types outside 0..4 get
		// Integer.MAX_VALUE, which stored experience can at most equal, so upgradeSoldier's loop
		// cannot run for them.
		int ret = Integer.MAX_VALUE;
		if(type>=0 && type<5){
			ret = getSoldierLevel(type)*getSoldierLevel(type)*100+getSoldierLevel(type)*100;
		}
		return ret;
	}

	/**
	 * The separator is a regular expression for String.split, and trailing empty pieces are
	 * dropped, so "5555,5555," gives two values. A piece that is not an integer throws
	 * NumberFormatException, which reaches loadSave's catch.
	 */
	private static int[] splitInts(String text, String split){
		Vector vector = new Vector();
		String[] parts = text.split(split);
		for(int i=0;i<parts.length;i++){
			vector.addElement(new Integer(parts[i]));
		}
		int[] ret = new int[parts.length];
		for(int i=0;i<vector.size();i++){
			ret[i] = ((Integer)vector.elementAt(i)).intValue();
		}
		vector.removeAllElements();
		return ret;
	}
	
	/**
	 * Writes the stored values with their offset, so {5555,5554} becomes "5555,5554" with no
	 * trailing separator.
	 */
	private static String joinInts(int[] ints, char split){
		StringBuffer stringBuffer = new StringBuffer();
		for(int i=0;i<ints.length;i++){
			stringBuffer.append(ints[i]);
			if(ints.length-1!=i){
				stringBuffer.append(split);
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Fields are taken by position in the semicolon list, so the switch cases must follow
	 * serialize's order exactly. A record with fewer than 22 fields leaves the later statics at
	 * their current values. A record with more fields makes the label lookup in the log line
	 * throw, and the catch handles that like any other parse error.
	 */
	private static void loadSave(String save){
		DebugLog.logMessage("\u8bfb\u53d6" + save);
		if(save == null || save.equalsIgnoreCase("") || save.equalsIgnoreCase("none")){
			DebugLog.logMessage("\u65e0\u5b58\u6863");
			initNewGame();
			saveToPrefs();
			
		} else {
			// A null result from decode means the record cannot be read, and a new game replaces
			// it.
			save = BitmapUtil.decode(save);
			if(save == null) {
				initNewGame();
				saveToPrefs();
			} else {
				// Marks a decoded record. If field 18 is absent this stays 0, and init then swaps
				// soldier slots 1 and 2.
				treasureBought = 0;
				// Field labels, only used for logging
				String[] types=new String[]{
					"\u91d1\u5e01",
					"\u79ef\u5206",
					"\u901a\u5929\u5854",
					"\u901a\u5173\u60c5\u51b5",
					"\u901a\u5929\u5854\u901a\u5173\u60c5\u51b5",
					"\u5c0f\u5175\u7b49\u7ea7",
					"\u5c0f\u5175\u7ecf\u9a8c",
					"\u7269\u54c1\u6570\u91cf",
					"\u6559\u5b66\u6b65\u9aa4",
					"\u5173\u5361\u5f00\u542f",
					"\u4efb\u52a1\u6570\u636e",
					"\u6cd5\u5b9d\u6570\u636e",
					"\u8fc7\u5173\u8bc4\u661f",
					"\u6b66\u5c06\u8425",
					"\u4e3b\u7ebf\u4efb\u52a1\u6b65\u9aa4",
					"\u88ab\u52a8\u6280\u80fd\u6570\u636e",
					"\u5151\u6362\u7801\u5151\u6362\u72b6\u6001",
					"\u65b0\u5b58\u6863",
					"\u8d85\u503c\u5b9d\u7bb1\u662f\u5426\u8d2d\u4e70",
					"\u5730\u4ed9\u793c\u5305\u662f\u5426\u8d2d\u4e70",
					"\u88ab\u52a8\u6280\u80fd\u662f\u5426\u5f3a\u5236\u5f00\u542f",
					"\u65e0\u6548\u6570\u636e",
				};
				
				String[] vals = save.split(";");
				// An exception partway through leaves the fields parsed so far in place.
				// initNewGame then resets only the roster, soldier levels and tasks.
				try{
					for(int i=0;i<vals.length;i++){
						DebugLog.logMessage("\u7b2c" + i + "\u6761," + types[i] + ": " + vals[i]);
						switch(i){
						case 0:
							coins = Integer.parseInt(vals[i]);
							break;
						case 1:
							points = Integer.parseInt(vals[i]);
							break;
						case 2:
							towers = Integer.parseInt(vals[i]);
							break;
						case 3:
							towerPass = Integer.parseInt(vals[i]);
							break;
						case 4:
							towerProgress = Integer.parseInt(vals[i]);
							break;
						case 5:
							// Each array field is replaced by the parsed array, so its length
							// comes from the record rather than from the defaults, and later
							// index-based calls follow that length.
							soldierLevels = splitInts(vals[i], ",");
							break;
						case 6:
							soldierExps = splitInts(vals[i], ",");
							break;
						case 7:
							itemCounts = splitInts(vals[i], ",");
							break;
						case 8:
							teachSteps = splitInts(vals[i], ",");
							break;
						case 9:
							stageOpen = parseIntMatrix(vals[i], ",", "#");
							break;
						case 10:
							parseTasks(vals[i], ",", "#");
							break;
						case 11:
							treasureData = parseIntMatrix(vals[i], ",", "#");
							break;
						case 12:
							stars = parseStars(vals[i], ",", "#", "!");
							break;
						case 13:
							generals = parseGenerals(vals[i], ",", "#");
							break;
						case 14:
							mainTaskStep = Integer.parseInt(vals[i]);
							break;
						case 15:
							passiveSkills = splitInts(vals[i], ",");
							break;
						case 16:
							exchangeStates = parseIntMatrix(vals[i], ",", "#");
							break;
						case 17:
							newSaveFlags = splitInts(vals[i], ",");
							break;
						case 18:
							treasureBought = Integer.parseInt(vals[i]);
							break;
						case 19:
							giftBought = Integer.parseInt(vals[i]);
							break;
						case 20:
							passiveForced = Integer.parseInt(vals[i]);
							break;
						case 21:
							invalidData = parseIntMatrix(vals[i], ",", "#");
							break;
						}
					}
				}catch(Exception e){
					// The new game already has the current soldier order, so init must not swap it.
					treasureBought = -1;
					initNewGame();
					saveToPrefs();
				}
				
				// Runs on every path that decoded a record, including after falling back to a new
				// game, so GeneralData works from the generals and tasks now in the statics.
				GeneralData.syncGenerals();
				GeneralData.syncTasks();
			}
		}
		
	}

	/**
	 * Saves only when the "save" entry parses to a non-zero int. A null map or a missing entry
	 * does nothing, and a non-numeric entry throws NumberFormatException to the caller.
	 */
	public static void handleSaveRequest(HashMap params){
		if(params != null){
			String save = (String)params.get("save");
			if(save != null && Integer.parseInt(save) != 0){
				saveToPrefs();
			}
		}
	}

	/**
	 * Produces 22 fields in loadSave's order, each number still carrying the offset, so a new game
	 * starts with "5554;5554;5554;...". Field 18 is the literal 1 rather than treasureBought, and
	 * that keeps init from swapping soldier slots on the next load.
	 */
	public static String serialize(){
		return new StringBuffer()
		.append(coins).append(';')
		.append(points).append(';')
		.append(towers).append(';')
		.append(towerPass).append(';')
		.append(towerProgress).append(';')
		
		.append(joinInts(soldierLevels, ',')).append(';')
		.append(joinInts(soldierExps, ',')).append(';')
		.append(joinInts(itemCounts, ',')).append(';')
		
		.append(joinInts(teachSteps, ',')).append(';')
		.append(joinIntMatrix(stageOpen, ',', '#')).append(';')
		.append(joinTasks(tasks, ',', '#')).append(';')
		.append(joinIntMatrix(treasureData, ',', '#')).append(';')
		.append(joinStars(stars, ',', '#', '!')).append(';')
		.append(joinGenerals(generals, ',', '#')).append(';')
		.append(mainTaskStep).append(';')
		.append(joinInts(passiveSkills, ',')).append(';')
		.append(joinIntMatrix(exchangeStates, ',', '#')).append(';')
		.append(joinInts(newSaveFlags, ',')).append(';')
		.append("1").append(';')
		.append(giftBought).append(';')
		.append(passiveForced).append(';')
		.append(joinIntMatrix(invalidData, ',', '#'))
		.toString();
	}
	
	/**
	 * Callers pass ',' between rows and '#' between items, matching parseIntMatrix's arguments, so
	 * {{5556},{5554,5554}} becomes "5556,5554#5554".
	 */
	private static String joinIntMatrix(int[][] matrix, char paddingBetweenRows, char paddingBetweenItems){
		StringBuffer stringBuffer = new StringBuffer();
		for(int i=0;i<matrix.length;i++){
			for(int j=0;j<matrix[i].length;j++){
				stringBuffer.append(matrix[i][j]);
				if(matrix[i].length-1!=j){
					stringBuffer.append(paddingBetweenItems);
				}
			}
			if(matrix.length-1!=i){
				stringBuffer.append(paddingBetweenRows);
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Each TaskRecord writes itself with '#' between its parts, and records are joined with ','.
	 * tasks must not be null; initTasks and parseTasks both create it.
	 */
	private static String joinTasks(Vector tasks, char paddingBetweenItems, char paddingBetweenSubItems){
		Vector result = new Vector();
		for(int i=0;i<tasks.size();i++){
			result.addElement(((TaskRecord)tasks.elementAt(i)).toRecord(paddingBetweenSubItems));
		}
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<result.size();i++){
			buffer.append((String)result.elementAt(i));
			if(i!=result.size()-1){
				buffer.append(paddingBetweenItems);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Empty slots are skipped, so slot positions are not kept; parseGenerals puts the records back
	 * packed from index 0.
	 */
	private static String joinGenerals(PlayerStats[] generals, char paddingBetweenGenerals, char paddingBetweenSubItems){
		Vector result = new Vector();
		for(int i=0;i<generals.length;i++){
			if(generals[i] != null){
				result.addElement(generals[i].toRecord(paddingBetweenSubItems));
			}
		}
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<result.size();i++){
			buffer.append((String)result.elementAt(i));
			if(i!=result.size()-1){
				buffer.append(paddingBetweenGenerals);
			}
		}
		return buffer.toString();
	}

	/**
	 * Nests three separators: ',' between builds, '#' between chapters and '!' between values. Two
	 * builds {{a,b,c}} and {{d,e,f},{g,h,i}} give "a!b!c,d!e!f#g!h!i", which parseStars splits in
	 * the same order.
	 */
	private static String joinStars(int[][][] stars, char paddingBetweenLevels, char paddingBetweenPoints, char paddingBetweenEachPoint){
		StringBuffer stringBuffer = new StringBuffer();
		for(int i=0;i<stars.length;i++){
			for(int j=0;j<stars[i].length;j++){
				for(int k=0;k<stars[i][j].length;k++){
					stringBuffer.append(stars[i][j][k]);
					if(stars[i][j].length-1!=k){
						stringBuffer.append(paddingBetweenEachPoint);
					}
				}
				if(stars[i].length-1!=j){
					stringBuffer.append(paddingBetweenPoints);
				}
			}
			if(stars.length-1!=i){
				stringBuffer.append(paddingBetweenLevels);
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Creates the vector only when it is missing, so an existing task list is kept, while
	 * Loader.loadAll and GeneralData.syncTasks run on every call.
	 */
	public static void initTasks(){
		if(tasks == null){
			tasks = new Vector();
		}
		
		Loader.loadAll();
		GeneralData.syncTasks();
	}

	/**
	 * Compacting first leaves the last slot free only when fewer than 20 generals are held. The
	 * new general goes into that slot, and the second compact moves it right after the others.
	 * With all 20 slots full it adds nothing and returns false.
	 */
	public static boolean addGeneral(PlayerStats general){
		compactGenerals();
		boolean ret = false;
		if(generals[generals.length-1] == null){
			generals[generals.length-1] = general;
			compactGenerals();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Reads at most 20 records and ignores any extra ones. A record that PlayerStats.parseRecord
	 * rejects leaves a null at its index, and countGenerals stops counting there until
	 * compactGenerals runs.
	 */
	private static PlayerStats[] parseGenerals(String text, String splitGenerals, String splitItems){
		PlayerStats[] result = new PlayerStats[20];
		String[] vals = text.split(splitGenerals);
		for(int i=0;i<result.length;i++){
			if(i<vals.length){
				result[i] = new PlayerStats();
				if(!result[i].parseRecord(vals[i], splitItems)){
					result[i] = null;
				}
			}else{
				result[i] = null;
			}
		}
		return result;
	}
	
	/**
	 * Splits rows first and then the items within each row, so every row keeps its own length. A
	 * non-integer piece throws NumberFormatException.
	 */
	private static int[][] parseIntMatrix(String text, String splitRows, String splitPoints){
		Vector result = new Vector();
		String[] levels = text.split(splitRows);
		for(int i=0;i<levels.length;i++){
			Vector row = new Vector();
			String[] vals = levels[i].split(splitPoints);
			for(int j=0;j<vals.length;j++){
				row.addElement(new Integer(vals[j]));
			}
			result.addElement(row);
		}
		
		int[][] ret = new int[result.size()][];
		for(int i=0;i<result.size();i++){
			ret[i] = new int[((Vector)result.elementAt(i)).size()];
			for(int j=0;j<((Vector)result.elementAt(i)).size();j++){
				ret[i][j] = ((Integer)((Vector)result.elementAt(i)).elementAt(j)).intValue();
			}
		}
		
		result.removeAllElements();
		return ret;
	}

	/**
	 * Records that TaskRecord.parseRecord rejects are dropped, and the rest keep their order.
	 */
	private static void parseTasks(String text, String splitItems, String splitSubItems){
		String[] vals = text.split(splitItems);
		// Replaces the task list outright, so tasks held before the load are dropped even when
		// every record is rejected.
		tasks = new Vector();
		for(int i=0;i<vals.length;i++){
			TaskRecord task = new TaskRecord();
			if(task.parseRecord(vals[i], splitSubItems)){
				tasks.addElement(task);
			}
		}
	}

	/**
	 * Builds a jagged three-level array whose shape follows the text rather than the default stars
	 * layout.
	 */
	private static int[][][] parseStars(String text, String splitLevels, String splitPoints, String splitEachPoint){
		Vector result = new Vector();
		String[] levels = text.split(splitLevels);
		for(int i=0;i<levels.length;i++){
			Vector levelPoints = new Vector();
			String[] points = levels[i].split(splitPoints);
			for(int j=0;j<points.length;j++){
				Vector pointValues = new Vector();
				String[] vals = points[j].split(splitEachPoint);
				for(int k=0;k<vals.length;k++){
					pointValues.addElement(new Integer(vals[k]));
				}
				levelPoints.addElement(pointValues);
			}
			result.addElement(levelPoints);
		}
		
		int[][][] ret = new int[result.size()][][];
		for(int i=0;i<result.size();i++){
			ret[i] = new int[((Vector)result.elementAt(i)).size()][];
			for(int j=0;j<((Vector)result.elementAt(i)).size();j++){
				ret[i][j] = new int[((Vector)((Vector)result.elementAt(i)).elementAt(j)).size()];
				for(int k=0;k<((Vector)((Vector)result.elementAt(i)).elementAt(j)).size();k++){
					ret[i][j][k] = ((Integer)((Vector)((Vector)result.elementAt(i)).elementAt(j)).elementAt(k)).intValue();
				}
			}
		}
		
		result.removeAllElements();
		return ret;
	}

	/**
	 * Overwrites the single stored record with the encoded output of serialize. commit writes
	 * before returning, and PayManager.onSaved runs after every save.
	 */
	public static void saveToPrefs(){
		DebugLog.logMessage("\u4fdd\u5b58");
		SharedPreferences settings = MainMIDlet.getContext().getSharedPreferences("mjxyrms", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("mjxy", BitmapUtil.encode(SaveData.serialize()));
		editor.commit();
		PayManager.onSaved();
	}
	
	// Moves all generals to the front of the array, keeping their order
	public static void compactGenerals(){
		Vector vector = new Vector();
		for(int i=0;i<generals.length;i++){
			if(generals[i] != null){
				vector.addElement(generals[i]);
			}
		}
		for(int i=0;i<generals.length;i++){
			if(i<vector.size()){
				generals[i] = (PlayerStats)vector.elementAt(i);
			}else{
				generals[i] = null;
			}			
		}
		
		vector.removeAllElements();
	}

	/**
	 * Matches on getSlot values rather than on object identity and returns the first match, or -1
	 * when there is none. The argument must not be null.
	 */
	public static int indexOfGeneral(PlayerStats general){
		int ret = -1;
		for(int i=0;i<generals.length;i++){
			if(generals[i] != null && general.getSlot() == generals[i].getSlot()){
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	// Adds a new general or fuses it into the one already owned in the same slot
	public static void placeGeneral(PlayerStats newMember){
		int index = indexOfGeneral(newMember);
		if(index == -1){
			addGeneral(newMember);
		}else{
			// Swaps rarities so the owned general holds the higher one and the newcomer the lower
			// one before the fusion tables are read.
			if(newMember.getRarity() > generals[index].getRarity()){
				int tempStar = newMember.getRarity();
				newMember.setRarity(generals[index].getRarity());
				generals[index].setRarity(tempStar);
			}
			
			boolean statReset = false;
			boolean starReset = false;
			boolean manaAbsorb = false;
			int manaDiff = 0;
			int absorbStar = 0;
			int absorbStat = 0;
			
			// An owned rarity of 4 and up skips the mana table. The newcomer's rarity picks a
			// bonus from FusionScreen.bonusByStar, which applyBonus adds.
			if(generals[index].getRarity() >= 4){
				absorbStat = FusionScreen.bonusByStar[newMember.getRarity()];
				manaAbsorb = true;
			}else{
				// The row is the owned rarity; column 0 holds the mana cap and column newRarity+1
				// the mana gained. Example: with cap 100, mana 70 and gain 20, mana rises to 90.
				// With mana 80 and gain 20 the total reaches 100, which is not below the cap, so
				// the general moves up one rarity and its mana resets to 0.
				manaDiff = FusionScreen.fuseGainsSame[generals[index].getRarity()][newMember.getRarity()+1];
				int maxMana = FusionScreen.fuseGainsSame[generals[index].getRarity()][0];
				if(manaDiff > 0){
					statReset = (generals[index].getMana() + manaDiff) < maxMana?false:true;
					starReset = false;
					absorbStar = generals[index].getRarity() + 1;
				}else{
					// A non-positive entry sets the rarity directly, with mana cleared; an entry
					// of -3 gives rarity 2.
					starReset = true;
					statReset = true;
					absorbStar = Math.abs(manaDiff) - 1;
				}
			}

			if(newMember.getRarity() > generals[index].getRarity()){
				int tempStar = newMember.getRarity();
				newMember.setRarity(generals[index].getRarity());
				generals[index].setRarity(tempStar);
			}
			
			if(newMember.getRarity() > generals[index].getRarity()){
				int tempStar = newMember.getRarity();
				newMember.setRarity(generals[index].getRarity());
				generals[index].setRarity(tempStar);
			}
			
			// Mana or a bonus is added only when no reset was chosen. Otherwise absorbStar
			// replaces the rarity and mana starts over at 0.
			if(statReset == false && starReset == false){
				if(manaAbsorb){
					generals[index].applyBonus(absorbStat);
				}else{
					generals[index].addMana(manaDiff);
				}
			}else{
				generals[index].setRarity(absorbStar);
				generals[index].setMana(0);
			}
		}
		
		// Every path ends packed and saved, so a new or fused general persists at once.
		compactGenerals();
		saveToPrefs();
	}

	/**
	 * Setters store val plus the offset, so setSoldierLevel(0, 1) stores 5555.
	 */
	public static void setSoldierLevel(int index, int val) {soldierLevels[index] = val + 5554;}
	public static void setStageOpen(int buildIndex, int stageIndex, int val) {stageOpen[buildIndex][stageIndex] = val + 5554;}
	public static void setStars(int stageIndex, int starIndex, int type, int val) {stars[stageIndex][starIndex][type] = val + 5554;}
	// Changes the coin count and reports the spend or gain
	public static void addCoinsWithLog(int val, String desc) {
		// The coin change is applied before reporting, so a report that throws is only printed and
		// the new total stands. A negative amount is reported as a spend with a count of 1 and the
		// amount |val|; zero and positive amounts are reported as a gain.
		coins += val;
		
		try{
			if(val<0){
				PayManager.reportConsume(desc,1,Math.abs(val));
			}else{
				PayManager.reportGain(Math.abs(val),desc);
			}
		}catch(Exception e){ 
			e.printStackTrace();
		}}
	/**
	 * The add methods add the raw delta, since the stored value already carries the offset. Coins
	 * stored as 5654 read as 100; adding 50 makes 5704, which reads back as 150.
	 */
	public static void addItemCount(int type, int val) {itemCounts[type] += val;}
	public static void addTowerProgress(int val) {towerProgress += val;}
	public static void addTowers(int val) {towers += val;}
	public static void addTowerPass(int val) {towerPass += val;}
	public static void addPoints(int val) {points += val;}
	public static void addStageOpen(int buildIndex, int stageIndex, int val) {
		stageOpen[buildIndex][stageIndex] += val;}
	public static void addSoldierLevel(int index, int val) {soldierLevels[index] += val;}
	public static void addSoldierExp(int index, int val) {soldierExps[index] += val;}
	public static void addTreasureData(int index, int index2, int val) {
		treasureData[index][index2] += val;}
	public static void addMainTaskStep(int val) {mainTaskStep += val;}
	
	public static void setTreasureData(int index, int index2, int val) {treasureData[index][index2] = val + 5554;}
	public static void setExchangeState(int whichE, int whichR, int val) {exchangeStates[whichE][whichR] = val + 5554;}
	public static void setInvalidData(int i, int j, int val) {invalidData[i][j] = val + 5554;}
	public static void setGiftBought(int val) {giftBought = val + 5554;}
	public static void setPassiveForced(int val) {passiveForced = val + 5554;}

	public static void setPassiveSkill(int index, int val) {passiveSkills[index] = val + 5554;}

	public static void setTeachStep(int index, int val) {
		teachSteps[index] = val + 5554;
	}
	
	/**
	 * Getters subtract the offset. The count and length getters return plain array lengths, which
	 * carry no offset.
	 */
	public static int getCoins() {return coins - 5554;}
	public static int getPoints() {return points - 5554;}
	public static int getTowerProgress() {return towerProgress - 5554;}
	public static int getTowers() {return towers - 5554;}
	public static int getTowerPass() {return towerPass - 5554;}
	// Counts generals up to the first empty slot
	public static byte countGenerals() {
		int ret = 0;
		// Stops at the first null, so a gap hides any generals after it. The result is at most 20,
		// which fits in a byte.
		for(int i=0;i<generals.length && generals[i] != null;i++){
			ret++;
		}
		return (byte)ret;
	}
	public static int getMainTaskStep() {return mainTaskStep - 5554;}
	/**
	 * These counts reflect whatever shape the last load gave the arrays.
	 */
	public static int getStageCount() {return stageOpen.length;}
	public static int getStageOpenLength(int index) {return stageOpen[index].length;}
	public static int getStageOpen(int i, int j) {return stageOpen[i][j] - 5554;}
	public static int getStarStageCount() {return stars.length;}
	public static int getStarRows(int index) {return stars[index].length;}
	public static int getStarCount(int index, int index2) {return stars[index][index2].length;}
	public static int getStars(int i, int j, int k) {return stars[i][j][k] - 5554;}
	public static int getExchangeCount() {return exchangeStates.length;}
	public static int getExchangeLength(int index) {return exchangeStates[index].length;}
	public static int getExchangeState(int whichE, int whichR) {return exchangeStates[whichE][whichR] - 5554;}
	public static int getItemCount(int index) {return itemCounts[index] - 5554;}
	public static int getSoldierCount() {return soldierLevels.length;}
	public static int getSoldierLevel(int index) {return soldierLevels[index] - 5554;}
	public static int getSoldierExp(int index) {return soldierExps[index] - 5554;}
	public static int getTreasureDataLength(int index) {return treasureData[index].length;}
	public static int getTreasureData(int index, int index2) {return treasureData[index][index2] - 5554;}
	public static int getTreasureCount() {return treasureData.length;}
	public static int getInvalidData(int index, int index2) {return invalidData[index][index2] - 5554;}
	public static int getInvalidLength(int index) {return invalidData[index].length;}
	public static int getTeachStep(int index) {return teachSteps[index] - 5554;}
	public static int getPassiveSkill(int index) {return passiveSkills[index] - 5554;}
	public static int getGiftBought() {return giftBought - 5554;}
	public static int getPassiveForced() {return passiveForced - 5554;}
}
