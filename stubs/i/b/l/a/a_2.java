// Stand-in for AppCompat's resource helper (AppCompatResources): loads colour state lists and
// drawables from a context's resources.
package i.b.l.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class a_2 {
    private a_2() {
    }

    public static ColorStateList a(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static Drawable b(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
