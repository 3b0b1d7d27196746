package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import com.welsanor.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Contact {

    public static final Companion COMPANION = new Companion(null);

    public static final String USER_TYPE = "User";
    public static final String STUDENT_TYPE = "STUDENT";

    @JsonName(alternate = {"ssoid", "bookid"}, value = "id")
    private String contactId;
    @JsonName("im_user")
    private String imUser;
    @JsonName("firstname")
    private String firstName;
    @JsonName("lastname")
    private String lastName;
    @JsonName("othername")
    private String otherName;
    @JsonName("full_name")
    private String fullName;
    @JsonName("firstname_p")
    private String firstNamePronunciation;
    @JsonName("lastname_p")
    private String lastNamePronunciation;
    @JsonName("nametitle")
    private String nameTitle;
    @JsonName("company")
    private String company;
    @JsonName(alternate = "dept_unit_code", value = "department")
    private String department;
    @JsonName("jobTitle")
    private String jobTitle;
    @JsonName("employee_type")
    private String employeeType;
    @JsonName("faculty_office_resrch_cntr")
    private String faculty;
    @JsonName("sty_pgm")
    private String studentProgram;
    @JsonName("sty_year")
    private String studentYear;
    @JsonName("sty_level")
    private String studentLevel;
    @JsonName(alternate = "tel_no", value = "phone_number")
    private String phoneNumber;
    @JsonName("mobile_number")
    private String mobileNumber;
    @JsonName("other_number")
    private String otherNumber;
    @JsonName(alternate = {"sms1", "sms2"}, value = "sms_number")
    private String smsNumber;
    @JsonName("fax")
    private String fax;
    @JsonName("email")
    private String email;
    @JsonName("location")
    private String location;
    @JsonName("buddy")
    private String buddy;
    @JsonName("ringtype")
    private String ringType;
    @JsonName("recordType")
    private String recordType;
    @JsonName("recordOwner")
    private String recordOwner;
    @JsonName("isFavorite")
    private boolean isFavorite;
    public String indexFirst;
    public String indexLast;
    public String indexFirstPronunciation;
    public String indexLastPronunciation;

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final String getUserTypeName() {
            return getUserType();
        }

        public final String getStudentTypeName() {
            return getStudentType();
        }

        public final ArrayList<String> getSearchFieldNames() {
            return HashUtils.arrayListOf(new String[]{"firstName", "lastName", "otherName", "nameTitle", "company", "department", "jobTitle", "phoneNumber", "mobileNumber", "otherNumber", "smsNumber", "fax", "email", "location", "buddy", "ringType", "firstNamePronunciation", "lastNamePronunciation", "fullName", "employeeType", "faculty", "studentProgram", "studentYear", "studentLevel", "imUser"});
        }
    }

    public Contact(String id, String imUser, String firstName, String lastName, String otherName,
                   String fullName, String firstNamePronunciation, String lastNamePronunciation,
                   String nameTitle, String company, String department, String jobTitle,
                   String employeeType, String faculty, String studentProgram, String studentYear,
                   String studentLevel, String phoneNumber, String mobileNumber, String otherNumber,
                   String smsNumber, String fax, String email, String location, String buddy,
                   String ringType, String recordType, String recordOwner, boolean isFavorite,
                   String indexFirst, String indexLast, String indexFirstPronunciation,
                   String indexLastPronunciation) {
        NullChecks.checkNotNullParameter(id, "id");
        NullChecks.checkNotNullParameter(imUser, "imUser");
        NullChecks.checkNotNullParameter(firstName, "firstName");
        NullChecks.checkNotNullParameter(lastName, "lastName");
        NullChecks.checkNotNullParameter(otherName, "otherName");
        NullChecks.checkNotNullParameter(fullName, "fullName");
        NullChecks.checkNotNullParameter(firstNamePronunciation, "firstNamePronunciation");
        NullChecks.checkNotNullParameter(lastNamePronunciation, "lastNamePronunciation");
        NullChecks.checkNotNullParameter(nameTitle, "nameTitle");
        NullChecks.checkNotNullParameter(company, "company");
        NullChecks.checkNotNullParameter(department, "department");
        NullChecks.checkNotNullParameter(jobTitle, "jobTitle");
        NullChecks.checkNotNullParameter(employeeType, "employeeType");
        NullChecks.checkNotNullParameter(faculty, "faculty");
        NullChecks.checkNotNullParameter(studentProgram, "studentProgram");
        NullChecks.checkNotNullParameter(studentYear, "studentYear");
        NullChecks.checkNotNullParameter(studentLevel, "studentLevel");
        NullChecks.checkNotNullParameter(phoneNumber, "phoneNumber");
        NullChecks.checkNotNullParameter(mobileNumber, "mobileNumber");
        NullChecks.checkNotNullParameter(otherNumber, "otherNumber");
        NullChecks.checkNotNullParameter(smsNumber, "smsNumber");
        NullChecks.checkNotNullParameter(fax, "fax");
        NullChecks.checkNotNullParameter(email, "email");
        NullChecks.checkNotNullParameter(location, "location");
        NullChecks.checkNotNullParameter(buddy, "buddy");
        NullChecks.checkNotNullParameter(ringType, "ringType");
        NullChecks.checkNotNullParameter(recordType, "recordType");
        NullChecks.checkNotNullParameter(recordOwner, "recordOwner");
        NullChecks.checkNotNullParameter(indexFirst, "indexFirst");
        NullChecks.checkNotNullParameter(indexLast, "indexLast");
        NullChecks.checkNotNullParameter(indexFirstPronunciation, "indexFirstPronunciation");
        NullChecks.checkNotNullParameter(indexLastPronunciation, "indexLastPronunciation");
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
                   String indexLastPronunciation, int mask, int mask2, ConstructorMarker marker) {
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
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, false, null, null, null, null, -1, 1, null);
    }

    public String getPhoneticName(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        String name;
        if ((firstNamePronunciation.length() > 0) & (lastNamePronunciation.length() > 0)) {
            if (AppUtils.getContactsOrderBy(context) == 0) {
                String joined = firstNamePronunciation + " " + lastNamePronunciation;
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

    public final Map<String, String> getNumbersByLabel(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        Map<String, String> numbersByLabel = new HashMap<>();
        if (hasPhoneNumber()) {
            String string = context.getString(R.string.contact_view_phone_number);
            NullChecks.checkNotNullExpressionValue(string, "getString(...)");
            numbersByLabel.put(string, StringUtils2.trim(phoneNumber).toString());
        }

        if (hasMobileNumber()) {
            String string2 = context.getString(R.string.contact_view_mobile_number);
            NullChecks.checkNotNullExpressionValue(string2, "getString(...)");
            numbersByLabel.put(string2, StringUtils2.trim(mobileNumber).toString());
        }

        if (hasOtherNumber()) {
            String string3 = context.getString(R.string.contact_view_other_number);
            NullChecks.checkNotNullExpressionValue(string3, "getString(...)");
            numbersByLabel.put(string3, StringUtils2.trim(otherNumber).toString());
        }

        if (hasSmsNumber()) {
            String string4 = context.getString(R.string.contact_view_sms_number);
            NullChecks.checkNotNullExpressionValue(string4, "getString(...)");
            numbersByLabel.put(string4, StringUtils2.trim(smsNumber).toString());
        }

        return numbersByLabel;
    }

    public final String getPrimaryNumber() {
        return StringUtils2.trim(hasPhoneNumber() ? phoneNumber : (hasMobileNumber() ? mobileNumber : (hasOtherNumber() ? otherNumber : smsNumber))).toString();
    }

    public final void setFavoriteAndSync(Context context, boolean isFavorite) {
        NullChecks.checkNotNullParameter(context, "context");
        this.isFavorite = isFavorite;
        if (!AppUtils.isSupportFavorite(context) & !DeviceUtils.isDeviceExcluded(context))
            FavoriteStore.INSTANCE.setFavorite(context, contactId, isFavorite);
    }

    public final boolean hasPronunciationName() {
        return (!StringUtils.isNullOrEmpty(firstNamePronunciation) && (firstNamePronunciation.length() > 0)) || (!StringUtils.isNullOrEmpty(lastNamePronunciation) && (lastNamePronunciation.length() > 0));
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Contact) ? (NullChecks.areEqual(contactId, ((Contact) other).contactId) && NullChecks.areEqual(imUser, ((Contact) other).imUser) && NullChecks.areEqual(firstName, ((Contact) other).firstName) && NullChecks.areEqual(lastName, ((Contact) other).lastName) && NullChecks.areEqual(otherName, ((Contact) other).otherName) && NullChecks.areEqual(fullName, ((Contact) other).fullName) && NullChecks.areEqual(firstNamePronunciation, ((Contact) other).firstNamePronunciation) && NullChecks.areEqual(lastNamePronunciation, ((Contact) other).lastNamePronunciation) && NullChecks.areEqual(nameTitle, ((Contact) other).nameTitle) && NullChecks.areEqual(company, ((Contact) other).company) && NullChecks.areEqual(department, ((Contact) other).department) && NullChecks.areEqual(jobTitle, ((Contact) other).jobTitle) && NullChecks.areEqual(employeeType, ((Contact) other).employeeType) && NullChecks.areEqual(studentProgram, ((Contact) other).studentProgram) && NullChecks.areEqual(studentYear, ((Contact) other).studentYear) && NullChecks.areEqual(studentLevel, ((Contact) other).studentLevel) && NullChecks.areEqual(phoneNumber, ((Contact) other).phoneNumber) && NullChecks.areEqual(mobileNumber, ((Contact) other).mobileNumber) && NullChecks.areEqual(otherNumber, ((Contact) other).otherNumber) && NullChecks.areEqual(smsNumber, ((Contact) other).smsNumber) && NullChecks.areEqual(fax, ((Contact) other).fax) && NullChecks.areEqual(email, ((Contact) other).email) && NullChecks.areEqual(location, ((Contact) other).location) && NullChecks.areEqual(buddy, ((Contact) other).buddy) && NullChecks.areEqual(ringType, ((Contact) other).ringType) && NullChecks.areEqual(recordType, ((Contact) other).recordType) && NullChecks.areEqual(recordOwner, ((Contact) other).recordOwner) && isFavorite == ((Contact) other).isFavorite) : super
                .equals(other);
    }

    public String getDisplayName(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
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

    public final void computeIndexNames(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        String pronunciationSort;
        if (firstNamePronunciation.length() > 0) {
            pronunciationSort = firstNamePronunciation;
        } else if ((firstName.length() > 0) & (lastNamePronunciation.length() == 0)) {
            pronunciationSort = firstName;
        } else if (fullName.length() > 0) {
            pronunciationSort = fullName;
        } else {
            pronunciationSort = "";
        }
        String lastReadable = "";
        if (lastNamePronunciation.length() > 0) {
            lastReadable = lastNamePronunciation;
        } else if ((lastName.length() > 0) & (firstNamePronunciation.length() == 0)) {
            lastReadable = lastName;
        }
        ContactsHelper helper = ContactsHelper.INSTANCE;
        String kanaPronunSub = String.valueOf(helper.getKanaRowInitial(((pronunciationSort.length() > 0) & (lastReadable.length() > 0)) ? pronunciationSort + " " + lastReadable : lastReadable.length() == 0 ? pronunciationSort : lastReadable));

        Pattern compile = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
        NullChecks.checkNotNullExpressionValue(compile, "compile(...)");
        indexFirst = kanaPronunSub;
        char lastIndexChar = '\uffff';
        if (kanaPronunSub.length() > 0) {
            // Without a pronunciation only the first letter is used for sorting.
            if (firstNamePronunciation.length() == 0 && lastNamePronunciation.length() == 0) {
                kanaPronunSub = kanaPronunSub.charAt(0) + "\uffff";
            }
            indexFirstPronunciation = kanaPronunSub;
            char[] charArray = kanaPronunSub.toCharArray();
            NullChecks.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
            charArray[0] = compile.matcher(String.valueOf(indexFirstPronunciation.charAt(0))).find() ? IndexChars.otherIndex()
                    : Character.isDigit(indexFirstPronunciation.charAt(0)) ? '\uffff' : charArray[0];
            indexFirstPronunciation = new String(charArray);
            if (isFavorite && !DeviceUtils.isDeviceExcluded(context)) {
                indexFirstPronunciation = IndexChars.favoritePrefix() + indexFirstPronunciation;
            }
        }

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
            NullChecks.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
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

    public final boolean isEmpty() {
        return (nameTitle == null || nameTitle.length() == 0) && (firstName == null || firstName.length() == 0) && (lastName == null || lastName.length() == 0) && (otherName == null || otherName.length() == 0) && (firstNamePronunciation == null || firstNamePronunciation.length() == 0) && (lastNamePronunciation == null || lastNamePronunciation.length() == 0) && (phoneNumber == null || phoneNumber.length() == 0) && (mobileNumber == null || mobileNumber.length() == 0) && (otherNumber == null || otherNumber.length() == 0) && (smsNumber == null || smsNumber.length() == 0) && (fax == null || fax.length() == 0) && (email == null || email.length() == 0) && (company == null || company.length() == 0) && (jobTitle == null || jobTitle.length() == 0) && (department == null || department.length() == 0) && (location == null || location.length() == 0);
    }

    public final boolean isSimilarTo(Contact contact) {
        NullChecks.checkNotNullParameter(contact, "contact");
        return (NullChecks.areEqual(nameTitle, contact.nameTitle) & NullChecks.areEqual(firstName, contact.firstName) & NullChecks.areEqual(lastName, contact.lastName) & NullChecks.areEqual(otherName, contact.otherName) & NullChecks.areEqual(firstNamePronunciation, contact.firstNamePronunciation) & NullChecks.areEqual(lastNamePronunciation, contact.lastNamePronunciation) & NullChecks.areEqual(phoneNumber, contact.phoneNumber) & NullChecks.areEqual(mobileNumber, contact.mobileNumber) & NullChecks.areEqual(otherNumber, contact.otherNumber) & NullChecks.areEqual(smsNumber, contact.smsNumber) & NullChecks.areEqual(fax, contact.fax) & NullChecks.areEqual(email, contact.email) & NullChecks.areEqual(company, contact.company) & NullChecks.areEqual(jobTitle, contact.jobTitle) & NullChecks.areEqual(department, contact.department)) & NullChecks.areEqual(location, contact.location);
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
        NullChecks.checkNotNullParameter(str, "<set-?>");
        imUser = str;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final void setIndexFirst(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        indexFirst = str;
    }

    public final String getNameTitle() {
        return nameTitle;
    }

    public final void setIndexLast(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        indexLast = str;
    }

    public final void setJobTitle(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        jobTitle = str;
    }

    public final void setLastName(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        lastName = str;
    }

    public final String getOtherName() {
        return otherName;
    }

    public final void setLastNamePronunciation(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        lastNamePronunciation = str;
    }

    public final String getOtherNumber() {
        return otherNumber;
    }

    public final void setLocation(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        location = str;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setMobileNumber(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        mobileNumber = str;
    }

    public final void setNameTitle(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        nameTitle = str;
    }

    public final String getRecordOwner() {
        return recordOwner;
    }

    public final void setOtherName(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        otherName = str;
    }

    public final String getRecordType() {
        return recordType;
    }

    public final void setOtherNumber(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        otherNumber = str;
    }

    public final String getRingType() {
        return ringType;
    }

    public final void setPhoneNumber(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        phoneNumber = str;
    }

    public final String getSmsNumber() {
        return smsNumber;
    }

    public final void setRecordOwner(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        recordOwner = str;
    }

    public final String getStudentLevel() {
        return studentLevel;
    }

    public final void setRecordType(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        recordType = str;
    }

    public final String getStudentProgram() {
        return studentProgram;
    }

    public final void setRingType(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        ringType = str;
    }

    public final String getStudentYear() {
        return studentYear;
    }

    public final void setSmsNumber(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        smsNumber = str;
    }

    public final boolean hasCompany() {
        return (!StringUtils.isNullOrEmpty(company) && (company.length() > 0));
    }

    public final void setStudentLevel(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        studentLevel = str;
    }

    public final boolean hasWorkInfo() {
        return hasCompany() || hasJobTitle() || hasDepartment();
    }

    public final void setStudentProgram(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        studentProgram = str;
    }

    public final boolean hasDepartment() {
        return (!StringUtils.isNullOrEmpty(department) && (department.length() > 0));
    }

    public final void setStudentYear(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        studentYear = str;
    }

    public final boolean hasEmail() {
        return (!StringUtils.isNullOrEmpty(email) && (email.length() > 0));
    }

    public final boolean hasFaculty() {
        return (!StringUtils.isNullOrEmpty(faculty) & (faculty.length() > 0));
    }

    public final boolean hasFax() {
        return (!StringUtils.isNullOrEmpty(fax) && (fax.length() > 0));
    }

    public final boolean hasJobTitle() {
        return (!StringUtils.isNullOrEmpty(jobTitle) && (jobTitle.length() > 0));
    }

    public final boolean hasLocation() {
        return (!StringUtils.isNullOrEmpty(location) && (location.length() > 0));
    }

    public final boolean hasImUser() {
        return (!StringUtils.isNullOrEmpty(imUser) && (imUser.length() > 0));
    }

    public final boolean hasMobileNumber() {
        return (!StringUtils.isNullOrEmpty(mobileNumber) && (mobileNumber.length() > 0));
    }

    public final boolean hasNameTitle() {
        return (!StringUtils.isNullOrEmpty(nameTitle) && (nameTitle.length() > 0));
    }

    public final boolean hasOtherName() {
        return (!StringUtils.isNullOrEmpty(otherName) && (otherName.length() > 0));
    }

    public final boolean isCurrentUser(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        return NullChecks.areEqual(recordOwner, AccountPrefs.getUsername(context)) & NullChecks.areEqual(recordType, "User");
    }

    public final boolean hasOtherNumber() {
        return (!StringUtils.isNullOrEmpty(otherNumber) && (otherNumber.length() > 0));
    }

    public final String getBuddy() {
        return buddy;
    }

    public final boolean hasPhoneNumber() {
        return (!StringUtils.isNullOrEmpty(phoneNumber) && (phoneNumber.length() > 0));
    }

    public final String getCompany() {
        return company;
    }

    public final String getDepartment() {
        return department;
    }

    public final boolean hasSmsNumber() {
        return (!StringUtils.isNullOrEmpty(smsNumber) && (smsNumber.length() > 0));
    }

    public final boolean hasStudentLevel() {
        return ((!StringUtils.isNullOrEmpty(studentLevel) & (studentLevel.length() > 0)) && (!NullChecks.areEqual(studentLevel, "-")));
    }

    public final String getEmail() {
        return email;
    }

    public final boolean hasStudentProgram() {
        return ((!StringUtils.isNullOrEmpty(studentProgram) & (studentProgram.length() > 0)) && (!NullChecks.areEqual(studentProgram, "-")));
    }

    public final String getEmployeeType() {
        return employeeType;
    }

    public final boolean hasStudentYear() {
        return ((!StringUtils.isNullOrEmpty(studentYear) & (studentYear.length() > 0)) && (!NullChecks.areEqual(studentYear, "-")));
    }

    public final String getFaculty() {
        return faculty;
    }

    public final boolean hasAnyDisplayName() {
        return hasPronunciationName() || hasOtherName() || hasNameTitle();
    }

    public final boolean isFavoriteOnDevice(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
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
        NullChecks.checkNotNullParameter(str, "<set-?>");
        buddy = str;
    }

    public final String getId() {
        return contactId;
    }

    public final void setCompany(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        company = str;
    }

    public final String getImUser() {
        return imUser;
    }

    public final void setDepartment(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        department = str;
    }

    public String getIndexLetter(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        String substring = (AppUtils.getContactsOrderBy(context) == 0) ? indexFirst.substring(0, 1) : indexLast.substring(0, 1);
        NullChecks.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        Locale locale = Locale.getDefault();
        NullChecks.checkNotNullExpressionValue(locale, "getDefault(...)");
        String upperCase = substring.toUpperCase(locale);
        NullChecks.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final void setEmail(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        email = str;
    }

    public final String getIndexFirst() {
        return indexFirst;
    }

    public final void setEmployeeType(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        employeeType = str;
    }

    public final String getIndexFirstPronunciation() {
        return indexFirstPronunciation;
    }

    public final void setFaculty(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        faculty = str;
    }

    @Override
    public String toString() {
        return "Contact(id='" + contactId + "', imUser='" + imUser + "', firstName='" + firstName + "', " + "lastName='" + lastName + "', phoneNumber='" + phoneNumber + "', mobileNumber='" + mobileNumber + "', " + "otherNumber='" + otherNumber + "', smsNumber='" + smsNumber + "', recordType='" + recordType + "', " +
                "isFavorite=" + isFavorite + ")";
    }

    public String getIndexPronunciationLetter(Context context) {
        NullChecks.checkNotNullParameter(context, "context");
        String substring = (AppUtils.getContactsOrderBy(context) == 0) ? indexFirstPronunciation.substring(0, 1) : indexLastPronunciation.substring(0, 1);
        NullChecks.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        Locale locale = Locale.getDefault();
        NullChecks.checkNotNullExpressionValue(locale, "getDefault(...)");
        String upperCase = substring.toUpperCase(locale);
        NullChecks.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final void setFavorite(boolean z) {
        isFavorite = z;
    }

    public final String getIndexLast() {
        return indexLast;
    }

    public final void setFax(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        fax = str;
    }

    public final String getIndexLastPronunciation() {
        return indexLastPronunciation;
    }

    public final void setFirstName(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        firstName = str;
    }

    public final String getJobTitle() {
        return jobTitle;
    }

    public final void setFirstNamePronunciation(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        firstNamePronunciation = str;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setFullName(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        fullName = str;
    }

    public final String getLastNamePronunciation() {
        return lastNamePronunciation;
    }

    public final void setId(String str) {
        NullChecks.checkNotNullParameter(str, "<set-?>");
        contactId = str;
    }
}
