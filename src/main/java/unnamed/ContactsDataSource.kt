/*
 * Declares what a contacts repository provides. It has suspending reads, searches and writes for
 * contacts, favorites, corporate contacts and IM users. It also has non-suspending lookups by id,
 * number or IM user, avatar loading into image views, and actions that start chats and calls from
 * an activity. Most results come wrapped in a Resource whose data a caller checks for null; the IM
 * and favorite-IM searches return plain lists instead.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.widget.ImageView

/**
 * Contacts data, served by the local database and the server.
 */
interface ContactsDataSource {

    val context: Context

    /**
     * forceFetch defaults to false in every getter that takes it. ContactSearchFragment passes
     * false explicitly when it lists all contacts.
     */
    suspend fun getContacts(forceFetch: Boolean = false): Resource<List<Contact>>

    suspend fun getUchatContacts(forceFetch: Boolean = false): Resource<List<Contact>>

    suspend fun getFavoriteContacts(forceFetch: Boolean = false): Resource<List<Contact>>

    suspend fun getCorporateContacts(forceFetch: Boolean = false): Resource<List<Contact>>

    suspend fun getFavoriteList(): Resource<List<Contact>>

    suspend fun getFavoriteImList(searchKey: String): List<Contact>

    suspend fun hasLocalContacts(): Boolean

    suspend fun hasCorporateContacts(): Boolean

    /**
     * The Resource type of getExactMatch holds a non-null Contact, while getContact and
     * getCorporateContact allow a null one.
     */
    suspend fun getExactMatch(id: String): Resource<Contact>

    suspend fun getContact(id: String, forceFetch: Boolean = false): Resource<Contact?>

    suspend fun getCorporateContact(id: String): Resource<Contact?>

    /**
     * The remote flag of saveContact, updateContact and deleteContact defaults to true, so a
     * caller that leaves it out gets true.
     */
    suspend fun saveContact(contact: Contact, remote: Boolean = true): Resource<Contact>

    suspend fun updateContact(contact: Contact, remote: Boolean = true): Resource<Boolean>

    suspend fun deleteContact(contact: Contact, remote: Boolean = true): Resource<Boolean>

    /**
     * Both arguments are optional, defaulting to an empty Contact and an empty favorites list.
     */
    suspend fun updateFavoriteList(contact: Contact = Contact(), favorites: List<Contact> = emptyList()): Resource<Boolean>

    suspend fun saveContactsAndFetch(contacts: List<Contact>): Resource<List<Contact>>

    suspend fun saveFavoriteContactsAndFetch(contacts: List<Contact>, favorites: List<Contact>): Resource<List<Contact>>

    suspend fun saveCorporateContactsAndFetch(contacts: List<Contact>): Resource<List<Contact>>

    suspend fun searchContacts(query: SearchQuery): Resource<List<Contact>>

    suspend fun searchCorporateContacts(query: SearchQuery = SearchQuery()): Resource<List<Contact>>

    /**
     * Native contacts come back as a raw Cursor inside the Resource, and the caller has to close
     * it.
     */
    suspend fun getNativeContacts(query: SearchQuery = SearchQuery()): Resource<Cursor>

    suspend fun getNumbersOfNativeContact(id: String): Resource<Map<String, String>>

    suspend fun searchImUsers(searchKey: String): List<Contact>

    suspend fun searchImAndSmsUsers(searchKey: String): List<Contact>

    /**
     * These lookups are not suspending and return a nullable Contact, so callers must handle null.
     */
    fun getContactById(id: String): Contact?

    fun getContactByNumber(number: String): Contact?

    fun getContactByImUser(imUser: String): Contact?

    fun getContactBySmsNumber(number: String, numberWithCode: String): Contact?

    fun getSmallAvatar(imageView: ImageView, user: String, searchForCachedBitmap: Boolean, resourceId: Int,
                       callback: AvatarLoader? = null)

    /**
     * Both avatar loaders take a fallback drawable id and an optional AvatarLoader callback, which
     * defaults to null.
     */
    fun getBigAvatar(imageView: ImageView, user: String, searchForCachedBitmap: Boolean, resourceId: Int,
                     callback: AvatarLoader? = null)

    fun startConversation(activity: Activity, imUser: String)

    fun startAudioCall(activity: Activity, number: String, name: String)

    fun startVideoCall(activity: Activity, number: String, name: String)
}
