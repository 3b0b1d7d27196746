package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** A cell of the meeting screen that edits one field: In is what it is given, Out what the user makes of it. */
public interface EditCell<In, Out> {
    void setAllowModify(boolean allowModify);

    void setOnModifiedListener(Function3<? super ContentType, ? super EditCell<In, Out>, ? super Out, Unit> listener);
}
