/*
 * Shows the experience each unit gained in a battle and flags the units whose level went up, over
 * a title sprite and a framed title panel. The screen is left through returnToMain on a
 * full-screen tap or a timer tick. init builds one sprite for the hero plus one for each leading
 * soldier slot with a level above zero. drawUnits then reads host.gainedExp and host.upgradeLevels
 * by that same unit index, so both need an entry for every sprite built. dispose releases the
 * sprites and unregisters the button.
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
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;

public class UnitUpgradeScreen {
    private SpriteSheet titleBar;
    private NumberDisplay numberDisplay;
    private NinePatch borderPatch;
    private String titleText;
    private Button backButton;
    private Bounds panel;
    //升级显示
    int originX;
    int originY;
    int columnSpacing;
    int rowSpacing;
    int columns;
    /**
     * Index 0 is the hero, and index i >= 1 is soldier slot i - 1 in SaveData.
     */
    private AnimatedSprite[] units;

    private BattleScreen host;

    public UnitUpgradeScreen(BattleScreen host) {
        this.titleText = "font/zi_76.png";
        this.originX = 200;
        this.originY = 300;
        this.columnSpacing = 540;
        this.rowSpacing = 140;
        this.columns = 2;
        this.host = host;
        this.init();
    }

    /**
     * 兵种名称
     */
    private String unitName(int index) {
        // Named by unit index 1..5, as drawUnits passes it; any other index yields an empty string.
        switch (index) {
            case 1:
                return "步兵";
            case 2:
                return "骑兵";
            case 3:
                return "弓兵";
            case 4:
                return "术士";
            case 5:
                return "巨猿";
        }
        return "";
    }

    private void drawUnits(Painter painter) {
        for (int i = 0; i < this.units.length; i++) {
            // Units form a two-column grid. For unit 3 (column 1, row 1), the sprite is at (740,
            // 440), the gained-exp number at (990, 348), the label at (830, 340) and any level-up
            // text at (830, 390).
            this.units[i].drawAt(painter, this.originX + i % this.columns * this.columnSpacing, this.originY + i / this.columns * this.rowSpacing);
            numberDisplay.draw(painter, this.originX + 250 + i % columns * columnSpacing, this.originY - 92 + i / columns * rowSpacing, this.host.gainedExp[i]);
            //当前有多少经验，距离升级
            BitmapUtil.drawText(painter, "获得经验", this.originX + 90 + i % columns * columnSpacing, this.originY - 100 + i / columns * rowSpacing, 20, 40, 0xffffffff);

            // A level-up line appears only when host.upgradeLevels holds a higher level than the
            // unit's current one; the hero's level comes from its own getLevel.
            if (i == 0) {
                //主角
                if (this.host.upgradeLevels[0] > this.host.battlefield.playerSide.hero.getLevel()) {
                    BitmapUtil.drawText(painter, this.host.battlefield.playerSide.hero.getName() + "升级了!", this.originX + 90 + i % columns * columnSpacing, this.originY - 50 + i / columns * rowSpacing, 20, 24, 0xffffffff);
                }
            } else {
                // Unit i compares against SaveData soldier slot i - 1, matching the offset that
                // init used when counting units.
                if (this.host.upgradeLevels[i] > SaveData.getSoldierLevel(i - 1)) {
                    BitmapUtil.drawText(painter, this.unitName(i) + "升级了!", this.originX + 90 + i % columns * columnSpacing, this.originY - 50 + i / columns * rowSpacing, 20, 40, 0xffffffff);
                }
            }
        }
    }

    private void drawPanel(Painter painter) {
        //绘制框框
        BitmapUtil.drawNinePatch(painter, this.borderPatch, this.panel.x, this.panel.y, this.panel.width, this.panel.height);
        //绘制标题
        BitmapUtil.drawImage(painter, this.titleText, this.panel.centerX(), this.panel.centerY(), 96);
    }

    protected void returnToMain() {
        this.host.requestState((byte) 11);
    }


    /**
     * tick is not read; any timer call leaves the screen.
     */
    public void onTimer(int tick) {
        this.returnToMain();
    }


    public void draw(Painter painter) {
        this.titleBar.draw(painter);
        this.drawUnits(painter);
        this.drawPanel(painter);
    }

    public void init() {
        this.titleBar = new SpriteSheet("title/biaoti_20.png");
        this.numberDisplay = NumberDisplay.create((byte) 7);
        this.panel = new Bounds(940, 620, 200, 80);
        this.borderPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
        this.backButton = new Button(Bounds.fullScreen(),
                new UnitUpgradeListener(this));
        // Counts the hero plus the soldiers from slot 0 up to the first slot whose level is 0;
        // slots after that gap are not shown. With soldier levels 3, 2, 0, 4 the count is 3.
        int unitCount = 1;
        for (int i = 0; i < SaveData.getSoldierCount(); i++) {
            if (SaveData.getSoldierLevel(i) > 0) {
                unitCount += 1;
            } else {
                break;
            }
        }
        this.units = new AnimatedSprite[unitCount];
        for (int i = 0; i < this.units.length; i++) {
            if (i == 0) {
                // Sprite paths come from the hero's slot and, for soldiers, from the unit index.
                this.units[i] = new AnimatedSprite("role/player_" + this.host.battlefield.playerSide.hero.getSlot() + ".role", 1);
            } else {
                this.units[i] = new AnimatedSprite("role/enemy_1_" + i + ".role", 1);
            }
        }
        //添加关闭事件
        this.host.canvas.addClip(backButton);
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
        for (int i = 0; i < this.units.length; i++) {
            // Each sprite's bitmaps are released, while the array itself is kept.
            this.units[i].releaseBitmaps();
        }
        //移除画面
        this.host.canvas.removeClip(backButton);
        //释放其他资源
        this.borderPatch = null;
        this.titleText = null;
        this.backButton = null;
        this.panel = null;
        // host is cleared after removeClip, which still reads host.canvas.
        this.host = null;
    }

    public void update() {
    }
}
