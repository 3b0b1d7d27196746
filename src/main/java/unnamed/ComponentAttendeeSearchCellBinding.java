/*
 * Holds the three text views of an attendee search row (name, phone, email), found once so a list
 * can fill them without repeated lookups.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

public final class ComponentAttendeeSearchCellBinding {
  @NonNull
  public final AppCompatTextView attendeeName;

  @NonNull
  public final AppCompatTextView attendeePhone;

  @NonNull
  public final AppCompatTextView attendeeEmail;

  private ComponentAttendeeSearchCellBinding(@NonNull AppCompatTextView attendeeName,
      @NonNull AppCompatTextView attendeePhone, @NonNull AppCompatTextView attendeeEmail) {
    this.attendeeName = attendeeName;
    this.attendeePhone = attendeePhone;
    this.attendeeEmail = attendeeEmail;
  }

  @NonNull
  public static ComponentAttendeeSearchCellBinding bind(@NonNull View root) {
    // Looks each view up by id under root, so root must be an inflated view whose layout holds all
    // three ids.
    return new ComponentAttendeeSearchCellBinding(root.findViewById(R.id.attendeeName),
        root.findViewById(R.id.attendeePhone), root.findViewById(R.id.attendeeEmail));
  }
}
