/*
 * Provides a checkbox that takes its button tint from the Material checkbox attributes and can
 * fall back to a tint built from theme colors. The constructor applies any explicit buttonTint and
 * records the useMaterialThemeColors flag; onAttachedToWindow applies the theme tint only when
 * that flag is set and no tint is already present. The theme tint list is built once, on first
 * use, and kept in tintList for later calls.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import app.theme.ThemeAttributes;

import com.google.android.material.R;

public class TintCheckBox extends AppCompatCheckBox {

  /**
   * The same default style is used to wrap the context with the theme overlay and to resolve the
   * styled attributes.
   */
  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public TintCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public TintCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    // The context is wrapped before super runs, so getContext returns the overlay context and
    // attributes are read from it.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr,defStyleRes), attrs, defStyleAttr);
    final Context viewContext = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            viewContext,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            defStyleRes);

    // An explicit buttonTint is applied at construction, so the check in onAttachedToWindow later
    // finds a tint and does not replace it.
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          ThemeAttributes.getColorStateList(
              viewContext, a, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    a.recycle();
  }

  /**
   * The rows cover each enabled and checked combination in the same order as the colors array; a
   * ColorStateList uses the first row that matches a view's state.
   */
  private static final int[][] enabledStates =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList getMaterialThemeColorsTintList() {
    // The list is built once and then reused, so later theme changes are not picked up.
    if (tintList == null) {
      int colorControlActivated =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      int[] colors = new int[enabledStates.length];
      // Enabled states
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);

      // Disabled states
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

      tintList = new ColorStateList(enabledStates, colors);
    }

    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Runs only when no tint is set, so a tint from buttonTint or an earlier call is kept.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether the button tint uses the Material theme colors.
   *
   * @param useMaterialThemeColors Whether TintCheckBox should use the Material theme colors. When
   *     false, the button tint is set to null.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false clears the tint to null, but the cached list stays in tintList for reuse.
    CompoundButtonCompat.setButtonTintList(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }

}
