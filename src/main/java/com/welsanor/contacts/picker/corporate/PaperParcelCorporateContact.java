package com.welsanor.contacts.picker.corporate;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelAdapters;

final class PaperParcelCorporateContact {
  public static final Parcelable.Creator<CorporateContact> CREATOR = new Parcelable.Creator<CorporateContact>() {
    @Override
    public CorporateContact createFromParcel(Parcel source) {
      return new CorporateContact(
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source),
          ParcelAdapters.STRING.read(source));
    }

    @Override
    public CorporateContact[] newArray(int size) {
      return new CorporateContact[size];
    }
  };

  public static void writeToParcel(CorporateContact value, Parcel dest, int flags) {
    ParcelAdapters.STRING.write(value.getFirstName(), dest, flags);
    ParcelAdapters.STRING.write(value.getLastName(), dest, flags);
    ParcelAdapters.STRING.write(value.getOtherName(), dest, flags);
    ParcelAdapters.STRING.write(value.getNameTitle(), dest, flags);
    ParcelAdapters.STRING.write(value.getCompany(), dest, flags);
    ParcelAdapters.STRING.write(value.getDepartment(), dest, flags);
    ParcelAdapters.STRING.write(value.getJobTitle(), dest, flags);
    ParcelAdapters.STRING.write(value.getPhoneNumber(), dest, flags);
    ParcelAdapters.STRING.write(value.getMobileNumber(), dest, flags);
    ParcelAdapters.STRING.write(value.getOtherNumber(), dest, flags);
    ParcelAdapters.STRING.write(value.getSmsNumber(), dest, flags);
    ParcelAdapters.STRING.write(value.getFax(), dest, flags);
    ParcelAdapters.STRING.write(value.getEmail(), dest, flags);
    ParcelAdapters.STRING.write(value.getLocation(), dest, flags);
    ParcelAdapters.STRING.write(value.getId(), dest, flags);
    ParcelAdapters.STRING.write(value.getFirstNamePronunciation(), dest, flags);
    ParcelAdapters.STRING.write(value.getLastNamePronunciation(), dest, flags);
  }

  public PaperParcelCorporateContact() {
  }
}
