package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogBuilder {
    public static final v6<DialogInterface> createDialog(Context dialog1, int title, Integer icon, Function1<? super v6<? extends DialogInterface>, Unit> body) {
        Intrinsics.g(dialog1, "receiver$0");
        n7 builder = new n7(dialog1);
        n7 dialog = builder;
        if (icon != null) {
            int iconResource = icon.intValue();
            dialog.f(iconResource);
        }

        dialog.e(title);
        if (body != null) {
            body.invoke(dialog);
        }
        return (v6) dialog;
    }

}
