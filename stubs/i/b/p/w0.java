// Stand-in for AppCompat's TintTypedArray: a TypedArray whose colour state lists are loaded
// through the AppCompat resource helper.
package i.b.p;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class w0 {
    private final Context context;
    public final TypedArray b_3;

    public w0(Context context, TypedArray array) {
        this.context = context;
        this.b_3 = array;
    }

    public ColorStateList c(int index) {
        if (b_3.hasValue(index)) {
            int resId = b_3.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = i.b.l.a.a_2.a(context, resId);
                if (list != null) {
                    return list;
                }
            }
        }
        return b_3.getColorStateList(index);
    }
}
