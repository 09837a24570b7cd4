package game.city;

import app.graphics.Painter;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;

import java.util.HashMap;

/**
 * Help page, laid out like the about page: one text box and a back button to the city.
 */
public class HelpScreen extends PageScreen {
	private static final String TEXT = "拖动屏幕或按住两侧箭头浏览主城，点击建筑进入：\n"
			+ "传送阵：世界地图，选择关卡和武将出战；击败第6关武将后开启通天塔。\n"
			+ "兵营：用关卡星数学习兵种被动技能。\n"
			+ "武将营：查看武将、食用蟠桃、融合武将、装备法宝。\n"
			+ "酒馆：使用猴儿酒或琼浆玉液招募武将。\n"
			+ "多宝阁：花费金币寻宝获得法宝。  商人：购买道具。\n"
			+ "浮空岛：查看支线任务并领取奖励。  排行榜：通天塔单关最高得分。\n"
			+ "青蛙：开关声音。  相克：鬼克仙、仙克妖、妖克鬼。";
	public HelpScreen(MainCanvas canvas, HashMap params) {
		super(canvas, "city/anniu_8.png");
	}

	void drawPage(Painter g) {
		BitmapUtil.drawWrappedText(g, TEXT, 100, 140, 1100, 50, -1, 30, false, 0);
	}
}
