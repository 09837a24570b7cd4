package iptv.player;

/**
 * Saved state of one side task, stored as "id#state" in field 10 of the save.
 * state: 0 not accepted, 1 accepted, 2 done with the reward waiting, 3 reward collected.
 */
public class TaskRecord {
	public int id;
	public int state;

	public TaskRecord() {
	}

	/**
	 * Returns false unless the record has exactly two fields, so an empty record is rejected. A
	 * field that is not a number throws NumberFormatException.
	 */
	public boolean parseRecord(String rec, String sep) {
		String[] vals = rec.split(sep);
		if (vals.length != 2) {
			return false;
		}
		id = Integer.parseInt(vals[0]);
		state = Integer.parseInt(vals[1]);
		return true;
	}

	public String toRecord(char sep) {
		return "" + id + sep + state;
	}

	public boolean hasPendingTip() {
		return state == 2;
	}
}
