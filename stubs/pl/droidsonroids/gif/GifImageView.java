// Stand-in for the pl.droidsonroids.gif library: its decoder is native code built for Android
// devices and does not load under Robolectric. The view is a plain ImageView inflated from layouts.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
