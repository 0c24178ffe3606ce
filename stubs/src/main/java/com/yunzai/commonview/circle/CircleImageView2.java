// Stand-in for the maker's commonview module's CircleImageView2: the round avatar of the profile
// screens, drawn as CircleImageView.
package com.yunzai.commonview.circle;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView2 extends CircleImageView {

    public CircleImageView2(Context context) {
        super(context);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
