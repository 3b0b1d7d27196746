/*
 * Creates an AlertBuilderScope around the given Context. A non-null icon value is passed to
 * setTitleResource and the title value to setMessageResource. The optional body callback then runs
 * on the scope before it is returned.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogBuilder {
    public static final AlertBuilderScope<DialogInterface> build(Context dialog1, int title, Integer icon, Function1<? super AlertBuilderScope<? extends DialogInterface>, Unit> body) {
        Intrinsics.checkNotNullParameter(dialog1, "receiver$0");
        AlertBuilderScope<DialogInterface> builder = new AlertBuilderScope<>(dialog1);
        AlertBuilderScope<DialogInterface> dialog = builder;
        if (icon != null) {
            int iconResource = icon.intValue();
            dialog.setTitleResource(iconResource);
        }

        dialog.setMessageResource(title);
        // With a null body, the scope comes back with only those resource settings applied.
        if (body != null) {
            body.invoke(dialog);
        }
        return dialog;
    }

}
