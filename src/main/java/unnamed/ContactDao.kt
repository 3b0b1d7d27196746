package unnamed

import android.content.Context
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface ContactDao {
    @Insert
    suspend fun insertAll(vararg contact: Contact)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contact: Contact)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(contact: Contact)

    @Delete
    suspend fun delete(contact: Contact)

    @Query("SELECT * from contacts ")
    suspend fun getAllContacts(): List<Contact>

    @RawQuery
    suspend fun queryContacts(query: SupportSQLiteQuery): List<Contact>

    /**
     * Finds a contact by its id (every caller passes the id)
     */
    @Query("SELECT * from contacts WHERE id = :phone")
    suspend fun findByPhone(phone: String): Contact?

    /**
     *  Finds a contact by its phone number
     */
    @Query("SELECT * from contacts WHERE phoneNumber = :number")
    suspend fun findByNumber(number: String): Contact?

    /**
     *  Finds a contact by that contact's email
     */
    @Query("SELECT * from contacts WHERE email = :email")
    suspend fun findByEmail(email: String): Contact?

    /**
     *  Finds a contact by their name. Search their first name and last name
     */
    @Query("SELECT * from contacts WHERE (firstName || ' ' || lastName) = :name")
    suspend fun findByName(name: String): Contact?

    @Query("SELECT * from contacts WHERE (firstName || ' ' || lastName) = :name AND phoneNumber = :phone")
    suspend fun findByNameAndPhone(name: String, phone: String): Contact?

    @Query("DELETE from contacts")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) from contacts")
    suspend fun countContacts(): Int

    /**
     * Replaces all stored contacts with the given ones, then returns the result of the query.
     */
    @Transaction
    suspend fun insertAllAndQuery(query: SupportSQLiteQuery, contacts: List<Contact>): List<Contact> {
        Logger.log("InsertAllAndQuery(contacts = ${contacts.size})")
        deleteAll()
        insertAll(*contacts.toTypedArray())
        Logger.log("Count = ${countContacts()}")
        return queryContacts(query)
    }

    /**
     * Replaces all stored contacts with the given ones, marks the favorites, then returns the result of the query.
     */
    @Transaction
    suspend fun insertAllWithFavoriteAndQuery(context: Context, query: SupportSQLiteQuery, contacts: List<Contact>, favorites: List<Contact>): List<Contact> {
        deleteAll()
        insertAll(*contacts.toTypedArray())
        for (favorite in favorites) {
            findByPhone(favorite.id)?.apply {
                this.isFavorite = true
                this.computeIndexNames(context)
                update(this)
            }
        }
        return queryContacts(query)
    }
}
