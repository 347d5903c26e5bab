/*
 * Shows one informational alert about possible audio failure, anchored to Gateway.getActivity().
 * The static dialog field acts as a guard: while a dialog exists, further calls do nothing. The
 * dismiss listener resets the field to null, so a later call can show the alert again.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class AudioWarningDialog
{
    protected static AlertDialog dialog = null;
    
    static void showWarning()
    {
        if (dialog == null)
        {
            dialog = new AlertDialog.Builder(Gateway.getActivity()).create();
            
            dialog.setTitle("Info");
            dialog.setMessage("Audio may fail due to lack of resources. Closing apps may free up additional audio resources.");
            
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    // Dismissing fires the listener below, which clears the guard.
                    dialog.dismiss();
                }
            });
            
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    dialog = null;
                }
            });
            
            dialog.show();
        }
    }
}
