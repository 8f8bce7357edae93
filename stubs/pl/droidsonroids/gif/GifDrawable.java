// Stand-in for android-gif-drawable (the served AAR's native decoder can't load here): the
// animation drawable of a GifImageView. It decodes nothing and shows a plain placeholder, a grey
// disc; start/stop only switch its running state.
package pl.droidsonroids.gif;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class GifDrawable extends ShapeDrawable implements Animatable {

    private boolean running;

    GifDrawable(int sizePx) {
        super(new OvalShape());
        getPaint().setColor(Color.LTGRAY);
        setIntrinsicWidth(sizePx);
        setIntrinsicHeight(sizePx);
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
