// Stand-in for MPAndroidChart's Easing: names the easing curve an animation asks for.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
