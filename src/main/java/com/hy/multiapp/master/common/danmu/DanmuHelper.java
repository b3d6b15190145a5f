/*
 * Shows a repeating stream of icon-and-text items over a DanmakuView. The texts come from a string
 * array resource and the icons from a fixed list of twenty mipmaps. A PeriodicTask ticks every
 * TIMER_INTERVAL_MS; each tick emits one randomly chosen unused text, or refills the pool once
 * every text has been shown. The constructor configures the context, view callback and stuffer,
 * then registers as a lifecycle observer, so pause, resume and destroy of the owner also stop or
 * restart the timer. CenteredImageSpan draws each icon clipped to a circle and centered on the
 * text line, and RoundRectBackgroundDrawer paints a faint rounded backing behind each item.
 */
package com.hy.multiapp.master.common.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.v;
import com.hy.multiapp.master.R;

import h.a.a.c.c_2;
import h.a.a.d.b.g_2;
import h.a.a.d.b.m_2;
import h.a.a.d.b.s.b;
import h.a.a.d.b.s.d_2;
import h.a.a.d.b.s.k_2;

import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕帮助类, 弹幕消息从资源文件中读取
 *
 * 使用前需要给他生命周期, 这样才能在指定时刻处理资源release或者暂停
 */
public class DanmuHelper implements DefaultLifecycleObserver {

    /**dm图标宽高**/
    private static final float ICON_SIZE_DP = 20;
    /**dm路径内边距**/
    private static final float PADDING_DP = 4;
    /**dm字体大小**/
    private static final float TEXT_SIZE = 12f;
    /** dm容器底部背景颜色透明度 (0-255) **/
    private static final int BG_ALPHA = 38;
    /** dm容器底板圆角 **/
    private static final float CORNER_RADIUS_DP = 14f;
    /** dm底板颜色 **/
    private static final int BG_COLOR = Color.parseColor("#FFFFFF");
    /**弹幕文字默认颜色 白**/
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /** 弹幕存活长度 **/
    private static final long DANMU_DURATION_MS = 5000;
    /** 滚动弹幕最大行数 **/
    private static final int MAX_ITEMS = 5;
    /** 发射弹幕的间隔 **/
    private static final long TIMER_INTERVAL_MS = 1000;
    private static final long START_DELAY_MS = 300L;
    private final DanmakuView danmakuView;
    /**
     * Reordered in place by emitRandomDanmu; the first remainingCount entries are the ones not yet
     * shown in this cycle.
     */
    private String[] danmakuTexts;
    /**
     * Swapped at the same indices as danmakuTexts, so text and icon at one index stay paired; the
     * string array must not have more entries than the twenty here, since one index reads both
     * arrays.
     */
    private int[] iconResIds;
    private com.hy.multiapp.master.config.PeriodicTask countdownTimer;
    private int remainingCount;
    private Random random;
    private d_2 danmakuContext;
    private h.a.a.d.c.a cacheStuffer;

    /**
     * 初始化弹幕
     * @param lifecycle 生命周期对其引用, 生命周期结束时关闭弹幕内存释放
     * @param danmakuView 弹幕容器
     */
    public DanmuHelper(Lifecycle lifecycle, DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        // init runs before addObserver because adding an observer to an owner that is already
        // started delivers the missed events at once, and onResume needs the timer already built.
        init();
        lifecycle.addObserver(this);
    }

    private void refillPool() {
        // Only the count is reset; the arrays keep their shuffled order, and every entry can be
        // picked again on the next tick.
        remainingCount = danmakuTexts.length;
    }

    /**
     * 创建一条弹幕
     *
     * @param text 弹幕文本
     * @param yRatio 字号基数, 按屏幕密度换算
     * @param color 弹幕文本颜色
     * @param type 弹幕类型
     */
    private h.a.a.d.b.d_2 createDanmaku(Drawable drawable, String text, float yRatio, int color, int type) {
        // 创建弹幕
        h.a.a.d.b.d_2 danmaku = danmakuContext.A.b(type);
        danmaku.c = buildText(text, drawable);
        danmaku.n = v.w(PADDING_DP);
        danmaku.o = 1;
        danmaku.z = true;
        // Receives the view's current time plus START_DELAY_MS, 300 ms ahead of now.
        danmaku.G(danmakuView.getCurrentTime() + START_DELAY_MS);
        // 按屏幕密度换算字号
        danmaku.l = yRatio * (cacheStuffer.b().i() - 0.6f);
        danmaku.g = color;
        danmaku.j = 0;
        danmaku.D(new g_2(DANMU_DURATION_MS));
        return danmaku;
    }


    private SpannableStringBuilder buildText(String text, Drawable icon) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (icon != null) {
            // 配置图标尺寸
            int iconSizePx = v.w(ICON_SIZE_DP);
            icon.setBounds(0, 0, iconSizePx, iconSizePx);

            // 占位文本, 显示时由图标替换
            String placeholder = "holder";

            // 垂直居中的圆形图标
            CenteredImageSpan span = new CenteredImageSpan(icon);
            // The six placeholder characters carry the span, which draws the icon in their place
            // and, through getSize, gives them the icon's width.
            builder.append(placeholder);
            builder.setSpan(span, 0, placeholder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 拼接弹幕内容（带间距）
        builder.append("  ").append(text); // 图标和文字之间留空格间隔
        return builder;
    }

    /**
     * 以随机模式选取弹幕消息发射
     */
    private void emitRandomDanmu() {
        // 从剩余部分随机选取一条, 并换到剩余部分末尾
        int randomIndex = random.nextInt(remainingCount);

        String selected = danmakuTexts[randomIndex];
        danmakuTexts[randomIndex] = danmakuTexts[remainingCount - 1];
        danmakuTexts[remainingCount - 1] = selected;

        int selectedBadge = iconResIds[randomIndex];
        iconResIds[randomIndex] = iconResIds[remainingCount - 1];
        iconResIds[remainingCount - 1] = selectedBadge;

        remainingCount--;

        // Type 1 matches the key that init gives MAX_ITEMS lines and the overlap setting, so those
        // limits apply to these items.
        h.a.a.d.b.d_2 danmaku = createDanmaku(
                AppCompatResources.getDrawable(
                        danmakuView.getContext(), selectedBadge),
                selected, TEXT_SIZE, DEFAULT_TEXT_COLOR, 1);
        danmakuView.b(danmaku );
    }

    /**
     * 初始化弹幕容器
     */
    private void init() {
        random = new Random();
        // With N texts a cycle lasts N+1 ticks: N emissions and one silent refill tick. An empty
        // string array keeps the count at zero, so every tick only refills.
        countdownTimer = new com.hy.multiapp.master.config.PeriodicTask(TIMER_INTERVAL_MS) {
            @Override
            public boolean onTick() {
                if (isExhausted()) {
                    refillPool();
                } else {
                    emitRandomDanmu();
                }
                return true;
            }
        };

        danmakuTexts = danmakuView.getResources().getStringArray(R.array.danmuku);
        remainingCount = danmakuTexts.length;
        iconResIds = new int[]{
                R.mipmap.img_dm1, R.mipmap.img_dm2, R.mipmap.img_dm3, R.mipmap.img_dm4, R.mipmap.img_dm5,
                R.mipmap.img_dm6, R.mipmap.img_dm7, R.mipmap.img_dm8, R.mipmap.img_dm9, R.mipmap.img_dm10,
                R.mipmap.img_dm11, R.mipmap.img_dm12, R.mipmap.img_dm13, R.mipmap.img_dm14, R.mipmap.img_dm15,
                R.mipmap.img_dm16, R.mipmap.img_dm17, R.mipmap.img_dm18, R.mipmap.img_dm19, R.mipmap.img_dm20};

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, MAX_ITEMS); // 类型1: 滚动弹幕
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true); // 滚动弹幕
        overlappingEnablePair.put(5, true); // 顶部固定弹幕

        // 初始化弹幕容器
        danmakuContext = d_2.e();
        // 自定义背景绘制器
        danmakuContext.G(0, 0f)
                .K(false)
                .t0(1.2f)
                .s0(1.2f )
                .B(new RoundRectBackgroundDrawer(), new b.a() {
                    @Override
                    public void a(h.a.a.d.b.d_2 danmaku, boolean fromWorkerThread) {
                    }

                    @Override
                    public void b(h.a.a.d.b.d_2 danmaku) {
                    }
                })
                .R(maxLinesPair)
                .u(overlappingEnablePair)
                .F(40);

        danmakuView.setCallback(new c_2.d_2() {
            @Override
            public void v() {
                // Besides start() and onResume, this is the one place the timer starts on its own,
                // and only while the view is visible.
                if (danmakuView.getVisibility() == View.VISIBLE) {
                    danmakuView.start();
                    countdownTimer.start();
                }
            }
            @Override
            public void m() {
            }
            @Override
            public void p(h.a.a.d.b.f_2 danmakuTimer) {
            }
            @Override
            public void w(h.a.a.d.b.d_2 danmaku) {
            }
        });

        cacheStuffer = new h.a.a.d.c.a() {
            @Override
            protected m_2 f() {
                return new h.a.a.d.b.s.f_2();
            }
        };
        // 准备弹幕数据
        danmakuView.j(cacheStuffer, danmakuContext);
        danmakuView.g(false);
        danmakuView.x(true);
    }

    /**弹幕消息池是否枯竭**/
    private boolean isExhausted() {
        return remainingCount <= 0;
    }

    public void addDanmaku(Drawable icon, String text, float yRatio, int color, int type) {
        h.a.a.d.b.d_2 danmaku = createDanmaku(icon, text, yRatio, color, type);
        danmakuView.b(danmaku);
    }

    public void start() {
        if (danmakuView != null) {
            danmakuView.start();
            countdownTimer.start();
        }
    }

    public void stop() {
        if (danmakuView != null) {
            danmakuView.stop();
            countdownTimer.stop();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // The view call q() and the timer restart happen only when both r() and o() hold; the
        // timer start pairs with the stop in onPause.
        if (danmakuView != null && danmakuView.r()) {
            if (danmakuView.o()) {
                danmakuView.q();
                countdownTimer.start();
            }
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (danmakuView != null && danmakuView.r()) {
            danmakuView.pause();
            // Stopping the timer with the view means no tick emits items while the owner is
            // paused.
            countdownTimer.stop();
        }
    }


    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (danmakuView != null) {
            danmakuView.release();
            // The timer is stopped too, so no later tick calls into the released view.
            countdownTimer.stop();
        }
    }

    private static class CenteredImageSpan extends ImageSpan {
        private final Path clipPath;

        public CenteredImageSpan(Drawable d) {
            super(d);
            clipPath = new Path();
            // The radius takes half of the 20 passed for ICON_SIZE_DP, so the circle centered at
            // (radius, radius) covers the icon bounds set in buildText.
            final float radius = v.w(10f);
            clipPath.addCircle(radius, radius, radius, Path.Direction.CCW);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // save and restore keep the translation and the clip from affecting whatever the
            // canvas draws after this span.
            canvas.save();
            // 计算垂直居中偏移量
            Drawable drawable = getDrawable();
            // Example: with top 0, bottom 40 and an icon 30 high, transY is (40 - 0 - 30) / 2 + 0
            // = 5.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            //应用圆形裁剪路径
            canvas.translate(x, transY);
            canvas.clipPath(clipPath);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            // Reshapes the metrics so the line is as tall as the icon: for an icon 60 high and a
            // font 40 high, top is 30 - 10 = 20 and bottom is 40, giving ascent -40 and descent
            // 20, 60 in all.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The run's width is the icon's right bound, which is its width when the left bound is
            // 0.
            return rect.right;
        }
    }

    /**
     * 自定义圆角背景绘制器
     *
     * 圆角矩形
     *
     */
    private static class RoundRectBackgroundDrawer extends k_2  {
        private final Paint paint = new Paint();
        public RoundRectBackgroundDrawer() {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BG_COLOR);
            // setAlpha must follow setColor, since setting the opaque color resets alpha to 255;
            // 38 of 255 is about 15% opacity.
            paint.setAlpha(BG_ALPHA);
            paint.setAntiAlias(true);
        }

        /**
         * 绘制弹幕的圆角背景
         **/
        @Override
        protected void i(h.a.a.d.b.d_2 danmaku, Canvas canvas,
                          float left, float top) {

            // Spans from (left, top) by the item's p and q values, with CORNER_RADIUS_DP passed
            // for both corner radii.
            canvas.drawRoundRect(new RectF(left, top, left + danmaku.p, top + danmaku.q),
                    v.w(CORNER_RADIUS_DP), v.w(CORNER_RADIUS_DP), paint);
        }
    }
}
