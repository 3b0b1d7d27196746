/*
 * Serves contacts from two local databases, the regular contacts store and the corporate one, by
 * implementing ContactsDataSource on top of ContactQueryBuilder. Most suspend methods switch to
 * ioDispatcher with withContext and pass a block object built with this instance, so the block can
 * reach the DAOs and the query builders. A few lookups instead use runBlocking and hold the
 * calling thread until they finish. List reads pass queryAll or queryFavorites to a DAO and wrap
 * the rows in Resource.success. Avatar and exact-match requests only log, and call or chat
 * requests are handed to the application.
 */
package com.welsanor.contacts.refactor.data.source.local

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.widget.ImageView
import com.welsanor.frsiplibrary.applications.FrsipApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import unnamed.AvatarLoader
import unnamed.Contact
import unnamed.ContactDao
import unnamed.ContactQueryBuilder
import unnamed.ContactsDataSource
import unnamed.ContactsHelper
import unnamed.DeleteContactCoroutine
import unnamed.GetContactByIdCoroutine
import unnamed.GetContactByImUserCoroutine
import unnamed.GetContactByNumberCoroutine
import unnamed.GetContactBySmsNumberCoroutine
import unnamed.GetContactCoroutine
import unnamed.GetCorporateContactCoroutine
import unnamed.GetFavoriteImListCoroutine
import unnamed.GetNativeContactsCoroutine
import unnamed.Logger
import unnamed.Resource
import unnamed.SaveAndFetchCoroutine
import unnamed.SaveContactContinuation
import unnamed.SaveContactsAndFetchContinuation
import unnamed.SaveCorporateContactsAndFetchContinuation
import unnamed.SaveFavoriteContactsAndFetchContinuation
import unnamed.SearchContactsContinuation
import unnamed.SearchCorporateContactsContinuation
import unnamed.SearchImAndSmsUsersContinuation
import unnamed.SearchImUsersCoroutine
import unnamed.SearchQuery
import unnamed.UpdateContactCoroutine
import unnamed.UpdateFavoriteListCoroutine

/**
 * ioDispatcher defaults to Dispatchers.IO, and every withContext call in this class runs on
 * whatever dispatcher is passed here. The application is also handed to ContactQueryBuilder.
 */
class ContactsLocalDataSource(
    override val application: FrsipApplication,
    private val contactsDatabase: ContactsDatabase,
    private val corporateDatabase: ContactsCorporateDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ContactQueryBuilder(application), ContactsDataSource {

    /**
     * Fetched once, when the object is built, and reused by every method. It is internal, so code
     * in the same module that receives this instance can use it.
     */
    internal val contactsDao = contactsDatabase.contactDao()

    /**
     * Kept apart from contactsDao, so corporate reads and counts never touch the regular contacts
     * table.
     */
    internal val corporateDao = corporateDatabase.corporateDao()

    /**
     * The continuation object is passed as the withContext block, so it must be a suspending
     * function on CoroutineScope. Its result becomes this method's result.
     */
    override suspend fun searchCorporateContacts(query: SearchQuery) = withContext(
        ioDispatcher, SearchCorporateContactsContinuation(query, this)
    )

    /**
     * runBlocking without a context runs the lookup on the caller's thread and blocks that thread
     * until it returns, unlike the suspend methods here.
     */
    override fun getContactByImUser(imUser: String) = runBlocking(block = GetContactByImUserCoroutine(imUser, this))

    /**
     * Both forms of the number are given to the block, which decides how they are matched.
     */
    override fun getContactBySmsNumber(number: String, numberWithCode: String) =
        runBlocking(block = GetContactBySmsNumberCoroutine(number, numberWithCode, this))

    override suspend fun searchImAndSmsUsers(nameRegex: String) =
            withContext(ioDispatcher, SearchImAndSmsUsersContinuation(nameRegex, this))

    override suspend fun getCorporateContact(id: String): Resource<Contact?> =
            withContext(ioDispatcher, GetCorporateContactCoroutine(id, this))

    override fun getContactByNumber(number: String) =
            runBlocking(block = GetContactByNumberCoroutine(number, this))

    /**
     * Does not load anything into imageView: the view is left as it was and only a log line is
     * written.
     */
    override fun getSmallAvatar(
            imageView: ImageView,
            user: String,
            hasPresence: Boolean,
            size: Int,
            avatarLoader: AvatarLoader?
    ): Unit {
        Logger.log("Get small avatar ignoring")
    }

    /**
     * The ContactsHelper lookup runs on ioDispatcher, and its result is always wrapped as a
     * success.
     */
    override suspend fun getNumbersOfNativeContact(name: String) = withContext(ioDispatcher) {
        Resource.success(ContactsHelper.getPhoneNumbers(context, name))
    }

    override suspend fun searchContacts(query: SearchQuery) =
            withContext(ioDispatcher, SearchContactsContinuation(query, this))

    override suspend fun searchImUsers(number: String) =
            withContext(ioDispatcher, SearchImUsersCoroutine(number, this))

    override suspend fun updateContact(contact: Contact, setAsPrimary: Boolean) = withContext(
        ioDispatcher, UpdateContactCoroutine(contact, this@ContactsLocalDataSource)
    )

    override suspend fun updateFavoriteList(contact: Contact, favorites: List<Contact>) = withContext(
        ioDispatcher, UpdateFavoriteListCoroutine(contact, this@ContactsLocalDataSource, favorites)
    )

    override suspend fun saveContact(contact: Contact, setAsPrimary: Boolean) = withContext(
        ioDispatcher, SaveContactContinuation(contact, this@ContactsLocalDataSource)
    )

    override suspend fun deleteContact(contact: Contact, addToFavorites: Boolean) = withContext(
        ioDispatcher, DeleteContactCoroutine(contact, this@ContactsLocalDataSource)
    )

    override fun getContactById(id: String): Contact? =
            runBlocking(block = GetContactByIdCoroutine(id, this))

    override suspend fun saveFavoriteContactsAndFetch(phoneContacts: List<Contact>, imUsers: List<Contact>):
            Resource<List<Contact>> = withContext(
        ioDispatcher, SaveFavoriteContactsAndFetchContinuation(phoneContacts, imUsers, this@ContactsLocalDataSource)
    )

    override suspend fun saveContactsAndFetch(otherSideSipUris: List<Contact>) = withContext(
        ioDispatcher, SaveContactsAndFetchContinuation(otherSideSipUris, this@ContactsLocalDataSource)
    )

    override suspend fun getFavoriteImList(query: String) = withContext(
        ioDispatcher, GetFavoriteImListCoroutine(query, this@ContactsLocalDataSource)
    )


    /**
     * result.data is read with a null-safe call, so the log shows null rather than throwing when
     * there is no list. For 12 rows it logs "Result = 12".
     */
    override suspend fun getUchatContacts(refreshCache: Boolean) = withContext(ioDispatcher) {
        Logger.log("getUchatContacts()")
        val result = Resource.success(contactsDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.data?.size}")
        result
    }

    override suspend fun getContact(imUser: String, forceRefresh: Boolean) = withContext(
        ioDispatcher, GetContactCoroutine(imUser, this@ContactsLocalDataSource)
    )

    /**
     * Same pattern as getContacts, but it reads from corporateDao.
     */
    override suspend fun getCorporateContacts(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getCorporateContacts()")
        val result = Resource.success(corporateDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.data?.size}")
        result
    }

    /**
     * Returns the DAO result as it is, without a Resource wrapper, unlike getContacts.
     */
    suspend fun getAllContacts() = withContext(ioDispatcher) {
        Logger.log("getAllContacts()")
        contactsDao.getAllContacts()
    }

    override suspend fun saveCorporateContactsAndFetch(contacts: List<Contact>) = withContext(
        ioDispatcher, SaveCorporateContactsAndFetchContinuation(contacts, this@ContactsLocalDataSource)
    )

    /**
     * The DAO comes in as a parameter and shadows the field, so the caller picks which database
     * the block writes to and reads from.
     */
    internal suspend fun syncContacts(contactsDao: ContactDao, contacts: List<Contact>) =
            withContext(ioDispatcher, SaveAndFetchCoroutine(contacts, contactsDao, this@ContactsLocalDataSource))

    override suspend fun getNativeContacts(query: SearchQuery): Resource<Cursor> = withContext(
        ioDispatcher, GetNativeContactsCoroutine(query, this@ContactsLocalDataSource)
    )

    /**
     * Uses the same query and DAO as getUchatContacts, so both return the same rows.
     */
    override suspend fun getContacts(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getContacts()")
        val result = Resource.success(contactsDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.data?.size}")
        result
    }

    /**
     * queryFavorites narrows the query, and the rows come from contactsDao only.
     */
    override suspend fun getFavoriteList() = withContext(ioDispatcher) {
        Logger.log("getFavoriteList()")
        val result = Resource.success(contactsDao.queryContacts(queryFavorites()))
        Logger.log("Result = ${result.data?.size}")
        result
    }

    override fun getBigAvatar(
            imageView: ImageView,
            user: String,
            hasPresence: Boolean,
            size: Int,
            avatarLoader: AvatarLoader?
    ): Unit {
        Logger.log("Get big avatar ignoring")
    }

    /**
     * Resolved through application on every read. This is the Context that ContactsHelper receives
     * in getNumbersOfNativeContact.
     */
    override val context: Context
        get() = application

    /**
     * The log line is written after openTransferScreen returns, so it is skipped if that call
     * throws.
     */
    override fun startVideoCall(activity: Activity, number: String, name: String) {
        application.openTransferScreen(activity, number, name)
        Logger.log("Start video call to $name, $number started")
    }

    override suspend fun getFavoriteContacts(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getFavoriteContactsTsgh()")
        val result = Resource.success(contactsDao.queryContacts(queryFavorites()))
        Logger.log("Result = ${result.data?.size}")
        result
    }

    override fun startAudioCall(activity: Activity, number: String, name: String) {
        application.openCallScreen(activity, number, name)
        Logger.log("Start audio call to $name, $number started")
    }

    /**
     * Has no withContext, so countContacts runs in the caller's coroutine context. A count of 0
     * gives false.
     */
    override suspend fun hasLocalContacts(): Boolean {
        Logger.log("hasLocalContacts()")
        val localContactsCount = contactsDao.countContacts()
        Logger.log("Count = $localContactsCount")
        return localContactsCount > 0
    }

    /**
     * Counts corporateDao rows only, so it can be true while hasLocalContacts is false, and the
     * other way round.
     */
    override suspend fun hasCorporateContacts(): Boolean {
        Logger.log("hasCorporateContacts()")
        val corporateContactsCount = corporateDao.countContacts()
        Logger.log("Count = $corporateContactsCount")
        return corporateContactsCount > 0
    }

    /**
     * numberOrImValue is only logged. The result is always a success holding a newly built
     * Contact.
     */
    override suspend fun getExactMatch(numberOrImValue: String): Resource<Contact> {
        Logger.log("getExactMatch(id = $numberOrImValue) Ignore.")
        return Resource.success(Contact())
    }

    /**
     * Logs after launchActivityWithUser, so the message shows that the launch call returned.
     */
    override fun startConversation(activity: Activity, imUser: String) {
        application.launchActivityWithUser(activity, imUser)
        Logger.log("Start conversation activity to $imUser started")
    }
}
