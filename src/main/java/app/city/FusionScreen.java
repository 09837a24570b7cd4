/*
 * Screen where the player merges a partner general into a chosen main general, which uses up the
 * partner. The caller passes the main general's index and, optionally, a fixed partner held in
 * forcedGeneral plus the screen to show afterwards. Tapping a portrait calls selectGeneral, which
 * runs computeFusionResult to fill the result fields that drawing, the confirmation text and
 * fuse() all read. Listeners only request states through setPendingState; update() applies each
 * request through changeState, which takes the old state's buttons off the canvas before adding
 * the new state's. fuse() applies the result, frees the partner's treasures, compacts the roster,
 * saves and moves to CLEAR.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.main.MainCanvas;
import iptv.sprite.AnimatedSprite;
import iptv.sprite.ResourceLoader;
import iptv.draw.Button;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.util.Logger;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.ProgressBar;
import iptv.widget.SpriteSheet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

// 武将融合界面
public class FusionScreen {
  // 同名武将融合时的品质点数表,每行首项为该品质的点数上限
  public static final int[][] fuseGainsSame =  { { 100, 20, -2, -3, -4, -5 },
      { 200, 20, 40, -3, -4, -5 }, { 400, 20, 40, 60, -4, -5 },
      { 1000, 20, 40, 60, 120, -5 } };

  // 不同名武将融合时的品质点数表,每行首项为该品质的点数上限
  public static final int[][] fuseGainsDiff = { { 100, 10, -2, -3, -4, -5 },
      { 200, 10, 20, -3, -4, -5 }, { 400, 10, 20, 30, -4, -5 },
      { 1000, 10, 20, 30, 60, 500 } };

  /**
   * This is the attribute bonus by partner rarity once the main general's rarity is 4 or more. For
   * example, a partner of rarity 2 adds 3 to each of the five stats.
   */
  public static final int[] bonusByStar = { 1, 2, 3, 4, 5 };

  // 被强制进行融合的副将
  public static PlayerStats forcedGeneral;

  /**
   * The current state. -128 matches no state constant, so the first update() enters the pending
   * state without removing any buttons.
   */
  byte state = -128;

  static final byte INIT = 0;

  static final byte CLEAR = 1;

  static final byte REBUILD = 2;

  static final byte ALERT = 3;

  /**
   * The state requested by listeners. Only update() applies it, swapping the canvas buttons
   * through changeState.
   */
  private byte pendingState = 0;

  public MainCanvas canvas;

  /**
   * Roster index of the main general. fuse() sets it to -1 and then searches for it again, and
   * ReturnListener treats -1 as having nothing left to show.
   */
  byte targetIndex;

  /**
   * Roster index of the chosen partner, negative when none is chosen. FusionSlotListener requires
   * it to be non-negative before asking for confirmation.
   */
  byte selectedIndex;

  /**
   * True only when the caller passed a "force" parameter and forcedGeneral was set. The partner is
   * then fixed, and goBack and slot 1 do nothing.
   */
  boolean forced;

  /**
   * The screen requested after a forced fusion's result dialog, or 10 when the parameter is
   * absent.
   */
  byte nextView;

  private SpriteSheet titleBanner;

  private String[] fontImages;

  private InfoPanel backdrop;

  private InfoPanel[] rolePortraits;

  private ProgressBar progressBar;

  private NumberDisplay starGauge;

  private NinePatch normalPatch;

  private NinePatch heldPatch;

  private AnimatedSprite sourceRole;

  private AnimatedSprite selector;

  private byte selectedTab;

  private Button[] slotButtons;

  private Button returnButton;

  private Button fuseButton;

  private Button closeButton;

  /**
   * Points that a positive table entry adds to the main general's mana.
   */
  private int qualityGain;

  /**
   * The rarity the main general gets when the result raises quality.
   */
  private int newLevel;

  private int attrBonus;

  /**
   * Set when the main general's rarity is 4 or more; fusing then adds attrBonus to stats instead
   * of points.
   */
  private boolean useBonus;

  /**
   * Set when the table entry was negative, which means a direct jump to newLevel.
   */
  private boolean negativeResult;

  /**
   * Set when the partner's slot is 3 or less and differs from the main general's slot; fuse() then
   * refuses.
   */
  private boolean incompatible;

  private boolean sameType;

  /**
   * Set when no partner in range is selected; fuse() then refuses and returns to INIT.
   */
  private boolean invalid;

  /**
   * Set when the fusion raises rarity, either because mana plus qualityGain reaches the row's cap
   * or because the entry was negative. It selects which ALERT message is shown.
   */
  private boolean canUpgrade;

  private Button[] faceButtons;

  private AnimatedSprite[] faceRoles;

  private AnimatedSprite targetRole;

  /**
   * One dialog serves both the confirmation question and the result text. Its OK and cancel bounds
   * place returnButton, fuseButton and closeButton.
   */
  DialogBox dialog;

  /**
   * params must hold an "index" string that parses as a byte, or Byte.parseByte throws. Resources
   * load and the first state is queued before onShow.
   */
  public FusionScreen(MainCanvas acanvas, HashMap params) {
    canvas = acanvas;
    targetIndex = Byte.parseByte((String) params.get("index"));
    forced = ((params.get("force") != null) && (forcedGeneral != null));
    String nextViewParam = (String) params.get("nextView");
    if (nextViewParam != null) {
      nextView = Byte.parseByte(nextViewParam);
    } else {
      nextView = 10;
    }
    loadResources();
    onShow();
  }

  private void drawTargetPanel(Painter g, int x, int y, int index,
      AnimatedSprite face) {
    backdrop.draw(g, x, y, 502, 258);
    // A negative index draws only the empty backdrop.
    if (index >= 0) {
      try {
        face.drawAt(g, x + 132, y + 258);
      } catch (Exception e) {
      }
      BitmapUtil.drawText(g, SaveData.generals[index].getName(), x + 366, y + 20,
          SaveData.generals[index].getRarityColor(), 96);
      // Star i is filled when i <= rarity, so rarity 0 shows one filled star out of five.
      for (int i = 0; i < 5; i++) {
        BitmapUtil.drawImage(g, i <= SaveData.generals[index].getRarity() ? "gui/ui_50.png"
            : "gui/ui_51.png", x + 240 + i * 50, y + 74, 20);
      }
      // Rarity 4 and above has no cap row, so the points line and the bar are skipped.
      if (SaveData.generals[index].getRarity() < fuseGainsSame.length) {
        BitmapUtil.drawText(g, SaveData.generals[index].getMana() + "/"
            + fuseGainsSame[SaveData.generals[index].getRarity()][0], x + 352,
            y + 186, 0xFFFFFFFF, 96);
        BitmapUtil.drawImage(g, "font/zi_149.png", x + 220, y + 160, 36);
        // The bar percent is mana * 100 / cap. For example, 50 mana at rarity 1 (cap 200) draws
        // 25.
        progressBar
            .draw(g, x + 272, y + 226, 172, SaveData.generals[index]
                .getMana()
                * 100 / fuseGainsSame[SaveData.generals[index].getRarity()][0]);
      }
    }
  }

  private void drawSourcePanel(Painter g, int x, int y, PlayerStats source,
      AnimatedSprite face) {
    backdrop.draw(g, x, y, 502, 258);
    try {
      face.drawAt(g, x + 132, y + 258);
    } catch (Exception e) {
    }
    BitmapUtil.drawText(g, source.getName(), x + 366, y + 20, source.getRarityColor(),
        96);
    for (int i = 0; i < 5; i++) {
      BitmapUtil.drawImage(g, i <= source.getRarity() ? "gui/ui_50.png" : "gui/ui_51.png", x
          + 240 + i * 50, y + 74, 20);
    }
    // Nothing about the result is drawn for an incompatible partner. A negative table entry shows
    // a quality-jump label; otherwise the point gain is shown.
    if (!incompatible) {
      if (negativeResult) {
        BitmapUtil.drawImage(g, "font/zi_151.png", x + 240, y + 180, 36);
      } else {
        BitmapUtil.drawImage(g, "font/zi_150.png", x + 280, y + 180, 36);
        starGauge.draw(g, x + 414, y + 180, qualityGain, 36);
      }
    }
  }

  private void drawOptionalPanel(Painter g, int x, int y, int index,
      AnimatedSprite face) {
    if (index >= 0) {
      drawSourcePanel(g, x, y, SaveData.generals[index], face);
    }
  }

  /**
   * Maps a treasure id from 0 to 29 to its display name. Any other id gives an empty string, which
   * fuse() drops from its message.
   */
  private String treasureName(int i) {
    String name = "";
    switch (i) {
    case 0:
      name = "如意金箍棒";
      break;
    case 1:
      name = "九齿钉耙";
      break;
    case 2:
      name = "伏魔铲";
      break;
    case 3:
      name = "乾坤圈";
      break;
    case 4:
      name = "缚妖索";
      break;
    case 5:
      name = "定海珠";
      break;
    case 6:
      name = "七宝玲珑塔";
      break;
    case 7:
      name = "羊脂玉净瓶";
      break;
    case 8:
      name = "紫金葫芦";
      break;
    case 9:
      name = "芭蕉扇";
      break;
    case 10:
      name = "阴阳二气瓶";
      break;
    case 11:
      name = "地书";
      break;
    case 12:
      name = "幌金绳";
      break;
    case 13:
      name = "金刚琢";
      break;
    case 14:
      name = "金铙";
      break;
    case 15:
      name = "紫金铃";
      break;
    case 16:
      name = "三宝玉如意";
      break;
    case 17:
      name = "盘古幡";
      break;
    case 18:
      name = "太极图";
      break;
    case 19:
      name = "混沌钟";
      break;
    case 20:
      name = "混元金斗";
      break;
    case 21:
      name = "金蛟剪";
      break;
    case 22:
      name = "诛仙剑";
      break;
    case 23:
      name = "五火七禽扇";
      break;
    case 24:
      name = "玉虚杏黄旗";
      break;
    case 25:
      name = "钻心钉";
      break;
    case 26:
      name = "九龙神火罩";
      break;
    case 27:
      name = "落宝金钱";
      break;
    case 28:
      name = "万鸦壶";
      break;
    case 29:
      name = "斩仙飞刀";
      break;

    }
    return name;
  }

  private void drawCursor(Painter g) {
    // Tiles sit on a five-column grid with a 133-pixel pitch. For example, index 7 is column 2,
    // row 1.
    BitmapUtil.drawImage(g, "font/zi_38.png", 632 + targetIndex % 5 * 133, 210 + targetIndex / 5 * 133, 96);
    if (selectedIndex >= 0) {
      selector.drawAt(g, 630 + selectedIndex % 5 * 133, 170 + selectedIndex / 5
          * 133);
    }
  }

  private void drawGenerals(Painter g) {
    for (int i = 0; i < SaveData.countGenerals(); i++) {
      // The frame is chosen by rarity, so rarities must stay in 0..4 to index rolePortraits.
      rolePortraits[SaveData.generals[i].getRarity()].draw(g, 630 + i % 5 * 133, 170
          + i / 5 * 133, 96);
      // Skips sprites for generals beyond faceRoles, whose length was fixed when it was last
      // rebuilt.
      if (i < faceRoles.length) {
        faceRoles[i].drawAt(g, 630 + i % 5 * 133, 230 + i / 5 * 133);
      }
    }

  }

  private void drawSelection(Painter g) {
    // In REBUILD only the first slot button is drawn; the other states draw both.
    switch (state) {
    case REBUILD:
      BitmapUtil.drawButton(g, slotButtons[0],
          fontImages[0], normalPatch, heldPatch);
      break;
    default:
      BitmapUtil.drawButtons(g, slotButtons,
          fontImages, normalPatch, heldPatch);
      break;
    }
  }

  private void updateSelectedTab() {
    // This tab value goes to dialog.draw: 1 while the fuse button is held, 2 for close, otherwise
    // 0.
    if (fuseButton.isPressed()) {
      selectedTab = 1;
    } else if (closeButton.isPressed()) {
      selectedTab = 2;
    } else {
      selectedTab = 0;
    }
  }

  /**
   * faceRoles and dialog must already exist. Face buttons are sized from faceRoles, and the three
   * dialog buttons take the dialog's OK and cancel bounds.
   */
  private void initSlotButtons() {
    initFaceButtons();
    slotButtons = new Button[fontImages.length];
    for (byte i = 0; i < slotButtons.length; i++) {
      ImageCache.load(fontImages[i]);
      // Slots 0 and 1 sit 806 pixels apart on the bottom row, and FusionSlotListener reads the
      // slot index.
      slotButtons[i] = new Button(192 + i * 806, 639, 210, 80,
          new FusionSlotListener(this, i));
    }

    returnButton = new Button(dialog.getOkBounds(), new ReturnListener(this));

    // fuseButton shares the OK area with returnButton. Only one is on the canvas at a time,
    // because ALERT and CLEAR add them separately.
    fuseButton = new Button(dialog.getOkBounds(), new ConfirmListener(this));
    closeButton = new Button(dialog.getCancelBounds(), new CancelListener(this));
  }

  private void initFaceButtons() {
    faceButtons = null;
    // One 120-pixel button per portrait on the same five-column grid, each passing its index to
    // selectGeneral.
    faceButtons = new Button[faceRoles.length];
    for (byte i = 0; i < faceRoles.length; i++) {
      faceButtons[i] = new Button(570 + (i % 5) * 133, 110 + (i / 5) * 133,
          120, 120, new GeneralSelectListener(this, i));
    }
  }

  private void initFaceRoles() {
    // One sprite per roster general, loaded by the general's slot number.
    faceRoles = new AnimatedSprite[SaveData.countGenerals()];
    for (byte i = 0; i < faceRoles.length; i++) {
      faceRoles[i] = new AnimatedSprite("face/pt"
          + SaveData.generals[i].getSlot() + ".role", 12);
    }
  }

  /**
   * The order matters. dialog comes before initSlotButtons, and initFaceRoles before
   * initFaceButtons. In forced mode computeFusionResult runs before the REBUILD request, so the
   * panel and fuse() see a computed result.
   */
  public void loadResources() {
    fontImages = new String[2];
    fontImages[0] = "font/zi_33.png";
    fontImages[1] = "font/zi_0.png";
    // Forced mode shows the fixed partner; otherwise the selection starts empty.
    if (forced) {
      sourceRole = new AnimatedSprite("iconic/pj"
          + forcedGeneral.getSlot()
          + ".role", 11);
    } else {
      selectGeneral((byte) -1);
    }
    titleBanner = new SpriteSheet("title/biaoti_18.png");
    backdrop = InfoPanel.create(58, 109, 501, 536, (byte) 4);
    rolePortraits = new InfoPanel[5];
    for (byte i = 0; i < rolePortraits.length; i++) {
      rolePortraits[i] = InfoPanel.create(0, 0, 120, 120,
          (byte) (i + 5));
    }
    progressBar = ProgressBar.create(330, 342);
    starGauge = NumberDisplay.create((byte) 4);
    Bitmap normalImage = null, heldImage = null;
    try {
      normalImage = BitmapFactory.decodeStream(ResourceLoader
          .openStream("gui/an_1.9.png"));
      heldImage = BitmapFactory.decodeStream(ResourceLoader
          .openStream("gui/an_0.9.png"));
    } catch (IOException e) {
      e.printStackTrace();

    }
    normalPatch = new NinePatch(normalImage, normalImage.getNinePatchChunk(),
        "gui/an_1.9.png");
    heldPatch = new NinePatch(heldImage, heldImage.getNinePatchChunk(),
        "gui/an_0.9.png");
    targetRole = new AnimatedSprite("iconic/pj"
        + SaveData.generals[targetIndex].getSlot()
        + ".role", 11);
    ImageCache.load("gui/ui_50.png");
    ImageCache.load("gui/ui_51.png");
    ImageCache.load("font/zi_5.png");
    ImageCache.load("font/zi_37.png");
    ImageCache.load("font/zi_38.png");
    ImageCache.load("font/zi_39.png");
    dialog = new DialogBox();
    selector = new AnimatedSprite("role/xuankuang.role", 1);
    initFaceRoles();
    initSlotButtons();

    // Forced mode skips portrait selection and starts in REBUILD with the result already known.
    if (forced) {
      computeFusionResult();
      setPendingState(REBUILD);
    } else {
      setPendingState(INIT);
    }
  }

  public void setPendingState(byte pendingState) {
    this.pendingState = pendingState;
  }

  /**
   * Only key code 4 is handled, by calling goBack().
   */
  public void onKeyPressed(int key) {
    switch (key) {
    case 4:
      goBack();
      break;
    }
  }

  public void drawScreen(Painter g) {
    titleBanner.draw(g);
    drawTargetPanel(g, 58, 108, targetIndex, targetRole);
    // The lower panel shows the selected partner in INIT and CLEAR, the forced partner in REBUILD,
    // and nothing in ALERT.
    switch (state) {
    case INIT:
    case CLEAR:
      drawOptionalPanel(g, 58, 376, selectedIndex, sourceRole);
      break;
    case REBUILD:
      drawSourcePanel(g, 58, 376, forcedGeneral, sourceRole);
      break;
    }
    BitmapUtil.drawImage(g, "font/zi_38.png", 56, 110, 20);
    BitmapUtil.drawImage(g, "font/zi_39.png", 56, 378, 20);
    BitmapUtil.drawImage(g, "font/zi_37.png", 542, 661, 20);
    drawGenerals(g);
    drawCursor(g);
    // An open dialog replaces the slot buttons and is drawn with the tab from updateSelectedTab.
    if (dialog.isShowing()) {
      dialog.draw(g, selectedTab);
    } else {
      drawSelection(g);
    }
  }

  public void onShow() {
  }

  /**
   * The old state's buttons are taken off the canvas first and the new state's added after, so
   * each button is registered only while its state is active.
   */
  public void changeState(byte nstate) {
    switch (state) {
    case INIT:
      canvas.removeClips(slotButtons);
      canvas.removeClips(faceButtons);
      break;
    case CLEAR:
      canvas.removeClip(returnButton);
      break;
    case REBUILD:
      canvas.tipView.hide();
      canvas.removeClips(slotButtons);
      break;
    case ALERT:
      canvas.removeClip(fuseButton);
      canvas.removeClip(closeButton);
      break;
    }
    state = nstate;
    switch (nstate) {
    case INIT:
      canvas.addClips(slotButtons);
      canvas.addClips(faceButtons);
      break;
    case CLEAR:
      dialog.open();
      canvas.addClip(returnButton);
      // After a fusion the roster is shorter. A selection now past the end is cleared and marked
      // invalid.
      if (selectedIndex >= SaveData.countGenerals()) {
        selectGeneral((byte) -1);
        invalid = true;
      }
      break;
    case REBUILD:
      canvas.tipView.showAt(297, 679);
      canvas.addClips(slotButtons);
      break;
    case ALERT:
      // The message differs for a rarity rise and for a point gain that stays below the cap.
      if (canUpgrade) {
        dialog.show("副武将可以直接提升主武将品质,是否融合?", (byte) 2,
            (byte) 0);
      } else {
        dialog.show("副武将可以提升主武将品质点数" + qualityGain + "点,是否融合?",
            (byte) 2, (byte) 0);
      }
      canvas.addClip(fuseButton);
      canvas.addClip(closeButton);
      break;
    }
  }

  public void release() {
    // Leaving the state removes its buttons, which the next screen would otherwise receive.
    changeState((byte) -128);
    titleBanner.release();
    titleBanner = null;
  }

  public void update() {
    // Each request is applied once. Copying state back keeps the two values equal until the next
    // setPendingState.
    if (pendingState != state) {
      changeState(pendingState);
      pendingState = state;
    }
    if (dialog.isShowing()) {
      this.updateSelectedTab();
    }
  }

  public void goBack() {
    // Nothing happens in forced mode, so neither slot 1 nor the back key can leave the screen.
    if (!forced) {
      canvas.setPendingScreen((byte) 10, null);
    }
  }

  /**
   * Relies on computeFusionResult having filled the result fields for the current pair. It refuses
   * and returns to INIT when the partner is invalid or incompatible.
   */
  protected void fuse() {
    PlayerStats source;
    if (forced) {
      source = forcedGeneral;
    } else if (invalid) {
      Logger.log("请先选择要牺牲掉的武将");
      setPendingState(INIT);
      return;
    } else {
      source = SaveData.generals[selectedIndex];
    }
    if (incompatible) {
      Logger.log("此武将做副将时只能和同名武将融合。");
      setPendingState(INIT);
      return;
    }
    if (forced) {
      if (forcedGeneral.getRarity() > SaveData.generals[targetIndex]
          .getRarity()) {
        // 副将品质高于主将时交换两者的品质
        int sr = forcedGeneral.getRarity();
        forcedGeneral.setRarity(SaveData.generals[targetIndex]
            .getRarity());
        SaveData.generals[targetIndex].setRarity(sr);
      }
    }
    StringBuffer buffer = new StringBuffer("融合成功!");
    Vector returnedTreasures;
    buffer.append("\n");

    // There are three outcomes. Either the rarity is set to newLevel and mana reset to 0, or at
    // rarity 4 and up five stats rise by attrBonus, or qualityGain is added to mana.
    if (negativeResult || canUpgrade) {
      SaveData.generals[targetIndex].setRarity(newLevel);
      buffer.append("[" + SaveData.generals[targetIndex].getName()
          + "]品质提升了。");
      SaveData.generals[targetIndex].setMana(0);
    } else if (useBonus) {
      buffer.append("["
          + SaveData.generals[targetIndex].getName()
          + "]力量+"
          + attrBonus
          + ",根骨+"
          + attrBonus);
      buffer.append(",");
      buffer.append("机敏+" + attrBonus + ",道行+" + attrBonus + ",统帅+"
          + attrBonus);
      SaveData.generals[targetIndex].applyBonus(attrBonus);
    } else {
      SaveData.generals[targetIndex].addMana(qualityGain);
      buffer.append("品质点数+" + qualityGain);
    }
    returnedTreasures = new Vector();
    // Items equipped on the consumed general are reset through setTreasureData before it is removed.
    if (source.getEquippedA() >= 0) {
      SaveData.setTreasureData(source.getEquippedA(), 6, 0);
      returnedTreasures.addElement(treasureName(source.getEquippedA()));
    }
    if (source.getEquippedB() >= 0) {
      SaveData.setTreasureData(source.getEquippedB(), 6, 0);
      returnedTreasures.addElement(treasureName(source.getEquippedB()));
    }
    // Drops the empty names that come from unknown ids. i advances only when nothing was removed,
    // so the element that shifted into place is still checked.
    for (int i = 0; i < returnedTreasures.size();) {
      if (((String) returnedTreasures.elementAt(i)).equalsIgnoreCase("")) {
        returnedTreasures.removeElementAt(i);
      } else {
        i++;
      }

    }
    if (!returnedTreasures.isEmpty()) {
      buffer.append(",副武将[" + source.getName() + "]身上的");
      for (int i = 0; i < returnedTreasures.size(); i++) {
        if (i > 0) {
          buffer.append("、");
        }
        buffer.append(returnedTreasures.elementAt(i));
      }
      buffer.append("法宝已经自动放回法宝背包。");
    }
    returnedTreasures.removeAllElements();

    // The hash is taken before compaction so that the main general can be found again at its new
    // index.
    int targetHash = SaveData.generals[targetIndex].hashCode();
    if (forced) {
      forcedGeneral = null;
    } else {
      SaveData.generals[selectedIndex] = null;
    }
    // The old face buttons leave the canvas before the array is replaced, because the roster and
    // its indices change.
    canvas.removeClips(faceButtons);
    SaveData.compactGenerals();
    initFaceRoles();
    initFaceButtons();
    selectGeneral((byte) -1);
    dialog.show(buffer.toString(), (byte) 1, (byte) 1);
    if (targetIndex > selectedIndex) {
      targetIndex--;
    }
    // If no entry matches, targetIndex stays -1 and ReturnListener goes back instead of returning
    // to INIT.
    targetIndex = -1;
    // 按对象重新定位主武将在整理后列表中的位置
    for (int i = 0; i < SaveData.generals.length; i++) {
      if (SaveData.generals[i] != null
          && SaveData.generals[i].hashCode() == targetHash) {
        targetIndex = (byte) i;
      }
    }
    // Saving comes after compaction, so the stored roster has no gap left by the partner.
    SaveData.saveToPrefs();
    setPendingState(CLEAR);
  }

  /**
   * Fills the result fields for the current main general and partner. The table path needs the
   * main general's rarity in 0..3 and the partner's in 0..4 to index the tables.
   */
  protected void computeFusionResult() {
    PlayerStats source;
    canUpgrade = invalid = negativeResult = sameType = incompatible = useBonus = false;
    if (forced) {
      source = forcedGeneral;
    } else if (selectedIndex >= 0 && selectedIndex < SaveData.countGenerals()) {
      source = SaveData.generals[selectedIndex];
    } else {
      invalid = true;
      return;
    }
    // A partner with slot 3 or less can fuse only with a general of the same slot.
    if (source.getSlot() <= 3
        && source.getSlot() != SaveData.generals[targetIndex].getSlot()) {
      incompatible = true;
      return;
    }

    if (forced) {
      if (forcedGeneral.getRarity() > SaveData.generals[targetIndex]
          .getRarity()) {
        // 副将品质高于主将时交换两者的品质
        int sr = forcedGeneral.getRarity();
        forcedGeneral.setRarity(SaveData.generals[targetIndex]
            .getRarity());
        SaveData.generals[targetIndex].setRarity(sr);
      }
    }
    sameType = (source.getSlot() == SaveData.generals[targetIndex]
        .getSlot());
    // At rarity 4 and up there is no table row, so the partner adds bonusByStar to stats instead.
    if (SaveData.generals[targetIndex].getRarity() >= 4) {
      useBonus = true;
      attrBonus = bonusByStar[source.getRarity()];
    } else {

      int points, limit;
      if (sameType) {
        points = fuseGainsSame[SaveData.generals[targetIndex]
            .getRarity()][source.getRarity() + 1];
        limit = fuseGainsSame[SaveData.generals[targetIndex]
            .getRarity()][0];
      } else {
        points = fuseGainsDiff[SaveData.generals[targetIndex]
            .getRarity()][source.getRarity() + 1];
        limit = fuseGainsDiff[SaveData.generals[targetIndex]
            .getRarity()][0];
      }
      // 负数表示直接提升到的品质(取绝对值减一)
      if (points > 0) {
        // Example: same slot, main rarity 3, partner rarity 1 gives entry 40 with cap 1000, so
        // canUpgrade is set once mana is 960 or more.
        qualityGain = points;
        canUpgrade = SaveData.generals[targetIndex].getMana()
            + qualityGain < limit ? false : true;
        newLevel = SaveData.generals[targetIndex].getRarity() + 1;
      } else {
        // Example: different slots, main rarity 0, partner rarity 2 gives entry -3, so newLevel is
        // 2.
        newLevel = Math.abs(points) - 1;
        negativeResult = true;
        canUpgrade = true;
      }
    }

    if (forced) {
      if (forcedGeneral.getRarity() > SaveData.generals[targetIndex]
          .getRarity()) {
        int sr = forcedGeneral.getRarity();
        forcedGeneral.setRarity(SaveData.generals[targetIndex]
            .getRarity());
        SaveData.generals[targetIndex].setRarity(sr);
      }
    }
  }

  /**
   * Ignores the main general's own tile, and a negative index only clears the choice. Otherwise it
   * frees the previous partner sprite, recomputes the result while swallowing any exception, and
   * loads the new partner's sprite.
   */
  void selectGeneral(byte index) {
    if (index == targetIndex) {
      return;
    }
    if (index < 0) {
      selectedIndex = index;
      return;
    }
    if (sourceRole != null) {
      sourceRole.releaseBitmaps();
      sourceRole = null;
    }
    selectedIndex = index;
    try {
      computeFusionResult();
    } catch (Exception e) {
    }
    sourceRole = new AnimatedSprite("iconic/pj"
        + SaveData.generals[selectedIndex].getSlot() + ".role", 11);
  }
}
