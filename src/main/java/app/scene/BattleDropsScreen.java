/*
 * Shows the items dropped by a finished battle over a title sprite and a framed title panel, and
 * leaves through returnToMain on a tap anywhere or on a timer tick. The constructor sets the grid
 * layout before calling init, which loads the images and registers a full-screen button with
 * host.canvas. draw reads host.droppedItems afresh on every frame, and dispose unregisters the
 * button and drops the references.
 */
package app.scene;

import android.graphics.NinePatch;

import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;

public class BattleDropsScreen {
    private SpriteSheet titleBar;
    private NumberDisplay numberDisplay;
    private NinePatch borderPatch;
    private String titleText;
    private Button button;
    private Bounds panel;
    /**
     * Six icon paths, looked up directly by each dropped item's byte value.
     */
    private String[] resultIcons;
    //物品显示位置
    int originX;
    int originY;
    /**
     * The spacings and column count define the grid: an item's column is i % columns and its row
     * is i / columns.
     */
    int columnSpacing;
    int rowSpacing;
    int columns;

    private BattleScreen host;

    public BattleDropsScreen(BattleScreen host) {
        this.titleText = "font/zi_76.png";
        this.resultIcons = new String[]{"gui/ui_13.png",
                "gui/ui_14.png", "gui/ui_15.png", "gui/ui_16.png",
                "gui/ui_17.png", "gui/ui_18.png"};
        this.originX = 580;
        this.originY = 240;
        this.columnSpacing = 200;
        this.rowSpacing = 150;
        this.columns = 2;
        this.host = host;
        // init reads host.canvas, so host must be assigned before this call.
        this.init();
    }

    /**
     * 绘制此次战斗获得的物品
     */
    private void drawResults(Painter painter) {
        BitmapUtil.drawText(painter, "此次战斗获得了:", originX, originY, 24, 36, 0xffffffff);
        // Each element of droppedItems is a Byte that indexes resultIcons, so it must lie in
        // 0..5. Items form a two-column grid: item 2 is drawn at (580, 390). The count shown is
        // always 1.
        for (int i = 0; i < this.host.droppedItems.size(); i++) {
            BitmapUtil.drawImage(painter, this.resultIcons[((Byte) this.host.droppedItems.elementAt(i)).byteValue()], this.originX + i % columns * columnSpacing, this.originY + i / columns * rowSpacing);
            // The count label sits 142 px right of and 64 px below each icon, and the number 170
            // px right and 50 px below. For item 3 (column 1, row 1) the icon is at (780, 390),
            // the label at (922, 454) and the number at (950, 440).
            BitmapUtil.drawImage(painter, "font/zi_56.png", this.originX + 54 + 88 + i % columns * columnSpacing, this.originY + 14 + 50 + i / columns * rowSpacing);
            //数量
            numberDisplay.draw(painter, this.originX + 128 + 42 + i % columns * columnSpacing, this.originY + 50 + i / columns * rowSpacing, 1);
        }
    }

    /**
     * Draws the nine-patch frame over the panel bounds, then the title image at the panel's
     * centre, so moving or resizing panel in init moves both together.
     */
    private void drawPanel(Painter painter) {
        //绘制框框
        BitmapUtil.drawNinePatch(painter, this.borderPatch, this.panel.x, this.panel.y, this.panel.width, this.panel.height);
        //绘制标题
        BitmapUtil.drawImage(painter, this.titleText, this.panel.centerX(), this.panel.centerY(), 96);
    }

    protected void returnToMain() {
        this.host.requestState((byte) 15);
    }

    public void onTimer(int tick) {
        // tick is not read; any timer call leaves the screen at once.
        this.returnToMain();
    }


    public void draw(Painter painter) {
        this.titleBar.draw(painter);
        this.drawResults(painter);
        this.drawPanel(painter);
    }

    public void init() {
        this.titleBar = new SpriteSheet("title/biaoti_21.png");
        this.titleBar.setSize(1040, 582);
        this.numberDisplay = NumberDisplay.create();
        this.panel = new Bounds(740, 520, 200, 80);
        this.borderPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
        this.button = new Button(Bounds.fullScreen(),
                new BattleDropsListener(this));
        //添加关闭事件
        this.host.canvas.addClip(button);
    }

    public void dispose() {
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        if (this.numberDisplay != null) {
            this.numberDisplay.release();
            this.numberDisplay = null;
        }
        //移除画面
        this.host.canvas.removeClip(button);
        //释放其他资源
        this.borderPatch = null;
        this.titleText = null;
        this.button = null;
        this.panel = null;
        // host is cleared last because the removeClip call above still needs host.canvas.
        this.host = null;
    }

    public void update() {
    }
}
