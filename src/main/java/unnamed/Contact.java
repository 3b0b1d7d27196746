/*
 * Holds one directory contact mapped to JSON by Gson annotations, some fields accepting alternate
 * keys, and derives display text, a phone choice and sort keys from its name and number fields.
 * getDisplayName and getPhoneticName pick a name by falling back through the filled fields and
 * order first and last parts by AppUtils.getContactsOrderBy. computeIndexNames fills the four
 * public index fields that getIndexLetter and getIndexPronunciationLetter read later, so it has to
 * run after the name fields are set and again after they change. Favourite state lives in
 * isFavorite and, when AppUtils and DeviceUtils allow it, in FavoriteStore keyed by the contact
 * id.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.welsanor.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * String fields are expected to be non-null: the main constructor and every setter reject null,
 * and the name, index and number methods call length() on them directly; isEmpty is the one check
 * that treats null as empty.
 */
public class Contact {

    /**
     * Static holder whose getters forward to the static methods further down; the null argument
     * selects the marker overload.
     */
    public static final Companion COMPANION = new Companion(null);

    /**
     * isCurrentUser compares recordType against the same literal.
     */
    public static final String USER_TYPE = "User";
    public static final String STUDENT_TYPE = "STUDENT";

    /**
     * Gson reads this from "id", "ssoid" or "bookid". It is the FavoriteStore key and the last
     * fallback of getDisplayName.
     */
    @SerializedName(alternate = {"ssoid", "bookid"}, value = "id")
    private String contactId;
    @SerializedName("im_user")
    private String imUser;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("othername")
    private String otherName;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("firstname_p")
    private String firstNamePronunciation;
    @SerializedName("lastname_p")
    private String lastNamePronunciation;
    @SerializedName("nametitle")
    private String nameTitle;
    @SerializedName("company")
    private String company;
    /**
     * Read from "department" or "dept_unit_code"; written back under "department".
     */
    @SerializedName(alternate = "dept_unit_code", value = "department")
    private String department;
    @SerializedName("jobTitle")
    private String jobTitle;
    @SerializedName("employee_type")
    private String employeeType;
    @SerializedName("faculty_office_resrch_cntr")
    private String faculty;
    @SerializedName("sty_pgm")
    private String studentProgram;
    @SerializedName("sty_year")
    private String studentYear;
    @SerializedName("sty_level")
    private String studentLevel;
    /**
     * Read from "phone_number" or "tel_no"; first choice of getPrimaryNumber.
     */
    @SerializedName(alternate = "tel_no", value = "phone_number")
    private String phoneNumber;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("other_number")
    private String otherNumber;
    /**
     * Read from "sms_number", "sms1" or "sms2". getPrimaryNumber returns it when the other three
     * numbers are empty, even if it is empty as well.
     */
    @SerializedName(alternate = {"sms1", "sms2"}, value = "sms_number")
    private String smsNumber;
    @SerializedName("fax")
    private String fax;
    @SerializedName("email")
    private String email;
    @SerializedName("location")
    private String location;
    @SerializedName("buddy")
    private String buddy;
    @SerializedName("ringtype")
    private String ringType;
    /**
     * isCurrentUser needs this to equal "User" and recordOwner to equal the signed-in username.
     */
    @SerializedName("recordType")
    private String recordType;
    @SerializedName("recordOwner")
    private String recordOwner;
    /**
     * In-memory flag. Whether this field or FavoriteStore is read back depends on
     * AppUtils.isSupportFavorite and DeviceUtils.isDeviceExcluded, as in isFavoriteOnDevice.
     */
    @SerializedName("isFavorite")
    private boolean isFavorite;
    /**
     * Sort keys written by computeIndexNames: indexFirst and indexLast hold the raw
     * getKanaRowInitial result for first-name-first and last-name-first order, and the
     * Pronunciation variants hold copies adjusted for punctuation, digits and favourites.
     */
    public String indexFirst;
    public String indexLast;
    public String indexFirstPronunciation;
    public String indexLastPronunciation;

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this overload only gives the static initializer a
         * distinct signature to call.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getUserTypeName() {
            return getUserType();
        }

        public final String getStudentTypeName() {
            return getStudentType();
        }

        /**
         * Builds a new list on each call. The entries are this class's Java field names, not their
         * JSON keys, and the id, record, index and favourite fields are not among them.
         */
        public final ArrayList<String> getSearchFieldNames() {
            return CollectionsKt.arrayListOf(new String[]{"firstName", "lastName", "otherName", "nameTitle", "company", "department", "jobTitle", "phoneNumber", "mobileNumber", "otherNumber", "smsNumber", "fax", "email", "location", "buddy", "ringType", "firstNamePronunciation", "lastNamePronunciation", "fullName", "employeeType", "faculty", "studentProgram", "studentYear", "studentLevel", "imUser"});
        }
    }

    /**
     * Takes every field in declaration order. Each String argument goes through
     * Intrinsics.checkNotNullParameter, which throws on null before any field is assigned.
     */
    public Contact(String id, String imUser, String firstName, String lastName, String otherName,
                   String fullName, String firstNamePronunciation, String lastNamePronunciation,
                   String nameTitle, String company, String department, String jobTitle,
                   String employeeType, String faculty, String studentProgram, String studentYear,
                   String studentLevel, String phoneNumber, String mobileNumber, String otherNumber,
                   String smsNumber, String fax, String email, String location, String buddy,
                   String ringType, String recordType, String recordOwner, boolean isFavorite,
                   String indexFirst, String indexLast, String indexFirstPronunciation,
                   String indexLastPronunciation) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(imUser, "imUser");
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Intrinsics.checkNotNullParameter(otherName, "otherName");
        Intrinsics.checkNotNullParameter(fullName, "fullName");
        Intrinsics.checkNotNullParameter(firstNamePronunciation, "firstNamePronunciation");
        Intrinsics.checkNotNullParameter(lastNamePronunciation, "lastNamePronunciation");
        Intrinsics.checkNotNullParameter(nameTitle, "nameTitle");
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(department, "department");
        Intrinsics.checkNotNullParameter(jobTitle, "jobTitle");
        Intrinsics.checkNotNullParameter(employeeType, "employeeType");
        Intrinsics.checkNotNullParameter(faculty, "faculty");
        Intrinsics.checkNotNullParameter(studentProgram, "studentProgram");
        Intrinsics.checkNotNullParameter(studentYear, "studentYear");
        Intrinsics.checkNotNullParameter(studentLevel, "studentLevel");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
        Intrinsics.checkNotNullParameter(otherNumber, "otherNumber");
        Intrinsics.checkNotNullParameter(smsNumber, "smsNumber");
        Intrinsics.checkNotNullParameter(fax, "fax");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(buddy, "buddy");
        Intrinsics.checkNotNullParameter(ringType, "ringType");
        Intrinsics.checkNotNullParameter(recordType, "recordType");
        Intrinsics.checkNotNullParameter(recordOwner, "recordOwner");
        Intrinsics.checkNotNullParameter(indexFirst, "indexFirst");
        Intrinsics.checkNotNullParameter(indexLast, "indexLast");
        Intrinsics.checkNotNullParameter(indexFirstPronunciation, "indexFirstPronunciation");
        Intrinsics.checkNotNullParameter(indexLastPronunciation, "indexLastPronunciation");
        contactId = id;
        this.imUser = imUser;
        this.firstName = firstName;
        this.lastName = lastName;
        this.otherName = otherName;
        this.fullName = fullName;
        this.firstNamePronunciation = firstNamePronunciation;
        this.lastNamePronunciation = lastNamePronunciation;
        this.nameTitle = nameTitle;
        this.company = company;
        this.department = department;
        this.jobTitle = jobTitle;
        this.employeeType = employeeType;
        this.faculty = faculty;
        this.studentProgram = studentProgram;
        this.studentYear = studentYear;
        this.studentLevel = studentLevel;
        this.phoneNumber = phoneNumber;
        this.mobileNumber = mobileNumber;
        this.otherNumber = otherNumber;
        this.smsNumber = smsNumber;
        this.fax = fax;
        this.email = email;
        this.location = location;
        this.buddy = buddy;
        this.ringType = ringType;
        this.recordType = recordType;
        this.recordOwner = recordOwner;
        this.isFavorite = isFavorite;
        this.indexFirst = indexFirst;
        this.indexLast = indexLast;
        this.indexFirstPronunciation = indexFirstPronunciation;
        this.indexLastPronunciation = indexLastPronunciation;
    }

    // Every argument whose bit is set in the masks is replaced by its default value.
    public Contact(String id, String imUser, String firstName, String lastName, String otherName,
                   String fullName, String firstNamePronunciation, String lastNamePronunciation,
                   String nameTitle, String company, String department, String jobTitle,
                   String employeeType, String faculty, String studentProgram, String studentYear,
                   String studentLevel, String phoneNumber, String mobileNumber, String otherNumber,
                   String smsNumber, String fax, String email, String location, String buddy,
                   String ringType, String recordType, String recordOwner, boolean isFavorite,
                   String indexFirst, String indexLast, String indexFirstPronunciation,
                   String indexLastPronunciation, int mask, int mask2, DefaultConstructorMarker marker) {
        // Bit n of mask stands for parameter n+1, from id (0x1) through indexFirstPronunciation
        // (0x80000000), and bit 0x1 of mask2 stands for indexLastPronunciation. Strings default to
        // "", isFavorite to false and the four index fields to a one-character string from
        // IndexChars.otherIndex(). Example: mask 0x5 with mask2 0 replaces id and firstName with
        // "" and keeps the rest, which then must be non-null to pass the main constructor's
        // checks.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : imUser, (mask & 4) != 0 ? "" : firstName,
                (mask & 8) != 0 ? "" : lastName, (mask & 0x10) != 0 ? "" : otherName,
                (mask & 0x20) != 0 ? "" : fullName, (mask & 0x40) != 0 ? "" : firstNamePronunciation,
                (mask & 0x80) != 0 ? "" : lastNamePronunciation, (mask & 0x100) != 0 ? "" : nameTitle,
                (mask & 0x200) != 0 ? "" : company, (mask & 0x400) != 0 ? "" : department,
                (mask & 0x800) != 0 ? "" : jobTitle, (mask & 0x1000) != 0 ? "" : employeeType,
                (mask & 0x2000) != 0 ? "" : faculty, (mask & 0x4000) != 0 ? "" : studentProgram,
                (mask & 0x8000) != 0 ? "" : studentYear, (mask & 0x10000) != 0 ? "" : studentLevel,
                (mask & 0x20000) != 0 ? "" : phoneNumber, (mask & 0x40000) != 0 ? "" : mobileNumber,
                (mask & 0x80000) != 0 ? "" : otherNumber, (mask & 0x100000) != 0 ? "" : smsNumber,
                (mask & 0x200000) != 0 ? "" : fax, (mask & 0x400000) != 0 ? "" : email,
                (mask & 0x800000) != 0 ? "" : location, (mask & 0x1000000) != 0 ? "" : buddy,
                (mask & 0x2000000) != 0 ? "" : ringType, (mask & 0x4000000) != 0 ? "" : recordType,
                (mask & 0x8000000) != 0 ? "" : recordOwner, (mask & 0x10000000) != 0 ? false : isFavorite,
                (mask & 0x20000000) != 0 ? String.valueOf(IndexChars.otherIndex()) : indexFirst,
                (mask & 0x40000000) != 0 ? String.valueOf(IndexChars.otherIndex()) : indexLast,
                (mask & 0x80000000) != 0 ? String.valueOf(IndexChars.otherIndex()) : indexFirstPronunciation,
                (mask2 & 1) != 0 ? String.valueOf(IndexChars.otherIndex()) : indexLastPronunciation);
    }

    public Contact() {
        // mask -1 sets all 32 bits and mask2 1 sets the last flag, so every null here is replaced
        // before the null checks. The result has empty strings, isFavorite false and
        // otherIndex-based index fields; Gson then overwrites each field whose key is present in
        // the JSON.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, false, null, null, null, null, -1, 1, null);
    }

    /**
     * Joins both pronunciations in the AppUtils.getContactsOrderBy order (0 puts first before
     * last, any other value last before first), or returns whichever one has text, or "" when both
     * are empty. The text goes through Html.fromHtml, so entities such as &amp; become plain
     * characters and tags are dropped.
     */
    public String getPhoneticName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String name;
        // Example: "Ann" and "Lee" give "Ann Lee" for order 0 and "Lee Ann" otherwise.
        if ((firstNamePronunciation.length() > 0) & (lastNamePronunciation.length() > 0)) {
            if (AppUtils.getContactsOrderBy(context) == 0) {
                String joined = firstNamePronunciation + " " + lastNamePronunciation;
                // API levels above 24 use the flags overload with 0; lower levels use the
                // single-argument form.
                name = (Build.VERSION.SDK_INT > 24 ? Html.fromHtml(joined, 0) : Html.fromHtml(joined)).toString();
            } else {
                String joined = lastNamePronunciation + " " + firstNamePronunciation;
                name = (Build.VERSION.SDK_INT > 24 ? Html.fromHtml(joined, 0) : Html.fromHtml(joined)).toString();
            }
        } else if (firstNamePronunciation.length() == 0) {
            name = lastNamePronunciation;
        } else {
            name = firstNamePronunciation;
        }
        String obj = Build.VERSION.SDK_INT > 24 ? Html.fromHtml(name, 0).toString() : Html.fromHtml(name).toString();
        return obj;
    }

    /**
     * Returns a new HashMap from a localized label to the trimmed number for each number field
     * with text, or an empty map when none has text. Iteration order is not insertion order, and
     * if two label resources resolve to the same text, the later number replaces the earlier one.
     */
    public final Map<String, String> getNumbersByLabel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Map<String, String> numbersByLabel = new HashMap<>();
        if (hasPhoneNumber()) {
            String string = context.getString(R.string.contact_view_phone_number);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            // The emptiness test in hasPhoneNumber runs on the untrimmed value, so a
            // whitespace-only number still gets an entry, and that entry is "".
            numbersByLabel.put(string, StringsKt.trim((CharSequence) phoneNumber).toString());
        }

        if (hasMobileNumber()) {
            String string2 = context.getString(R.string.contact_view_mobile_number);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            numbersByLabel.put(string2, StringsKt.trim((CharSequence) mobileNumber).toString());
        }

        if (hasOtherNumber()) {
            String string3 = context.getString(R.string.contact_view_other_number);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            numbersByLabel.put(string3, StringsKt.trim((CharSequence) otherNumber).toString());
        }

        if (hasSmsNumber()) {
            String string4 = context.getString(R.string.contact_view_sms_number);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            numbersByLabel.put(string4, StringsKt.trim((CharSequence) smsNumber).toString());
        }

        return numbersByLabel;
    }

    /**
     * Picks phone, then mobile, then other number, then the SMS number, and trims the pick.
     * Emptiness is tested before trimming, so phoneNumber "  " with mobileNumber "555" returns ""
     * instead of "555".
     */
    public final String getPrimaryNumber() {
        return StringsKt.trim((CharSequence) (hasPhoneNumber() ? phoneNumber : (hasMobileNumber() ? mobileNumber : (hasOtherNumber() ? otherNumber : smsNumber)))).toString();
    }

    /**
     * Always updates the in-memory flag. FavoriteStore is written under contactId only when
     * AppUtils.isSupportFavorite is false and the device is not excluded, the same case in which
     * isFavoriteOnDevice reads from FavoriteStore. The non-short-circuit & runs both checks on
     * every call.
     */
    public final void setFavoriteAndSync(Context context, boolean isFavorite) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.isFavorite = isFavorite;
        if (!AppUtils.isSupportFavorite(context) & !DeviceUtils.isDeviceExcluded(context))
            FavoriteStore.INSTANCE.setFavorite(context, contactId, isFavorite);
    }

    /**
     * True when either pronunciation has text. TextUtils.isEmpty also covers null, so null fields
     * give false instead of throwing.
     */
    public final boolean hasPronunciationName() {
        return (!TextUtils.isEmpty(firstNamePronunciation) && (firstNamePronunciation.length() > 0)) || (!TextUtils.isEmpty(lastNamePronunciation) && (lastNamePronunciation.length() > 0));
    }

    @Override
    public boolean equals(Object other) {
        // Compares id, the name, work, student and number fields, the record fields and
        // isFavorite. Faculty and the four index fields take no part, so two contacts that differ
        // only there are equal. Any other type falls to Object.equals, which returns false.
        return (other instanceof Contact) ? (Intrinsics.areEqual(contactId, ((Contact) other).contactId) && Intrinsics.areEqual(imUser, ((Contact) other).imUser) && Intrinsics.areEqual(firstName, ((Contact) other).firstName) && Intrinsics.areEqual(lastName, ((Contact) other).lastName) && Intrinsics.areEqual(otherName, ((Contact) other).otherName) && Intrinsics.areEqual(fullName, ((Contact) other).fullName) && Intrinsics.areEqual(firstNamePronunciation, ((Contact) other).firstNamePronunciation) && Intrinsics.areEqual(lastNamePronunciation, ((Contact) other).lastNamePronunciation) && Intrinsics.areEqual(nameTitle, ((Contact) other).nameTitle) && Intrinsics.areEqual(company, ((Contact) other).company) && Intrinsics.areEqual(department, ((Contact) other).department) && Intrinsics.areEqual(jobTitle, ((Contact) other).jobTitle) && Intrinsics.areEqual(employeeType, ((Contact) other).employeeType) && Intrinsics.areEqual(studentProgram, ((Contact) other).studentProgram) && Intrinsics.areEqual(studentYear, ((Contact) other).studentYear) && Intrinsics.areEqual(studentLevel, ((Contact) other).studentLevel) && Intrinsics.areEqual(phoneNumber, ((Contact) other).phoneNumber) && Intrinsics.areEqual(mobileNumber, ((Contact) other).mobileNumber) && Intrinsics.areEqual(otherNumber, ((Contact) other).otherNumber) && Intrinsics.areEqual(smsNumber, ((Contact) other).smsNumber) && Intrinsics.areEqual(fax, ((Contact) other).fax) && Intrinsics.areEqual(email, ((Contact) other).email) && Intrinsics.areEqual(location, ((Contact) other).location) && Intrinsics.areEqual(buddy, ((Contact) other).buddy) && Intrinsics.areEqual(ringType, ((Contact) other).ringType) && Intrinsics.areEqual(recordType, ((Contact) other).recordType) && Intrinsics.areEqual(recordOwner, ((Contact) other).recordOwner) && isFavorite == ((Contact) other).isFavorite) : super
                .equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal contacts share a hash code.
        // Because the setters change these fields, a contact changed while it sits in a hash-based
        // collection stays filed under its old hash.
        return Objects.hash(contactId, imUser, firstName, lastName, otherName, fullName, firstNamePronunciation, lastNamePronunciation, nameTitle, company, department, jobTitle, employeeType, studentProgram, studentYear, studentLevel, phoneNumber, mobileNumber, otherNumber, smsNumber, fax, email, location, buddy, ringType, recordType, recordOwner, isFavorite);
    }

    /**
     * Falls back in this order: both names joined in the AppUtils.getContactsOrderBy order;
     * fullName, used only when both names are empty; whichever single name is set;
     * getPrimaryNumber; imUser; and finally contactId, even when it is empty. Example: empty names
     * and fullName with phoneNumber " 0123 " give "0123". The pick then goes through
     * Html.fromHtml, as in getPhoneticName.
     */
    public String getDisplayName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str;
        if ((firstName.length() > 0) & (lastName.length() > 0)) {
            str = AppUtils.getContactsOrderBy(context) == 0 ? firstName + " " + lastName : lastName + " " + firstName;
        } else if ((firstName.length() == 0) & (lastName.length() == 0) & (fullName.length() > 0)) {
            str = fullName;
        } else if ((firstName.length() == 0) & (lastName.length() > 0)) {
            str = lastName;
        } else if ((lastName.length() == 0) & (firstName.length() > 0)) {
            str = firstName;
        } else if (getPrimaryNumber().length() > 0) {
            str = getPrimaryNumber();
        } else if (imUser.length() > 0) {
            str = imUser;
        } else {
            str = contactId;
        }
        String obj = Build.VERSION.SDK_INT > 24 ? Html.fromHtml(str, 0).toString() : Html.fromHtml(str).toString();
        return obj;
    }

    /**
     * Builds two sort keys, one for first-name-first and one for last-name-first listing. Each
     * part prefers a pronunciation. A written first or last name is used only when the opposite
     * part has no pronunciation, and fullName can stand in for the first part. Each joined key
     * goes through ContactsHelper.getKanaRowInitial. The raw result goes to indexFirst or
     * indexLast and an adjusted copy to the matching Pronunciation field. The setters do not
     * refresh these fields, so call this again after any name, pronunciation or favourite change.
     */
    public final void computeIndexNames(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String pronunciationSort;
        // Example: firstName "Ann", lastName "Lee", no pronunciations and no fullName give "Ann"
        // here and "Lee" below, so the first-order key is "Ann Lee" and the last-order key is "Lee
        // Ann".
        if (firstNamePronunciation.length() > 0) {
            pronunciationSort = firstNamePronunciation;
        } else if ((firstName.length() > 0) & (lastNamePronunciation.length() == 0)) {
            pronunciationSort = firstName;
        } else if (fullName.length() > 0) {
            pronunciationSort = fullName;
        } else {
            pronunciationSort = "";
        }
        // Stays "" when there is no last-name pronunciation and either lastName is empty or a
        // first-name pronunciation exists.
        String lastReadable = "";
        if (lastNamePronunciation.length() > 0) {
            lastReadable = lastNamePronunciation;
        } else if ((lastName.length() > 0) & (firstNamePronunciation.length() == 0)) {
            lastReadable = lastName;
        }
        ContactsHelper helper = ContactsHelper.INSTANCE;
        // Joins the two parts with a space when both have text, otherwise uses the one that has
        // text; an empty key means neither part had any.
        String kanaPronunSub = String.valueOf(helper.getKanaRowInitial(((pronunciationSort.length() > 0) & (lastReadable.length() > 0)) ? pronunciationSort + " " + lastReadable : lastReadable.length() == 0 ? pronunciationSort : lastReadable));

        // A key whose first character falls in this class has that character replaced with
        // IndexChars.otherIndex().
        Pattern compile = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        // indexFirst keeps the unadjusted value that getIndexLetter reads. When the result is
        // empty, indexFirstPronunciation keeps its previous value.
        indexFirst = kanaPronunSub;
        char lastIndexChar = '\uffff';
        if (kanaPronunSub.length() > 0) {
            // Without a pronunciation only the first letter is used for sorting.
            if (firstNamePronunciation.length() == 0 && lastNamePronunciation.length() == 0) {
                kanaPronunSub = kanaPronunSub.charAt(0) + "\uffff";
            }
            indexFirstPronunciation = kanaPronunSub;
            char[] charArray = kanaPronunSub.toCharArray();
            Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
            charArray[0] = compile.matcher(String.valueOf(indexFirstPronunciation.charAt(0))).find() ? IndexChars.otherIndex()
                    : Character.isDigit(indexFirstPronunciation.charAt(0)) ? '\uffff' : charArray[0];
            indexFirstPronunciation = new String(charArray);
            // The prefix is added after the replacement, so the prefix itself is never altered and
            // the key grows by the prefix's length.
            if (isFavorite && !DeviceUtils.isDeviceExcluded(context)) {
                indexFirstPronunciation = IndexChars.favoritePrefix() + indexFirstPronunciation;
            }
        }

        // Puts the last part first for the last-name-first key. With one part set, the key is that
        // part; with neither, it stays "".
        if ((pronunciationSort.length() > 0) & (lastReadable.length() > 0)) {
            pronunciationSort = lastReadable + " " + pronunciationSort;
        } else if (lastReadable.length() != 0) {
            pronunciationSort = lastReadable;
        }
        String kanaPronunSubSub = String.valueOf(helper.getKanaRowInitial(pronunciationSort));
        indexLast = kanaPronunSubSub;
        if (kanaPronunSubSub.length() > 0) {
            if (firstNamePronunciation.length() == 0 && lastNamePronunciation.length() == 0) {
                kanaPronunSubSub = kanaPronunSubSub.charAt(0) + "\uffff";
            }
            indexLastPronunciation = kanaPronunSubSub;
            char[] charArray = kanaPronunSubSub.toCharArray();
            Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
            // Applies the same rules as the first-order key.
            if (compile.matcher(String.valueOf(indexLastPronunciation.charAt(0))).find()) {
                lastIndexChar = IndexChars.otherIndex();
            } else if (!Character.isDigit(indexLastPronunciation.charAt(0))) {
                lastIndexChar = charArray[0];
            }
            charArray[0] = lastIndexChar;
            indexLastPronunciation = new String(charArray);
            if (isFavorite && !DeviceUtils.isDeviceExcluded(context)) {
                indexLastPronunciation = IndexChars.favoritePrefix() + indexLastPronunciation;
            }
        }

    }

    /**
     * True when none of the title, name, pronunciation, number, email, company, job, department
     * and location fields has text, with null counted as empty. id, imUser, fullName, buddy and
     * the student, faculty and record fields are not checked, so a contact holding only a fullName
     * counts as empty.
     */
    public final boolean isEmpty() {
        return (nameTitle == null || nameTitle.length() == 0) && (firstName == null || firstName.length() == 0) && (lastName == null || lastName.length() == 0) && (otherName == null || otherName.length() == 0) && (firstNamePronunciation == null || firstNamePronunciation.length() == 0) && (lastNamePronunciation == null || lastNamePronunciation.length() == 0) && (phoneNumber == null || phoneNumber.length() == 0) && (mobileNumber == null || mobileNumber.length() == 0) && (otherNumber == null || otherNumber.length() == 0) && (smsNumber == null || smsNumber.length() == 0) && (fax == null || fax.length() == 0) && (email == null || email.length() == 0) && (company == null || company.length() == 0) && (jobTitle == null || jobTitle.length() == 0) && (department == null || department.length() == 0) && (location == null || location.length() == 0);
    }

    /**
     * Compares the same sixteen fields that isEmpty checks, with null handled by
     * Intrinsics.areEqual. Ids, fullName and favourite state are ignored, so two contacts with
     * different ids can still match.
     */
    public final boolean isSimilarTo(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        return (Intrinsics.areEqual(nameTitle, contact.nameTitle) & Intrinsics.areEqual(firstName, contact.firstName) & Intrinsics.areEqual(lastName, contact.lastName) & Intrinsics.areEqual(otherName, contact.otherName) & Intrinsics.areEqual(firstNamePronunciation, contact.firstNamePronunciation) & Intrinsics.areEqual(lastNamePronunciation, contact.lastNamePronunciation) & Intrinsics.areEqual(phoneNumber, contact.phoneNumber) & Intrinsics.areEqual(mobileNumber, contact.mobileNumber) & Intrinsics.areEqual(otherNumber, contact.otherNumber) & Intrinsics.areEqual(smsNumber, contact.smsNumber) & Intrinsics.areEqual(fax, contact.fax) & Intrinsics.areEqual(email, contact.email) & Intrinsics.areEqual(company, contact.company) & Intrinsics.areEqual(jobTitle, contact.jobTitle) & Intrinsics.areEqual(department, contact.department)) & Intrinsics.areEqual(location, contact.location);
    }

    public static final String getStudentType() {
        return STUDENT_TYPE;
    }

    public static final String getUserType() {
        return USER_TYPE;
    }

    public final String getLocation() {
        return location;
    }

    public final void setImUser(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        imUser = str;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final void setIndexFirst(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        indexFirst = str;
    }

    public final String getNameTitle() {
        return nameTitle;
    }

    public final void setIndexLast(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        indexLast = str;
    }

    public final void setJobTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        jobTitle = str;
    }

    /**
     * Does not refresh the index fields; call computeIndexNames afterwards so sorting follows the
     * new name.
     */
    public final void setLastName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        lastName = str;
    }

    public final String getOtherName() {
        return otherName;
    }

    /**
     * Pronunciations decide which parts computeIndexNames uses, so call it again after changing
     * this.
     */
    public final void setLastNamePronunciation(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        lastNamePronunciation = str;
    }

    public final String getOtherNumber() {
        return otherNumber;
    }

    public final void setLocation(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        location = str;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setMobileNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        mobileNumber = str;
    }

    public final void setNameTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        nameTitle = str;
    }

    public final String getRecordOwner() {
        return recordOwner;
    }

    public final void setOtherName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        otherName = str;
    }

    public final String getRecordType() {
        return recordType;
    }

    public final void setOtherNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        otherNumber = str;
    }

    public final String getRingType() {
        return ringType;
    }

    /**
     * Changes what getPrimaryNumber returns and, when the name fields are empty, what
     * getDisplayName returns.
     */
    public final void setPhoneNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        phoneNumber = str;
    }

    public final String getSmsNumber() {
        return smsNumber;
    }

    /**
     * isCurrentUser compares this against the username stored in AccountPrefs.
     */
    public final void setRecordOwner(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        recordOwner = str;
    }

    public final String getStudentLevel() {
        return studentLevel;
    }

    public final void setRecordType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        recordType = str;
    }

    public final String getStudentProgram() {
        return studentProgram;
    }

    public final void setRingType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        ringType = str;
    }

    public final String getStudentYear() {
        return studentYear;
    }

    public final void setSmsNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        smsNumber = str;
    }

    /**
     * Null or empty counts as absent. The single-field has-methods below all use this test, and
     * the student variants also treat "-" as absent.
     */
    public final boolean hasCompany() {
        return (!TextUtils.isEmpty(company) && (company.length() > 0));
    }

    public final void setStudentLevel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        studentLevel = str;
    }

    /**
     * True if any of company, job title or department has text.
     */
    public final boolean hasWorkInfo() {
        return hasCompany() || hasJobTitle() || hasDepartment();
    }

    public final void setStudentProgram(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        studentProgram = str;
    }

    public final boolean hasDepartment() {
        return (!TextUtils.isEmpty(department) && (department.length() > 0));
    }

    public final void setStudentYear(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        studentYear = str;
    }

    public final boolean hasEmail() {
        return (!TextUtils.isEmpty(email) && (email.length() > 0));
    }

    public final boolean hasFaculty() {
        return (!TextUtils.isEmpty(faculty) && (faculty.length() > 0));
    }

    public final boolean hasFax() {
        return (!TextUtils.isEmpty(fax) && (fax.length() > 0));
    }

    public final boolean hasJobTitle() {
        return (!TextUtils.isEmpty(jobTitle) && (jobTitle.length() > 0));
    }

    public final boolean hasLocation() {
        return (!TextUtils.isEmpty(location) && (location.length() > 0));
    }

    public final boolean hasImUser() {
        return (!TextUtils.isEmpty(imUser) && (imUser.length() > 0));
    }

    public final boolean hasMobileNumber() {
        return (!TextUtils.isEmpty(mobileNumber) && (mobileNumber.length() > 0));
    }

    public final boolean hasNameTitle() {
        return (!TextUtils.isEmpty(nameTitle) && (nameTitle.length() > 0));
    }

    public final boolean hasOtherName() {
        return (!TextUtils.isEmpty(otherName) && (otherName.length() > 0));
    }

    /**
     * Both comparisons go through Intrinsics.areEqual, so a null recordOwner or username gives
     * false unless both are null.
     */
    public final boolean isCurrentUser(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return Intrinsics.areEqual(recordOwner, AccountPrefs.getUsername(context)) & Intrinsics.areEqual(recordType, "User");
    }

    public final boolean hasOtherNumber() {
        return (!TextUtils.isEmpty(otherNumber) && (otherNumber.length() > 0));
    }

    public final String getBuddy() {
        return buddy;
    }

    public final boolean hasPhoneNumber() {
        return (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() > 0));
    }

    public final String getCompany() {
        return company;
    }

    public final String getDepartment() {
        return department;
    }

    public final boolean hasSmsNumber() {
        return (!TextUtils.isEmpty(smsNumber) && (smsNumber.length() > 0));
    }

    /**
     * A lone "-" counts as no value, just like null or empty.
     */
    public final boolean hasStudentLevel() {
        return ((!TextUtils.isEmpty(studentLevel) && (studentLevel.length() > 0)) && (!Intrinsics.areEqual(studentLevel, "-")));
    }

    public final String getEmail() {
        return email;
    }

    public final boolean hasStudentProgram() {
        return ((!TextUtils.isEmpty(studentProgram) && (studentProgram.length() > 0)) && (!Intrinsics.areEqual(studentProgram, "-")));
    }

    public final String getEmployeeType() {
        return employeeType;
    }

    public final boolean hasStudentYear() {
        return ((!TextUtils.isEmpty(studentYear) && (studentYear.length() > 0)) && (!Intrinsics.areEqual(studentYear, "-")));
    }

    public final String getFaculty() {
        return faculty;
    }

    /**
     * Looks only at the pronunciations, otherName and nameTitle, not at firstName, lastName or
     * fullName.
     */
    public final boolean hasAnyDisplayName() {
        return hasPronunciationName() || hasOtherName() || hasNameTitle();
    }

    /**
     * Reads the in-memory flag when favourites are supported or the device is excluded, and
     * FavoriteStore otherwise. This matches the case in which setFavoriteAndSync writes to
     * FavoriteStore.
     */
    public final boolean isFavoriteOnDevice(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (AppUtils.isSupportFavorite(context) | DeviceUtils.isDeviceExcluded(context)) ?
                isFavorite :
                FavoriteStore.INSTANCE.isFavorite(context, contactId);
    }

    public final String getFax() {
        return fax;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getFirstNamePronunciation() {
        return firstNamePronunciation;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setBuddy(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        buddy = str;
    }

    public final String getId() {
        return contactId;
    }

    public final void setCompany(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        company = str;
    }

    public final String getImUser() {
        return imUser;
    }

    public final void setDepartment(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        department = str;
    }

    /**
     * Takes the first character of indexFirst when AppUtils.getContactsOrderBy is 0, else of
     * indexLast, and upper-cases it with the default locale, so under Turkish "i" becomes dotted
     * capital İ. The chosen field must be non-empty, because substring(0, 1) throws
     * StringIndexOutOfBoundsException on an empty string.
     */
    public String getIndexLetter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String substring = (AppUtils.getContactsOrderBy(context) == 0) ? indexFirst.substring(0, 1) : indexLast.substring(0, 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String upperCase = substring.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final void setEmail(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        email = str;
    }

    public final String getIndexFirst() {
        return indexFirst;
    }

    public final void setEmployeeType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        employeeType = str;
    }

    public final String getIndexFirstPronunciation() {
        return indexFirstPronunciation;
    }

    public final void setFaculty(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        faculty = str;
    }

    @Override
    public String toString() {
        // Lists the id, names, numbers, record type and favourite flag only; email and the work
        // and student fields are left out.
        return "Contact(id='" + contactId + "', imUser='" + imUser + "', firstName='" + firstName + "', " + "lastName='" + lastName + "', phoneNumber='" + phoneNumber + "', mobileNumber='" + mobileNumber + "', " + "otherNumber='" + otherNumber + "', smsNumber='" + smsNumber + "', recordType='" + recordType + "', " +
                "isFavorite=" + isFavorite + ")";
    }

    /**
     * Same as getIndexLetter but reads the Pronunciation keys. For favourites on a device that is
     * not excluded, it returns the upper-cased first character of the favourite prefix whenever
     * that prefix is non-empty.
     */
    public String getIndexPronunciationLetter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String substring = (AppUtils.getContactsOrderBy(context) == 0) ? indexFirstPronunciation.substring(0, 1) : indexLastPronunciation.substring(0, 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String upperCase = substring.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    /**
     * Changes only the in-memory flag, unlike setFavoriteAndSync. The favourite prefix in the
     * index keys follows only after computeIndexNames runs again.
     */
    public final void setFavorite(boolean z) {
        isFavorite = z;
    }

    public final String getIndexLast() {
        return indexLast;
    }

    public final void setFax(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        fax = str;
    }

    public final String getIndexLastPronunciation() {
        return indexLastPronunciation;
    }

    public final void setFirstName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        firstName = str;
    }

    public final String getJobTitle() {
        return jobTitle;
    }

    public final void setFirstNamePronunciation(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        firstNamePronunciation = str;
    }

    public final String getLastName() {
        return lastName;
    }

    /**
     * fullName is a fallback for getDisplayName and for the first-order sort key, so call
     * computeIndexNames after changing it.
     */
    public final void setFullName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        fullName = str;
    }

    public final String getLastNamePronunciation() {
        return lastNamePronunciation;
    }

    /**
     * The id is the FavoriteStore key, so a favourite stored under the old id is no longer found
     * through isFavoriteOnDevice.
     */
    public final void setId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        contactId = str;
    }
}
