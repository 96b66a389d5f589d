// Stand-in for the pl.droidsonroids.gif library: its decoder is native code built for Android
// devices and does not load under Robolectric. This drawable shows the GIF's first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    private float speed = 1f;
    private int loopCount = 0;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decodeFirstFrame(res, id));
    }

    private static Bitmap decodeFirstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap;
        try (InputStream in = res.openRawResource(id)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Resources.NotFoundException e) {
            throw new IOException("GIF resource not found: " + id, e);
        }
        if (bitmap == null) {
            throw new IOException("GIF resource could not be decoded: " + id);
        }
        return bitmap;
    }

    public void setSpeed(float factor) {
        speed = factor;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
