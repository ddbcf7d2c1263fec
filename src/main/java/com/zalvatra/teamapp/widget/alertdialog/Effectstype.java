/*
 * Entry effects for the dialog panel; each call makes a new animation.
 */
package com.zalvatra.teamapp.widget.alertdialog;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * How NiftyDialogBuilder brings its panel in.
 */
public enum Effectstype {
    SlideBottom;

    public Animation getAnimation() {
        // Slides up from one own height below to its place over 300 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }
}
