/*
 * Plays one hero skill in battle, from the cast to the hit. For skill type 0 there is first a
 * cut-in drawn over the screen during frames 0 to 59. Then a chain of doubled-size sprite effects
 * runs, and at the end damage, statuses or clones are applied to the chosen roles. The constructor
 * fixes facing, sound and damage type, and setupSkill picks targets, effect sprites, the wait
 * counter and a percent bonus from the hero's two skills. Each update call advances one frame:
 * from frame 61 it moves the main effect until it is released, then runs the skill's own mover,
 * then calls applyHit, which lands the hit only once every effect slot is null. waitFrames,
 * slideOffset and slideSpeed are shared by whichever mover the skill uses, and the static active
 * flag is shared by all instances.
 */
package app.skill;

import android.graphics.Color;
import android.graphics.Paint;

import app.graphics.Painter;

import game.battle.BattleScreen;

import game.entity.Player;
import game.entity.Role;

import iptv.main.MainCanvas;

import iptv.player.Screen;

import iptv.sprite.AnimatedSprite;
import iptv.sprite.PointSprite;

import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

import java.util.Vector;

/**
 * Each instance handles a single cast: finished is set once in applyHit and nothing here sets it
 * back, so a new cast needs a new instance.
 */
public class SkillPlayer {
    /**
     * Caster. Its current x anchors the main effect (and skill 27's later effects) each frame, and
     * its hero gives the slot used as skillId and the two skill ids scanned for the bonus.
     * getAttack feeds most damage formulas.
     */
    private Player owner;
    /**
     * 0 runs the cut-in and the per-skill table; 1 and 2 start at frame 61, and 2 has its own
     * effects, sounds and a 3.9 times attack formula.
     */
    private byte skillType;
    /**
     * Opening effect after the cut-in; update advances it at the owner's current x, and no other
     * effect moves or is drawn until it is released.
     */
    private AnimatedSprite mainEffect;
    /**
     * Second-stage single sprite moved by the skill's mover (drop, slide or fixed spot); for skill
     * 27 thirdEffect waits until this one is released.
     */
    private AnimatedSprite subEffect;
    /**
     * One animation drawn at several points, placed on a 3 by 3 grid, at fixed spots beside the
     * owner or on each target, depending on the mover.
     */
    private PointSprite groupEffectA;
    /**
     * Follow-up grid effect; updateGroup only advances it after groupEffectA has been released and
     * nulled.
     */
    private PointSprite groupEffectB;
    /**
     * Animated icon shown in the cut-in; scaleEffects leaves it at its loaded size, and the first
     * applyHit call releases it.
     */
    private AnimatedSprite iconEffect;
    /**
     * Passed unchanged to every attack(...) call in applyHit: 11 when facing right, 12 otherwise.
     * attackRepeated calls do not take it.
     */
    private byte damageType;
    /**
     * Taken from the hero's slot; selects the icon sprite, the sound and the per-skill branches in
     * setupSkill, update and applyHit.
     */
    private int skillId;
    /**
     * Extra damage in percent, rebuilt by setupSkill from the hero's two skills and applied by
     * getBonusDamage; being public, it can be changed before the hit lands.
     */
    public int damageBonus;
    /**
     * Set at the end of applyHit's landing pass, even for casts that touch no roles; nothing sets
     * it back to false.
     */
    public boolean finished;
    /**
     * Frame counter: 0 to 59 are the cut-in phases, 60 draws nothing, and from 61 the effects run.
     * Types 1 and 2 start at 61.
     */
    int frame;
    /**
     * Roles the hit lands on, chosen in setupSkill. Stays null for skill 1 and for type 1, whose
     * paths never read it, and skill 27 replaces it inside applyHit.
     */
    Vector<Role> targets;
    /**
     * Snapshot of the owner's facing at construction, used for targeting, effect mirroring and the
     * movers; drawCutIn reads the owner's live value instead.
     */
    boolean facingRight;
    /**
     * Third sprite, created only for skill 27 and advanced only once subEffect is null.
     */
    private AnimatedSprite thirdEffect;
    /**
     * Reused for every cut-in draw. Its color, alpha and font settings carry over between calls,
     * which is why each phase sets color and alpha before drawing.
     */
    Paint paint;
    /**
     * Fixed at 380 by centerPosition; the baseline for grids, the target height of the dropping
     * movers and the height of fixed effects.
     */
    int posY;
    /**
     * World x of the skill; effects are drawn at posX - BattleScreen.scrollPos. updateGroupLeft
     * moves it 8 px per call.
     */
    int posX;
    /**
     * Step added to slideOffset on each moving update; starts at 10 and grows by 10 after each
     * step, so the motion accelerates.
     */
    int slideSpeed;
    /**
     * Static, so all instances share it: each constructor sets it, each landing pass in applyHit
     * clears it, and applyHit returns early while it is false.
     */
    public static boolean active;
    /**
     * Screen x for updateSlide, or screen y for updateFall and updateSecondEffectRise; starts at 0
     * unless skill 22 sets it.
     */
    int slideOffset;
    /**
     * Leftward shift of the band tiles, recomputed at the top of update and kept between 0 and the
     * band width minus one.
     */
    int scrollX;
    /**
     * Countdown shared by the movers with different meanings: a lifetime in updateGroupLeft, a
     * hold after landing in the dropping movers, a delay before moving in updateSlide, and
     * elsewhere a minimum that already runs down while the animation plays.
     */
    int waitFrames;
    /**
     * Needs the battle screen and the hero on the facing side in place, since setupSkill calls
     * centerPosition and the target finders.
     */
    public SkillPlayer(final Player player, final byte type) {
        this.slideSpeed = 10;
        // Set before setupSkill and the first update so that applyHit on this instance can land.
        SkillPlayer.active = true;
        this.finished = false;
        this.skillType = type;
        this.owner = player;
        // The hero's slot doubles as the skill id, so getIconPath, the icon sprite and the sound
        // all follow the same number.
        this.skillId = player.hero.getSlot();
        this.facingRight = player.facingRight;
        if (this.facingRight) {
            this.damageType = 11;
        }
        else {
            this.damageType = 12;
        }
        // Only type 0 plays the cut-in, so only type 0 loads the portrait image from getIconPath.
        switch (type) {
            case 0: {
                this.frame = 0;
                ImageCache.load(this.getIconPath());
                break;
            }
            case 1:
            case 2: {
                // skip the cut-in and start with the effects right away
                this.frame = 61;
                break;
            }
        }
        // update reads this image's width on every call to compute scrollX, so it is loaded for
        // every type, not only type 0.
        ImageCache.load("skill/shiguang.png");
        this.iconEffect = new AnimatedSprite("iconic/pj" + this.skillId + ".role", 11);
        // Sequence 0 when the owner faces right, 1 otherwise. The icon is loaded with 11 where the
        // effect sprites use 4.
        this.iconEffect.setSequence(player.facingRight ? 0 : 1);
        this.paint = new Paint();
        // Creates the effects, targets, waitFrames and bonus; it must run before scaleEffects,
        // which only scales sprites that already exist.
        this.setupSkill(this.skillId);
        // Type 2 plays effect 46 here in place of the skill sound; applyHit still plays the skill
        // sound, and then 47, when the hit lands.
        if (type == 2) {
            MainCanvas.getInstance().effectPlayer.play(46);
        }
        else {
            this.playSound();
        }
        // Doubles each effect sprite setupSkill created; the cut-in icon is not among them.
        this.scaleEffects(2.0f);
    }
    /**
     * Builds a single-sprite effect for the given direction. For a left-facing cast a sprite with
     * 8 frame sets starts at set 4.
     */
    private AnimatedSprite createEffect(final String path, final boolean right) {
        final AnimatedSprite animatedSprite = new AnimatedSprite(path, 4);
        if (!right) {
            // the second half of the frame sets holds the mirrored animation
            animatedSprite.setSequence(animatedSprite.frameSets.length / 2);
        }
        return animatedSprite;
    }
    /**
     * Same mirroring as createEffect for a multi-point sprite; count is how many positions it is
     * drawn at, and each mover sets them with setPoint before advancing.
     */
    private PointSprite createGroupEffect(final String path, final int count, final boolean right) {
        final PointSprite pointSprite = new PointSprite(path, 4, count);
        if (!right) {
            pointSprite.setSequence(pointSprite.frameSets.length / 2);
        }
        return pointSprite;
    }
    /**
     * Roles near (x, y) within range on the side picked by right, as the battlefield returns them;
     * setupSkill passes posY + 44 and range 150.
     */
    private Vector findTargets(final int x, final int y, final int range, final boolean right) {
        return MainCanvas.instance.battleScreen.battlefield.findRoles(x, y, range, right);
    }
    /**
     * true gives the right-hand roles, false the left. Most skills pass facingRight here for the
     * list they hit; skill 27 passes the opposite value for its status list.
     */
    private Vector getRoleList(final boolean right) {
        if (right) {
            return MainCanvas.instance.battleScreen.battlefield.getRightRoles();
        }
        return MainCanvas.instance.battleScreen.battlefield.getLeftRoles();
    }
    /**
     * Returns up to count roles that Role.isTargetable accepts, taken from getRoleList(right) in x
     * order. Example: x values 300, 100, 200 with count 2 give 100 then 200 facing right, and 300
     * then 200 facing left.
     */
    private Vector selectNearestTargets(final boolean right, final int count) {
        final Vector<Role> roleList = this.getRoleList(right);
        final Role[] sorted = new Role[roleList.size()];
        for (int i = 0; i < sorted.length; ++i) {
            sorted[i] = roleList.elementAt(i);
        }
        // sort by x position, ascending
        for (int j = 0; j < sorted.length - 1; ++j) {
            for (int k = j + 1; k < sorted.length; ++k) {
                if (sorted[j].getX() > sorted[k].getX()) {
                    final Role role = sorted[j];
                    sorted[j] = sorted[k];
                    sorted[k] = role;
                }
            }
        }
        final Vector<Role> nearest = new Vector<Role>();
        // Walks from the low-x end when facing right and from the high-x end otherwise, stopping
        // at count matches or at the end of the array, so the list can be shorter than count or
        // empty.
        for (int l = 0; l < sorted.length && nearest.size() < count; ++l) {
            Role candidate;
            if (right) {
                candidate = sorted[l];
            }
            else {
                candidate = sorted[sorted.length - 1 - l];
            }
            if (Role.isTargetable(candidate.kind)) {
                nearest.addElement(candidate);
            }
        }
        return nearest;
    }
    /**
     * Applies the same factor to each effect slot that is set; null slots, such as subEffect for
     * grid skills, are skipped.
     */
    private void scaleEffects(final float scale) {
        if (this.mainEffect != null) {
            this.mainEffect.scaleBitmaps(scale);
        }
        if (this.subEffect != null) {
            this.subEffect.scaleBitmaps(scale);
        }
        if (this.thirdEffect != null) {
            this.thirdEffect.scaleBitmaps(scale);
        }
        if (this.groupEffectA != null) {
            this.groupEffectA.scaleBitmaps(scale);
        }
        if (this.groupEffectB != null) {
            this.groupEffectB.scaleBitmaps(scale);
        }
    }
    /**
     * Grid mover. It lays group A's points on a 3 by 3 grid 170 px apart around the skill
     * position, and group B the same way once A is gone. A is released on its last frame whatever
     * waitFrames holds; B must also see waitFrames at or below zero.
     */
    private void updateGroup(final int offsetA, final int offsetB) {
        if (this.groupEffectA != null) {
            // 3x3 grid around the skill position
            for (int i = 0; i < this.groupEffectA.getPointCount(); ++i) {
                // Column i % 3, row i / 3. Example: posX - scrollPos = 600, posY 380, offsetA 44,
                // i = 4 gives x = 600 - 170 + 170 = 600 and y = 380 + 44 - 230 + 170 = 364, so the
                // centre point sits 60 px above posY + offsetA.
                this.groupEffectA.setPoint(i, this.posX - BattleScreen.scrollPos - 170 + i % 3 * 170, this.posY + offsetA - 170 - 60 + i / 3 * 170);
            }
            this.groupEffectA.advance();
            // The bitmaps are released before the reference is dropped; nulling the slot is what
            // lets group B, and later applyHit, proceed.
            if (this.groupEffectA.isLastFrame()) {
                this.groupEffectA.releaseBitmaps();
                this.groupEffectA = null;
            }
        }
        else if (this.groupEffectB != null) {
            for (int j = 0; j < this.groupEffectB.getPointCount(); ++j) {
                // Same grid with 20 in place of 60, so B's rows sit 40 px lower than A's.
                this.groupEffectB.setPoint(j, this.posX - BattleScreen.scrollPos - 170 + j % 3 * 170, this.posY + offsetB - 170 - 20 + j / 3 * 170);
            }
            this.groupEffectB.advance();
            // waitFrames is decremented on every B update, not only after the last frame, so it
            // keeps B on screen only if B reaches its last frame in fewer updates than waitFrames.
            // Skills 7 and 21 set it to 2.
            if (!this.groupEffectB.isLastFrame() || this.waitFrames > 0) {
                --this.waitFrames;
            }
            else {
                this.groupEffectB.releaseBitmaps();
                this.groupEffectB = null;
            }
        }
    }
    /**
     * Maps a skill id to an effect-player index: ids above 24 are shifted down by 10, then 16 is
     * added. Examples: 7 plays 23 and 27 plays 33, while 25 and 15 both play 31.
     */
    public static void playSkillSound(final int id) {
        int soundIndex;
        if (id > 24) {
            soundIndex = id - 10;
        }
        else {
            soundIndex = id;
        }
        MainCanvas.getInstance().effectPlayer.play(soundIndex + 16);
    }
    /**
     * Drifting grid mover used by skill 3. posX gains 8 px per call, and group A is laid on the 3
     * by 3 grid centred 100 px left of it. The lifetime comes from waitFrames alone, not from the
     * animation's last frame.
     */
    private void updateGroupLeft(final int offsetA, final int offsetB) {
        this.posX += 8;
        if (this.groupEffectA != null) {
            for (int i = 0; i < this.groupEffectA.getPointCount(); ++i) {
                // Example: posX - scrollPos = 600 after the drift, posY 380, offsetA 44. Point 0
                // lands at (330, 234) and the centre point 4 at (500, 404).
                this.groupEffectA.setPoint(i, this.posX - BattleScreen.scrollPos - 100 - 170 + i % 3 * 170, this.posY + offsetA - 170 - 20 + i / 3 * 170);
            }
            this.groupEffectA.advance();
            // The check comes before the decrement, so with skill 3's waitFrames of 30 the sprite
            // is released on the 32nd call, after posX has moved 8 * 32 = 256 px.
            if (this.waitFrames < 0) {
                this.groupEffectA.releaseBitmaps();
                this.groupEffectA = null;
            }
            --this.waitFrames;
        }
    }
    // cut-in shown before the skill: darkened screen, scrolling light band, hero icon and portrait
    private void drawCutIn(final Painter painter) {
        // Each branch has four phases: fade-in (frames 0 to 9), slide-in (10 to 19), drift (20 to
        // 49) and fade-out (50 to 59). Frame 60 matches none of them and draws nothing.
        if (this.owner.facingRight) {
            if (this.frame < 10) {
                // Color.BLACK is opaque, and setAlpha then overrides its alpha.
                this.paint.setColor(Color.BLACK);
                // Fade-in alpha grows by about 25 per frame: frame 5 gives 5 * 255 / 10 = 127,
                // frame 9 gives 229. The two rectangles darken above and below the band row and
                // leave the band's own strip to the tiles.
                this.paint.setAlpha(this.frame * 255 / 10);
                painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, 200.0f, this.paint);
                painter.getCanvas().drawRect(0.0f, 200 + ImageCache.getHeight("skill/shiguang.png"), Screen.width, Screen.height, this.paint);
                // Draws width / bandWidth + 2 tiles shifted left by scrollX. With a 1280 px screen
                // and a 256 px band, 7 tiles span -scrollX to 1792 - scrollX, and scrollX stays
                // below 256, so the right edge stays covered. The tiles use the same paint, so
                // they fade in with the rectangles.
                for (int i = 0; i < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++i) {
                    painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), i * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
                }
            }
            else if (this.frame < 20) {
                this.paint.setColor(Color.BLACK);
                this.paint.setAlpha(255);
                // From frame 10 the whole screen is black at full alpha, and the band tiles are
                // drawn over it.
                painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, Screen.height, this.paint);
                for (int j = 0; j < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++j) {
                    painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), j * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
                }
                // Icon slides right 60 px per frame, from x 0 at frame 10 to 540 at frame 19.
                this.iconEffect.drawAt(painter, (this.frame - 10) * 60, 580);
                this.paint.setColor(Color.WHITE);
                this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
                this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
                this.paint.setTextSize(BitmapUtil.boldFont.getSize());
                // Portrait enters from the right, mirroring the icon: x is width - 120 at frame 10
                // and width - 660 at frame 19.
                painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), Screen.width - (this.frame - 10) * 60 - 120, 200.0f, this.paint);
            }
            else if (this.frame < 50) {
                this.paint.setColor(Color.BLACK);
                this.paint.setAlpha(255);
                painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, Screen.height, this.paint);
                for (int k = 0; k < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++k) {
                    painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), k * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
                }
                // Continues the icon's path at 1 px per frame: 600 at frame 20 (60 past frame 19's
                // 540) up to 629 at frame 49.
                this.iconEffect.drawAt(painter, this.frame - 20 + 600, 580);
                this.paint.setColor(Color.WHITE);
                this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
                this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
                this.paint.setTextSize(BitmapUtil.boldFont.getSize());
                // Portrait keeps mirroring the icon, ending at width - 749 at frame 49.
                painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), Screen.width - (this.frame - 20 + 600) - 120, 200.0f, this.paint);
            }
            else if (this.frame < 60) {
                this.paint.setColor(Color.BLACK);
                // Fade-out: frame 50 gives 255, frame 59 gives 255 - 229 = 26. The full-screen
                // rectangle gives way to the top and bottom rectangles again, now fading.
                this.paint.setAlpha(255 - 255 * (this.frame - 50) / 10);
                painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, 200.0f, this.paint);
                painter.getCanvas().drawRect(0.0f, 200 + ImageCache.getHeight("skill/shiguang.png"), Screen.width, Screen.height, this.paint);
                for (int l = 0; l < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++l) {
                    painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), l * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
                }
                // Icon speeds back up to 60 px per frame: (50 - 40) * 60 + 30 = 630 at frame 50,
                // one past frame 49's 629, reaching 1170 at frame 59.
                this.iconEffect.drawAt(painter, (this.frame - 40) * 60 + 30, 580);
                this.paint.setColor(Color.WHITE);
                this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
                this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
                this.paint.setTextSize(BitmapUtil.boldFont.getSize());
                // setColor(Color.WHITE) above also resets the paint's alpha to fully opaque, so the
                // fade alpha has to be applied again here or the portrait would stay solid while the
                // bands fade. Frame 55 gives 255 - 255 * 5 / 10 = 128.
                this.paint.setAlpha(255 - 255 * (this.frame - 50) / 10);
                painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), Screen.width - ((this.frame - 40) * 60 + 30) - 120, 200.0f, this.paint);
            }
        }
        else if (this.frame < 10) {
            this.paint.setColor(Color.BLACK);
            this.paint.setAlpha(this.frame * 255 / 10);
            painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, 200.0f, this.paint);
            painter.getCanvas().drawRect(0.0f, 200 + ImageCache.getHeight("skill/shiguang.png"), Screen.width, Screen.height, this.paint);
            for (int i = 0; i < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++i) {
                painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), i * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
            }
        }
        else if (this.frame < 20) {
            this.paint.setColor(Color.BLACK);
            this.paint.setAlpha(255);
            painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, Screen.height, this.paint);
            for (int i = 0; i < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++i) {
                painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), i * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
            }
            // Mirrors the right-facing icon: width at frame 10, down to width - 540 at frame 19.
            this.iconEffect.drawAt(painter, Screen.width - (this.frame - 10) * 60, 580);
            this.paint.setColor(Color.WHITE);
            this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
            this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
            this.paint.setTextSize(BitmapUtil.boldFont.getSize());
            // Placed by its right edge: the portrait's own width is subtracted where the
            // right-facing branch uses a fixed 120, so at frame 10 the right edge is at x 0 and
            // the image is just off screen.
            painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), (this.frame - 10) * 60 - ImageCache.getWidth(this.getIconPath()), 200.0f, this.paint);
        }
        else if (this.frame < 50) {
            this.paint.setColor(Color.BLACK);
            this.paint.setAlpha(255);
            painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, Screen.height, this.paint);
            for (int i = 0; i < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++i) {
                painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), i * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
            }
            // 1 px per frame drift, mirrored: width - 600 at frame 20 to width - 629 at frame 49.
            this.iconEffect.drawAt(painter, Screen.width - (this.frame - 20 + 600), 580);
            this.paint.setColor(Color.WHITE);
            this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
            this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
            this.paint.setTextSize(BitmapUtil.boldFont.getSize());
            // Portrait's right edge moves 600 to 629 across the drift phase, mirroring the icon.
            painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), this.frame - 20 + 600 - ImageCache.getWidth(this.getIconPath()), 200.0f, this.paint);
        }
        else if (this.frame < 60) {
            this.paint.setColor(Color.BLACK);
            this.paint.setAlpha(255 - 255 * (this.frame - 50) / 10);
            painter.getCanvas().drawRect(0.0f, 0.0f, Screen.width, 200.0f, this.paint);
            painter.getCanvas().drawRect(0.0f, 200 + ImageCache.getHeight("skill/shiguang.png"), Screen.width, Screen.height, this.paint);
            for (int i = 0; i < Screen.width / ImageCache.getWidth("skill/shiguang.png") + 2; ++i) {
                painter.getCanvas().drawBitmap(ImageCache.get("skill/shiguang.png").getBitmap(), i * ImageCache.getWidth("skill/shiguang.png") - this.scrollX, 200.0f, this.paint);
            }
            // Accelerates out to the left: width - 630 at frame 50 to width - 1170 at frame 59.
            this.iconEffect.drawAt(painter, Screen.width - ((this.frame - 40) * 60 + 30), 580);
            this.paint.setColor(Color.WHITE);
            this.paint.setTypeface(BitmapUtil.boldFont.getPaint().getTypeface());
            this.paint.setUnderlineText(BitmapUtil.boldFont.getPaint().isUnderlineText());
            this.paint.setTextSize(BitmapUtil.boldFont.getSize());
            // setColor(Color.WHITE) above has reset alpha to opaque, so the fade value is set again
            // for the portrait. This mirrors the right-facing branch.
            this.paint.setAlpha(255 - 255 * (this.frame - 50) / 10);
            painter.getCanvas().drawBitmap(ImageCache.get(this.getIconPath()).getBitmap(), (this.frame - 40) * 60 + 30 - ImageCache.getWidth(this.getIconPath()), 200.0f, this.paint);
        }
    }
    /**
     * Places the skill halfway between the facing-side hero and the screen edge it faces, in world
     * x, and fixes posY. Example with a 1280 px screen and scrollPos 400: a right hero at 1500 is
     * at 1100 on screen, and (1280 - 1100) / 2 = 90 gives posX 1590, screen 1190. A left hero at
     * 700 is at 300 on screen, and 300 / 2 = 150 gives posX 550, screen 150.
     */
    private void centerPosition() {
        if (this.facingRight) {
            this.posX = MainCanvas.instance.battleScreen.battlefield.getRightHero().getX();
            // The remainder measures the hero's screen x within one screen width; Java's % keeps
            // the sign of a negative left operand, so a hero left of scrollPos gives a negative
            // remainder.
            this.posX += (Screen.width - (this.posX - BattleScreen.scrollPos) % Screen.width) / 2;
        }
        else {
            this.posX = MainCanvas.instance.battleScreen.battlefield.getLeftHero().getX();
            this.posX -= (this.posX - BattleScreen.scrollPos) % Screen.width / 2;
        }
        this.posY = 380;
    }
    /**
     * Fixed-spot mover for skills 8, 13, 26 and 27. It advances subEffect in place at posY +
     * offsetY and releases it on its last frame once waitFrames is at or below zero. These skills
     * leave waitFrames at 0, so the release comes on the first last frame.
     */
    private void updateSecondEffect(final int offsetY) {
        if (this.subEffect != null) {
            // Skill 27's effects follow the owner's current x instead of the fixed posX.
            if (this.skillId == 27) {
                this.subEffect.advanceTo(this.owner.getX() - BattleScreen.scrollPos, this.posY + offsetY);
            }
            else {
                this.subEffect.advanceTo(this.posX - BattleScreen.scrollPos, this.posY + offsetY);
            }
            if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                this.subEffect.releaseBitmaps();
                this.subEffect = null;
            }
            else {
                --this.waitFrames;
            }
        }
    }
    /**
     * Second stage for skill 27, starting only once subEffect is null. update calls it right after
     * updateSecondEffect, so it can advance on the same update that released subEffect. waitFrames
     * is already at or below zero by then, so it ends on its last frame.
     */
    private void updateThirdEffect() {
        if (this.subEffect == null && this.thirdEffect != null) {
            if (this.skillId == 27) {
                this.thirdEffect.advanceTo(this.owner.getX() - BattleScreen.scrollPos, this.posY);
            }
            else {
                this.thirdEffect.advanceTo(this.posX - BattleScreen.scrollPos, this.posY);
            }
            if (this.thirdEffect.isLastFrame() && this.waitFrames <= 0) {
                this.thirdEffect.releaseBitmaps();
                this.thirdEffect = null;
            }
            else {
                --this.waitFrames;
            }
        }
    }
    /**
     * Same steps as updateSecondEffect; used by skill 16, whose waitFrames of 10 keeps subEffect
     * for at least eleven updates, counting the one that releases it.
     */
    private void updateSecondEffectOffset(final int offsetY) {
        if (this.subEffect != null) {
            if (this.skillId == 27) {
                this.subEffect.advanceTo(this.owner.getX() - BattleScreen.scrollPos, this.posY + offsetY);
            }
            else {
                this.subEffect.advanceTo(this.posX - BattleScreen.scrollPos, this.posY + offsetY);
            }
            if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                this.subEffect.releaseBitmaps();
                this.subEffect = null;
            }
            else {
                --this.waitFrames;
            }
        }
    }
    /**
     * Horizontal mover for skills 5 and 22: subEffect is drawn at screen x slideOffset, y 424. It
     * waits while waitFrames counts down, then accelerates toward the far edge, and once past it
     * waits for its last frame before release.
     */
    private void updateSlide() {
        if (this.subEffect != null) {
            // slideOffset is already a screen position, so scrollPos is not subtracted here.
            this.subEffect.advanceTo(this.slideOffset, 424);
            // Past the right edge when facing right, or below 0 when facing left (next branch),
            // the sprite stops moving; waitFrames is negative by then, so it ends at its last
            // frame.
            if (this.facingRight && this.slideOffset > Screen.width) {
                if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                    this.subEffect.releaseBitmaps();
                    this.subEffect = null;
                }
                else {
                    --this.waitFrames;
                }
            }
            else if (!this.facingRight && this.slideOffset < 0) {
                if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                    this.subEffect.releaseBitmaps();
                    this.subEffect = null;
                }
                else {
                    --this.waitFrames;
                }
            }
            else if (this.waitFrames >= 0) {
                --this.waitFrames;
            }
            else {
                // accelerate across the screen
                if (this.facingRight) {
                    this.slideOffset += this.slideSpeed;
                }
                else {
                    this.slideOffset -= this.slideSpeed;
                }
                // Trace facing right from 0 on a 1280 px screen: offsets 10, 30, 60 and so on
                // reach 1200 after 15 steps and 1360 after the 16th, which is past the edge, so
                // the hold branch takes over.
                this.slideSpeed += 10;
                // Only an overshoot of 320 px or more past the right edge is caught here, and it
                // resets to the edge itself.
                if (this.slideOffset >= Screen.width + 320) {
                    this.slideOffset = Screen.width;
                }
            }
        }
    }
    /**
     * Per-point mover for skills 1, 11, 18, 19 and 23. Skill 1's sprite has three points for the
     * three fixed spots; the other branch relies on the point count equalling targets.size().
     */
    private void updateGroupAround(final int offsetY) {
        if (this.groupEffectA != null) {
            if (this.skillId == 1 || this.skillId == 5 || this.skillId == 22) {
                // three points in a column in front of the owner
                int offsetX;
                // The column sits 176 px ahead in the facing direction, centred on the owner's y
                // plus offsetY, with points 176 px above and below.
                if (this.facingRight) {
                    offsetX = 176;
                }
                else {
                    offsetX = -176;
                }
                // Only indices 0 to 2 are placed, matching skill 1's three points.
                for (int i = 0; i < this.groupEffectA.getPointCount(); ++i) {
                    if (i == 0) {
                        this.groupEffectA.setPoint(i, this.owner.getX() - BattleScreen.scrollPos + offsetX, this.owner.getY() + offsetY);
                    }
                    else if (i == 1) {
                        this.groupEffectA.setPoint(i, this.owner.getX() - BattleScreen.scrollPos + offsetX, this.owner.getY() - 176 + offsetY);
                    }
                    else if (i == 2) {
                        this.groupEffectA.setPoint(i, this.owner.getX() - BattleScreen.scrollPos + offsetX, this.owner.getY() + 176 + offsetY);
                    }
                }
            }
            else {
                // one point on each target
                for (int j = 0; j < this.groupEffectA.getPointCount(); ++j) {
                    // Index j must exist in targets; setupSkill gives skills 11, 18, 19 and 23
                    // exactly targets.size() points.
                    this.groupEffectA.setPoint(j, this.targets.elementAt(j).getX() - BattleScreen.scrollPos, this.targets.elementAt(j).getY() + offsetY);
                }
            }
            this.groupEffectA.advance();
            // A sprite with no points (no targets found) is released on its first update, so the
            // hit can still land. Otherwise the release waits for the last frame and for
            // waitFrames at or below zero.
            if (this.groupEffectA.getPointCount() > 0 && (!this.groupEffectA.isLastFrame() || this.waitFrames > 0)) {
                --this.waitFrames;
            }
            else {
                this.groupEffectA.releaseBitmaps();
                this.groupEffectA = null;
            }
        }
    }
    /**
     * Vertical drop for skills 2, 14 and 15: subEffect moves from screen y slideOffset (0 by
     * default) toward posY with growing steps, then holds. With posY 380 the offsets are 10, 30,
     * 60, 100, 150, 210, 280, 360, and then 450 clamps to 380 on the 9th step.
     */
    private void updateFall() {
        if (this.subEffect != null) {
            this.subEffect.advanceTo(this.posX - BattleScreen.scrollPos, this.slideOffset);
            // waitFrames only counts down after landing, so the 10 these skills set keeps the
            // landed sprite for at least ten more updates before its release.
            if (this.slideOffset == this.posY) {
                if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                    this.subEffect.releaseBitmaps();
                    this.subEffect = null;
                }
                else {
                    --this.waitFrames;
                }
            }
            else {
                this.slideOffset += this.slideSpeed;
                this.slideSpeed += 10;
                // Clamping to exactly posY is what lets the equality test above succeed; without
                // it the sprite would pass posY and never enter the hold branch.
                if (this.slideOffset >= this.posY) {
                    this.slideOffset = this.posY;
                }
            }
        }
    }
    /**
     * Adds nine j27_2 effects to the battle screen's own effect list at the moment skill 27 lands;
     * that list holds them, so none of this class's release code touches them.
     */
    private void spawnBlastRing(final int offsetY) {
        // These nine effects follow the same 3 by 3 layout and 170 px spacing as updateGroup's
        // group A, in screen coordinates.
        for (int i = 0; i < 9; ++i) {
            MainCanvas.instance.battleScreen.effects.addText(this.posX - BattleScreen.scrollPos - 170 + i % 3 * 170, this.posY + offsetY - 170 - 60 + i / 3 * 170, (byte)4, "skill/j27_2.role");
        }
    }
    /**
     * Integer percent bonus on top of base, truncated: base 150 with damageBonus 30 gives 150 * 30
     * / 100 = 45, so 195. With damageBonus 0 it returns base.
     */
    private int getBonusDamage(final int base) {
        return this.damageBonus * base / 100 + base;
    }
    /**
     * Variant of updateFall used by skills 4 and 6: same motion and hold, but on landing it
     * switches subEffect to the next frame set, so the sprite file needs a set after its starting
     * one for either facing.
     */
    private void updateSecondEffectRise() {
        if (this.subEffect != null) {
            this.subEffect.advanceTo(this.posX - BattleScreen.scrollPos, this.slideOffset);
            if (this.slideOffset == this.posY) {
                if (this.subEffect.isLastFrame() && this.waitFrames <= 0) {
                    this.subEffect.releaseBitmaps();
                    this.subEffect = null;
                }
                else {
                    --this.waitFrames;
                }
            }
            else {
                this.slideOffset += this.slideSpeed;
                this.slideSpeed += 10;
                if (this.slideOffset >= this.posY) {
                    this.slideOffset = this.posY;
                    // Happens once, on the step that reaches posY; later updates take the equality
                    // branch and leave the sequence alone.
                    this.subEffect.setSequence(this.subEffect.sequenceId + 1);
                }
            }
        }
    }
    // applies the skill once all effects have finished
    private void applyHit() {
        // Runs on every call from frame 61, before the gates, so the cut-in icon is freed on the
        // first call after the effects start.
        if (this.iconEffect != null) {
            this.iconEffect.releaseBitmaps();
            this.iconEffect = null;
        }
        // Because active is static, once any instance has landed and cleared it, calls here return
        // until a new instance sets it again; this is also what stops this instance from landing
        // twice.
        if (!SkillPlayer.active) {
            return;
        }
        // The hit waits until every effect slot has been released; any one still live defers it to
        // a later update.
        if (this.mainEffect != null) {
            return;
        }
        if (this.groupEffectA != null) {
            return;
        }
        if (this.subEffect != null) {
            return;
        }
        if (this.thirdEffect != null) {
            return;
        }
        if (this.groupEffectB != null) {
            return;
        }
        // After BitmapUtil.pause(50L) the skill sound plays again at impact; the constructor
        // played it once at the start.
        BitmapUtil.pause(50L);
        this.playSound();
        switch (this.skillType) {
            case 0: {
                switch (this.skillId) {
                    // Skill 1 deals no damage: it spawns three clones at the owner's position,
                    // differing only in the last argument.
                    case 1: {
                        MainCanvas.instance.battleScreen.battlefield.spawnClone(this.owner.getX(), this.owner.getY(), 8, (byte)2);
                        MainCanvas.instance.battleScreen.battlefield.spawnClone(this.owner.getX(), this.owner.getY(), 8, (byte)1);
                        MainCanvas.instance.battleScreen.battlefield.spawnClone(this.owner.getX(), this.owner.getY(), 8, (byte)0);
                        break;
                    }
                    case 2: {
                        // Most skills share this filter: a role is hit if its kind is 9 or 10 or
                        // if Role.isTargetable accepts it. Damage is getBonusDamage of the owner's
                        // attack, times the case's multiplier.
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 3: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 4: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                // Example: attack 100 and damageBonus 30: 100 * 8 / 10 = 80, then
                                // 80 + 24 = 104, passed to attackRepeated with 2 and 10, followed
                                // by status 0 for 30.
                                this.targets.elementAt(i).attackRepeated(this.getBonusDamage(this.owner.getAttack() * 8 / 10), 2, 10);
                                this.targets.elementAt(i).setStatus((byte)0, 30);
                            }
                        }
                        break;
                    }
                    case 5: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 6: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 7: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 8: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 9: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                // Skills 9, 10 and 11 use 40 percent of attack: attack 100 with no
                                // bonus gives 100 * 2 / 5 = 40 per call, with 3 and 10.
                                this.targets.elementAt(i).attackRepeated(this.getBonusDamage(this.owner.getAttack() * 2 / 5), 3, 10);
                            }
                        }
                        break;
                    }
                    case 10: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attackRepeated(this.getBonusDamage(this.owner.getAttack() * 2 / 5), 3, 10);
                            }
                        }
                        break;
                    }
                    case 11: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attackRepeated(this.getBonusDamage(this.owner.getAttack() * 2 / 5), 3, 10);
                            }
                        }
                        break;
                    }
                    case 12: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                                // The status is set after the damage here; skills 16 and 17 set
                                // theirs before it.
                                this.targets.elementAt(i).setStatus((byte)1, 60);
                            }
                        }
                        break;
                    }
                    case 13: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 14: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 15: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 16: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).setStatus((byte)2, 60);
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 17: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).setStatus((byte)0, 60);
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 18: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            // Skills 18, 19 and 23 skip the kind filter, since their targets
                            // already passed Role.isTargetable in selectNearestTargets. They scale
                            // each target's own getDamage() rather than the owner's attack.
                            this.targets.elementAt(i).attack(this.getBonusDamage(this.targets.elementAt(i).getDamage()), false, this.damageType);
                        }
                        // The gate on the facing side then takes double attack, but only when it
                        // is not occupied and is ready; the break leaves the case whichever test
                        // fails.
                        if (this.facingRight) {
                            if (!MainCanvas.getInstance().battleScreen.battlefield.rightGate.isOccupied()) {
                                if (MainCanvas.getInstance().battleScreen.battlefield.rightGate.isReady()) {
                                    MainCanvas.getInstance().battleScreen.battlefield.rightGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                                }
                            }
                            break;
                        }
                        if (!MainCanvas.getInstance().battleScreen.battlefield.leftGate.isOccupied()) {
                            if (MainCanvas.getInstance().battleScreen.battlefield.leftGate.isReady()) {
                                MainCanvas.getInstance().battleScreen.battlefield.leftGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                            }
                            break;
                        }
                        break;
                    }
                    case 19: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            this.targets.elementAt(i).attack(this.getBonusDamage(this.targets.elementAt(i).getDamage()), false, this.damageType);
                        }
                        if (this.facingRight) {
                            if (!MainCanvas.getInstance().battleScreen.battlefield.rightGate.isOccupied()) {
                                if (MainCanvas.getInstance().battleScreen.battlefield.rightGate.isReady()) {
                                    MainCanvas.getInstance().battleScreen.battlefield.rightGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                                }
                            }
                            break;
                        }
                        if (!MainCanvas.getInstance().battleScreen.battlefield.leftGate.isOccupied()) {
                            if (MainCanvas.getInstance().battleScreen.battlefield.leftGate.isReady()) {
                                MainCanvas.getInstance().battleScreen.battlefield.leftGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                            }
                            break;
                        }
                        break;
                    }
                    case 20: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                                // After the bonus hit, each target also gets attackRepeated with a
                                // fixed 100, which damageBonus does not scale.
                                this.targets.elementAt(i).attackRepeated(100, 5, 10);
                            }
                        }
                        break;
                    }
                    case 21: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            // Skill 21 deals no damage to its chosen roles; it calls refresh() on
                            // each, and only the gate takes damage, at single attack.
                            this.targets.elementAt(i).refresh();
                        }
                        if (this.facingRight) {
                            if (!MainCanvas.getInstance().battleScreen.battlefield.rightGate.isOccupied()) {
                                if (MainCanvas.getInstance().battleScreen.battlefield.rightGate.isReady()) {
                                    MainCanvas.getInstance().battleScreen.battlefield.rightGate.attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                                }
                            }
                            break;
                        }
                        if (!MainCanvas.getInstance().battleScreen.battlefield.leftGate.isOccupied()) {
                            if (MainCanvas.getInstance().battleScreen.battlefield.leftGate.isReady()) {
                                MainCanvas.getInstance().battleScreen.battlefield.leftGate.attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                            break;
                        }
                        break;
                    }
                    case 22: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack()), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 23: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            this.targets.elementAt(i).attack(this.getBonusDamage(this.targets.elementAt(i).getDamage()), false, this.damageType);
                        }
                        if (this.facingRight) {
                            if (!MainCanvas.getInstance().battleScreen.battlefield.rightGate.isOccupied()) {
                                if (MainCanvas.getInstance().battleScreen.battlefield.rightGate.isReady()) {
                                    MainCanvas.getInstance().battleScreen.battlefield.rightGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                                }
                            }
                            break;
                        }
                        if (!MainCanvas.getInstance().battleScreen.battlefield.leftGate.isOccupied()) {
                            if (MainCanvas.getInstance().battleScreen.battlefield.leftGate.isReady()) {
                                MainCanvas.getInstance().battleScreen.battlefield.leftGate.attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                            }
                            break;
                        }
                        break;
                    }
                    case 24: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                // Skills 24, 25 and 26 hit for double attack; 24 also sets status
                                // 3 for 20.
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                                this.targets.elementAt(i).setStatus((byte)3, 20);
                            }
                        }
                        break;
                    }
                    case 25: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 26: {
                        for (int i = 0; i < this.targets.size(); ++i) {
                            final byte kind = this.targets.elementAt(i).kind;
                            if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                                this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                            }
                        }
                        break;
                    }
                    case 27: {
                        // affects the owner's own side first, then hits the enemy side
                        for (int i = 0; i < this.targets.size(); ++i) {
                            this.targets.elementAt(i).setStatus((byte)6, 50);
                        }
                        // Swaps to getRoleList(facingRight), the list most skills hit and the
                        // opposite of the one setupSkill chose for 27; this list is hit without
                        // the kind filter.
                        this.targets = this.getRoleList(this.facingRight);
                        for (int i = 0; i < this.targets.size(); ++i) {
                            this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack() * 2), false, this.damageType);
                        }
                        // Offset 44 is the same one the grid skills pass to updateGroup.
                        this.spawnBlastRing(44);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Type 2 plays effect 47 at impact, after the skill sound above.
                MainCanvas.getInstance().effectPlayer.play(47);
                for (int i = 0; i < this.targets.size(); ++i) {
                    final byte kind = this.targets.elementAt(i).kind;
                    if (kind == 10 || kind == 9 || Role.isTargetable(kind)) {
                        // 3.9 times attack: attack 100 gives 100 * 39 / 10 = 390, or 390 + 97 =
                        // 487 with a 25 percent bonus.
                        this.targets.elementAt(i).attack(this.getBonusDamage(this.owner.getAttack() * 39 / 10), false, this.damageType);
                    }
                }
                break;
            }
        }
        // Reached after any branch, including types and ids with no case, which finish without
        // touching roles.
        SkillPlayer.active = false;
        this.finished = true;
        // Effect 80 plays only for type 0 casts whose owner faces right at this moment.
        if (this.owner.facingRight && this.skillType == 0) {
            MainCanvas.instance.effectPlayer.play(80);
        }
    }
    private void playSound() {
        playSkillSound(this.skillId);
    }
    /**
     * Advances one frame per call. Before frame 61 it only updates scrollX and the counter; from
     * 61 it moves the main effect, then the skill's mover, then tries the hit.
     */
    public void update() {
        // Multiplication binds first: (40 * frame) % bandWidth. With a 256 px band, frame 10 gives
        // 400 % 256 = 144, so the tiles move 40 px left per frame and wrap every band width.
        this.scrollX = 40 * this.frame % ImageCache.getWidth("skill/shiguang.png");
        if (this.frame >= 61) {
            if (this.mainEffect != null) {
                // The main effect tracks the owner's current x at posY and is dropped on its last
                // frame with no wait.
                this.mainEffect.advanceTo(this.owner.getX() - BattleScreen.scrollPos, this.posY);
                if (this.mainEffect.isLastFrame()) {
                    this.mainEffect.releaseBitmaps();
                    this.mainEffect = null;
                }
            }
            else {
                // Runs only once mainEffect is gone; each skill id maps to the mover matching the
                // sprites setupSkill created for it.
                switch (this.skillType) {
                    case 0: {
                        switch (this.skillId) {
                            case 1: {
                                this.updateGroupAround(-44);
                                break;
                            }
                            case 2: {
                                this.updateFall();
                                break;
                            }
                            case 3: {
                                this.updateGroupLeft(44, 44);
                                break;
                            }
                            case 4: {
                                this.updateSecondEffectRise();
                                break;
                            }
                            case 5: {
                                this.updateSlide();
                                break;
                            }
                            case 6: {
                                this.updateSecondEffectRise();
                                break;
                            }
                            case 7: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 8: {
                                this.updateSecondEffect(44);
                                break;
                            }
                            case 9: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 10: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 11: {
                                this.updateGroupAround(0);
                                break;
                            }
                            case 12: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 13: {
                                this.updateSecondEffect(0);
                                break;
                            }
                            case 14: {
                                this.updateFall();
                                break;
                            }
                            case 15: {
                                this.updateFall();
                                break;
                            }
                            case 16: {
                                this.updateSecondEffectOffset(0);
                                break;
                            }
                            case 17: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 18: {
                                this.updateGroupAround(-44);
                                break;
                            }
                            case 19: {
                                this.updateGroupAround(-44);
                                break;
                            }
                            case 20: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 21: {
                                this.updateGroup(44, 0);
                                break;
                            }
                            case 22: {
                                this.updateSlide();
                                break;
                            }
                            case 23: {
                                this.updateGroupAround(-44);
                                break;
                            }
                            case 24: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 25: {
                                this.updateGroup(44, 44);
                                break;
                            }
                            case 26: {
                                this.updateSecondEffect(0);
                                break;
                            }
                            case 27: {
                                // Both run on the same update, so updateThirdEffect sees subEffect
                                // null right after it is released.
                                this.updateSecondEffect(44);
                                this.updateThirdEffect();
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Type 2 uses the grid mover for its nine-point group effect.
                        this.updateGroup(44, 44);
                        break;
                    }
                }
            }
            // Called on every update from frame 61, including those where effects are still live;
            // its own gates decide whether the hit lands.
            this.applyHit();
        }
        // Incremented after the work, so the update that sees frame 61 is the one that starts the
        // effects.
        ++this.frame;
    }
    /**
     * centerPosition comes first because findTargets for skills 6, 7 and 8 reads posX and posY.
     * Each id creates mainEffect plus the sprites its mover in update expects, and sets targets
     * and, where needed, waitFrames.
     */
    public void setupSkill(final int id) {
        this.centerPosition();
        switch (this.skillType) {
            case 0: {
                switch (id) {
                    case 1: {
                        this.mainEffect = this.createEffect("skill/j1_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j1_2.role", 3, this.facingRight);
                        break;
                    }
                    case 2: {
                        // Skill 2 uses updateFall, where 10 is the hold after landing.
                        this.waitFrames = 10;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j2_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j2_2.role", this.facingRight);
                        break;
                    }
                    case 3: {
                        // updateGroupLeft treats 30 as group A's lifetime in updates.
                        this.waitFrames = 30;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j3_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j3_2.role", 9, this.facingRight);
                        break;
                    }
                    case 4: {
                        this.waitFrames = 10;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j4_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j4_2.role", this.facingRight);
                        break;
                    }
                    case 5: {
                        this.waitFrames = 4;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j5_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j5_2.role", this.facingRight);
                        break;
                    }
                    case 6: {
                        this.waitFrames = 3;
                        // Only roles within 150 of a point 44 below the skill position, on the
                        // facing side.
                        this.targets = this.findTargets(this.posX, this.posY + 44, 150, this.facingRight);
                        this.mainEffect = this.createEffect("skill/j6_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j6_2.role", this.facingRight);
                        break;
                    }
                    case 7: {
                        this.waitFrames = 2;
                        this.targets = this.findTargets(this.posX, this.posY + 44, 150, this.facingRight);
                        this.mainEffect = this.createEffect("skill/j7_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j7_2.role", 9, this.facingRight);
                        // Nine-point groups match updateGroup's 3 by 3 layout; B is shown after A.
                        this.groupEffectB = this.createGroupEffect("skill/j7_3.role", 9, this.facingRight);
                        break;
                    }
                    case 8: {
                        this.targets = this.findTargets(this.posX, this.posY + 44, 150, this.facingRight);
                        this.mainEffect = this.createEffect("skill/j8_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j8_2.role", this.facingRight);
                        break;
                    }
                    case 9: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j9_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j9_2.role", 9, this.facingRight);
                        break;
                    }
                    case 10: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j10_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j10_2.role", 9, this.facingRight);
                        break;
                    }
                    case 11: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j11_1.role", this.facingRight);
                        // The point count follows the target count, so updateGroupAround can place
                        // one point per target; an empty side gives zero points.
                        this.groupEffectA = this.createGroupEffect("skill/j11_2.role", this.targets.size(), this.facingRight);
                        break;
                    }
                    case 12: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j12_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j12_2.role", 9, this.facingRight);
                        break;
                    }
                    case 13: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j13_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j13_2.role", this.facingRight);
                        break;
                    }
                    case 14: {
                        this.waitFrames = 10;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j14_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j14_2.role", this.facingRight);
                        break;
                    }
                    case 15: {
                        this.waitFrames = 10;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j15_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j15_2.role", this.facingRight);
                        break;
                    }
                    case 16: {
                        this.waitFrames = 10;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j16_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j16_2.role", this.facingRight);
                        break;
                    }
                    case 17: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j17_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j17_2.role", 9, this.facingRight);
                        break;
                    }
                    case 18: {
                        // Up to three targetable roles from the facing side's near end, used both
                        // for the point count and for the hit.
                        this.targets = this.selectNearestTargets(this.facingRight, 3);
                        this.mainEffect = this.createEffect("skill/j18_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j18_2.role", this.targets.size(), this.facingRight);
                        break;
                    }
                    case 19: {
                        this.targets = this.selectNearestTargets(this.facingRight, 3);
                        this.mainEffect = this.createEffect("skill/j19_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j19_2.role", this.targets.size(), this.facingRight);
                        break;
                    }
                    case 20: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j20_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j20_3.role", 9, this.facingRight);
                        break;
                    }
                    case 21: {
                        this.waitFrames = 2;
                        // Skill 21 takes up to five roles for refresh() in applyHit, while its
                        // effects use the nine-point grid.
                        this.targets = this.selectNearestTargets(this.facingRight, 5);
                        this.mainEffect = this.createEffect("skill/j21_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j21_2.role", 9, this.facingRight);
                        this.groupEffectB = this.createGroupEffect("skill/j21_3.role", 9, this.facingRight);
                        break;
                    }
                    case 22: {
                        this.waitFrames = 4;
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j22_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j22_2.role", this.facingRight);
                        // The slide starts at the left screen edge when facing right, or at the
                        // right edge when facing left.
                        if (this.facingRight) {
                            this.slideOffset = 0;
                            break;
                        }
                        this.slideOffset = Screen.width;
                        // Overrides the mirrored set createEffect chose with set 1.
                        this.subEffect.setSequence(1);
                        break;
                    }
                    case 23: {
                        this.targets = this.selectNearestTargets(this.facingRight, 3);
                        this.mainEffect = this.createEffect("skill/j23_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j23_2.role", this.targets.size(), this.facingRight);
                        break;
                    }
                    case 24: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j24_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j24_2.role", 9, this.facingRight);
                        break;
                    }
                    case 25: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j25_1.role", this.facingRight);
                        this.groupEffectA = this.createGroupEffect("skill/j25_2.role", 9, this.facingRight);
                        break;
                    }
                    case 26: {
                        this.targets = this.getRoleList(this.facingRight);
                        this.mainEffect = this.createEffect("skill/j26_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j26_2.role", this.facingRight);
                        break;
                    }
                    case 27: {
                        // The opposite side to the one other skills target; applyHit gives these
                        // roles status 6 before switching lists.
                        this.targets = this.getRoleList(!this.facingRight);
                        this.mainEffect = this.createEffect("skill/j27_1.role", this.facingRight);
                        this.subEffect = this.createEffect("skill/j27_2.role", this.facingRight);
                        this.thirdEffect = this.createEffect("skill/j27_3.role", this.facingRight);
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.targets = this.getRoleList(this.facingRight);
                // Type 2 reuses skill 3's opening effect with its own nine-point group sprite.
                this.mainEffect = this.createEffect("skill/j3_1.role", this.facingRight);
                this.groupEffectA = this.createGroupEffect("skill/fufei2_1.role", 9, this.facingRight);
                break;
            }
        }
        // {skill, bonus percent}: each of the hero's two skills may add one bonus
        final int[][] bonuses = { { 1, 30 }, { 3, 30 }, { 6, 30 }, { 7, 30 }, { 8, 30 }, { 10, 40 }, { 24, 25 } };
        // Starts from zero, and each of the two loops adds the first matching row and stops.
        // Example: skills 10 and 24 give 40 + 25 = 65, skills 1 and 1 give 60, and ids not in the
        // table add nothing.
        this.damageBonus = 0;
        for (int i = 0; i < bonuses.length; ++i) {
            if (this.owner.hero.getSkillA() == bonuses[i][0]) {
                this.damageBonus += bonuses[i][1];
                break;
            }
        }
        for (int j = 0; j < bonuses.length; ++j) {
            if (this.owner.hero.getSkillB() == bonuses[j][0]) {
                this.damageBonus += bonuses[j][1];
                break;
            }
        }
    }
    /**
     * Up to frame 60 draws the cut-in; afterwards it draws only the first live effect in the order
     * main, sub, group A, third, group B. No skill creates both subEffect and groupEffectA, and
     * the movers hold thirdEffect and groupEffectB back until sub and A are gone, so the drawn
     * effect is the one being advanced.
     */
    public void render(final Painter painter) {
        if (this.frame > 60) {
            if (this.mainEffect != null) {
                this.mainEffect.draw(painter);
            }
            else if (this.subEffect != null) {
                this.subEffect.draw(painter);
            }
            else if (this.groupEffectA != null) {
                for (int i = 0; i < this.groupEffectA.getPointCount(); ++i) {
                    this.groupEffectA.drawPoint(painter, i);
                }
            }
            else if (this.thirdEffect != null) {
                this.thirdEffect.draw(painter);
            }
            else if (this.groupEffectB != null) {
                for (int j = 0; j < this.groupEffectB.getPointCount(); ++j) {
                    this.groupEffectB.drawPoint(painter, j);
                }
            }
        }
        else {
            this.drawCutIn(painter);
        }
    }
    /**
     * Portrait path from the hero's slot, built only for type 0; other types return the initial
     * value unchanged, and since they start at frame 61 the cut-in that draws this image never
     * runs for them.
     */
    public String getIconPath() {
        String path = "";
        switch (this.skillType) {
            case 0: {
                path = "skill/playerj" + this.owner.hero.getSlot() + ".png";
                break;
            }
        }
        return path;
    }
}
