/*
 * Builds a panel in code with a title, a message and two right-aligned buttons, and makes it the
 * dialog's content. The with and set methods fill the panel in and return the same dialog for
 * chaining. show plays the chosen entry effect on the panel. getInstance makes a new dialog on
 * every call.
 */
package com.zalvatra.teamapp.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with title, message and two buttons, built in code; its panel enters with the chosen
 * effect when shown.
 */
public class NiftyDialogBuilder extends Dialog {
    private LinearLayout mPanel;
    private TextView mTitle;
    private TextView mMessage;
    private Button mButton1;
    private Button mButton2;
    private Effectstype mEffect;

    private NiftyDialogBuilder(Context context) {
        super(context);
        // Must be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window, so that only the panel's rounded white shape shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 16 dp in pixels, used for padding and spacing, with half of it as the corner radius: at
        // density 3 this gives 48 px padding and a 24 px radius.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad / 2);
        mPanel.setBackground(background);
        mTitle = new TextView(context);
        // Taken as sp.
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mButton1 = new Button(context);
        mButton2 = new Button(context);
        buttons.addView(mButton1);
        buttons.addView(mButton2);
        mPanel.addView(mTitle);
        mPanel.addView(mMessage);
        mPanel.addView(buttons);
        setContentView(mPanel);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        return this;
    }

    /**
     * Only sets the listener; a click does not close the dialog by itself.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    @Override
    public void show() {
        // The animation starts after the window is shown so the panel is attached; with no effect
        // set, the panel simply appears.
        super.show();
        if (mEffect != null) {
            mPanel.startAnimation(mEffect.getAnimation());
        }
    }
}
