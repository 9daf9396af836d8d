/*
 * An activity that shows a layout and starts a `MarqueeView` scrolling through four fixed lines of
 * text.
 */
package com.brarilio.loupanwang;

import android.app.Activity;
import android.os.Bundle;

import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class Testac extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testac);
        MarqueeView marqueeView= (MarqueeView) findViewById(R.id.marqueeView);
        List<CharSequence> info=new ArrayList<>();
        info.add("1 xxxxxx");
        info.add("2 xxxxxx");
        info.add("3 xxxxxx");
        info.add("4、新浪微博：@示例用户微博");
        // The marquee cycles through the four entries in the order they were added.
        marqueeView.startWithList(info);
    }


}
