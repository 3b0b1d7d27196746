/*
 * Turns a loaded map of JSON objects into a call to the activity's initializeViews, paired with
 * the contact's imUser; invoking the object as a function forwards to onJsonMapLoaded.
 */
package com.welsanor.contacts.refactor.view

import org.json.JSONObject

import unnamed.Contact

class ContactLoadCallback(private val activity: ContactViewActivity, private val contact: Contact) :
        (HashMap<String, JSONObject?>) -> Unit {

    fun onJsonMapLoaded(map: HashMap<String, JSONObject?>) =
            activity.initializeViews(contact.imUser, map)

    override fun invoke(map: HashMap<String, JSONObject?>) {
        onJsonMapLoaded(map)
    }
}
