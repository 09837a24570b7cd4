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

/**
 * Shows the loading bar, a moving marker and a random tip, then reports finished once the bar is
 * full and mainCanvas.loading is false.
 */
public class LoadingScreen {

    
    /**
     * 随进度移动的图片
     */
    private Bitmap frame1;
    
    /**
     * 进度条填充图片
     */
    private Bitmap frame2;
    
    /**
     * 进度条底图
     */
    private Bitmap frame3;
    
    /**
     * 背景
     */
    private Bitmap background;
    
    /**
     * 百分比数字后的图片
     */
    private Bitmap frame4;
    
    /**
     * 绘制百分比数字用的图片
     */
    private Bitmap gameIcon;
    
    /**
     * mainCanvas.loading 为 false 时，加载动画可以走完并结束。
     */
    private MainCanvas mainCanvas;
    
    private PingPongCounter ticker;
    
    private int progress;
    
    /**
     * 状态：0 慢速走状态；1 等待地图加载；2 快速走状态；3 结束
     */
    private byte state;
    
    /**
     * Pixels added to progress on each update in both moving states.
     */
    private final byte frameDelay = 8;
    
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
            frame1 = BitmapUtil.loadBitmap("load/loading1.png");
            frame2 = BitmapUtil.loadBitmap("load/loading2.png");
            frame3 = BitmapUtil.loadBitmap("load/loading3.png");
            frame4 = BitmapUtil.loadBitmap("load/loading4.png");
            gameIcon = BitmapUtil.loadBitmap("game/m1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        background = BitmapUtil.createBitmap(300, 200);
        Canvas can = new Canvas(background);
        // Scales the welcome image to fit the fixed 300x200 background whatever its source size.
        can.scale((float)background.getWidth() / defaultBackground.getWidth(),
                (float)background.getHeight() / defaultBackground.getHeight());
        can.drawBitmap(defaultBackground, 0, 0, new Paint());
        can.save();
        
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
        g.drawImage(background, (Screen.width - background.getWidth()) >> 1, 270 - (background.getHeight() / 2));
       
        g.drawImage(frame3, 162, 502);
        
        // Clip width equals progress, so the fill image is revealed left to right in step with the
        // progress.
        g.setClipRect(162, 502, progress, frame2.getHeight());
        g.drawImage(frame2, 162, 502);
        g.resetClip();
        
       
        // The marker's x follows the fill's edge; its y bobs 0 to 20 px as the ticker runs 0 to
        // 100.
        g.drawImage(frame1, (progress + 100), 368 + ((ticker.getValue() * 20) / 100));
        
        // Percentage of the fill image width, e.g. progress 150 on a 300 px fill shows 50.
        BitmapUtil.drawNumber(g, gameIcon, (progress * 100) / frame2.getWidth(), 674, 574, 2);
        g.drawImage(frame4, 674, 577);

        g.setColor(0xFFFFFF);
        g.setFont(BitmapUtil.font);
        BitmapUtil.drawText(g, tips[tipIndex], (Screen.width >> 1), 630, 0xFFFFFFFF,
				96);
       
        // State advances once per drawn frame.
        update();
    }
    
    /**
     * Each field is nulled after recycling, so a second call does nothing.
     */
    public void releaseBitmaps() {
        if (frame1 != null) {
            frame1.recycle();
            frame1 = null;
        }
        if (frame2 != null) {
            frame2.recycle();
            frame2 = null;
        }
        if (frame3 != null) {
            frame3.recycle();
            frame3 = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (frame4 != null) {
            frame4.recycle();
            frame4 = null;
        }
        if (gameIcon != null) {
            gameIcon.recycle();
            gameIcon = null;
        }
    }

    public void update() {
        switch (state) {
        case 0:// 慢速走状态
            // The slow phase stops at 90% of the track width, e.g. 360 px on a 400 px track.
            if (progress < frame3.getWidth() * 90 / 100) {
                progress += frameDelay;
            }else{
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
            if (progress < frame3.getWidth()) {
                progress += frameDelay;
            }else{
                // Steps of 8 can pass the track width, so progress is clamped before finishing.
                progress = frame3.getWidth();
                state++;
            }
            break;
        }
        ticker.advance();
    }
    
    public boolean isFinished() {
        return state == 3;
    }
    
}
