/*
 * Builds a single-choice dialog of the app's crop ratios and passes the picked index back to the
 * caller.
 */
package com.filter.retro.main;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.filter.retro.R;
import com.filter.retro.models.manual.AspectRatio;

public class Dialogs {

    /**
     * Lists FilterHelper.aspect_ratios as "x:y" with checkedIndex chosen; a choice reaches the
     * listener with its index and closes the dialog.
     */
    public static void showAspectRationSelectionDialog(Context context, int checkedIndex, final DialogInterface.OnClickListener listener) {
        String[] items = new String[FilterHelper.aspect_ratios.length];
        for (int i = 0; i < items.length; i++) {
            AspectRatio ratio = FilterHelper.aspect_ratios[i];
            // Labels use the terms as stored, not reduced, so 16:9 shows as 16:9 and entries with
            // the same terms look alike.
            items[i] = ratio.getX() + ":" + ratio.getY();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.aspect_ratio)
                .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller hears the index before the dialog closes; index i matches
                        // FilterHelper.aspect_ratios[i].
                        listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
