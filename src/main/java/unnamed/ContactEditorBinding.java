/*
 * Wraps the view tree of the contact editor layout in one object whose final fields hold typed
 * references to its named child views, so callers reach each view without their own lookups and
 * casts. Both inflate methods expand the layout resource and pass the resulting root to bind. bind
 * finds every child by its resource ID in a fixed order and passes all of them, in that same
 * order, to the constructor. bind requires every listed ID to be present under the root and the
 * root itself to be a CoordinatorLayout; the first absent ID ends the lookups and is reported by
 * name in a NullPointerException. The fields are never reassigned after construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsanor.contacts.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the activity_contact_editor layout.
 */
public final class ContactEditorBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind sets it by casting the view it
   * was given, and stores that same object again in coordinatorLayout.
   */
  public final CoordinatorLayout rootView;

  /**
   * Like every child field below, when built through bind this holds a non-null view found under
   * the root with the matching R.id entry and cast to the declared type; the constructor itself
   * checks nothing, so a direct caller can store null.
   */
  public final AppCompatEditText editTextCompany;

  public final AppCompatEditText editTextCountryCode;

  public final AppCompatEditText editTextDepartment;

  public final AppCompatEditText editTextEmail;

  public final AppCompatEditText editTextFaxNumber;

  public final AppCompatEditText editTextFirstName;

  public final AppCompatEditText editTextFirstPronunciation;

  public final AppCompatEditText editTextJobTitle;

  public final AppCompatEditText editTextLastName;

  public final AppCompatEditText editTextLastPronunciation;

  public final AppCompatEditText editTextLocation;

  public final AppCompatEditText editTextMobileNumber;

  public final AppCompatEditText editTextNameTitle;

  public final AppCompatEditText editTextOtherName;

  public final AppCompatEditText editTextOtherNumber;

  public final AppCompatEditText editTextPhoneNumber;

  public final AppCompatEditText editTextSmsNumber;

  /**
   * The three image fields are looked up as plain ImageView, so any ImageView subclass placed in
   * the layout with these IDs passes the cast in bind.
   */
  public final ImageView imageMore;

  public final ImageView imageMoreCompany;

  public final ImageView imageMorePhone;

  /**
   * Looked up separately from the edit text fields; bind does not check that an edit text sits
   * inside the input layout of the same name, only that both IDs exist somewhere under the root.
   */
  public final TextInputLayout inputLayoutCompany;

  public final TextInputLayout inputLayoutCountryCode;

  public final TextInputLayout inputLayoutDepartment;

  public final TextInputLayout inputLayoutEmail;

  public final TextInputLayout inputLayoutFaxNumber;

  public final TextInputLayout inputLayoutFirstName;

  public final TextInputLayout inputLayoutFirstPronunciation;

  public final TextInputLayout inputLayoutJobTitle;

  public final TextInputLayout inputLayoutLastName;

  public final TextInputLayout inputLayoutLastPronunciation;

  public final TextInputLayout inputLayoutLocation;

  public final TextInputLayout inputLayoutMobileNumber;

  public final TextInputLayout inputLayoutNameTitle;

  public final TextInputLayout inputLayoutOtherName;

  public final TextInputLayout inputLayoutOtherNumber;

  public final TextInputLayout inputLayoutPhoneNumber;

  public final TextInputLayout inputLayoutSmsNumber;

  /**
   * Container fields mix RelativeLayout, LinearLayout and FrameLayout; changing a container's type
   * in the layout requires changing the declared type here and the cast in bind, otherwise bind
   * throws ClassCastException rather than the missing-ID exception.
   */
  public final RelativeLayout layoutAllNumbers;

  public final LinearLayout layoutCompanies;

  public final FrameLayout layoutCompany;

  public final FrameLayout layoutCompanyIcon;

  public final FrameLayout layoutDepartment;

  public final FrameLayout layoutFax;

  public final FrameLayout layoutFirstName;

  public final FrameLayout layoutIcon;

  public final FrameLayout layoutJobTitle;

  public final FrameLayout layoutLastName;

  public final FrameLayout layoutMobileNumber;

  public final FrameLayout layoutMoreCompany;

  public final FrameLayout layoutMoreNames;

  public final FrameLayout layoutMorePhone;

  public final FrameLayout layoutNameTitle;

  public final LinearLayout layoutNames;

  public final LinearLayout layoutNumbers;

  public final FrameLayout layoutOtherName;

  public final FrameLayout layoutOtherNumber;

  public final FrameLayout layoutPhoneIcon;

  public final FrameLayout layoutPhoneNumber;

  /**
   * Typed LinearLayout while the single-field containers around it are FrameLayout; the declared
   * type must match the layout element or the cast in bind fails.
   */
  public final LinearLayout layoutSmsNumber;

  /**
   * Same view as the root.
   */
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Required like the child views: bind looks it up by ID after taking coordinatorLayout from the
   * root, and reports its absence by name.
   */
  public final NestedScrollView scrollView;

  /**
   * Also required; if it is absent from the layout, bind throws with this field's ID unless an
   * earlier lookup has already failed.
   */
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The androidx.appcompat Toolbar type, not the platform android.widget.Toolbar; a platform
   * toolbar carrying this ID would fail the cast in bind because the two classes are unrelated.
   */
  public final Toolbar toolbar;

  /**
   * Stores each argument in the field of the same name without copying or checking it. Parameters
   * are positional and many share a type, so reordering them here or in the call inside bind still
   * compiles but would silently store a view in the wrong field; both lists must keep the same
   * order.
   */
  public ContactEditorBinding(CoordinatorLayout rootView, AppCompatEditText editTextCompany,
      AppCompatEditText editTextCountryCode, AppCompatEditText editTextDepartment,
      AppCompatEditText editTextEmail, AppCompatEditText editTextFaxNumber,
      AppCompatEditText editTextFirstName, AppCompatEditText editTextFirstPronunciation,
      AppCompatEditText editTextJobTitle, AppCompatEditText editTextLastName,
      AppCompatEditText editTextLastPronunciation, AppCompatEditText editTextLocation,
      AppCompatEditText editTextMobileNumber, AppCompatEditText editTextNameTitle,
      AppCompatEditText editTextOtherName, AppCompatEditText editTextOtherNumber,
      AppCompatEditText editTextPhoneNumber, AppCompatEditText editTextSmsNumber,
      ImageView imageMore, ImageView imageMoreCompany, ImageView imageMorePhone,
      TextInputLayout inputLayoutCompany, TextInputLayout inputLayoutCountryCode,
      TextInputLayout inputLayoutDepartment, TextInputLayout inputLayoutEmail,
      TextInputLayout inputLayoutFaxNumber, TextInputLayout inputLayoutFirstName,
      TextInputLayout inputLayoutFirstPronunciation, TextInputLayout inputLayoutJobTitle,
      TextInputLayout inputLayoutLastName, TextInputLayout inputLayoutLastPronunciation,
      TextInputLayout inputLayoutLocation, TextInputLayout inputLayoutMobileNumber,
      TextInputLayout inputLayoutNameTitle, TextInputLayout inputLayoutOtherName,
      TextInputLayout inputLayoutOtherNumber, TextInputLayout inputLayoutPhoneNumber,
      TextInputLayout inputLayoutSmsNumber, RelativeLayout layoutAllNumbers,
      LinearLayout layoutCompanies, FrameLayout layoutCompany, FrameLayout layoutCompanyIcon,
      FrameLayout layoutDepartment, FrameLayout layoutFax, FrameLayout layoutFirstName,
      FrameLayout layoutIcon, FrameLayout layoutJobTitle, FrameLayout layoutLastName,
      FrameLayout layoutMobileNumber, FrameLayout layoutMoreCompany, FrameLayout layoutMoreNames,
      FrameLayout layoutMorePhone, FrameLayout layoutNameTitle, LinearLayout layoutNames,
      LinearLayout layoutNumbers, FrameLayout layoutOtherName, FrameLayout layoutOtherNumber,
      FrameLayout layoutPhoneIcon, FrameLayout layoutPhoneNumber, LinearLayout layoutSmsNumber,
      CoordinatorLayout coordinatorLayout, NestedScrollView scrollView,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar) {
    this.rootView = rootView;
    this.editTextCompany = editTextCompany;
    this.editTextCountryCode = editTextCountryCode;
    this.editTextDepartment = editTextDepartment;
    this.editTextEmail = editTextEmail;
    this.editTextFaxNumber = editTextFaxNumber;
    this.editTextFirstName = editTextFirstName;
    this.editTextFirstPronunciation = editTextFirstPronunciation;
    this.editTextJobTitle = editTextJobTitle;
    this.editTextLastName = editTextLastName;
    this.editTextLastPronunciation = editTextLastPronunciation;
    this.editTextLocation = editTextLocation;
    this.editTextMobileNumber = editTextMobileNumber;
    this.editTextNameTitle = editTextNameTitle;
    this.editTextOtherName = editTextOtherName;
    this.editTextOtherNumber = editTextOtherNumber;
    this.editTextPhoneNumber = editTextPhoneNumber;
    this.editTextSmsNumber = editTextSmsNumber;
    this.imageMore = imageMore;
    this.imageMoreCompany = imageMoreCompany;
    this.imageMorePhone = imageMorePhone;
    this.inputLayoutCompany = inputLayoutCompany;
    this.inputLayoutCountryCode = inputLayoutCountryCode;
    this.inputLayoutDepartment = inputLayoutDepartment;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutFaxNumber = inputLayoutFaxNumber;
    this.inputLayoutFirstName = inputLayoutFirstName;
    this.inputLayoutFirstPronunciation = inputLayoutFirstPronunciation;
    this.inputLayoutJobTitle = inputLayoutJobTitle;
    this.inputLayoutLastName = inputLayoutLastName;
    this.inputLayoutLastPronunciation = inputLayoutLastPronunciation;
    this.inputLayoutLocation = inputLayoutLocation;
    this.inputLayoutMobileNumber = inputLayoutMobileNumber;
    this.inputLayoutNameTitle = inputLayoutNameTitle;
    this.inputLayoutOtherName = inputLayoutOtherName;
    this.inputLayoutOtherNumber = inputLayoutOtherNumber;
    this.inputLayoutPhoneNumber = inputLayoutPhoneNumber;
    this.inputLayoutSmsNumber = inputLayoutSmsNumber;
    this.layoutAllNumbers = layoutAllNumbers;
    this.layoutCompanies = layoutCompanies;
    this.layoutCompany = layoutCompany;
    this.layoutCompanyIcon = layoutCompanyIcon;
    this.layoutDepartment = layoutDepartment;
    this.layoutFax = layoutFax;
    this.layoutFirstName = layoutFirstName;
    this.layoutIcon = layoutIcon;
    this.layoutJobTitle = layoutJobTitle;
    this.layoutLastName = layoutLastName;
    this.layoutMobileNumber = layoutMobileNumber;
    this.layoutMoreCompany = layoutMoreCompany;
    this.layoutMoreNames = layoutMoreNames;
    this.layoutMorePhone = layoutMorePhone;
    this.layoutNameTitle = layoutNameTitle;
    this.layoutNames = layoutNames;
    this.layoutNumbers = layoutNumbers;
    this.layoutOtherName = layoutOtherName;
    this.layoutOtherNumber = layoutOtherNumber;
    this.layoutPhoneIcon = layoutPhoneIcon;
    this.layoutPhoneNumber = layoutPhoneNumber;
    this.layoutSmsNumber = layoutSmsNumber;
    this.coordinatorLayout = coordinatorLayout;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Returns the layout root held since construction; when the object was built by bind, every
   * child field references a view found beneath this root.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached; with a null parent the inflater
   * builds no layout params from the root element's layout attributes, leaving them to whatever
   * container the caller later adds it to.
   */
  public static ContactEditorBinding inflate(LayoutInflater inflater) {
    // attachToParent is false, so the null parent is never passed to addView.
    return inflate(inflater, null, false);
  }

  /**
   * Always asks the inflater not to attach, so inflate returns the layout's own root rather than
   * the parent, and only afterwards adds it to parent when attachToParent is true. A non-null
   * parent still lets the inflater build layout params for the root suited to the parent's type.
   * When attachToParent is true, parent must not be null, since addView is then called on it.
   */
  public static ContactEditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps root pointing at the inflated layout root; with true the inflater would
    // return parent, and bind would then search and cast the parent instead.
    View root = inflater.inflate(R.layout.activity_contact_editor, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind throws, the root has already been added to
      // parent.
      parent.addView(root);
    }
    // bind may throw NullPointerException for a missing ID or ClassCastException for a view of the
    // wrong type; neither is caught here, so both reach the caller.
    return bind(root);
  }

  /**
   * Checks and collects the children of an already inflated view. Each lookup first sets id and
   * then calls findViewById, which searches rootView and its descendants; a null result breaks out
   * of the labeled block with id still naming the failed lookup. Only when every lookup succeeds
   * does control reach the constructor call and return. For example, if the layout lacked
   * editTextEmail, the first three lookups succeed, the fourth sets id to R.id.editTextEmail,
   * finds null and breaks, and the exception names that resource.
   */
  public static ContactEditorBinding bind(View rootView) {
    // Declared outside the labeled block so the value from the last lookup is still in scope after
    // a break, where it is turned into a resource name.
    int id;
    // Any break jumps past the return at the end of this block to the error path below; the
    // block's last statement returns, so control reaches the error path only through a break.
    missingId: {
      id = R.id.editTextCompany;
      // The cast runs before the null check; a null result casts without error, but a view with
      // this ID of another type throws ClassCastException here instead of the missing-ID
      // exception.
      AppCompatEditText editTextCompany = (AppCompatEditText) rootView.findViewById(id);
      if (editTextCompany == null) {
        break missingId;
      }

      // Lookups run in the constructor's parameter order, so when several IDs are missing only the
      // first one in this sequence is reported.
      id = R.id.editTextCountryCode;
      AppCompatEditText editTextCountryCode = (AppCompatEditText) rootView.findViewById(id);
      if (editTextCountryCode == null) {
        break missingId;
      }

      id = R.id.editTextDepartment;
      AppCompatEditText editTextDepartment = (AppCompatEditText) rootView.findViewById(id);
      if (editTextDepartment == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      AppCompatEditText editTextEmail = (AppCompatEditText) rootView.findViewById(id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextFaxNumber;
      AppCompatEditText editTextFaxNumber = (AppCompatEditText) rootView.findViewById(id);
      if (editTextFaxNumber == null) {
        break missingId;
      }

      id = R.id.editTextFirstName;
      AppCompatEditText editTextFirstName = (AppCompatEditText) rootView.findViewById(id);
      if (editTextFirstName == null) {
        break missingId;
      }

      id = R.id.editTextFirstPronunciation;
      AppCompatEditText editTextFirstPronunciation = (AppCompatEditText) rootView.findViewById(id);
      if (editTextFirstPronunciation == null) {
        break missingId;
      }

      id = R.id.editTextJobTitle;
      AppCompatEditText editTextJobTitle = (AppCompatEditText) rootView.findViewById(id);
      if (editTextJobTitle == null) {
        break missingId;
      }

      id = R.id.editTextLastName;
      AppCompatEditText editTextLastName = (AppCompatEditText) rootView.findViewById(id);
      if (editTextLastName == null) {
        break missingId;
      }

      id = R.id.editTextLastPronunciation;
      AppCompatEditText editTextLastPronunciation = (AppCompatEditText) rootView.findViewById(id);
      if (editTextLastPronunciation == null) {
        break missingId;
      }

      id = R.id.editTextLocation;
      AppCompatEditText editTextLocation = (AppCompatEditText) rootView.findViewById(id);
      if (editTextLocation == null) {
        break missingId;
      }

      id = R.id.editTextMobileNumber;
      AppCompatEditText editTextMobileNumber = (AppCompatEditText) rootView.findViewById(id);
      if (editTextMobileNumber == null) {
        break missingId;
      }

      id = R.id.editTextNameTitle;
      AppCompatEditText editTextNameTitle = (AppCompatEditText) rootView.findViewById(id);
      if (editTextNameTitle == null) {
        break missingId;
      }

      id = R.id.editTextOtherName;
      AppCompatEditText editTextOtherName = (AppCompatEditText) rootView.findViewById(id);
      if (editTextOtherName == null) {
        break missingId;
      }

      id = R.id.editTextOtherNumber;
      AppCompatEditText editTextOtherNumber = (AppCompatEditText) rootView.findViewById(id);
      if (editTextOtherNumber == null) {
        break missingId;
      }

      id = R.id.editTextPhoneNumber;
      AppCompatEditText editTextPhoneNumber = (AppCompatEditText) rootView.findViewById(id);
      if (editTextPhoneNumber == null) {
        break missingId;
      }

      id = R.id.editTextSmsNumber;
      AppCompatEditText editTextSmsNumber = (AppCompatEditText) rootView.findViewById(id);
      if (editTextSmsNumber == null) {
        break missingId;
      }

      id = R.id.imageMore;
      ImageView imageMore = (ImageView) rootView.findViewById(id);
      if (imageMore == null) {
        break missingId;
      }

      id = R.id.imageMoreCompany;
      ImageView imageMoreCompany = (ImageView) rootView.findViewById(id);
      if (imageMoreCompany == null) {
        break missingId;
      }

      id = R.id.imageMorePhone;
      ImageView imageMorePhone = (ImageView) rootView.findViewById(id);
      if (imageMorePhone == null) {
        break missingId;
      }

      // The input layout lookups start only after all edit texts and images were found, so a
      // missing input layout is reported only when no earlier ID is missing.
      id = R.id.inputLayoutCompany;
      TextInputLayout inputLayoutCompany = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutCompany == null) {
        break missingId;
      }

      id = R.id.inputLayoutCountryCode;
      TextInputLayout inputLayoutCountryCode = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutCountryCode == null) {
        break missingId;
      }

      id = R.id.inputLayoutDepartment;
      TextInputLayout inputLayoutDepartment = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutDepartment == null) {
        break missingId;
      }

      id = R.id.inputLayoutEmail;
      TextInputLayout inputLayoutEmail = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.inputLayoutFaxNumber;
      TextInputLayout inputLayoutFaxNumber = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutFaxNumber == null) {
        break missingId;
      }

      id = R.id.inputLayoutFirstName;
      TextInputLayout inputLayoutFirstName = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutFirstName == null) {
        break missingId;
      }

      id = R.id.inputLayoutFirstPronunciation;
      TextInputLayout inputLayoutFirstPronunciation = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutFirstPronunciation == null) {
        break missingId;
      }

      id = R.id.inputLayoutJobTitle;
      TextInputLayout inputLayoutJobTitle = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutJobTitle == null) {
        break missingId;
      }

      id = R.id.inputLayoutLastName;
      TextInputLayout inputLayoutLastName = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutLastName == null) {
        break missingId;
      }

      id = R.id.inputLayoutLastPronunciation;
      TextInputLayout inputLayoutLastPronunciation = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutLastPronunciation == null) {
        break missingId;
      }

      id = R.id.inputLayoutLocation;
      TextInputLayout inputLayoutLocation = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutLocation == null) {
        break missingId;
      }

      id = R.id.inputLayoutMobileNumber;
      TextInputLayout inputLayoutMobileNumber = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutMobileNumber == null) {
        break missingId;
      }

      id = R.id.inputLayoutNameTitle;
      TextInputLayout inputLayoutNameTitle = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutNameTitle == null) {
        break missingId;
      }

      id = R.id.inputLayoutOtherName;
      TextInputLayout inputLayoutOtherName = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutOtherName == null) {
        break missingId;
      }

      id = R.id.inputLayoutOtherNumber;
      TextInputLayout inputLayoutOtherNumber = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutOtherNumber == null) {
        break missingId;
      }

      id = R.id.inputLayoutPhoneNumber;
      TextInputLayout inputLayoutPhoneNumber = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.inputLayoutSmsNumber;
      TextInputLayout inputLayoutSmsNumber = (TextInputLayout) rootView.findViewById(id);
      if (inputLayoutSmsNumber == null) {
        break missingId;
      }

      // findViewById returns the first matching view its search reaches, so if the layout reused
      // this ID, the field would receive whichever matching view is found first.
      id = R.id.layoutAllNumbers;
      RelativeLayout layoutAllNumbers = (RelativeLayout) rootView.findViewById(id);
      if (layoutAllNumbers == null) {
        break missingId;
      }

      id = R.id.layoutCompanies;
      LinearLayout layoutCompanies = (LinearLayout) rootView.findViewById(id);
      if (layoutCompanies == null) {
        break missingId;
      }

      id = R.id.layoutCompany;
      FrameLayout layoutCompany = (FrameLayout) rootView.findViewById(id);
      if (layoutCompany == null) {
        break missingId;
      }

      id = R.id.layoutCompanyIcon;
      FrameLayout layoutCompanyIcon = (FrameLayout) rootView.findViewById(id);
      if (layoutCompanyIcon == null) {
        break missingId;
      }

      id = R.id.layoutDepartment;
      FrameLayout layoutDepartment = (FrameLayout) rootView.findViewById(id);
      if (layoutDepartment == null) {
        break missingId;
      }

      id = R.id.layoutFax;
      FrameLayout layoutFax = (FrameLayout) rootView.findViewById(id);
      if (layoutFax == null) {
        break missingId;
      }

      id = R.id.layoutFirstName;
      FrameLayout layoutFirstName = (FrameLayout) rootView.findViewById(id);
      if (layoutFirstName == null) {
        break missingId;
      }

      id = R.id.layoutIcon;
      FrameLayout layoutIcon = (FrameLayout) rootView.findViewById(id);
      if (layoutIcon == null) {
        break missingId;
      }

      id = R.id.layoutJobTitle;
      FrameLayout layoutJobTitle = (FrameLayout) rootView.findViewById(id);
      if (layoutJobTitle == null) {
        break missingId;
      }

      id = R.id.layoutLastName;
      FrameLayout layoutLastName = (FrameLayout) rootView.findViewById(id);
      if (layoutLastName == null) {
        break missingId;
      }

      id = R.id.layoutMobileNumber;
      FrameLayout layoutMobileNumber = (FrameLayout) rootView.findViewById(id);
      if (layoutMobileNumber == null) {
        break missingId;
      }

      id = R.id.layoutMoreCompany;
      FrameLayout layoutMoreCompany = (FrameLayout) rootView.findViewById(id);
      if (layoutMoreCompany == null) {
        break missingId;
      }

      id = R.id.layoutMoreNames;
      FrameLayout layoutMoreNames = (FrameLayout) rootView.findViewById(id);
      if (layoutMoreNames == null) {
        break missingId;
      }

      id = R.id.layoutMorePhone;
      FrameLayout layoutMorePhone = (FrameLayout) rootView.findViewById(id);
      if (layoutMorePhone == null) {
        break missingId;
      }

      id = R.id.layoutNameTitle;
      FrameLayout layoutNameTitle = (FrameLayout) rootView.findViewById(id);
      if (layoutNameTitle == null) {
        break missingId;
      }

      id = R.id.layoutNames;
      LinearLayout layoutNames = (LinearLayout) rootView.findViewById(id);
      if (layoutNames == null) {
        break missingId;
      }

      id = R.id.layoutNumbers;
      LinearLayout layoutNumbers = (LinearLayout) rootView.findViewById(id);
      if (layoutNumbers == null) {
        break missingId;
      }

      id = R.id.layoutOtherName;
      FrameLayout layoutOtherName = (FrameLayout) rootView.findViewById(id);
      if (layoutOtherName == null) {
        break missingId;
      }

      id = R.id.layoutOtherNumber;
      FrameLayout layoutOtherNumber = (FrameLayout) rootView.findViewById(id);
      if (layoutOtherNumber == null) {
        break missingId;
      }

      id = R.id.layoutPhoneIcon;
      FrameLayout layoutPhoneIcon = (FrameLayout) rootView.findViewById(id);
      if (layoutPhoneIcon == null) {
        break missingId;
      }

      id = R.id.layoutPhoneNumber;
      FrameLayout layoutPhoneNumber = (FrameLayout) rootView.findViewById(id);
      if (layoutPhoneNumber == null) {
        break missingId;
      }

      // Last child lookup before the root is taken as coordinatorLayout; the order here follows
      // the constructor parameters, not the nesting in the layout.
      id = R.id.layoutSmsNumber;
      LinearLayout layoutSmsNumber = (LinearLayout) rootView.findViewById(id);
      if (layoutSmsNumber == null) {
        break missingId;
      }

      // No lookup or null check for this view: it is the root itself, cast to CoordinatorLayout,
      // and a root of any other type throws ClassCastException here after all earlier lookups have
      // already run.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // These three remaining lookups run after the root cast, so a root that is not a
      // CoordinatorLayout throws before their IDs are checked.
      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Last required ID; passing this check means every lookup above returned a view.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast a second time for the first argument, so the rootView and
      // coordinatorLayout fields hold the same object; the arguments follow the constructor's
      // parameter order exactly.
      return new ContactEditorBinding((CoordinatorLayout) rootView, editTextCompany, editTextCountryCode, editTextDepartment, editTextEmail, editTextFaxNumber, editTextFirstName, editTextFirstPronunciation, editTextJobTitle, editTextLastName, editTextLastPronunciation, editTextLocation, editTextMobileNumber, editTextNameTitle, editTextOtherName, editTextOtherNumber, editTextPhoneNumber, editTextSmsNumber, imageMore, imageMoreCompany, imageMorePhone, inputLayoutCompany, inputLayoutCountryCode, inputLayoutDepartment, inputLayoutEmail, inputLayoutFaxNumber, inputLayoutFirstName, inputLayoutFirstPronunciation, inputLayoutJobTitle, inputLayoutLastName, inputLayoutLastPronunciation, inputLayoutLocation, inputLayoutMobileNumber, inputLayoutNameTitle, inputLayoutOtherName, inputLayoutOtherNumber, inputLayoutPhoneNumber, inputLayoutSmsNumber, layoutAllNumbers, layoutCompanies, layoutCompany, layoutCompanyIcon, layoutDepartment, layoutFax, layoutFirstName, layoutIcon, layoutJobTitle, layoutLastName, layoutMobileNumber, layoutMoreCompany, layoutMoreNames, layoutMorePhone, layoutNameTitle, layoutNames, layoutNumbers, layoutOtherName, layoutOtherNumber, layoutPhoneIcon, layoutPhoneNumber, layoutSmsNumber, coordinatorLayout, scrollView, swipeRefreshLayout, toolbar);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null;
    // getResourceName turns it into the full package:type/entry name. The String shares its name
    // with the label, which Java allows because labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, for example ending in id/editTextEmail if that view
    // was the first one absent; the views collected before the failure are discarded with the
    // block's locals.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
