package app.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.TaskRecord;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;

import java.util.Vector;

/**
 * The side tasks, kept as TaskRecords in SaveData.tasks, and their panel in city state 1.
 * Panel states: 0 closing, 1 task list, 2 reward notice, whose 确定 closes the panel and whose 取消
 * goes back to the list.
 */
public class Loader {
	/**
	 * 15 buy 10000 coins (shop), 16 one treasure search, 17 use 五雷轰顶 in battle, 18 a general
	 * at level 10. Tasks 15 and 16 wait for their hint; 17 and 18 run from the start.
	 */
	public static final int[] TASK_IDS = { 15, 16, 17, 18 };
	private static final int[] TASK_START = { 0, 0, 1, 1 };
	private static final String[] TASK_TEXTS = { "购买10000金币。", "使用金币进行一次寻宝。",
			"战斗中使用一次五雷轰顶。", "任意武将升到10级。" };
	/**
	 * Item type of the reward, -1 for coins.
	 */
	private static final int[] REWARD_TYPES = { 4, -1, 2, 3 };
	private static final int[] REWARD_COUNTS = { 1, 500, 1, 1 };
	private static final String[] STATE_TEXTS = { "未触发", "进行中", "可领取", "已完成" };
	private static final int[] STATE_COLORS = { 0xFF808080, 0xFFFFFFFF, 0xFF00FF00, 0xFF808080 };

	MainCanvas canvas;
	byte state = -1;
	DialogBox dialog;
	private InfoPanel panel;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private Button closeArea;
	private Button backButton;
	private Button confirmButton;
	private Button cancelButton;
	private Button[] rowButtons;
	private Vector rows;

	public Loader(MainCanvas canvas) {
		this.canvas = canvas;
		panel = InfoPanel.create(140, 40, 1000, 580, (byte) 4);
		dialog = new DialogBox();
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		closeArea = new Button(Bounds.fullScreen(), new CloseAreaListener(this));
		backButton = new Button(976, 635, 212, 80, new MenuListenerBack(this));
		reload();
		setState((byte) 1);
	}

	/**
	 * A new game starts with the task records of this table; GeneralData.syncTasks then adds any
	 * id still missing.
	 */
	public static void loadAll() {
		SaveData.tasks.removeAllElements();
		for (int i = 0; i < TASK_IDS.length; i++) {
			TaskRecord item = new TaskRecord();
			item.id = TASK_IDS[i];
			item.state = TASK_START[i];
			SaveData.tasks.addElement(item);
		}
	}

	private static TaskRecord find(int id) {
		for (int i = 0; SaveData.tasks != null && i < SaveData.tasks.size(); i++) {
			if (((TaskRecord) SaveData.tasks.elementAt(i)).id == id) {
				return (TaskRecord) SaveData.tasks.elementAt(i);
			}
		}
		return null;
	}

	private static int indexOf(int id) {
		for (int i = 0; i < TASK_IDS.length; i++) {
			if (TASK_IDS[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static void triggerTask(byte id) {
		acceptTask(id);
	}

	public static void acceptTask(byte id) {
		TaskRecord item = find(id);
		if (item != null && item.state == 0) {
			item.state = 1;
		}
	}

	/**
	 * Only an accepted task is finished; its reward then waits in the task panel.
	 */
	public static void completeTask(byte id) {
		TaskRecord item = find(id);
		if (item != null && item.state == 1) {
			item.state = 2;
		}
	}

	/**
	 * The player did what task id asks, whether or not it was triggered.
	 */
	public static void markDone(byte id) {
		TaskRecord item = find(id);
		if (item != null && item.state < 2) {
			item.state = 2;
		}
	}

	public static void onLevelUp(int level) {
		if (level >= 10) {
			markDone((byte) 18);
		}
	}

	private static String rewardText(int index) {
		if (REWARD_TYPES[index] < 0) {
			return "金币*" + REWARD_COUNTS[index];
		}
		return ShopView.itemNames[REWARD_TYPES[index]] + "*" + REWARD_COUNTS[index];
	}

	/**
	 * Lists the known tasks again, those past state 0.
	 */
	void reload() {
		rows = new Vector();
		for (int i = 0; i < SaveData.tasks.size(); i++) {
			TaskRecord item = (TaskRecord) SaveData.tasks.elementAt(i);
			if (item.state > 0 && indexOf(item.id) >= 0) {
				rows.addElement(item);
			}
		}
		rowButtons = new Button[rows.size()];
		for (int i = 0; i < rowButtons.length; i++) {
			final TaskRecord item = (TaskRecord) rows.elementAt(i);
			rowButtons[i] = new Button(180, 130 + i * 110, 920, 100, new PointListener() {
				public boolean onPressAt(int x, int y) {
					return true;
				}

				public boolean onTapAt(int x, int y) {
					claim(item);
					return true;
				}

				public boolean onMoveAt(int x, int y) {
					return true;
				}
			});
		}
	}

	private void claim(TaskRecord item) {
		if (state != 1 || item.state != 2) {
			return;
		}
		int index = indexOf(item.id);
		if (REWARD_TYPES[index] < 0) {
			SaveData.addCoinsWithLog(REWARD_COUNTS[index], "完成支线任务");
		} else {
			SaveData.addItemCount(REWARD_TYPES[index], REWARD_COUNTS[index]);
		}
		item.state = 3;
		SaveData.saveToPrefs();
		dialog.show("任务完成！获得" + rewardText(index), (byte) 2, (byte) 2);
		setState((byte) 2);
	}

	void setState(byte newState) {
		switch (state) {
		case 1:
			canvas.removeClip(closeArea);
			canvas.removeClips(rowButtons);
			canvas.removeClip(backButton);
			break;
		case 2:
			canvas.removeClip(confirmButton);
			canvas.removeClip(cancelButton);
			break;
		}
		state = newState;
		switch (state) {
		case 0:
			finish();
			break;
		case 1:
			canvas.addClip(closeArea);
			canvas.addClips(rowButtons);
			canvas.addClip(backButton);
			break;
		case 2:
			confirmButton = new Button(dialog.getOkBounds(), new MenuListenerConfirm(this));
			cancelButton = new Button(dialog.getCancelBounds(), new MenuListenerCancel(this));
			canvas.addClip(confirmButton);
			canvas.addClip(cancelButton);
			break;
		}
	}

	/**
	 * Closes the panel: the city goes back to its own state 0, which releases this panel.
	 */
	void finish() {
		canvas.cityScene.setPendingState((byte) 0);
	}

	public void onKey(int key) {
		if (key != 4) {
			return;
		}
		if (state == 2) {
			dialog.close();
		}
		setState((byte) 0);
	}

	public void update() {
	}

	public void render(Painter g) {
		BitmapUtil.fillWithAlpha(g, 0x000000, 160);
		panel.draw(g);
		BitmapUtil.drawText(g, "支线任务", 640, 60, 64, 44, 0xFFFFFF00);
		if (rows.size() == 0) {
			BitmapUtil.drawText(g, "暂无任务", 640, 330, 64, 36, 0xFFFFFFFF);
		}
		for (int i = 0; i < rows.size(); i++) {
			TaskRecord item = (TaskRecord) rows.elementAt(i);
			int index = indexOf(item.id);
			int y = rowButtons[i].y;
			BitmapUtil.drawText(g, TASK_TEXTS[index], 200, y + 10, 20, 36, 0xFFFFFFFF);
			BitmapUtil.drawText(g, "奖励：" + rewardText(index), 200, y + 56, 20, 30, 0xFF00FFFF);
			BitmapUtil.drawText(g, STATE_TEXTS[item.state], 1080, y + 30, 8, 36, STATE_COLORS[item.state]);
		}
		BitmapUtil.drawButton(g, backButton, "font/zi_0.png", normalPatch, pressedPatch);
		if (state == 2) {
			dialog.draw(g, (byte) (confirmButton.isPressed() ? 1 : cancelButton.isPressed() ? 2 : 0));
		}
	}

	public void release() {
		setState((byte) -1);
		dialog.close();
		dialog = null;
		panel = null;
		rows = null;
		rowButtons = null;
	}
}
