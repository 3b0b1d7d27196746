/*
 * Keeps one Room database per account key. Each is built on first request under a lock on the
 * cache, so concurrent callers get the same instance.
 */
package com.welsanor.contacts.refactor.data.source.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.Contact
import unnamed.ContactDao

/**
 * The local contacts of an account (table contacts).
 */
@Database(entities = [Contact::class], version = 2, exportSchema = false)
abstract class ContactsDatabase : RoomDatabase() {

    abstract fun contactDao(): ContactDao

    companion object {
        private val instances = HashMap<String, ContactsDatabase>()

        @JvmStatic
        fun getDatabase(context: Context, accountKey: String): ContactsDatabase = synchronized(instances) {
            instances.getOrPut(accountKey) {
                // The application context keeps a cached database from holding an activity. A
                // schema version change with no migration drops the data and starts empty.
                Room.databaseBuilder(context.applicationContext, ContactsDatabase::class.java, "contacts_$accountKey")
                    .fallbackToDestructiveMigration()
                    .build()
            }
        }
    }
}
