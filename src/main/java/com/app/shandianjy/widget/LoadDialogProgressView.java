/*
 * View that draws a white 270-degree arc; spin rotates it without end around its centre, and
 * stopSpinning clears that animation.
 */
package com.app.shandianjy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载中的旋转圆弧
 */
public class LoadDialogProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadDialogProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 px wide; onDraw insets the arc by half of that, 3 px, so the stroke is
        // not clipped at the edges.
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.WHITE);
    }

    public void spin() {
        // Pivot values of 0.5 relative to the view itself put the rotation centre at the view's
        // centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn per second, and the linear interpolator keeps the speed constant.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopSpinning() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws from 3 o'clock clockwise through 270 degrees; in a 60 px view the oval spans 3 to
        // 57 on each axis. false means no lines are drawn to the centre.
        canvas.drawArc(3, 3, getWidth() - 3, getHeight() - 3, 0, 270, false, mPaint);
    }
}
