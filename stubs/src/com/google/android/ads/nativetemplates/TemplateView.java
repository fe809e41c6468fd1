// Stand-in for the native-ad templates (TemplateView): a native-ad slot that shows a plain "Ad"
// placeholder, in the style's background colour once styled.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends TextView {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(0xFF424242);
        setText("Ad");
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.mainBackgroundColor);
    }

    /**
     * Ignores the ad; the real TemplateView shows it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
