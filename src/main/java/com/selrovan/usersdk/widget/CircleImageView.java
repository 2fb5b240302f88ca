/*
 * Draws a network image clipped to a circle centered in the view by clipping the canvas before the
 * parent image view draws.
 */
package com.selrovan.usersdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络图片(头像)
 */
public class CircleImageView extends NetworkImageView {
    /**
     * Reused every frame and reset first, so no new Path is made per draw.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius is half the shorter side, so a 100x60 view gets a circle of radius 30 at (50,
        // 30) and the areas beside it stay blank.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        // save and restore limit the clip to this draw, so anything drawn on the canvas afterwards
        // is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
