/*
 * Shows a loading screen with a background, a progress bar, a bobbing marker, a percentage and a
 * random tip, and decides when loading may end. loadImages, run by the constructor, loads the
 * images, builds a scaled 300 by 200 copy of the welcome picture and resets progress and the
 * ticker. Each draw call paints the frame and then calls update, so progress moves one step per
 * drawn frame. update moves through four states: a slow fill to 90 percent, a wait on
 * mainCanvas.loading, a fast fill to the full track width, and finally state 3, which isFinished
 * reports.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.Painter;

import iptv.player.Screen;
import iptv.draw.PingPongCounter;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;

import java.util.HashMap;

public class LoadingScreen {

    
    /**
     * 随进度移动的图片
     */
    private Bitmap markerImage;
    
    /**
     * 进度条填充图片
     */
    private Bitmap fillImage;
    
    /**
     * 进度条底图
     */
    private Bitmap trackImage;
    
    /**
     * 背景
     */
    private Bitmap background;
    
    /**
     * 百分比数字后的图片
     */
    private Bitmap percentImage;
    
    /**
     * 绘制百分比数字用的图片
     */
    private Bitmap digitImage;
    
    /**
     * mainCanvas.loading 为 false 时，加载动画可以走完并结束。
     */
    private MainCanvas mainCanvas;
    
    /**
     * Drives the marker's vertical bob; it is advanced once per update whatever the state.
     */
    private PingPongCounter ticker;
    
    /**
     * Width in pixels of the visible part of the fill image, counted from x 162; it is clamped to
     * the track width when state 2 ends.
     */
    private int progress;
    
    /**
     * 状态：0 慢速走状态；1 等待地图加载；2 快速走状态；3 结束
     */
    private byte state;
    
    /**
     * Pixels added to progress per update in both moving states.
     */
    private final byte progressStep = 8;
    
    public String[] tips ={
            "鬼克仙、仙克妖、妖克鬼",
            "排行榜记录的是玩家通天塔单关最高得分",
            "为武将装备法宝是提高实力的捷径",
            
    };
    
    public int tipIndex = 0;
    
    public LoadingScreen(MainCanvas mainCanvas, HashMap params) {
        loadImages();
        this.mainCanvas = mainCanvas;
    }

    public void loadImages() {
        Bitmap defaultBackground = null;
        try {
            defaultBackground = BitmapUtil.loadBitmap("welcome/f1.png");
            markerImage = BitmapUtil.loadBitmap("load/loading1.png");
            fillImage = BitmapUtil.loadBitmap("load/loading2.png");
            trackImage = BitmapUtil.loadBitmap("load/loading3.png");
            percentImage = BitmapUtil.loadBitmap("load/loading4.png");
            digitImage = BitmapUtil.loadBitmap("game/m1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        background = BitmapUtil.createBitmap(300, 200);
        Canvas canvas = new Canvas(background);
        // Scales the canvas so the whole welcome image, whatever its size, fits the 300 by 200
        // bitmap.
        canvas.scale((float)background.getWidth() / defaultBackground.getWidth(),
                (float)background.getHeight() / defaultBackground.getHeight());
        canvas.drawBitmap(defaultBackground, 0, 0, new Paint());
        canvas.save();
        
        progress = 0;
        ticker = new PingPongCounter((byte)10);
        
        // 加载提示
        tipIndex = BitmapUtil.random(0, tips.length);
    }

    /**
     * 绘制加载进度
     */
    public void draw(Painter g) {
        BitmapUtil.fillScreen(g, 0xFF000000);
        // Centers the background horizontally and puts its vertical center at y 270.
        g.drawImage(background, (Screen.width - background.getWidth()) >> 1, 270 - (background.getHeight() / 2));
       
        g.drawImage(trackImage, 162, 502);
        
        // Only the first progress pixels of the fill image show, so the bar grows from left to
        // right over the track.
        g.setClipRect(162, 502, progress, fillImage.getHeight());
        g.drawImage(fillImage, 162, 502);
        g.resetClip();
        
       
        // The marker's x follows progress from x 100, and its y moves by a fifth of the ticker
        // value, so a ticker value of 50 puts it at y 378.
        g.drawImage(markerImage, (progress + 100), 368 + ((ticker.getValue() * 20) / 100));
        
        // Percent is progress over the fill image width, so a fill width of 360 with progress 180
        // shows 50.
        BitmapUtil.drawNumber(g, digitImage, (progress * 100) / fillImage.getWidth(), 674, 574, 2);
        g.drawImage(percentImage, 674, 577);

        g.setColor(0xFFFFFF);
        g.setFont(BitmapUtil.font);
        BitmapUtil.drawText(g, tips[tipIndex], (Screen.width >> 1), 630, 0xFFFFFFFF,
				96);
       
        update();
    }
    
    /**
     * Recycles each image and nulls its field, so a second call does nothing; draw and update read
     * these images, so neither may run afterwards.
     */
    public void releaseBitmaps() {
        if (markerImage != null) {
            markerImage.recycle();
            markerImage = null;
        }
        if (fillImage != null) {
            fillImage.recycle();
            fillImage = null;
        }
        if (trackImage != null) {
            trackImage.recycle();
            trackImage = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (percentImage != null) {
            percentImage.recycle();
            percentImage = null;
        }
        if (digitImage != null) {
            digitImage.recycle();
            digitImage = null;
        }
    }

    public void update() {
        switch (state) {
        case 0:// 慢速走状态
            // For a track 400 wide the threshold is 360: progress runs 0, 8 and on to 360 over 45
            // updates, and the next update leaves this state.
            if (progress < trackImage.getWidth() * 90 / 100) {
                progress += progressStep;
            }else{
                // Moves to waiting, or goes straight on to the fast fill when mainCanvas.loading
                // is already false.
                state++;
                // 地图已加载完则跳过等待
                if(!mainCanvas.loading){
                    state++;
                }
            }
            
            break;
        case 1:
            if(!mainCanvas.loading){
                state++;
            }
        break;
        case 2:// 快速走状态
            // Progress can pass the width by up to 7 pixels: with width 405 it goes from 400 to
            // 408, and the next update clamps it to 405 and moves to state 3.
            if (progress < trackImage.getWidth()) {
                progress += progressStep;
            }else{
                progress = trackImage.getWidth();
                state++;
            }
            break;
        }
        ticker.advance();
    }
    
    /**
     * State 3 is reached only from state 2 after progress is set to the full track width.
     */
    public boolean isFinished() {
        return state == 3;
    }
    
}
