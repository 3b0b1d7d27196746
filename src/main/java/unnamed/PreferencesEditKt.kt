/*
 * Edits a Preferences DataStore by running the transform on a mutable copy inside updateData,
 * which applies the change atomically and returns the stored result.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.toMutablePreferences

suspend fun DataStore<Preferences>.editPreferences(
    transform: suspend (MutablePreferences) -> Unit
): Preferences = updateData { prefs ->
    prefs.toMutablePreferences().apply { transform(this) }
}
