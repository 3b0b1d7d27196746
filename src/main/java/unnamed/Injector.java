package unnamed;

import android.app.Activity;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Injects an activity through the application's Dagger injector when a factory is bound for it.
 */
public final class Injector {
    public static final Injector INSTANCE = new Injector();

    @SuppressWarnings("unchecked")
    public final void inject(Activity activity) {
        if (activity.getApplication() instanceof HasAndroidInjector) {
            Object injector = ((HasAndroidInjector) activity.getApplication()).androidInjector();
            if (injector instanceof DispatchingAndroidInjector) {
                ((DispatchingAndroidInjector<Object>) injector).maybeInject(activity);
            }
        }
    }
}
