/*
 * Static point-in-box and box-overlap tests on integer coordinates. Every comparison uses <= or
 * >=, so edges count as inside and boxes that only touch count as overlapping. The visibility
 * checks compare only horizontal extent against 0 and Screen.width.
 */
package iptv.draw;

import android.graphics.Rect;

import game.entity.Role;

import iptv.player.Screen;
import iptv.sprite.AnimatedSprite;

public class HitTest {
    public static boolean isInside(int pointX, int pointY, int boxX, int boxY, int boxW, int boxH) {
        // Point (10,10) is inside box (0,0,10,10) because both far edges are inclusive.
        return pointX >= boxX && pointX <= boxX + boxW && pointY >= boxY && pointY <= boxY + boxH;
    }

    public static boolean isInsideRect(int pointX, int pointY, Rect rect) {
        // Unlike Rect.contains, the right and bottom edges count as inside.
        return pointX >= rect.left && pointX <= rect.right && pointY >= rect.top && pointY <= rect.bottom;
    }

    public static boolean isInsideBounds(int pointX, int pointY, Bounds bounds) {
        return pointX >= bounds.x && pointX <= bounds.x + bounds.width && pointY >= bounds.y && pointY <= bounds.y + bounds.height;
    }

    public static boolean isVisible(Role role) {
        // Only x is tested, so a role above or below the screen still counts as visible.
        return role.getX() <= Screen.width && role.getX() + role.getWidth() >= 0;
    }

    public static boolean overlaps(Role a, Role b) {
        // A zero width on either role rules out overlap whatever the positions.
        return a.getWidth() != 0 && b.getWidth() != 0
                && a.getX() <= b.getX() + b.getWidth() && a.getX() + a.getWidth() >= b.getX()
                && a.getY() <= b.getY() + b.getHeight() && a.getY() + a.getHeight() >= b.getY();
    }

    public static boolean isVisibleSprite(AnimatedSprite sprite) {
        return sprite.getDrawX() <= Screen.width && sprite.getDrawX() + sprite.getDrawW() >= 0;
    }

    public static boolean containsPoint(AnimatedSprite sprite, int pointX, int pointY) {
        return pointX >= sprite.getDrawX() && pointX <= sprite.getDrawX() + sprite.getDrawW()
                && pointY >= sprite.getDrawY() && pointY <= sprite.getDrawY() + sprite.getDrawH();
    }

    public static boolean containsRelative(int boxX, int boxY, int boxW, int boxH, int pointX, int pointY) {
        // Same test as isInside, with the box given first and the point last.
        return pointX >= boxX && pointX <= boxX + boxW && pointY >= boxY && pointY <= boxY + boxH;
    }

    public static Role scratch = new Role();

    public static boolean overlapsHorizontally(Role a, Role b) {
        // Ignores y, so roles at any heights overlap once their x ranges touch.
        return a.getX() <= b.getX() + b.getWidth() && a.getX() + a.getWidth() >= b.getX();
    }

    public static boolean overlapsBoxes(Role a, Role b) {
        // Tests a's hit box against b's plain box, so swapping a and b can change the result.
        return a.getHitX() <= b.getX() + b.getWidth() && a.getHitX() + a.getHitWidth() >= b.getX()
                && a.getHitY() <= b.getY() + b.getHeight() && a.getHitY() + a.getHitHeight() >= b.getY();
    }
}
