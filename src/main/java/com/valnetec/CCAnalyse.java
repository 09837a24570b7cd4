package com.valnetec;

import android.app.Activity;
import android.content.Context;

import com.valnetec.analyse.AnalyseLog;
import com.valnetec.analyse.Analytics;

import java.util.Map;

/**
 * 统计分析主要功能类，编写集成代码时需引用该类完成统计
 *
 */
public class CCAnalyse {

    /**
     * 初始化方法
     * <p/>
     * 这里会初始化统计内核
     *
     * @param runningActivity 当前的Activity实例
     */
    public static void init(Activity runningActivity) {
        // Every method in this class only forwards its arguments to Analytics. Behaviour on null
        // input or before init is therefore whatever Analytics defines.
        Analytics.init(runningActivity);
    }

    public static void init(Activity runningActivity, String appKey, String channel) {
        Analytics.init(runningActivity, appKey, channel);
    }

    /**
     * Takes a plain Context instead of an Activity, so it can run where no Activity is at hand.
     */
    public static void initContext(Context context, String appKey, String channel) {
        Analytics.initContext(context, appKey, channel);
    }

    public static boolean isInit() {
        return Analytics.isInit();
    }

    /**
     * @param eventId  事件标记
     * @param param    包含的参数，此事件中需要计量的数据
     * @param forceUrl 是否强制使用url
     */
    public static void onEvent(String eventId, Map param, boolean forceUrl) {

        // The Map overloads fill the slot between eventId and params with an empty string. The
        // short overloads leave out both.
        Analytics.getTracker().recordEvent(eventId, "", param, forceUrl);
    }

    /**
     * @param eventId 事件标记
     */
    public static void onEvent(String eventId, boolean forceUrl) {

        Analytics.getTracker().recordEvent(eventId, forceUrl);
    }

    /**
     * @param eventId  事件标记
     * @param param    包含的参数，此事件中需要计量的数据
     * @param forceUrl 是否强制使用url
     */
    public static void onEventBegin(String eventId, Map param, boolean forceUrl) {

        Analytics.getTracker().beginEvent(eventId, "", param, forceUrl);
    }

    /**
     * @param eventId 事件标记
     * @param forceUrl 是否强制使用url
     */
    public static void onEventBegin(String eventId, boolean forceUrl) {

        // Begin and end are matched only by eventId, so onEventEnd must pass the same id that was
        // used here.
        Analytics.getTracker().beginEvent(eventId, forceUrl);
    }

    /**
     * <p/>
     * 结束事件计量
     *
     * @param eventId 事件标记
     */
    public static void onEventEnd(String eventId) {

        // Takes no params or forceUrl, so those are whatever was given to onEventBegin.
        Analytics.getTracker().endEvent(eventId);
    }

    /**
     * <p/>
     *
     * @param eventId  事件标记
     * @param params   包含的参数，此事件中需要计量的数据
     * @param duration 持续时长
     * @param forceUrl 是否强制使用url
     */
    public static void onEventDuration(String eventId, Map params, long duration, boolean forceUrl) {

        // The caller supplies the duration here. It is not measured between onEventBegin and
        // onEventEnd.
        Analytics.getTracker().recordDuration(eventId, "", params, duration, forceUrl);
    }

    /**
     * <p/>
     *
     * @param eventId  事件标记
     * @param duration 持续时长
     * @param forceUrl 是否强制使用url
     */
    public static void onEventDuration(String eventId, long duration, boolean forceUrl) {

        Analytics.getTracker().recordDuration(eventId, duration, forceUrl);
    }

    /**
     * 活动页面Resume
     * <p/>
     * 需要在每个Activity的OnResume方法中调用该接口，完成统计数据的存储；
     *
     * @param runningActivity 当前的Activity实例
     */
    public static void onResume(Activity runningActivity) {
        Analytics.onResume(runningActivity);
    }

    /**
     * 活动页面Pause
     * <p/>
     * 需要在每个Activity的OnPause方法中调用该接口，完成统计数据的存储；
     *
     * @param runningActivity 当前的Activity实例
     */
    public static void onPause(Activity runningActivity) {
        Analytics.onPause(runningActivity);
    }

    /**
     * 是否显示调试信息
     * <p/>
     *
     * @param state true为显示,false为不显示
     */
    public static void setDebugMode(boolean state) {
        AnalyseLog.setDebugMode(state);
    }
}
