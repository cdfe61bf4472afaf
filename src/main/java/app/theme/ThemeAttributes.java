package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.resources.TextAppearance;

public class ThemeAttributes {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int i) {
        int colorTemplateId;
        // A nonzero resource id goes through AppCompatResources first, and the plain TypedArray lookup
        // runs only when there is no id or the loader returns null.
        if (typedArray.hasValue(i) && (colorTemplateId = typedArray.getResourceId(i, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, colorTemplateId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(i);
    }

    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray tintTypedArray, int i) {
        int colorTemplateId;
        // Same resolution as getColorStateList, but for the appcompat TintTypedArray wrapper.
        if (tintTypedArray.hasValue(i) && (colorTemplateId = tintTypedArray.getResourceId(i, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, colorTemplateId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return tintTypedArray.getColorStateList(i);
    }

    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int i, int i2) {
        TypedValue typedValue = new TypedValue();
        // Type 2 is TypedValue.TYPE_ATTRIBUTE: the value points to a theme attribute, so it is
        // resolved against the current theme instead of being read directly.
        if (typedArray.getValue(i, typedValue) && typedValue.type == 2) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            i2 = obtainStyledAttributes.getDimensionPixelSize(0, i2);
            // The temporary array from obtainStyledAttributes must be recycled before returning.
            obtainStyledAttributes.recycle();
            return i2;
        }
        return typedArray.getDimensionPixelSize(i, i2);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int i) {
        int resourceId;
        // A nonzero id goes through AppCompatResources first, and TypedArray.getDrawable is used only
        // when the loader returns null.
        if (typedArray.hasValue(i) && (resourceId = typedArray.getResourceId(i, 0)) != 0) {
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(i);
    }

    static int getAttrIndex(TypedArray typedArray, int i, int i2) {
        // Returns i when that attribute is set and i2 otherwise, letting callers fall back to a
        // second attribute.
        return typedArray.hasValue(i) ? i : i2;
    }

    public static TextAppearance getFont(Context context, TypedArray typedArray, int i) {
        int resourceId;
        // Returns null when the attribute is unset or has no resource id.
        if (typedArray.hasValue(i) && (resourceId = typedArray.getResourceId(i, 0)) != 0) {
            return new TextAppearance(context, resourceId);
        }
        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        // The scales compare against the user's system font size: 1.3 and above counts as large,
        // and 2.0 and above also counts as extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
