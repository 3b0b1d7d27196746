package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A utility class for working with badge drawables attached to a view.
 *
 */
public class BadgeUtils {

  /**
   * While DEBUG is false, the throw in attachBadge and the DEBUG branch in detachBadge are never
   * taken.
   */
  public static final boolean DEBUG = false;

  /**
   * Sets the badgeDrawable bounds relative to the given anchor view and attaches the badgeDrawable
   * as a foreground of the anchor.
   */
  public static void attachBadge(
      wh badgeDrawable, View anchor, FrameLayout customBadgeParent) {
    // Bounds are set before attaching, so the drawable is placed over the anchor's rect as soon as
    // it is drawn.
    updateBadgeBounds(badgeDrawable, anchor, customBadgeParent);

    // If you're using a custom badge parent, like with an action bar item, it's not possible to draw the
    // badge in the anchor's overlay. Instead we can set the badge drawable as the foreground so it
    // will still work as expected.
    if (badgeDrawable.i() != null) {
      // This replaces any foreground the custom parent already had.
      badgeDrawable.i().setForeground(badgeDrawable);
    } else {
      if (DEBUG) {
        throw new IllegalArgumentException("Trying to reference null customBadgeParent");
      }
      anchor.getOverlay().add(badgeDrawable);
    }
  }

  /**
   * Removes the badge drawable from the anchor's overlay if the badge has no custom badge parent,
   * or clears the foreground of its custom badge parent otherwise.
   */
  public static void detachBadge(wh badgeDrawable, View anchor) {
    if (badgeDrawable == null) {
      return;
    }

    // Detaching must pick the same target as attaching. That is the anchor overlay when i() is
    // null, and the foreground of i() otherwise.
    if (!DEBUG && badgeDrawable.i() == null) {
      anchor.getOverlay().remove(badgeDrawable);
    } else {
      // If you're using a custom badge parent, like with an action bar item, it's not possible to
      // draw the badge in the anchor's overlay. Instead the badge drawable was set as the
      // foreground, so that is cleared here.
      badgeDrawable.i().setForeground(null);
    }
  }

  /**
   * Sets the relative bounds to the badge drawable and update its anchor point.
   *
   * @param badgeDrawable the badge drawable whose bounds and anchor point are to be updated.
   * @param anchor the anchor to attach the badge drawable.
   * @param customBadgeParent an optional parent container of the anchor to host the badge drawable.
   */
  public static void updateBadgeBounds(
      wh badgeDrawable, View anchor, FrameLayout customBadgeParent) {
    Rect anchorRect = new Rect();
    // getDrawingRect gives the anchor's visible area in its own coordinates, not its position in
    // the parent.
    anchor.getDrawingRect(anchorRect);

    badgeDrawable.setBounds(anchorRect);
    badgeDrawable.C(anchor, customBadgeParent);
  }

  /**
   * Creates a sparse array of badge drawable objects from a parcelable one.
   *
   * @param context The context of the resources that the badge drawables should be from.
   * @param savedBadges The parcelable sparse array that contains saved states of badge drawables.
   * @return The sparse array of badge drawable objects created from the saved states.
   */
  public static SparseArray<wh> createBadgesFromState(
      Context context, BadgeStateMap savedBadges) {
    // Keys are kept as they are. One null saved state throws, and the whole restore is abandoned.
    SparseArray<wh> badgeDrawables = new SparseArray<>(savedBadges.size());
    for (int i = 0; i < savedBadges.size(); i++) {
      int key = savedBadges.keyAt(i);
      wh.b savedState =
          (wh.b) savedBadges.valueAt(i);
      if (savedState == null) {
        throw new IllegalArgumentException("BadgeDrawable's savedState cannot be null");
      }
      wh badgeDrawable =
          wh.e(context, savedState);
      badgeDrawables.put(key, badgeDrawable);
    }
    return badgeDrawables;
  }

  /**
   * Saves a parcelable sparse array of badge drawable objects from a sparse array of badge
   * drawable objects.
   */
  public static BadgeStateMap saveBadgeStates(
      SparseArray<wh> badgeDrawables) {
    BadgeStateMap savedStates =
        new BadgeStateMap();
    for (int i = 0; i < badgeDrawables.size(); i++) {
      int key = badgeDrawables.keyAt(i);
      wh badgeDrawable = badgeDrawables.valueAt(i);
      if (badgeDrawable == null) {
        // A null entry aborts the save, and no partial map is returned.
        throw new IllegalArgumentException("badgeDrawable cannot be null");
      }
      savedStates.put(key, badgeDrawable.l());
    }
    return savedStates;
  }

  /**
   * Sets the given rect to a fixed position using the given center and half-width and half-height
   * of the new rect specified.
   */
  public static void setRectAround(
      Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
    // The casts truncate toward zero. For center 10.5 and half-width 3.2, left is 7 (from 7.3) and
    // right is 13 (from 13.7), so the width is 6, not 6.4.
    rect.set(
        (int) (centerX - halfWidth),
        (int) (centerY - halfHeight),
        (int) (centerX + halfWidth),
        (int) (centerY + halfHeight));
  }
}
