package iptv.player;

import app.city.Loader;

import java.util.Vector;

/**
 * Joins the templates in Bag and the task table in Loader to the save.
 */
public class GeneralData {
	/**
	 * Element 0 is the starting general.
	 */
	public static Vector defaults;

	public static void prepareDefaults() {
		Bag.load();
		defaults = Bag.heroes;
	}

	// Closes the gaps that rejected general records leave in the roster
	public static void syncGenerals() {
		SaveData.compactGenerals();
	}

	// Adds a task record for every task id that the save does not hold yet
	public static void syncTasks() {
		if (SaveData.tasks == null) {
			SaveData.tasks = new Vector();
		}
		for (int i = 0; i < Loader.TASK_IDS.length; i++) {
			boolean found = false;
			for (int j = 0; j < SaveData.tasks.size(); j++) {
				if (((TaskRecord) SaveData.tasks.elementAt(j)).id == Loader.TASK_IDS[i]) {
					found = true;
					break;
				}
			}
			if (!found) {
				TaskRecord task = new TaskRecord();
				task.id = Loader.TASK_IDS[i];
				SaveData.tasks.addElement(task);
			}
		}
	}
}
