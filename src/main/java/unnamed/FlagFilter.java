/*
 * A constraint controller fed by the Boolean tracker from Trackers.c(...).b(). Its c negates each
 * tracked value, and its b reads response.j.f() from a WorkSpec.
 */
package unnamed;

import android.content.Context;

public class FlagFilter extends ConstraintController<Boolean> {

    public FlagFilter(Context context, TaskExecutor remoteConfig) {

        super(Trackers.c(context, remoteConfig).b());
    }

    @Override
    public boolean b(WorkSpec response) {
        return response.j.f();
    }

    @Override
    public boolean c(Boolean entity) {
        return !entity;
    }
}
