// Stand-in for AppCompat's TintTypedArray: a TypedArray whose colour state lists are loaded
// through AppCompatResources.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public class TintTypedArray {
    private final Context context;
    private final TypedArray wrapped;

    /**
     * This constructor is public in this stub. AppCompat keeps it private and makes instances
     * through obtainStyledAttributes.
     */
    public TintTypedArray(Context context, TypedArray array) {
        this.context = context;
        this.wrapped = array;
    }

    public TypedArray getWrappedTypeArray() {
        return wrapped;
    }

    public ColorStateList getColorStateList(int index) {
        if (wrapped.hasValue(index)) {
            int resId = wrapped.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resId);
                if (list != null) {
                    return list;
                }
            }
        }
        return wrapped.getColorStateList(index);
    }
}
