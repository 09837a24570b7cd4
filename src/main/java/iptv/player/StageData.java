package iptv.player;

/**
 * One row per build and one entry per stage, in the shape of SaveData's stageOpen table. Each
 * value is the number of levels (battle types) of that stage.
 */
public class StageData {
	public static int[][] stageCounts = {
		{3},{3},{3},{3,3},{3,3,3},{3,3},{3,3},{3,3},
		{3,3,3},{3,3,3},{3},{3}
	};
}
