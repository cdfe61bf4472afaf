/*
 * Fluent holder for one dialog entry's appearance and action. Each setter stores its value and
 * returns the same object so that calls can be chained, and the getters return the stored values.
 * Fields start as null until set, except enabled, which starts as true.
 */
package app.helpers;

import android.content.Intent;
import android.view.View;

public class DialogSection {
    /**
     * Defaults to true; it is the only field with a starting value.
     */
    private Boolean enabled = true;
    /**
     * The resource IDs are boxed, so null means "not set", which is distinct from 0.
     */
    private Integer colorRes;
    private Integer badgeRes;
    private Integer iconRes;
    private Intent intent;
    /**
     * An entry can carry an intent, a click listener, or both; this class does not choose between
     * them.
     */
    private View.OnClickListener clickListener;
    private  String label;
    private  String subtitle;

    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getColorRes() {
        return colorRes;
    }

    public Integer getBadgeRes() {
        return badgeRes;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getLabel() {
        return label;
    }

    public DialogSection() {
    }

    public DialogSection setColorRes(Integer colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public DialogSection setBadgeRes(Integer badgeRes) {
        this.badgeRes = badgeRes;
        return this;
    }

    public DialogSection setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DialogSection setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public DialogSection setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogSection setLabel(String label) {
        this.label = label;
        return this;
    }

    public DialogSection setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
}
