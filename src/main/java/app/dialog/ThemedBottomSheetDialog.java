/*
 * A bottom sheet built only from a context, using the theme BottomSheetDialog resolves from it.
 */
package app.dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet in the app's theme. */
public class ThemedBottomSheetDialog extends BottomSheetDialog
{
    public ThemedBottomSheetDialog(Context context)
    {
        super(context);
    }
}
