/*
 * Abstract wrapper around one View that subclasses extend to set its alpha and run timed in and
 * out animations, the out one reporting its end through AnimatorListener.
 */
package com.allavel.libs.undobar;

import android.view.View;

public abstract class ViewCompat {

    protected final View mView;

    public ViewCompat(View view) {
        mView = view;
    }

    protected abstract void setAlpha(float alpha);

    protected abstract void animateIn(long duration);

    protected abstract void animateOut(long duration, AnimatorListener listener);

    /**
     * Callback invoked when an animation ends.
     */
    public interface AnimatorListener {
        void onAnimationEnd();
    }
}
