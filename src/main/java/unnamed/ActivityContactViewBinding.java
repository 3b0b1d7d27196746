/*
 * Inflates the activity_contact_view layout and gathers its views into one holder whose public
 * final fields give typed, non-null access to each view. Control runs from inflate to bind to the
 * constructor. inflate builds the view tree and may add it to a parent. bind asks ViewFinder for
 * each ID under the root in a fixed order and casts every result to its field's type, and the
 * constructor only stores what bind found. The first ID whose lookup returns null ends binding
 * with a NullPointerException naming that resource, so a holder exists only when every view was
 * found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsanor.contacts.R;
import com.welsanor.frsiplibrary.custom.views.PresenceView;
import com.welsanor.frsiplibrary.custom.views.RoundImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Instances are built by passing every view to the constructor, and bind is the path that checks
 * each one first. Each holder belongs to the single view tree it was bound from. Inflating the
 * layout again gives a new tree and a new holder; it does not update this one.
 */
public final class ActivityContactViewBinding {
  /**
   * bind casts the view found for this ID to the material AppBarLayout, so the layout must use
   * that class or a subclass there. Another view type fails with ClassCastException before any
   * null check runs.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Cast to the material CollapsingToolbarLayout in bind. Like every field here, it is assigned
   * once in the constructor and cannot be replaced; only the state of the view it points to can
   * change.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * The divider fields are typed as plain View and bind takes them without a cast, so any view
   * class may carry these IDs. Only their presence is checked, and a missing divider still stops
   * binding like any other view.
   */
  @NonNull
  public final View dividerCompanyDetails;

  @NonNull
  public final View dividerDetails;

  @NonNull
  public final View dividerEmail;

  @NonNull
  public final View dividerEnd;

  @NonNull
  public final View dividerNumber;

  /**
   * Cast to the material FloatingActionButton; a different button class under this ID makes bind
   * throw ClassCastException rather than report a missing view.
   */
  @NonNull
  public final FloatingActionButton fabEdit;

  /**
   * Typed as RoundImageView, not ImageView, so the cast in bind needs that class or a subclass. A
   * plain ImageView with this ID fails the cast even though the view exists.
   */
  @NonNull
  public final RoundImageView imageAvatar;

  /**
   * The ImageView fields accept any ImageView subclass, AppCompatImageView included, because bind
   * casts to ImageView. Only a view outside that hierarchy under one of these IDs breaks the cast.
   */
  @NonNull
  public final ImageView imageMessage;

  @NonNull
  public final ImageView imageMobile;

  @NonNull
  public final ImageView imageOtherNumber;

  @NonNull
  public final ImageView imagePhone;

  @NonNull
  public final ImageView imageQuickEmail;

  @NonNull
  public final ImageView imageQuickLocation;

  @NonNull
  public final ImageView imageQuickMessage;

  @NonNull
  public final ImageView imageSms;

  @NonNull
  public final ImageView imageVideo;

  @NonNull
  public final ImageView imageViewCall;

  @NonNull
  public final ImageView imageViewCompanyDetailsIcon;

  @NonNull
  public final ImageView imageViewMobileVideo;

  @NonNull
  public final ImageView imageViewOtherVideo;

  @NonNull
  public final ImageView imageViewPhoneVideo;

  @NonNull
  public final ImageView imageViewSmsVideo;

  /**
   * The container fields mix FrameLayout, LinearLayout and RelativeLayout, and each field's type
   * must match the XML element for its ID. Changing a container in the layout means changing the
   * field, the constructor parameter and the cast in bind together, or binding throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final FrameLayout layoutCall;

  @NonNull
  public final LinearLayout layoutCompany;

  @NonNull
  public final LinearLayout layoutCompanyDetails;

  @NonNull
  public final FrameLayout layoutCompanyDetailsIcon;

  @NonNull
  public final LinearLayout layoutContactDetails;

  @NonNull
  public final FrameLayout layoutContactDetailsIcon;

  @NonNull
  public final LinearLayout layoutDepartment;

  /**
   * RelativeLayout here, unlike the FrameLayout fields whose names end in Icon or Video. Each cast
   * in bind is checked on its own, so each field type must match its own element, not its
   * neighbours'.
   */
  @NonNull
  public final RelativeLayout layoutEmail;

  @NonNull
  public final FrameLayout layoutEmailIcon;

  @NonNull
  public final FrameLayout layoutEmailVideo;

  @NonNull
  public final LinearLayout layoutFaculty;

  @NonNull
  public final FrameLayout layoutFaxIcon;

  @NonNull
  public final RelativeLayout layoutFaxNumber;

  @NonNull
  public final FrameLayout layoutFaxNumberVideo;

  @NonNull
  public final LinearLayout layoutJobTitle;

  @NonNull
  public final RelativeLayout layoutLocation;

  @NonNull
  public final FrameLayout layoutLocationIcon;

  @NonNull
  public final FrameLayout layoutLocationVideo;

  @NonNull
  public final FrameLayout layoutMessage;

  @NonNull
  public final FrameLayout layoutMobileIcon;

  @NonNull
  public final RelativeLayout layoutMobileNumber;

  @NonNull
  public final FrameLayout layoutMobileNumberVideo;

  @NonNull
  public final LinearLayout layoutNameTitle;

  @NonNull
  public final FrameLayout layoutOtherIcon;

  @NonNull
  public final LinearLayout layoutOtherName;

  @NonNull
  public final RelativeLayout layoutOtherNumber;

  @NonNull
  public final FrameLayout layoutOtherNumberVideo;

  @NonNull
  public final LinearLayout layoutParentEmail;

  @NonNull
  public final LinearLayout layoutParentLocation;

  @NonNull
  public final FrameLayout layoutPhoneIcon;

  @NonNull
  public final RelativeLayout layoutPhoneNumber;

  @NonNull
  public final FrameLayout layoutPhoneNumberVideo;

  @NonNull
  public final LinearLayout layoutPhoneOptions;

  @NonNull
  public final LinearLayout layoutPronunciation;

  @NonNull
  public final FrameLayout layoutQuickEmail;

  @NonNull
  public final FrameLayout layoutQuickLocation;

  @NonNull
  public final FrameLayout layoutQuickMessage;

  @NonNull
  public final FrameLayout layoutSmsIcon;

  @NonNull
  public final RelativeLayout layoutSmsNumber;

  @NonNull
  public final FrameLayout layoutSmsNumberVideo;

  @NonNull
  public final LinearLayout layoutSsoid;

  @NonNull
  public final LinearLayout layoutStudentLevel;

  @NonNull
  public final LinearLayout layoutStudentProgram;

  @NonNull
  public final LinearLayout layoutStudentYear;

  /**
   * layoutVideo has its own ID and lookup, separate from the FrameLayout fields whose names end in
   * Video, so each of them must be present on its own for bind to succeed.
   */
  @NonNull
  public final FrameLayout layoutVideo;

  /**
   * llPin is a LinearLayout and the last view found before bind takes the root itself as
   * coordinatorLayout. A missing llPin is therefore reported before the root cast is ever tried.
   */
  @NonNull
  public final LinearLayout llPin;

  /**
   * Holds the same object as rootView. bind casts rootView for this field and passes the same cast
   * as the rootView argument, so for a holder made by bind the two fields never point to different
   * views.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Root of the inflated tree, returned by getRoot. It is declared as CoordinatorLayout, so bind
   * works only on trees whose top view is a CoordinatorLayout or a subclass of one.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Cast to the androidx SwipeRefreshLayout. It is looked up after the root cast in bind, so a
   * root of the wrong type throws ClassCastException before this view is ever checked.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The AppCompatTextView fields need that class at run time. bind casts to AppCompatTextView, so
   * a plain TextView under one of these IDs fails the cast even though it shows text.
   */
  @NonNull
  public final AppCompatTextView textViewAbout;

  @NonNull
  public final AppCompatTextView textViewCompany;

  @NonNull
  public final AppCompatTextView textViewDepartment;

  /**
   * Typed TextView rather than AppCompatTextView, so the cast in bind also accepts an
   * AppCompatTextView. Code using this field gets only the TextView API.
   */
  @NonNull
  public final TextView textViewDisplayPronunciation;

  @NonNull
  public final AppCompatTextView textViewEmail;

  @NonNull
  public final AppCompatTextView textViewFaculty;

  @NonNull
  public final AppCompatTextView textViewFacultyName;

  @NonNull
  public final AppCompatTextView textViewFax;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewInitials;

  @NonNull
  public final AppCompatTextView textViewJobTitle;

  @NonNull
  public final AppCompatTextView textViewLocation;

  @NonNull
  public final AppCompatTextView textViewMobileNumber;

  @NonNull
  public final AppCompatTextView textViewNameTitle;

  @NonNull
  public final AppCompatTextView textViewOtherName;

  @NonNull
  public final AppCompatTextView textViewOtherNumber;

  @NonNull
  public final AppCompatTextView textViewPhoneNumber;

  @NonNull
  public final AppCompatTextView textViewPronunciation;

  @NonNull
  public final AppCompatTextView textViewSmsNumber;

  @NonNull
  public final AppCompatTextView textViewSsoid;

  @NonNull
  public final AppCompatTextView textViewStudentLevel;

  @NonNull
  public final AppCompatTextView textViewStudentProgram;

  @NonNull
  public final AppCompatTextView textViewStudentYear;

  /**
   * Another TextView-typed field. Its lookup runs after all the AppCompatTextView lookups, so a
   * missing text view earlier in that run is reported before this one.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Typed as androidx.appcompat.widget.Toolbar, not android.widget.Toolbar. Neither class extends
   * the other, so the cast in bind fails if the layout declares the platform Toolbar under this
   * ID.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * PresenceView must be that class or a subclass under this ID for the cast in bind. Nothing in
   * this holder reads or sets its state; it only stores the reference.
   */
  @NonNull
  public final PresenceView userPresence;

  /**
   * Last field and last lookup in bind. A layout missing only this view passes every other check
   * before the NullPointerException names this ID.
   */
  @NonNull
  public final PresenceView userPresencePin;

  public ActivityContactViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull View dividerCompanyDetails, @NonNull View dividerDetails, @NonNull View dividerEmail,
      @NonNull View dividerEnd, @NonNull View dividerNumber, @NonNull FloatingActionButton fabEdit,
      @NonNull RoundImageView imageAvatar, @NonNull ImageView imageMessage,
      @NonNull ImageView imageMobile, @NonNull ImageView imageOtherNumber,
      @NonNull ImageView imagePhone, @NonNull ImageView imageQuickEmail,
      @NonNull ImageView imageQuickLocation, @NonNull ImageView imageQuickMessage,
      @NonNull ImageView imageSms, @NonNull ImageView imageVideo, @NonNull ImageView imageViewCall,
      @NonNull ImageView imageViewCompanyDetailsIcon, @NonNull ImageView imageViewMobileVideo,
      @NonNull ImageView imageViewOtherVideo, @NonNull ImageView imageViewPhoneVideo,
      @NonNull ImageView imageViewSmsVideo, @NonNull FrameLayout layoutAvatar,
      @NonNull FrameLayout layoutCall, @NonNull LinearLayout layoutCompany,
      @NonNull LinearLayout layoutCompanyDetails, @NonNull FrameLayout layoutCompanyDetailsIcon,
      @NonNull LinearLayout layoutContactDetails, @NonNull FrameLayout layoutContactDetailsIcon,
      @NonNull LinearLayout layoutDepartment, @NonNull RelativeLayout layoutEmail,
      @NonNull FrameLayout layoutEmailIcon, @NonNull FrameLayout layoutEmailVideo,
      @NonNull LinearLayout layoutFaculty, @NonNull FrameLayout layoutFaxIcon,
      @NonNull RelativeLayout layoutFaxNumber, @NonNull FrameLayout layoutFaxNumberVideo,
      @NonNull LinearLayout layoutJobTitle, @NonNull RelativeLayout layoutLocation,
      @NonNull FrameLayout layoutLocationIcon, @NonNull FrameLayout layoutLocationVideo,
      @NonNull FrameLayout layoutMessage, @NonNull FrameLayout layoutMobileIcon,
      @NonNull RelativeLayout layoutMobileNumber, @NonNull FrameLayout layoutMobileNumberVideo,
      @NonNull LinearLayout layoutNameTitle, @NonNull FrameLayout layoutOtherIcon,
      @NonNull LinearLayout layoutOtherName, @NonNull RelativeLayout layoutOtherNumber,
      @NonNull FrameLayout layoutOtherNumberVideo, @NonNull LinearLayout layoutParentEmail,
      @NonNull LinearLayout layoutParentLocation, @NonNull FrameLayout layoutPhoneIcon,
      @NonNull RelativeLayout layoutPhoneNumber, @NonNull FrameLayout layoutPhoneNumberVideo,
      @NonNull LinearLayout layoutPhoneOptions, @NonNull LinearLayout layoutPronunciation,
      @NonNull FrameLayout layoutQuickEmail, @NonNull FrameLayout layoutQuickLocation,
      @NonNull FrameLayout layoutQuickMessage, @NonNull FrameLayout layoutSmsIcon,
      @NonNull RelativeLayout layoutSmsNumber, @NonNull FrameLayout layoutSmsNumberVideo,
      @NonNull LinearLayout layoutSsoid, @NonNull LinearLayout layoutStudentLevel,
      @NonNull LinearLayout layoutStudentProgram, @NonNull LinearLayout layoutStudentYear,
      @NonNull FrameLayout layoutVideo, @NonNull LinearLayout llPin,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull AppCompatTextView textViewAbout,
      @NonNull AppCompatTextView textViewCompany, @NonNull AppCompatTextView textViewDepartment,
      @NonNull TextView textViewDisplayPronunciation, @NonNull AppCompatTextView textViewEmail,
      @NonNull AppCompatTextView textViewFaculty, @NonNull AppCompatTextView textViewFacultyName,
      @NonNull AppCompatTextView textViewFax, @NonNull TextView textViewFullName,
      @NonNull TextView textViewInitials, @NonNull AppCompatTextView textViewJobTitle,
      @NonNull AppCompatTextView textViewLocation, @NonNull AppCompatTextView textViewMobileNumber,
      @NonNull AppCompatTextView textViewNameTitle, @NonNull AppCompatTextView textViewOtherName,
      @NonNull AppCompatTextView textViewOtherNumber, @NonNull AppCompatTextView textViewPhoneNumber,
      @NonNull AppCompatTextView textViewPronunciation, @NonNull AppCompatTextView textViewSmsNumber,
      @NonNull AppCompatTextView textViewSsoid, @NonNull AppCompatTextView textViewStudentLevel,
      @NonNull AppCompatTextView textViewStudentProgram,
      @NonNull AppCompatTextView textViewStudentYear, @NonNull TextView titleText,
      @NonNull Toolbar toolbar, @NonNull PresenceView userPresence,
      @NonNull PresenceView userPresencePin) {
    // rootView is the first parameter but its field is declared near the end. The order of these
    // assignments has no effect, because each line writes a distinct final field exactly once.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.dividerCompanyDetails = dividerCompanyDetails;
    this.dividerDetails = dividerDetails;
    this.dividerEmail = dividerEmail;
    this.dividerEnd = dividerEnd;
    this.dividerNumber = dividerNumber;
    this.fabEdit = fabEdit;
    this.imageAvatar = imageAvatar;
    this.imageMessage = imageMessage;
    this.imageMobile = imageMobile;
    this.imageOtherNumber = imageOtherNumber;
    this.imagePhone = imagePhone;
    this.imageQuickEmail = imageQuickEmail;
    this.imageQuickLocation = imageQuickLocation;
    this.imageQuickMessage = imageQuickMessage;
    this.imageSms = imageSms;
    this.imageVideo = imageVideo;
    this.imageViewCall = imageViewCall;
    this.imageViewCompanyDetailsIcon = imageViewCompanyDetailsIcon;
    this.imageViewMobileVideo = imageViewMobileVideo;
    this.imageViewOtherVideo = imageViewOtherVideo;
    this.imageViewPhoneVideo = imageViewPhoneVideo;
    this.imageViewSmsVideo = imageViewSmsVideo;
    this.layoutAvatar = layoutAvatar;
    this.layoutCall = layoutCall;
    this.layoutCompany = layoutCompany;
    this.layoutCompanyDetails = layoutCompanyDetails;
    this.layoutCompanyDetailsIcon = layoutCompanyDetailsIcon;
    this.layoutContactDetails = layoutContactDetails;
    this.layoutContactDetailsIcon = layoutContactDetailsIcon;
    this.layoutDepartment = layoutDepartment;
    this.layoutEmail = layoutEmail;
    this.layoutEmailIcon = layoutEmailIcon;
    this.layoutEmailVideo = layoutEmailVideo;
    this.layoutFaculty = layoutFaculty;
    this.layoutFaxIcon = layoutFaxIcon;
    this.layoutFaxNumber = layoutFaxNumber;
    this.layoutFaxNumberVideo = layoutFaxNumberVideo;
    this.layoutJobTitle = layoutJobTitle;
    this.layoutLocation = layoutLocation;
    this.layoutLocationIcon = layoutLocationIcon;
    this.layoutLocationVideo = layoutLocationVideo;
    this.layoutMessage = layoutMessage;
    this.layoutMobileIcon = layoutMobileIcon;
    this.layoutMobileNumber = layoutMobileNumber;
    this.layoutMobileNumberVideo = layoutMobileNumberVideo;
    this.layoutNameTitle = layoutNameTitle;
    this.layoutOtherIcon = layoutOtherIcon;
    this.layoutOtherName = layoutOtherName;
    this.layoutOtherNumber = layoutOtherNumber;
    this.layoutOtherNumberVideo = layoutOtherNumberVideo;
    this.layoutParentEmail = layoutParentEmail;
    this.layoutParentLocation = layoutParentLocation;
    this.layoutPhoneIcon = layoutPhoneIcon;
    this.layoutPhoneNumber = layoutPhoneNumber;
    this.layoutPhoneNumberVideo = layoutPhoneNumberVideo;
    this.layoutPhoneOptions = layoutPhoneOptions;
    this.layoutPronunciation = layoutPronunciation;
    this.layoutQuickEmail = layoutQuickEmail;
    this.layoutQuickLocation = layoutQuickLocation;
    this.layoutQuickMessage = layoutQuickMessage;
    this.layoutSmsIcon = layoutSmsIcon;
    this.layoutSmsNumber = layoutSmsNumber;
    this.layoutSmsNumberVideo = layoutSmsNumberVideo;
    this.layoutSsoid = layoutSsoid;
    this.layoutStudentLevel = layoutStudentLevel;
    this.layoutStudentProgram = layoutStudentProgram;
    this.layoutStudentYear = layoutStudentYear;
    this.layoutVideo = layoutVideo;
    this.llPin = llPin;
    // Written separately from rootView, though bind passes the same object for both, so code may
    // use either field name to reach the root.
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textViewAbout = textViewAbout;
    this.textViewCompany = textViewCompany;
    this.textViewDepartment = textViewDepartment;
    this.textViewDisplayPronunciation = textViewDisplayPronunciation;
    this.textViewEmail = textViewEmail;
    this.textViewFaculty = textViewFaculty;
    this.textViewFacultyName = textViewFacultyName;
    this.textViewFax = textViewFax;
    this.textViewFullName = textViewFullName;
    this.textViewInitials = textViewInitials;
    this.textViewJobTitle = textViewJobTitle;
    this.textViewLocation = textViewLocation;
    this.textViewMobileNumber = textViewMobileNumber;
    this.textViewNameTitle = textViewNameTitle;
    this.textViewOtherName = textViewOtherName;
    this.textViewOtherNumber = textViewOtherNumber;
    this.textViewPhoneNumber = textViewPhoneNumber;
    this.textViewPronunciation = textViewPronunciation;
    this.textViewSmsNumber = textViewSmsNumber;
    this.textViewSsoid = textViewSsoid;
    this.textViewStudentLevel = textViewStudentLevel;
    this.textViewStudentProgram = textViewStudentProgram;
    this.textViewStudentYear = textViewStudentYear;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.userPresence = userPresence;
    // After this line every final field is set. Java requires each to be assigned exactly once in
    // the constructor, so adding a field means adding both a parameter and an assignment here.
    this.userPresencePin = userPresencePin;
  }

  /**
   * Returns the CoordinatorLayout passed as rootView, the top of the tree that inflate created or
   * that bind was given. Callers hand this view to whatever displays the layout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Use this form for a tree with no parent container. With no parent, the inflater builds no
   * layout parameters for the root from a container, and the root stays unattached for the caller
   * to place.
   */
  @NonNull
  public static ActivityContactViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so this path never reaches the addView
    // branch of the three-argument inflate.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. With false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static ActivityContactViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachToRoot, so the inflater returns the layout's own
    // root rather than parent. A non-null parent still lets the inflater build layout parameters
    // for that root from the parent's type.
    View root = inflater.inflate(R.layout.activity_contact_view, parent, false);
    // Adding the root here, after inflation, attaches it just as attachToRoot true would, while
    // root still points at the layout's CoordinatorLayout for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached. If a required view is missing, the
    // exception comes after addView, so the root is already inside parent when it propagates.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, not only one made by inflate. It needs rootView
   * to be a CoordinatorLayout and every listed ID to resolve to a view of its field's type.
   */
  @NonNull
  public static ActivityContactViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    // The label shares its name with the String local declared after the block; labels and
    // variables live in separate namespaces, so both are legal. Every successful path returns from
    // inside the block, so code after it runs only through a break.
    missingId: {
      // id is set before each lookup, never after, so when a break happens it still holds the ID
      // that just failed. Moving an assignment below its lookup would report the previous view's
      // ID instead.
      id = R.id.appBarLayout;
      // The cast comes before the null check, which works because casting null yields null. A
      // non-null view of the wrong type throws ClassCastException here and never reaches the
      // missing-ID report.
      AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findChildViewById(rootView, id);
      // A null result leaves the block at once, so views later in the sequence are not looked up.
      // With two views missing, only the earlier one in this order is named.
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) ViewFinder.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.dividerCompanyDetails;
      // No cast: the result is kept as View, so this lookup can fail only by returning null.
      View dividerCompanyDetails = ViewFinder.findChildViewById(rootView, id);
      if (dividerCompanyDetails == null) {
        break missingId;
      }

      id = R.id.dividerDetails;
      View dividerDetails = ViewFinder.findChildViewById(rootView, id);
      if (dividerDetails == null) {
        break missingId;
      }

      id = R.id.dividerEmail;
      View dividerEmail = ViewFinder.findChildViewById(rootView, id);
      if (dividerEmail == null) {
        break missingId;
      }

      id = R.id.dividerEnd;
      View dividerEnd = ViewFinder.findChildViewById(rootView, id);
      if (dividerEnd == null) {
        break missingId;
      }

      id = R.id.dividerNumber;
      View dividerNumber = ViewFinder.findChildViewById(rootView, id);
      if (dividerNumber == null) {
        break missingId;
      }

      id = R.id.fabEdit;
      // Example: if only fabEdit is absent, the lookups from appBarLayout through dividerNumber
      // succeed, this one yields null, id holds R.id.fabEdit, and the exception names the fabEdit
      // resource.
      FloatingActionButton fabEdit = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
      if (fabEdit == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      // RoundImageView cast. A plain ImageView here throws ClassCastException, which nothing in
      // bind catches and which carries no resource name.
      RoundImageView imageAvatar = (RoundImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageMessage;
      ImageView imageMessage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageMessage == null) {
        break missingId;
      }

      id = R.id.imageMobile;
      ImageView imageMobile = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageMobile == null) {
        break missingId;
      }

      id = R.id.imageOtherNumber;
      ImageView imageOtherNumber = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageOtherNumber == null) {
        break missingId;
      }

      id = R.id.imagePhone;
      ImageView imagePhone = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imagePhone == null) {
        break missingId;
      }

      id = R.id.imageQuickEmail;
      ImageView imageQuickEmail = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageQuickEmail == null) {
        break missingId;
      }

      id = R.id.imageQuickLocation;
      ImageView imageQuickLocation = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageQuickLocation == null) {
        break missingId;
      }

      id = R.id.imageQuickMessage;
      ImageView imageQuickMessage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageQuickMessage == null) {
        break missingId;
      }

      id = R.id.imageSms;
      ImageView imageSms = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageSms == null) {
        break missingId;
      }

      id = R.id.imageVideo;
      ImageView imageVideo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageVideo == null) {
        break missingId;
      }

      id = R.id.imageViewCall;
      ImageView imageViewCall = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewCall == null) {
        break missingId;
      }

      id = R.id.imageViewCompanyDetailsIcon;
      ImageView imageViewCompanyDetailsIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewCompanyDetailsIcon == null) {
        break missingId;
      }

      id = R.id.imageViewMobileVideo;
      ImageView imageViewMobileVideo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewMobileVideo == null) {
        break missingId;
      }

      id = R.id.imageViewOtherVideo;
      ImageView imageViewOtherVideo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewOtherVideo == null) {
        break missingId;
      }

      id = R.id.imageViewPhoneVideo;
      ImageView imageViewPhoneVideo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewPhoneVideo == null) {
        break missingId;
      }

      id = R.id.imageViewSmsVideo;
      ImageView imageViewSmsVideo = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageViewSmsVideo == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      // The lookup sequence follows the field declarations, not the layout's nesting. The reported
      // view is the first missing one in this order, wherever it sits in the tree.
      FrameLayout layoutAvatar = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutCall;
      FrameLayout layoutCall = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCall == null) {
        break missingId;
      }

      id = R.id.layoutCompany;
      LinearLayout layoutCompany = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCompany == null) {
        break missingId;
      }

      id = R.id.layoutCompanyDetails;
      LinearLayout layoutCompanyDetails = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCompanyDetails == null) {
        break missingId;
      }

      id = R.id.layoutCompanyDetailsIcon;
      FrameLayout layoutCompanyDetailsIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutCompanyDetailsIcon == null) {
        break missingId;
      }

      id = R.id.layoutContactDetails;
      LinearLayout layoutContactDetails = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutContactDetails == null) {
        break missingId;
      }

      id = R.id.layoutContactDetailsIcon;
      FrameLayout layoutContactDetailsIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutContactDetailsIcon == null) {
        break missingId;
      }

      id = R.id.layoutDepartment;
      LinearLayout layoutDepartment = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutDepartment == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      RelativeLayout layoutEmail = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutEmailIcon;
      FrameLayout layoutEmailIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutEmailIcon == null) {
        break missingId;
      }

      id = R.id.layoutEmailVideo;
      FrameLayout layoutEmailVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutEmailVideo == null) {
        break missingId;
      }

      id = R.id.layoutFaculty;
      LinearLayout layoutFaculty = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutFaculty == null) {
        break missingId;
      }

      id = R.id.layoutFaxIcon;
      FrameLayout layoutFaxIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutFaxIcon == null) {
        break missingId;
      }

      id = R.id.layoutFaxNumber;
      RelativeLayout layoutFaxNumber = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutFaxNumber == null) {
        break missingId;
      }

      id = R.id.layoutFaxNumberVideo;
      FrameLayout layoutFaxNumberVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutFaxNumberVideo == null) {
        break missingId;
      }

      id = R.id.layoutJobTitle;
      LinearLayout layoutJobTitle = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutJobTitle == null) {
        break missingId;
      }

      id = R.id.layoutLocation;
      RelativeLayout layoutLocation = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.layoutLocationIcon;
      FrameLayout layoutLocationIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutLocationIcon == null) {
        break missingId;
      }

      id = R.id.layoutLocationVideo;
      FrameLayout layoutLocationVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutLocationVideo == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      FrameLayout layoutMessage = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.layoutMobileIcon;
      FrameLayout layoutMobileIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutMobileIcon == null) {
        break missingId;
      }

      id = R.id.layoutMobileNumber;
      RelativeLayout layoutMobileNumber = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutMobileNumber == null) {
        break missingId;
      }

      id = R.id.layoutMobileNumberVideo;
      FrameLayout layoutMobileNumberVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutMobileNumberVideo == null) {
        break missingId;
      }

      id = R.id.layoutNameTitle;
      LinearLayout layoutNameTitle = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutNameTitle == null) {
        break missingId;
      }

      id = R.id.layoutOtherIcon;
      FrameLayout layoutOtherIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutOtherIcon == null) {
        break missingId;
      }

      id = R.id.layoutOtherName;
      LinearLayout layoutOtherName = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutOtherName == null) {
        break missingId;
      }

      id = R.id.layoutOtherNumber;
      RelativeLayout layoutOtherNumber = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutOtherNumber == null) {
        break missingId;
      }

      id = R.id.layoutOtherNumberVideo;
      FrameLayout layoutOtherNumberVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutOtherNumberVideo == null) {
        break missingId;
      }

      id = R.id.layoutParentEmail;
      LinearLayout layoutParentEmail = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutParentEmail == null) {
        break missingId;
      }

      id = R.id.layoutParentLocation;
      LinearLayout layoutParentLocation = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutParentLocation == null) {
        break missingId;
      }

      id = R.id.layoutPhoneIcon;
      FrameLayout layoutPhoneIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutPhoneIcon == null) {
        break missingId;
      }

      id = R.id.layoutPhoneNumber;
      RelativeLayout layoutPhoneNumber = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutPhoneNumberVideo;
      FrameLayout layoutPhoneNumberVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutPhoneNumberVideo == null) {
        break missingId;
      }

      id = R.id.layoutPhoneOptions;
      LinearLayout layoutPhoneOptions = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutPhoneOptions == null) {
        break missingId;
      }

      id = R.id.layoutPronunciation;
      LinearLayout layoutPronunciation = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutPronunciation == null) {
        break missingId;
      }

      id = R.id.layoutQuickEmail;
      FrameLayout layoutQuickEmail = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutQuickEmail == null) {
        break missingId;
      }

      id = R.id.layoutQuickLocation;
      FrameLayout layoutQuickLocation = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutQuickLocation == null) {
        break missingId;
      }

      id = R.id.layoutQuickMessage;
      FrameLayout layoutQuickMessage = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutQuickMessage == null) {
        break missingId;
      }

      id = R.id.layoutSmsIcon;
      FrameLayout layoutSmsIcon = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSmsIcon == null) {
        break missingId;
      }

      id = R.id.layoutSmsNumber;
      RelativeLayout layoutSmsNumber = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSmsNumber == null) {
        break missingId;
      }

      id = R.id.layoutSmsNumberVideo;
      FrameLayout layoutSmsNumberVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSmsNumberVideo == null) {
        break missingId;
      }

      id = R.id.layoutSsoid;
      // layoutSsoid and the layoutStudent lookups after it are required like the rest. bind has no
      // optional views, so a layout variant that omits any of them cannot be bound by this class.
      LinearLayout layoutSsoid = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutSsoid == null) {
        break missingId;
      }

      id = R.id.layoutStudentLevel;
      LinearLayout layoutStudentLevel = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutStudentLevel == null) {
        break missingId;
      }

      id = R.id.layoutStudentProgram;
      LinearLayout layoutStudentProgram = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutStudentProgram == null) {
        break missingId;
      }

      id = R.id.layoutStudentYear;
      LinearLayout layoutStudentYear = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutStudentYear == null) {
        break missingId;
      }

      id = R.id.layoutVideo;
      FrameLayout layoutVideo = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.llPin;
      // Last child lookup before the root cast. id keeps R.id.llPin through the next step, which
      // does not update it.
      LinearLayout llPin = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (llPin == null) {
        break missingId;
      }

      // The root is cast rather than looked up, with no null check and no id update. A root that
      // is not a CoordinatorLayout throws ClassCastException here, after every earlier view has
      // been found, instead of reaching the missing-ID report.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.swipeRefreshLayout;
      // Lookups under rootView resume with the remaining child IDs. Only these, not the root, can
      // trigger the missing-ID break.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textViewAbout;
      // AppCompatTextView cast: the view under textViewAbout must be that class or a subclass at
      // run time, and a platform TextView fails here with ClassCastException.
      AppCompatTextView textViewAbout = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewAbout == null) {
        break missingId;
      }

      id = R.id.textViewCompany;
      AppCompatTextView textViewCompany = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewCompany == null) {
        break missingId;
      }

      id = R.id.textViewDepartment;
      AppCompatTextView textViewDepartment = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewDepartment == null) {
        break missingId;
      }

      id = R.id.textViewDisplayPronunciation;
      // Cast to TextView, which an AppCompatTextView also satisfies, so this ID is looser than its
      // neighbours about the class the layout uses.
      TextView textViewDisplayPronunciation = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewDisplayPronunciation == null) {
        break missingId;
      }

      id = R.id.textViewEmail;
      AppCompatTextView textViewEmail = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewEmail == null) {
        break missingId;
      }

      id = R.id.textViewFaculty;
      AppCompatTextView textViewFaculty = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewFaculty == null) {
        break missingId;
      }

      id = R.id.textViewFacultyName;
      AppCompatTextView textViewFacultyName = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewFacultyName == null) {
        break missingId;
      }

      id = R.id.textViewFax;
      AppCompatTextView textViewFax = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewFax == null) {
        break missingId;
      }

      id = R.id.textViewFullName;
      // TextView cast again. textViewFullName and textViewInitials sit between AppCompatTextView
      // lookups, so the layout may use either class for these two without breaking bind.
      TextView textViewFullName = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.textViewInitials;
      TextView textViewInitials = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewInitials == null) {
        break missingId;
      }

      id = R.id.textViewJobTitle;
      AppCompatTextView textViewJobTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewJobTitle == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      AppCompatTextView textViewLocation = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewMobileNumber;
      AppCompatTextView textViewMobileNumber = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewMobileNumber == null) {
        break missingId;
      }

      id = R.id.textViewNameTitle;
      AppCompatTextView textViewNameTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewNameTitle == null) {
        break missingId;
      }

      id = R.id.textViewOtherName;
      AppCompatTextView textViewOtherName = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewOtherName == null) {
        break missingId;
      }

      id = R.id.textViewOtherNumber;
      AppCompatTextView textViewOtherNumber = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewOtherNumber == null) {
        break missingId;
      }

      id = R.id.textViewPhoneNumber;
      AppCompatTextView textViewPhoneNumber = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewPhoneNumber == null) {
        break missingId;
      }

      id = R.id.textViewPronunciation;
      AppCompatTextView textViewPronunciation = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewPronunciation == null) {
        break missingId;
      }

      id = R.id.textViewSmsNumber;
      AppCompatTextView textViewSmsNumber = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewSmsNumber == null) {
        break missingId;
      }

      id = R.id.textViewSsoid;
      AppCompatTextView textViewSsoid = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewSsoid == null) {
        break missingId;
      }

      id = R.id.textViewStudentLevel;
      AppCompatTextView textViewStudentLevel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewStudentLevel == null) {
        break missingId;
      }

      id = R.id.textViewStudentProgram;
      AppCompatTextView textViewStudentProgram = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewStudentProgram == null) {
        break missingId;
      }

      id = R.id.textViewStudentYear;
      AppCompatTextView textViewStudentYear = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (textViewStudentYear == null) {
        break missingId;
      }

      id = R.id.titleText;
      // titleText also uses the TextView cast. A missing titleText is reported only if every text
      // view before it in this sequence was found.
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Resolved late in the sequence. If both toolbar and appBarLayout were missing,
      // appBarLayout, the very first lookup, would be named instead.
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userPresence;
      // PresenceView cast. userPresence and userPresencePin are distinct IDs and distinct fields,
      // and each must be found for binding to succeed.
      PresenceView userPresence = (PresenceView) ViewFinder.findChildViewById(rootView, id);
      if (userPresence == null) {
        break missingId;
      }

      id = R.id.userPresencePin;
      // Final lookup. When it succeeds no break can follow, so control falls through to the
      // constructor call and the code after the block does not run.
      PresenceView userPresencePin = (PresenceView) ViewFinder.findChildViewById(rootView, id);
      if (userPresencePin == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. rootView is cast again here for the
      // rootView parameter, so it and coordinatorLayout refer to the same object. The arguments
      // must follow the constructor's parameter order exactly.
      return new ActivityContactViewBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbarLayout, dividerCompanyDetails, dividerDetails, dividerEmail, dividerEnd,
          dividerNumber, fabEdit, imageAvatar, imageMessage, imageMobile, imageOtherNumber,
          imagePhone, imageQuickEmail, imageQuickLocation, imageQuickMessage, imageSms, imageVideo,
          imageViewCall, imageViewCompanyDetailsIcon, imageViewMobileVideo, imageViewOtherVideo,
          imageViewPhoneVideo, imageViewSmsVideo, layoutAvatar, layoutCall, layoutCompany,
          layoutCompanyDetails, layoutCompanyDetailsIcon, layoutContactDetails,
          layoutContactDetailsIcon, layoutDepartment, layoutEmail, layoutEmailIcon, layoutEmailVideo,
          layoutFaculty, layoutFaxIcon, layoutFaxNumber, layoutFaxNumberVideo, layoutJobTitle,
          layoutLocation, layoutLocationIcon, layoutLocationVideo, layoutMessage, layoutMobileIcon,
          layoutMobileNumber, layoutMobileNumberVideo, layoutNameTitle, layoutOtherIcon,
          layoutOtherName, layoutOtherNumber, layoutOtherNumberVideo, layoutParentEmail,
          layoutParentLocation, layoutPhoneIcon, layoutPhoneNumber, layoutPhoneNumberVideo,
          layoutPhoneOptions, layoutPronunciation, layoutQuickEmail, layoutQuickLocation,
          layoutQuickMessage, layoutSmsIcon, layoutSmsNumber, layoutSmsNumberVideo, layoutSsoid,
          layoutStudentLevel, layoutStudentProgram, layoutStudentYear, layoutVideo, llPin,
          coordinatorLayout, swipeRefreshLayout, textViewAbout, textViewCompany, textViewDepartment,
          textViewDisplayPronunciation, textViewEmail, textViewFaculty, textViewFacultyName,
          textViewFax, textViewFullName, textViewInitials, textViewJobTitle, textViewLocation,
          textViewMobileNumber, textViewNameTitle, textViewOtherName, textViewOtherNumber,
          textViewPhoneNumber, textViewPronunciation, textViewSmsNumber, textViewSsoid,
          textViewStudentLevel, textViewStudentProgram, textViewStudentYear, titleText, toolbar,
          userPresence, userPresencePin);
    }
    // Runs only after a break, with id holding the failed lookup's ID. getResourceName turns it
    // into a full name of the form package:type/entry, such as <package>:id/fabEdit when fabEdit
    // is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate never receive a partly
    // filled holder. The message ends with the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
