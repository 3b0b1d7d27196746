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

class ContactsLocalDataSource(
    internal val application: FrsipApplication,
    private val contactsDatabase: ContactsDatabase,
    private val corporateDatabase: ContactsCorporateDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ContactQueryBuilder(application), ContactsDataSource {

    internal val contactsDao = contactsDatabase.contactsDao()

    internal val corporateDao = corporateDatabase.corporateDao()

    override suspend fun getContactsByCursor(query: ContactQuery) = withContext(
        ioDispatcher, SearchCorporateContactsContinuation(query, this)
    )

    override fun getContactByImUser(imUser: String) = runBlocking(block = GetContactByImUserCoroutine(imUser, this))

    override fun getContactByNumber(number: String, numberWithCode: String) =
        runBlocking(block = GetContactBySmsNumberCoroutine(number, numberWithCode, this))

    override suspend fun getContactsByName(nameRegex: String) =
            withContext(ioDispatcher, SearchImAndSmsUsersContinuation(nameRegex, this))

    override suspend fun getContactByIdAsync(id: String): DataResult<Contact> =
            withContext(ioDispatcher, GetCorporateContactCoroutine(id, this))

    override fun findContactByNumber(number: String) =
            runBlocking(block = GetContactByNumberCoroutine(number, this))

    override fun loadSmallAvatar(
            imageView: ImageView,
            user: String,
            hasPresence: Boolean,
            size: Int,
            avatarLoader: AvatarLoader?
    ): Unit {
        Logger.log("Get small avatar ignoring")
    }

    override suspend fun getNumbersOfNativeContact(name: String) = withContext(ioDispatcher) {
        DataResult.success(ContactsHelper.getPhoneNumbers(context, name))
    }

    override suspend fun getContactsFromCursor(query: ContactQuery) =
            withContext(ioDispatcher, SearchContactsContinuation(query, this))

    override suspend fun getContactsByPrefix(number: String) =
            withContext(ioDispatcher, SearchImUsersCoroutine(number, this))

    override suspend fun updateFavoriteStatus(contact: Contact, setAsPrimary: Boolean) = withContext(
        ioDispatcher, UpdateContactCoroutine(contact, this@ContactsLocalDataSource)
    )

    override suspend fun updateFavoriteList(contact: Contact, favorites: List<Contact>) = withContext(
        ioDispatcher, UpdateFavoriteListCoroutine(contact, this@ContactsLocalDataSource, favorites)
    )

    override suspend fun updateContact(contact: Contact, setAsPrimary: Boolean) = withContext(
        ioDispatcher, SaveContactContinuation(contact, this@ContactsLocalDataSource)
    )

    override suspend fun setContactFavorite(contact: Contact, addToFavorites: Boolean) = withContext(
        ioDispatcher, DeleteContactCoroutine(contact, this@ContactsLocalDataSource)
    )

    override fun getContactById(id: String): Contact? =
            runBlocking(block = GetContactByIdCoroutine(id, this))

    override suspend fun mergeContacts(phoneContacts: List<Contact>, imUsers: List<Contact>):
            DataResult<MutableList<Contact>> = withContext(
        ioDispatcher, SaveFavoriteContactsAndFetchContinuation(phoneContacts, imUsers, this@ContactsLocalDataSource)
    )

    override suspend fun getContactsByIds(otherSideSipUris: List<Contact>) = withContext(
        ioDispatcher, SaveContactsAndFetchContinuation(otherSideSipUris, this@ContactsLocalDataSource)
    )

    override suspend fun searchContacts(query: String) = withContext(
        ioDispatcher, GetFavoriteImListCoroutine(query, this@ContactsLocalDataSource)
    )


    override suspend fun getUchatContacts(refreshCache: Boolean) = withContext(ioDispatcher) {
        Logger.log("getUchatContacts()")
        val result = DataResult.success(contactsDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.value?.size}")
        result
    }

    override suspend fun getContactDetail(imUser: String, forceRefresh: Boolean) = withContext(
        ioDispatcher, GetContactCoroutine(imUser, this@ContactsLocalDataSource)
    )

    override suspend fun getCorporateContacts(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getCorporateContacts()")
        val result = DataResult.success(corporateDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.value?.size}")
        result
    }

    suspend fun getAllContacts() = withContext(ioDispatcher) {
        Logger.log("getAllContacts()")
        contactsDao.getAllContacts()
    }

    override suspend fun saveContacts(contacts: List<Contact>) = withContext(
        ioDispatcher, SaveCorporateContactsAndFetchContinuation(contacts, this@ContactsLocalDataSource)
    )

    internal suspend fun syncContacts(contactsDao: ContactDao, contacts: List<Contact>) =
            withContext(ioDispatcher, SaveAndFetchCoroutine(contacts, contactsDao, this@ContactsLocalDataSource))

    override suspend fun getContactsCursor(query: ContactQuery): DataResult<Cursor> = withContext(
        ioDispatcher, GetNativeContactsCoroutine(query, this@ContactsLocalDataSource)
    )

    override suspend fun getContacts(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getContacts()")
        val result = DataResult.success(contactsDao.queryContacts(queryAll()))
        Logger.log("Result = ${result.value?.size}")
        result
    }

    override suspend fun getFavoriteList() = withContext(ioDispatcher) {
        Logger.log("getFavoriteList()")
        val result = DataResult.success(contactsDao.queryContacts(queryFavorites()))
        Logger.log("Result = ${result.value?.size}")
        result
    }

    override fun loadBigAvatar(
            imageView: ImageView,
            user: String,
            hasPresence: Boolean,
            size: Int,
            avatarLoader: AvatarLoader?
    ): Unit {
        Logger.log("Get big avatar ignoring")
    }

    override val context: Context
        get() = application

    override fun startVideoCall(activity: Activity, number: String, name: String) {
        application.openTransferScreen(activity, number, name)
        Logger.log("Start video call to $name, $number started")
    }

    override suspend fun getFavoriteContactsTsgh(forceRefresh: Boolean) = withContext(ioDispatcher) {
        Logger.log("getFavoriteContactsTsgh()")
        val result = DataResult.success(contactsDao.queryContacts(queryFavorites()))
        Logger.log("Result = ${result.value?.size}")
        result
    }

    override fun startAudioCall(activity: Activity, number: String, name: String) {
        application.openCallScreen(activity, number, name)
        Logger.log("Start audio call to $name, $number started")
    }

    override suspend fun hasLocalContacts(): Boolean {
        Logger.log("hasLocalContacts()")
        val localContactsCount = contactsDao.countContacts()
        Logger.log("Count = $localContactsCount")
        return localContactsCount > 0
    }

    override suspend fun hasCorporateContacts(): Boolean {
        Logger.log("hasCorporateContacts()")
        val corporateContactsCount = corporateDao.countContacts()
        Logger.log("Count = $corporateContactsCount")
        return corporateContactsCount > 0
    }

    override suspend fun getExactMatch(numberOrImValue: String?): DataResult<Contact> {
        Logger.log("getExactMatch(id = $numberOrImValue) Ignore.")
        return DataResult.success(Contact())
    }

    override fun startConversation(activity: Activity, imUser: String) {
        application.launchActivityWithUser(activity, imUser)
        Logger.log("Start conversation activity to $imUser started")
    }
}
