/*
 * Folds NiftyDialogBuilder's chained setup into one call that shows a titled two-button dialog
 * with an entry effect.
 */
package com.zalvatra.teamapp.utils;

import android.content.Context;
import android.view.View;

import com.zalvatra.teamapp.widget.alertdialog.Effectstype;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

public class AlertDialogUtils {

    /** Shows a two-button dialog (button 1 = cancel text, button 2 = confirm text) and returns it. */
    public static NiftyDialogBuilder showDialog(Context context, Effectstype effect, String title, String message,
                                                String button1Text, String button2Text,
                                                View.OnClickListener button1Click, View.OnClickListener button2Click) {
        // The builder comes from getInstance, not a constructor, and is returned so the caller
        // keeps a handle on the shown dialog.
        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        // show() comes last so every text, effect and click listener is in place before the dialog
        // appears.
        dialog.withTitle(title).withMessage(message).withEffect(effect)
                .withButton1Text(button1Text).withButton2Text(button2Text)
                .setButton1Click(button1Click).setButton2Click(button2Click)
                .show();
        return dialog;
    }
}
