// Stand-in for AndroidX core's ViewCompat: the view's elevation.
package i.h.l;

import android.view.View;

public final class p_2 {
    private p_2() {
    }

    public static float n(View view) {
        return view.getElevation();
    }
}
