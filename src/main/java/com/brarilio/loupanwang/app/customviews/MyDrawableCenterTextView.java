/*
 * Shifts a TextView's drawing so its compound icon and text are centred together as one block.
 * Only the first icon found, checked in the order left, right, top, bottom, decides the shift.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使TextView里的图标与文字作为一个整体居中显示
 */
public class MyDrawableCenterTextView extends TextView {
    public MyDrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length > 0) {
            //获取当前此TextView的长宽
            int width = getWidth();
            int height = getHeight();
            // The text is measured as a single line and its height is taken as the text size, so
            // the centring assumes single-line text.
            float textWidth = getPaint().measureText(getText().toString());
            float textHigth = getTextSize();
            //计算内容平移的x、y距离
            float dx = 0;
            float dy = 0;
            //获取文字与图标之间的间距
            int Padding = getCompoundDrawablePadding();
            Drawable Start = drawables[0];
            Drawable end = drawables[2];
            Drawable top = drawables[1];
            Drawable bottom = drawables[3];

            if (Start != null) {
                // Example: width 300, text 100, icon 40 and padding 10 give a 150 px body and dx
                // 75, leaving equal 75 px gaps on either side.
                float bodyWidth = textWidth + Start.getIntrinsicWidth() + Padding;
                dx = (width - bodyWidth) / 2;
            } else if (end != null) {
                float bodyWidth = textWidth + end.getIntrinsicWidth() + Padding;
                // For a right icon, the right padding is set to the free width before shifting. A
                // bottom icon gets the same treatment vertically through the bottom padding.
                setPadding(0, 0, (int) (width - bodyWidth), 0);
                dx = (width - bodyWidth) / 2;
            } else if (top != null) {

                float bodyHeight = textHigth + top.getIntrinsicHeight() + Padding;
                dy = (height - bodyHeight) / 2;
            } else if (bottom != null) {
                float bodyHeight = textHigth + bottom.getIntrinsicHeight() + Padding;
                setPadding(0, 0, 0, (int) (height - bodyHeight));
                dy = (height - bodyHeight) / 2;
            }

            canvas.translate(dx, dy);
        }
        super.onDraw(canvas);
    }
}
