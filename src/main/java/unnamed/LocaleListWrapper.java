/*
 * Adapts an android.os.LocaleList to LocaleListHolder and delegates get, equals, hashCode and
 * toString to it.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListHolder {
    public final LocaleList localeList;

    /**
     * Casts the argument to LocaleList, so any other type throws ClassCastException here.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList)localeList;
    }

    @Override
    public Object getLocaleList() {
        return this.localeList;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the wrapped lists. other is cast to LocaleListHolder, so null or an unrelated
        // type throws instead of returning false.
        return this.localeList.equals(((LocaleListHolder)other).getLocaleList());
    }

    @Override
    public Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public String toString() {
        return this.localeList.toString();
    }
}
