/*
 * Base fragment that acts as its own coroutine scope, tied to the fragment's lifetime. A single
 * SupervisorJob, created lazily by SharedScopeFactory, is combined with the main dispatcher for
 * the default context and with the IO dispatcher for a second context. Coroutines in both contexts
 * therefore share one parent and are cancelled together in onDestroy. The class also exposes a
 * tag, helpers that reach the host activity and its support action bar, and string-resource
 * formatting.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Base fragment class that creates a scope and a tag
 */
public abstract class Fragment2 extends Fragment implements CoroutineScope, ResourceProvider, ComponentProvider {
   /**
    * Taken from getClass at construction, so each subclass gets its own simple name; an anonymous
    * subclass yields an empty string.
    */
   public final String tag;
   public final Lazy manager;
   public final Lazy defaultScope;
   public final Lazy ioScope;

   public Fragment2() {
      String simpleName = this.getClass().getSimpleName();
      Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
      this.tag = simpleName;
      // The job is built on first access. Both scope lazies read it through getManager, so the two
      // contexts hold the same job instance.
      this.manager = LazyKt.lazy(SharedScopeFactory.INSTANCE);
      final class DefaultScopeProvider extends Lambda<CoroutineContext> implements Function0<CoroutineContext> {
         public DefaultScopeProvider() {
            super(0);
         }

         @Override
         public final CoroutineContext invoke() {
            return Fragment2.this.getManager().plus(Dispatchers.getMain());
         }
      }

      this.defaultScope = LazyKt.lazy(new DefaultScopeProvider());

      final class IoScopeProvider extends Lambda<CoroutineContext> implements Function0<CoroutineContext> {
         public IoScopeProvider() {
            super(0);
         }

         @Override
         public final CoroutineContext invoke() {
            return Fragment2.this.getManager().plus(Dispatchers.getIO());
         }
      }

      this.ioScope = LazyKt.lazy(new IoScopeProvider());
   }

   @Override
   public CoroutineContext getCoroutineContext() {
      // Coroutines launched from this fragment without an explicit dispatcher run on the main
      // thread under the shared job.
      return (CoroutineContext)this.defaultScope.getValue();
   }

   /**
    * Setup toolbar and attach it to activity actionbar
    */
   public final ActionBar setupToolbar( Toolbar toolbar) {
      Intrinsics.checkNotNullParameter(toolbar, "toolbar");
      // requireActivity throws if the fragment is not attached. A host that is not an
      // AppCompatActivity instead makes this method return null without touching the toolbar.
      FragmentActivity hostActivity = this.requireHostActivity();
      AppCompatActivity appCompatActivity;
      if (hostActivity instanceof AppCompatActivity) {
         appCompatActivity = (AppCompatActivity) hostActivity;
      } else {
         appCompatActivity = null;
      }

      ActionBar actionBar;
      if (appCompatActivity != null) {
         appCompatActivity.setSupportActionBar(toolbar);
         actionBar = appCompatActivity.getSupportActionBar();
      } else {
         actionBar = null;
      }

      return actionBar;
   }

   /**
    * Cleanup coroutine scope
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      // Cancelling the shared job cancels every child coroutine in both contexts. If the job was
      // never read before, getManager creates it here only to cancel it.
      this.getManager().cancel((java.util.concurrent.CancellationException) null);
   }

   public final Job getManager() {
      return (Job)this.manager.getValue();
   }

   public final ActionBar getSupportActionBar() {
      // Unlike setupToolbar this uses getActivity, so a detached fragment gets null rather than an
      // exception.
      FragmentActivity activity = this.getActivity();
      AppCompatActivity appCompatActivity;
      if (activity instanceof AppCompatActivity) {
         appCompatActivity = (AppCompatActivity) activity;
      } else {
         appCompatActivity = null;
      }

      return appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;
   }

   /**
    * Tag made of the class's simple name
    */
   public String getClassTag() {
      return this.tag;
   }

   /**
    * Format a string resource
    */
   @Override
   public String getFormattedString(int resource, Object... formatArgs) {
      // A null formatArgs array fails this check before any resource lookup.
      Intrinsics.checkNotNullParameter(formatArgs, "formatArgs");
      String formatted = this.getString(resource, Arrays.copyOf(formatArgs, formatArgs.length));
      Intrinsics.checkNotNullExpressionValue(formatted, "getString(...)");
      return formatted;
   }

   /**
    * Get the host activity. Crash if not available
    */
   public final FragmentActivity requireHostActivity() {
      FragmentActivity activity = this.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
      return activity;
   }

   /**
    * Get the application context. Crash if not available
    */
   public final Context requireAppContext() {
      Context context = this.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
      return context;
   }
}
