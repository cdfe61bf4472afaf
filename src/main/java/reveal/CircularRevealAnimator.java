/*
 * Builds a circular reveal animation for a material CircularRevealWidget and a listener that
 * manages the widget's reveal cache. The returned set plays two animators together: a property
 * animator that moves the widget's reveal info to the target circle, and a platform clip reveal
 * from the widget's current radius to the target radius. The listener builds the cache when an
 * animation starts and destroys it when it ends.
 */
package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import com.google.android.material.circularreveal.CircularRevealWidget;

public final class CircularRevealAnimator {

    public static Animator createRevealAnimator(final CircularRevealWidget target, final float cx, final float cy, final float radius) {
        final ObjectAnimator revealAnimator = ObjectAnimator.ofObject(target, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo(cx, cy, radius));

        // The start radius comes from the widget's current reveal info, which must already be set;
        // this check runs only after the property animator has been created.
        final CircularRevealWidget.RevealInfo revealInfo = target.getRevealInfo();
        if (revealInfo == null) throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");

        final float startRadius = revealInfo.radius;

        // cx and cy are truncated to whole pixels here, while the property animator keeps the
        // float values.
        final Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) target, (int) cx, (int) cy, startRadius, radius);

        final AnimatorSet set = new AnimatorSet();

        set.playTogether(revealAnimator, circularReveal);

        return set;
    }

    public static Animator.AnimatorListener createListener(final CircularRevealWidget target) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                target.destroyCircularRevealCache();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                target.buildCircularRevealCache();
            }
        };
    }
}
