// Stand-in for Material's MaterialShapeDrawable: a drawable with a state (shape interpolation,
// parent elevation, elevation overlay) that z() applies by redrawing. It fills its bounds.
package j.b.a.d.h0;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class g_2 extends Drawable {
    public static class ElevationOverlayProvider {
        /** Whether the elevation overlay is on. */
        public boolean a;
    }

    public static class State {
        public ElevationOverlayProvider b;
        /** Parent elevation. */
        public float n;
        /** Shape interpolation. */
        public float o = 1f;
    }

    public final State d = new State();
    private final Paint paint = new Paint();

    /** Applies a changed state. */
    public void z() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
