package unnamed;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

/**
 * Base fragment class that creates a scope and a tag
 */
public abstract class Fragment2 extends Fragment implements de0, ResourceProvider, ComponentProvider {
   public final String tag;
   public final Lazy2 manager;
   public final Lazy2 defaultScope;
   public final Lazy2 ioScope;

   public Fragment2() {
      String simpleName = this.getClass().getSimpleName();
      x02.e(simpleName, "getSimpleName(...)");
      this.tag = simpleName;
      this.manager = t82.a(SharedScopeFactory.INSTANCE);
      final class DefaultScopeProvider extends l82<ud0> implements ph1<ud0> {
         public DefaultScopeProvider() {
            super(0);
         }

         @Override
         public final ud0 b() {
            return Fragment2.this.getManager().z0(as0.c());
         }
      }

      this.defaultScope = t82.a(new DefaultScopeProvider());

      final class IoScopeProvider extends l82<ud0> implements ph1<ud0> {
         public IoScopeProvider() {
            super(0);
         }

         @Override
         public final ud0 b() {
            return Fragment2.this.getManager().z0(as0.b());
         }
      }

      this.ioScope = t82.a(new IoScopeProvider());
   }

   @Override
   public ud0 T3() {
      return (ud0)this.defaultScope.getValue();
   }

   /**
    * Setup toolbar and attach it to activity actionbar
    */
   public final ActionBar setupToolbar( Toolbar toolbar) {
      x02.f(toolbar, "toolbar");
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
   public void m6() {
      super.m6();
      u22.a.a(this.getManager(), null, 1, null);
   }

   public final u22 getManager() {
      return (u22)this.manager.getValue();
   }

   public final ActionBar getSupportActionBar() {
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
      x02.f(formatArgs, "formatArgs");
      String formatted = this.getString(resource, Arrays.copyOf(formatArgs, formatArgs.length));
      x02.e(formatted, "getString(...)");
      return formatted;
   }

   /**
    * Get the host activity. Crash if not available
    */
   public final FragmentActivity requireHostActivity() {
      FragmentActivity activity = this.requireActivity();
      x02.e(activity, "requireActivity(...)");
      return activity;
   }

   /**
    * Get the application context. Crash if not available
    */
   public final Context requireAppContext() {
      Context context = this.requireContext();
      x02.e(context, "requireContext(...)");
      return context;
   }
}
