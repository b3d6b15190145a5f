/*
 * Static helpers that report status bar, navigation bar and screen sizes by delegating to the
 * utilcode and ImmersionBar libraries, plus two checks built on them. isNavigationBarShown
 * combines several of these readings to decide whether a navigation bar is visible.
 */
package com.hy.multiapp.master.util;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 工具类
 */
public class BarUtils {


    /**
     * True only when every bit in bits is set in the window flags; with bits = FLAG_FULLSCREEN |
     * FLAG_SECURE, both flags must be present.
     */
    public static boolean hasWindowFlag(Activity activity, final int bits) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        return (layoutParams.flags & bits) == bits;
    }

    /**
     * 获取系统状态栏高度
     * @return
     */
    public static int getSystemStatusBarHeight(){
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
    }


    /**
     * 获取导航栏高度
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Activity context){
        return ImmersionBar.getNavigationBarHeight(context);
    }

    /**
     * 获取屏幕高度
     * @return
     */
    public static int getScreenHeight(){
        return ScreenUtils.getScreenHeight();
    }

    /**
     * 获取状态栏高度
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
         return ImmersionBar.getStatusBarHeight(activity);
    }


    /**
     *检测是否有导航栏
     * @param activity
     * @return
     */
    public static boolean hasNavigationBar(Activity activity){
        return ImmersionBar.hasNavigationBar(activity);
    }

    /**
     * 是否为全面屏手机 ，一般长宽比大于1.7777778的为全面屏
     * @return
     */
    public static boolean isTallScreen(){
        int width=ScreenUtils.getScreenWidth();
        int height=ScreenUtils.getScreenHeight();
        // Height over width as a float: a 1080x2340 screen gives about 2.17, above 16:9 (about
        // 1.7778), so it counts as tall; the comparison is strict, and a landscape size gives a
        // ratio below 1.
        float ratio=Float.parseFloat(String.valueOf(height))/Float.parseFloat(String.valueOf(width));
        return ratio>1.7777778F;
    }



    /**
     * 判断navigation bar是否显示
     * @param activity
     * @return
     */
    public static boolean isNavigationBarShown(Activity activity){
        boolean hasNavigationBar= hasNavigationBar(activity);
        int navigationBarHeight=getNavigationBarHeight(activity);
        // A missing bar or a non-positive height reports hidden without reading any screen sizes.
        if(!hasNavigationBar || navigationBarHeight<=0){
            return false;
        }

        int systemStatusBarHeight=getSystemStatusBarHeight();
        int screenHeight=getScreenHeight();


        int statusBarHeight= getStatusBarHeight(activity);

        int height1=navigationBarHeight+systemStatusBarHeight;
        int height2=navigationBarHeight+statusBarHeight+systemStatusBarHeight;

        // The bar counts as hidden only when screenHeight equals either sum exactly; any other
        // value, even one pixel off, reports it shown.
        if(height1==screenHeight || height2== screenHeight){
            return false;
        }
        return true;
    }




}
