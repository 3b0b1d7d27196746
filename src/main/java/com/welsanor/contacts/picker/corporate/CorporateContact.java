/*
 * Immutable corporate directory contact with seventeen string fields. It is built from a directory
 * JSON entry by Companion.fromJson, or from a Parcel by PaperParcelCorporateContact, which both
 * writeToParcel and CREATOR delegate to. equals, hashCode and toString cover every field in
 * declaration order, and formatName renders a display name according to the user's contact
 * ordering setting. Field order matters: the constructor, the parcel writer and the parcel reader
 * all list the fields in one sequence.
 */
package com.welsanor.contacts.picker.corporate;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;

/**
 * CorporateContact is the class that represents a corporate contact model.
 */

public final class CorporateContact implements Parcelable {

    public final String firstName;
    public final String lastName;
    public final String otherName;
    public final String nameTitle;
    public final String company;
    public final String department;
    public final String jobTitle;
    public final String phoneNumber;
    public final String mobileNumber;
    public final String otherNumber;
    /**
     * fromJson builds this from sms1 and sms2, with a plus sign before sms1.
     */
    public final String smsNumber;
    public final String fax;
    public final String email;
    public final String location;
    /**
     * fromJson always leaves this empty, and does the same for both pronunciation fields.
     */
    public final String id;
    public final String firstNamePronunciation;
    public final String lastNamePronunciation;

    /**
     * Argument order must match the sequence used by PaperParcelCorporateContact, because the
     * parcel reader passes values to this constructor by position.
     */
    public CorporateContact(final String firstName, final String lastName,
                            final String otherName, final String nameTitle,
                            final String company, final String department,
                            final String jobTitle, final String phoneNumber,
                            final String mobileNumber, final String otherNumber,
                            final String smsNumber, final String fax,
                            final String email, final String location,
                            final String id, final String firstNamePronunciation,
                            final String lastNamePronunciation) {

        this.firstName = firstName;
        this.lastName = lastName;
        this.otherName = otherName;
        this.nameTitle = nameTitle;
        this.company = company;
        this.department = department;
        this.jobTitle = jobTitle;
        this.phoneNumber = phoneNumber;
        this.mobileNumber = mobileNumber;
        this.otherNumber = otherNumber;
        this.smsNumber = smsNumber;
        this.fax = fax;
        this.email = email;
        this.location = location;
        this.id = id;
        this.firstNamePronunciation = firstNamePronunciation;
        this.lastNamePronunciation = lastNamePronunciation;
    }

    /**
     * Creates a contact with every field empty.
     */
    public CorporateContact() {
        // Uses empty strings rather than nulls, so every field can be dereferenced, as hashCode
        // does.
        this("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getNameTitle() {
        return nameTitle;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOtherNumber() {
        return otherNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public String getFirstNamePronunciation() {
        return firstNamePronunciation;
    }

    public String getLastNamePronunciation() {
        return lastNamePronunciation;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates to the helper, which must write fields in exactly the order CREATOR reads them
        // back.
        PaperParcelCorporateContact.writeToParcel(this, dest, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so instanceof is enough and equality stays symmetric.
        if (!(o instanceof CorporateContact)) {
            return false;
        }
        CorporateContact contact = (CorporateContact) o;
        // Compares all seventeen fields with null-tolerant Objects.equals; id and the
        // pronunciations count too, even though fromJson leaves them empty.
        return Objects.equals(firstName, contact.firstName)
                && Objects.equals(lastName, contact.lastName)
                && Objects.equals(otherName, contact.otherName)
                && Objects.equals(nameTitle, contact.nameTitle)
                && Objects.equals(company, contact.company)
                && Objects.equals(department, contact.department)
                && Objects.equals(jobTitle, contact.jobTitle)
                && Objects.equals(phoneNumber, contact.phoneNumber)
                && Objects.equals(mobileNumber, contact.mobileNumber)
                && Objects.equals(otherNumber, contact.otherNumber)
                && Objects.equals(smsNumber, contact.smsNumber)
                && Objects.equals(fax, contact.fax)
                && Objects.equals(email, contact.email)
                && Objects.equals(location, contact.location)
                && Objects.equals(id, contact.id)
                && Objects.equals(firstNamePronunciation, contact.firstNamePronunciation)
                && Objects.equals(lastNamePronunciation, contact.lastNamePronunciation);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the fields in the same order as equals, so equal contacts get
        // equal hashes, and int overflow simply wraps. Each field is dereferenced directly, so
        // every field must be non-null. Example: the empty contact gives 0, since each empty
        // string hashes to 0 and 0*31+0 stays 0. With only firstName "a" (hash 97), that 97 is
        // multiplied by 31 sixteen times.
        return (((((((((((((((firstName.hashCode() * 31 + lastName.hashCode()) * 31 + otherName.hashCode()) * 31
                + nameTitle.hashCode()) * 31 + company.hashCode()) * 31 + department.hashCode()) * 31
                + jobTitle.hashCode()) * 31 + phoneNumber.hashCode()) * 31 + mobileNumber.hashCode()) * 31
                + otherNumber.hashCode()) * 31 + smsNumber.hashCode()) * 31 + fax.hashCode()) * 31
                + email.hashCode()) * 31 + location.hashCode()) * 31 + id.hashCode()) * 31
                + firstNamePronunciation.hashCode()) * 31 + lastNamePronunciation.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order; a null field prints as "null".
        return "CorporateContact(firstName=" + firstName + ", lastName=" + lastName + ", otherName=" + otherName
                + ", nameTitle=" + nameTitle + ", company=" + company + ", department=" + department
                + ", jobTitle=" + jobTitle + ", phoneNumber=" + phoneNumber + ", mobileNumber=" + mobileNumber
                + ", otherNumber=" + otherNumber + ", smsNumber=" + smsNumber + ", fax=" + fax + ", email=" + email
                + ", location=" + location + ", id=" + id + ", firstNamePronunciation=" + firstNamePronunciation
                + ", lastNamePronunciation=" + lastNamePronunciation + ")";
    }

    /**
     * Formats the name of the user based on the display options setting.
     *
     * @param context Context object
     * @return Formatted name
     */
    public String formatName(Context context) {

        // Setting 0 puts the first name first, and any other value puts the last name first.
        // Html.fromHtml decodes markup and entities before toString drops the styling. For
        // example, first "Ana" and last "Ruiz &amp; Co" with setting 0 give "Ana Ruiz & Co".
        if (AppUtils.getContactsOrderBy(context) == 0) {
            return Html.fromHtml(firstName + " " + lastName).toString();
        } else {
            return Html.fromHtml(lastName + " " + firstName).toString();
        }
    }

    /**
     * Stateless holder for the JSON factory, reached through the static Companion field.
     */
    public static final class Companion {

        /**
         * Parses a JSONObject into a corporate contact object.
         *
         * @param jsonObject json of the contact.
         * @return Corporate contact instance.
         * @throws JSONException Thrown if the json is in wrong format.
         */
        public final CorporateContact fromJson(final JSONObject jsonObject) throws JSONException {
            // Each optional key falls back to an empty string when absent, so a missing key never
            // yields null. Keys must match exactly; jobTitle is camelCase, while the number keys
            // use underscores.
            final String firstName = jsonObject.has("firstname") ?
                    jsonObject.getString("firstname") : "";
            final String lastName = jsonObject.has("lastname") ?
                    jsonObject.getString("lastname") : "";
            final String otherName = jsonObject.has("othername") ?
                    jsonObject.getString("othername") : "";
            final String nameTitle = jsonObject.has("nametitle") ?
                    jsonObject.getString("nametitle") : "";
            final String company = jsonObject.has("company") ?
                    jsonObject.getString("company") : "";
            final String department = jsonObject.has("department") ?
                    jsonObject.getString("department") : "";
            final String jobTitle = jsonObject.has("jobTitle") ?
                    jsonObject.getString("jobTitle") : "";
            final String phoneNumber = jsonObject.has("phone_number") ?
                    jsonObject.getString("phone_number") : "";
            final String mobileNumber = jsonObject.has("mobile_number") ?
                    jsonObject.getString("mobile_number") : "";
            final String otherNumber = jsonObject.has("other_number") ?
                    jsonObject.getString("other_number") : "";
            // Builds one number from two parts: sms1 gets a leading plus and sms2 is appended. For
            // example, sms1 "123" and sms2 "456" give "+123456"; sms2 alone gives "456" with no
            // plus; neither key gives an empty string.
            final String smsNumber = (jsonObject.has("sms1") ? "+" + jsonObject.getString("sms1") : "") +
                    (jsonObject.has("sms2") ? jsonObject.getString("sms2") : "");
            final String fax = jsonObject.has("fax") ?
                    jsonObject.getString("fax") : "";
            final String email = jsonObject.has("email") ?
                    jsonObject.getString("email") : "";
            final String location = jsonObject.has("location") ?
                    jsonObject.getString("location") : "";
            // id and both pronunciation fields are not read from the JSON and are always empty
            // here.
            return new CorporateContact(firstName, lastName, otherName, nameTitle, company,
                    department, jobTitle, phoneNumber, mobileNumber, otherNumber,
                    smsNumber, fax, email, location, "", "", "");
        }

        public Companion() {
            super();
        }
    }

    /**
     * Single shared instance; fromJson is an instance method, so callers go through
     * CorporateContact.Companion.fromJson.
     */
    public static final Companion Companion = new Companion();

    /**
     * Android finds the Parcelable factory by this exact field name. Reading is delegated to the
     * same helper as writeToParcel, so the two stay in step.
     */
    public static final Creator<CorporateContact> CREATOR = PaperParcelCorporateContact.CREATOR;
}
