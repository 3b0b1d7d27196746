package unnamed

import com.welsanor.frsiplibrary.applications.FrsipApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ContactRepository {
    /**
     * With a SupervisorJob, a failed fetch does not cancel the scope, so later fetchContacts calls
     * can still launch. The shown code never cancels this scope.
     */
    private val ioContext: Job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + ioContext)

    /**
     * Get contact FRSIP object by IMUser.
     *
     * @param imUser IM user to look up
     * @return Contact object if any, for no matches Contact object will be emptied
     */

    fun getContactByImUser(application: FrsipApplication, imUser: String): Contact {
        // Inputs with the sms prefix resolve only through findSmsContact, which never returns
        // null. An unmatched sms id therefore gives an empty Contact without trying the IM-user
        // lookup. Other inputs fall back to getContactByImUser3 and then to an empty Contact.
        return findSmsContact(application, imUser) ?: ContactsRepository.create(application, application).getContactByImUser3(imUser) ?: Contact()
    }

    /**
     * Get contact by phone number.
     *
     * @param number      Numeric number to lookup
     * @return Contact found from the number, otherwise an empty Contact object
     */

    fun getContactByNumber(application: FrsipApplication, number: String): Contact {
        return findSmsContact(application, number) ?: ContactsRepository.create(application, application).getContactByNumber(number) ?: Contact()
    }

    /**
     * Looks up the contact for a remote number carrying the sms prefix
     *
     * @return Contact if the number has the sms prefix, null if not
     */
    private fun findSmsContact(application: FrsipApplication, remoteNumber: String?): Contact? {
        if (StringUtils2.startsWith(remoteNumber, "sms_")) {
            val number = AppUtils.stripSmsPrefix(remoteNumber)
            // The hash is taken from the stripped number before any formatting, so it does not
            // depend on the phone number type.
            val smsKey = HashUtils.hash(number)
            val phoneNumberType = AppUtils.getPhoneNumberType(AppUtils.toNationalFormat(number))
            // A type of 0 passes the stripped number through unformatted. Any other type formats
            // it with PhoneFormatter before the lookup.
            return findContact(
                application,
                if (phoneNumberType != 0) PhoneFormatter(phoneNumberType.toString()).format(number, "") else number,
                smsKey
            )
        }
        return null
    }

    /**
     * Get sms contact using given number or hash.
     *
     * @param number Number to find
     * @param hash   hashed number
     * @return Contact found otherwise an empty Contact object will be used
     */

    private fun findContact(application: FrsipApplication, number: String?, hash: String?): Contact {
        return ContactsRepository.create(application, application).getContactBySmsNumber3(number, hash) ?: Contact()
    }

    /**
     * Background fetching of contacts. Will notify listener through callback once finished.
     *
     * @param callback Callback to use to send success/failed conditions.
     */

    fun fetchContacts(application: FrsipApplication, callback: FetchCallback?) {
        val context = application

        // The fetch runs on the IO dispatcher, and both callbacks are switched to the main thread.
        scope.launch {

            val source = ContactsRepository.create(context, application).fetchContactsInBackground2()
            if (source.status == Resource.Status.SUCCESS) {
                val contactSnapshot = source.data
                // If the fetch succeeds with null data, or fails with a null error, neither
                // callback is called.
                contactSnapshot?.let {
                    Logger.info("Success. ${it.size} contacts")
                    callback?.let { listener ->
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(contactSnapshot)
                        }
                    }
                }
            } else {
                Logger.info("Failed.")
                source.error?.let { error ->
                    val errorMessage = error.message
                    Logger.info("Error message = $errorMessage")
                    callback?.let { listener -> withContext(Dispatchers.Main) {
                        listener.onError(errorMessage) } }
                }
            }
        }
    }

    interface FetchCallback {
        fun onSuccess(contacts: List<Contact?>)

        fun onError(error: String?)
    }
}
