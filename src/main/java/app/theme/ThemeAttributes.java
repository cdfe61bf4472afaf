/*
 * Static helpers that read styled attribute values, preferring AppCompatResources when an
 * attribute holds a resource id and otherwise falling back to the TypedArray's own lookup.
 * Dimensions given as theme attribute references are resolved against the context's theme. Text
 * appearances are built only from a nonzero resource id, and two checks compare the configured
 * font scale with fixed thresholds. No state is kept, and the arrays passed in are never recycled
 * here.
 */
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
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A nonzero resource id goes through AppCompatResources first, and the plain TypedArray lookup
        // runs only when there is no id or the loader returns null.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, but for a TintTypedArray.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray tintTypedArray, int index) {
        int resourceId;
        if (tintTypedArray.hasValue(index) && (resourceId = tintTypedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // When the slot holds a theme attribute reference instead of a value, typedValue.data is
        // that attribute's id, which is looked up in the context's theme. defaultValue is returned
        // if the theme does not define it.
        if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            defaultValue = obtainStyledAttributes.getDimensionPixelSize(0, defaultValue);
            // The array from obtainStyledAttributes is recycled once its value is read, while the
            // caller's array is left alone.
            obtainStyledAttributes.recycle();
            return defaultValue;
        }
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A nonzero id goes through AppCompatResources first, and TypedArray.getDrawable is used only
        // when the loader returns null.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    static int getAttrIndex(TypedArray typedArray, int index, int fallbackIndex) {
        // Returns index when that attribute is set and fallbackIndex otherwise, letting callers
        // fall back to a second attribute.
        return typedArray.hasValue(index) ? index : fallbackIndex;
    }

    /**
     * Returns null when the attribute is unset or holds no resource id.
     */
    public static TextAppearance getTextAppearance(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            return new TextAppearance(context, resourceId);
        }
        return null;
    }

    /**
     * Both thresholds are inclusive, so fontScale 1.3 counts as large and 2.0 passes this check
     * and isExtraLargeFontScale.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
