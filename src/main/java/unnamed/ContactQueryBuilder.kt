package unnamed

import android.app.Application
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import java.util.Locale

/**
 * This class helps to create native queries which executed on contacts database.
 */
open class ContactQueryBuilder(open val application: Application) {

    /**
     * Create native query with search keywords for favorite contacts with an IM user.
     *
     * @param searchKey Search string to find in desired column values.
     * @return Built database query.
     */
    fun querySearchFavorites(searchKey: String): SupportSQLiteQuery {
        // isFavorite is compared with the text '1', and contacts with an empty imUser are excluded
        // before search terms apply.
        val filterQuery = "WHERE isFavorite = '1' AND imUser != \"\" AND " +
                buildSearchClause(searchKey)
        val query =
            SimpleSQLiteQuery("SELECT * FROM contacts $filterQuery ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }

    /**
     * Build query with search parameters.
     * Only contacts with searchable values are included.
     * In order to specify which fields should be searched use [buildSearchClause].
     *
     * @param searchKey Entered keyword to match in contacts.
     * @return Built query using entity query strings.
     */
    fun querySearchNumbers(searchKey: String): SupportSQLiteQuery {
        val filterQuery =
            ("WHERE (imUser != \"\" OR phoneNumber != \"\" OR mobileNumber != \"\" OR otherNumber != \"\" OR smsNumber != \"\") AND "
                    + buildSearchClause(searchKey))
        val query =
            SimpleSQLiteQuery("SELECT * FROM contacts $filterQuery ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }

    /**
     * Create native database query with search string for IM users.
     *
     * @param searchKey Selected keyword which will be searched in non empty imUsers
     * @return Native query wrapper.
     */
    fun querySearchImUsers(searchKey: String): SupportSQLiteQuery {
        val filterQuery = ("WHERE imUser != \"\" AND " + buildSearchClause(searchKey))
        val query =
            SimpleSQLiteQuery("SELECT * FROM contacts $filterQuery ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }

    /**
     * Create sorting clause of query based on settings and language.
     *
     * @return Sorting query string.
     */
    fun buildOrderClause(): String {
        // An English locale uses NOCASE, and any other locale uses LOCALIZED, Android's collator
        // for the current locale. A contacts order setting of 0 sorts by first-name index; any
        // other value sorts by last-name index. The pronunciation column is the primary key in
        // both cases.
        val isEnglish = Locale.getDefault().language == Locale.ENGLISH.language
        val s = "ORDER BY " + if (AppUtils.getContactsOrderBy(
                application
            ) == 0
        ) {
            if (isEnglish) {
                "indexFirstPronunciation COLLATE NOCASE ASC, indexFirst COLLATE NOCASE ASC"
            } else {
                "indexFirstPronunciation COLLATE LOCALIZED ASC, indexFirst COLLATE LOCALIZED ASC"
            }
        } else {
            if (isEnglish) {
                "indexLastPronunciation COLLATE NOCASE ASC, indexLast COLLATE NOCASE ASC"
            } else {
                "indexLastPronunciation COLLATE LOCALIZED ASC, indexLast COLLATE LOCALIZED ASC"
            }
        }
        Logger.d(
            "Local is " + Locale.getDefault().language + ". Will use COLLATE %s",
            if (isEnglish) "NOCASE" else "LOCALIZED"
        )
        return s
    }

    /**
     * Create search clause of SQL query. Search clause may be
     * build with one or more search filters. Built clause gonna look like in the example below:
     *
     *
     * <pre>
     * SELECT * FROM User WHERE (firstName LIKE '%XyZ%' OR lastName LIKE '%XyZ%' OR other LIKE '%XyZ%') AND (numbers LIKE '%ABC%' OR numbers LIKE '%ABC%' OR numbers LIKE '%ABC%') ORDER BY lastName ASC
    </pre> *
     *
     *
     * Each search key split by [ ] is searched in the columns with disjunction OR. Keyword parts are
     * joined with AND when no filters are given, otherwise with OR.
     *
     *
     * Available filters are defined by [ContactField].
     * Query might use only interested search filters from all filters.
     *
     * @param searchKey     Search keyword to find contacts which meet this value.
     * @param searchFilters Contact properties which will be searched using given keyword.
     * @return Query with search parts which may check all chosen filters for each keyword.
     */
    fun buildSearchClause(searchKey: String, searchFilters: Set<ContactField> = emptySet()): String {
        var splitKeywords: ArrayList<String>
        // Splits on single spaces, so "ann lee" gives two keywords. Consecutive spaces give an
        // empty keyword, which becomes '%%' and matches any non-null value. An empty searchKey
        // behaves the same way.
        splitKeywords = if (searchKey.contains(" ")) {
            searchKey.split(" ") as ArrayList<String>
        } else {
            arrayListOf<String>(searchKey)
        }
        // With no filters, all of Contact.COMPANION.searchFieldNames are searched.
        val searchColumns: List<String> =
            if (searchFilters.isEmpty())
                Contact.COMPANION.searchFieldNames
            else
                searchFilters.toList().map { it.toString() }

        splitKeywords.forEachIndexed { index, value ->
            splitKeywords[index] = "'%${value.replace("'", "''")}%'"
        }

        var query = ""
        // Each keyword is checked across all columns with OR. Keyword groups are joined with AND
        // when there are no filters and with OR when there are. For example, with columns a and b:
        // "(a LIKE '%ann%' OR b LIKE '%ann%') AND (a LIKE '%lee%' OR b LIKE '%lee%')".
        splitKeywords.forEachIndexed { j, key ->
            query += "("
            for (i in searchColumns.indices) {
                query += searchColumns[i] + " " + "LIKE" + " " + key
                if (i != searchColumns.size - 1) {
                    query += " " + "OR" + " "
                }
            }
            query += ")"
            if (j != splitKeywords.size - 1) {
                query += if (searchFilters.isNotEmpty()) " OR " else " AND "
            }
        }
        return query
    }

    /**
     * Build query which gonna return contacts stored in database meeting
     * search conditions of passed search query.
     * Conditions which not meets
     * given search query will be rejected.
     *
     * @param search Search query wrapper with search parameters which specifies
     * where and how search will be performed.
     * @return Native SQL database query which may be used by Room Database
     * queries.
     */
    fun querySearch(search: SearchQuery): SupportSQLiteQuery {
        // search.fields is passed through, so a non-empty field set switches keyword joining to
        // OR.
        val filterQuery = "WHERE " + buildSearchClause(search.filter, search.fields)
        val query =
            SimpleSQLiteQuery("SELECT * FROM contacts $filterQuery ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }

    /**
     * Create native query returning all contacts.
     *
     * @return Built database query.
     */
    fun queryAll(): SupportSQLiteQuery {
        val query = SimpleSQLiteQuery("SELECT * FROM contacts ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }

    /**
     * Query only for favorite contacts.
     *
     * @return Favorite contact query.
     */
    fun queryFavorites(): SupportSQLiteQuery {
        val query = SimpleSQLiteQuery("SELECT * FROM contacts WHERE isFavorite = '1' ${buildOrderClause()}")
        Logger.d("Query = " + query.sql)
        return query
    }
}
