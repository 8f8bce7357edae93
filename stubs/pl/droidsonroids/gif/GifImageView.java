// Stand-in for android-gif-drawable (the served AAR's native decoder can't load here): an ImageView
// whose image is always a GifDrawable placeholder, whatever android:src names, since no GIF can be
// decoded.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(new GifDrawable((int) (48 * context.getResources().getDisplayMetrics().density)));
    }
}
