/*
 * Parcel reader and writer for CorporateContact. writeToParcel writes the seventeen strings one
 * after another, and CREATOR reads them back in the same sequence into the seventeen-argument
 * constructor. Parcels carry no field names, so the two lists and the constructor's parameter
 * order must stay aligned; reordering one silently shifts values into the wrong fields.
 */
package com.welsanor.contacts.picker.corporate;

import android.os.Parcel;
import android.os.Parcelable;


final class PaperParcelCorporateContact {
  public static final Parcelable.Creator<CorporateContact> CREATOR = new Parcelable.Creator<CorporateContact>() {
    @Override
    public CorporateContact createFromParcel(Parcel source) {
      // Reads by position: the first string becomes firstName, the eleventh smsNumber and the last
      // lastNamePronunciation.
      return new CorporateContact(
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString());
    }

    @Override
    public CorporateContact[] newArray(int size) {
      // Returns an array of nulls for the framework to fill.
      return new CorporateContact[size];
    }
  };

  /**
   * flags are not consulted, since only strings are written.
   */
  public static void writeToParcel(CorporateContact value, Parcel dest, int flags) {
    dest.writeString(value.getFirstName());
    dest.writeString(value.getLastName());
    dest.writeString(value.getOtherName());
    dest.writeString(value.getNameTitle());
    dest.writeString(value.getCompany());
    dest.writeString(value.getDepartment());
    dest.writeString(value.getJobTitle());
    dest.writeString(value.getPhoneNumber());
    dest.writeString(value.getMobileNumber());
    dest.writeString(value.getOtherNumber());
    dest.writeString(value.getSmsNumber());
    dest.writeString(value.getFax());
    dest.writeString(value.getEmail());
    dest.writeString(value.getLocation());
    dest.writeString(value.getId());
    dest.writeString(value.getFirstNamePronunciation());
    dest.writeString(value.getLastNamePronunciation());
  }

  public PaperParcelCorporateContact() {
  }
}
