// Stand-in for MPAndroidChart's Description: the chart's caption; the app only switches it off, so it carries no text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
