/*
 * Translates the keys of a server phonebook record into column names of the local contacts table,
 * using one fixed lookup table that is filled once when the class loads. A caller checks a key
 * with isMappedField and then asks columnName for its column.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the fields of a phonebook record from the server to the columns of the local
 * {@code contacts} table.
 */
public final class ContactFieldMapper {
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("firstname", "FirstName");
        COLUMNS.put("lastname", "LastName");
        COLUMNS.put("othername", "OtherName");
        COLUMNS.put("nametitle", "nameTitle");
        COLUMNS.put("company", "Company");
        COLUMNS.put("department", "Department");
        COLUMNS.put("jobTitle", "JobTitle");
        COLUMNS.put("phone_number", "PhoneNumber");
        COLUMNS.put("mobile_number", "MobileNumber");
        COLUMNS.put("other_number", "OtherNumber");
        COLUMNS.put("fax", "Fax");
        COLUMNS.put("email", "Email");
        COLUMNS.put("location", "Location");
    }

    private ContactFieldMapper() {
    }

    public static boolean isMappedField(String key) {
        return COLUMNS.containsKey(key);
    }

    /**
     * Returns null for a key that is not in the table. Keys match exactly and by case, so
     * "jobtitle" misses while "jobTitle" gives "JobTitle".
     */
    public static String columnName(String key) {
        return COLUMNS.get(key);
    }
}
