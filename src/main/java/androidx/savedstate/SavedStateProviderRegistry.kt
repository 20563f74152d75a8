/*
 * Holds SavedStateProvider objects by string key in a LinkedMap and hands out a restored Bundle
 * one key at a time. The owner fills restoredState and sets isRestored, after which
 * consumeRestoredStateForKey pulls sub-bundles out of restoredState until it is emptied and set to
 * null. registerSavedStateProvider links each new entry at the end of components by hand and
 * refuses a key that is already present.
 */
package androidx.savedstate

import android.annotation.SuppressLint
import android.os.Bundle
import collection.LinkedMap
import androidx.savedstate.SavedStateRegistryOwner

@SuppressLint("RestrictedApi")
class SavedStateProviderRegistry {
    /**
     * Registration order is the list order, because new entries are only ever linked after
     * components.end.
     */
    val components = LinkedMap<String, SavedStateProvider>()

    /**
     * Null means nothing is left to hand out, either because nothing was restored or because every
     * key has been consumed.
     */
    var restoredState: Bundle? = null

    var isRestored = false

    /**
     * Throws until isRestored is set. Each key can be read only once, because it is removed from
     * restoredState after reading.
     */
    fun consumeRestoredStateForKey(key: String): Bundle? {
        if (!isRestored) {
            throw IllegalStateException("You can consumeRestoredStateForKey " +
                    "only after super.onCreate of corresponding component")
        }
        val restoredState = this.restoredState
        return if (restoredState != null) {
            // getBundle gives null for an absent key, so an unknown key returns null and the
            // remove below changes nothing.
            val result = restoredState.getBundle(key)
            // once the last key has been consumed, the restored bundle is dropped
            this.restoredState?.remove(key)
            // True when restoredState is null or empty, so the bundle is released after its last key.
            if (this.restoredState?.isEmpty != false) {
                this.restoredState = null
            }
            result
        } else {
            null
        }
    }

    fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
        // entryFor finds an existing entry for the key, and a new entry is built and linked only
        // when it finds none.
        val existing = components.entryFor(key)
        val previousValue: SavedStateProvider?
        if (existing != null) {
            previousValue = existing.value
        } else {
            // append a new entry after the current last one
            val entry = LinkedMap.Entry(key, provider)
            // size, start and end are kept in step by hand here. An empty list gets the entry as
            // both its start and end.
            components.size++
            val end = components.end
            if (end == null) {
                components.start = entry
                components.end = entry
            } else {
                end.next = entry
                entry.previous = end
                components.end = entry
            }
            previousValue = null
        }
        // A key already present leaves the map unchanged and throws IllegalArgumentException.
        require(previousValue == null) {
            "SavedStateProvider with the given key is already registered"
        }
    }

    interface AutoRecreated {
        fun onRecreated(owner: SavedStateRegistryOwner)
    }

    var b: Boolean = false

    interface SavedStateProvider {
        fun saveState(): Bundle
    }
}
