/*
 * Opens one Room database per account and caches it, so repeated calls with the same key share one
 * instance.
 */
package com.welsanor.contacts.refactor.data.source.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.Contact
import unnamed.ContactDao

/**
 * The corporate directory contacts of an account, kept locally (table contacts).
 */
@Database(entities = [Contact::class], version = 2, exportSchema = false)
abstract class ContactsCorporateDatabase : RoomDatabase() {

    abstract fun corporateDao(): ContactDao

    companion object {
        private val instances = HashMap<String, ContactsCorporateDatabase>()

        @JvmStatic
        fun getDatabase(context: Context, accountKey: String): ContactsCorporateDatabase = synchronized(instances) {
            instances.getOrPut(accountKey) {
                // Each account gets its own file: key a1 gives corporate_contacts_a1, kept apart
                // from ContactsDatabase's contacts_a1. A version change with no migration rebuilds
                // the file empty.
                Room.databaseBuilder(context.applicationContext, ContactsCorporateDatabase::class.java,
                    "corporate_contacts_$accountKey")
                    .fallbackToDestructiveMigration()
                    .build()
            }
        }
    }
}
