/*
 * Draws a filled circle holding two centred lines of white text: a short title above an info line,
 * with the circle sized to the wider line. The four-argument constructor prepares the texts that
 * onDraw measures with the given Paint. The getters return either the raw values or the displayed
 * ones.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brarilio.loupanwang.R;

public class MarkerView extends View {
    private String srcTitle;//原始区域
    private String srcText;//原始数据
    private String showTitle;
    private String showText;


    private Paint mPaint;


    public MarkerView(Context context, String title, String text, Paint paint) {
        super(context);
        srcTitle = title;
        srcText = text;
        mPaint = paint;

        // Titles longer than four characters are cut to their first four. A null or empty title,
        // or null or empty text, is stored as an empty string and displayed as a fixed fallback
        // label.
        if (!TextUtils.isEmpty(srcTitle)) {
            if (srcTitle.length() > 4) {
                showTitle = srcTitle.substring(0, 4);
            } else {
                showTitle = srcTitle;
            }
        } else {
            srcTitle = "";
            showTitle = "未知区域";
        }

        if (!TextUtils.isEmpty(srcText)) {

            showText = srcText;


        } else {
            srcText = "";
            showText = "信息";
        }

    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆心坐标 值圆的直径相等，取其中任意一个就可以

        int center = getWidth() / 2;

        // Worked example: widths of 80 and 40 give maxWidth 80, halfMaxWidth 40 and halfDifWidth
        // 20. The radius is then sqrt(2 × 40²) ≈ 56.6, drawn as ≈ 66.6 after the 10 px margin.
        float str1Width = mPaint.measureText(showTitle);
        float str2Width = mPaint.measureText(showText);
        float maxWidth = Math.max(str1Width, str2Width);//求行较大的宽度

        float halfDifWidth = Math.abs(str1Width - str2Width) / 2;
        float halfMaxWidth = maxWidth / 2;

        float textSize = mPaint.getTextSize(); // 字体大小

        //计算圆的半径
        //勾股定理
        double a2 = 2 * Math.pow(halfMaxWidth, 2);
        double radius = Math.sqrt(a2);
        float radiusF = (float) radius;


        //绘制圆
        mPaint.setColor(getResources().getColor(R.color.appMain));


        // Both centre coordinates use half the width. The Paint passed in is recoloured here and
        // below on every draw, so anything else holding it sees the colour change.
        canvas.drawCircle(center, center, radiusF + 10, mPaint); //背景圆

        //绘制文字
        mPaint.setColor(getResources().getColor(R.color.text_color_white));

        //先判断区域文本（showTitle）和信息文本的宽度

        //绘制区域Text
        if (str1Width == maxWidth) {
            canvas.drawText(showTitle, center - halfMaxWidth, center - (Math.abs(halfMaxWidth - textSize)) / 2, mPaint);

        } else {

            // The shorter line starts halfDifWidth further right, which centres it; with the
            // numbers above it starts at center − 20.
            canvas.drawText(showTitle, center - halfMaxWidth + halfDifWidth, center - (Math.abs(halfMaxWidth - textSize)) / 2, mPaint);

        }

        //绘制信息Text
        if (str2Width == maxWidth) {
            // The info baseline sits halfMaxWidth below the title baseline. With halfMaxWidth 40
            // and textSize 30, the title is at center − 5 and the info at center + 35.
            canvas.drawText(showText, center - halfMaxWidth, center - (Math.abs(halfMaxWidth - textSize)) / 2 + halfMaxWidth, mPaint);
        } else {
            canvas.drawText(showText, center - halfMaxWidth + halfDifWidth, center - (Math.abs(halfMaxWidth - textSize)) / 2 + halfMaxWidth, mPaint);
        }


    }

    public String getSrcTitle() {
        return srcTitle;
    }

    public String getSrcText() {
        return srcText;
    }

    public String getShowTitle() {
        return showTitle;
    }


    public String getShowText() {
        return showText;
    }

}
