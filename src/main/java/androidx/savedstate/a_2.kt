package androidx.savedstate

import android.annotation.SuppressLint
import android.os.Bundle
import collection.LinkedMap
import androidx.savedstate.SavedStateRegistryOwner

@SuppressLint("RestrictedApi")
class a_2 {
    val a = LinkedMap<String, b_2>()

    var c: Bundle? = null

    var d = false

    /**
     * Throws until d is set. Each key can be read only once, because it is removed from c after
     * reading.
     */
    fun a(key: String): Bundle? {
        if (!d) {
            throw IllegalStateException("You can consumeRestoredStateForKey " +
                    "only after super.onCreate of corresponding component")
        }
        val restoredState = c
        return if (restoredState != null) {
            val result = restoredState.getBundle(key)
            // once the last key has been consumed, the restored bundle is dropped
            this.c?.remove(key)
            // True when c is null or empty, so the bundle is released after its last key.
            if (this.c?.isEmpty != false) {
                this.c = null
            }
            result
        } else {
            null
        }
    }

    fun b(key: String, provider: b_2) {
        val existing = a.entryFor(key)
        val previousValue: b_2?
        if (existing != null) {
            previousValue = existing.value
        } else {
            // append a new entry after the current last one
            val entry = LinkedMap.Entry(key, provider)
            // size, start and end are kept in step by hand here. An empty list gets the entry as
            // both its start and end.
            a.size++
            val end = a.end
            if (end == null) {
                a.start = entry
                a.end = entry
            } else {
                end.next = entry
                entry.previous = end
                a.end = entry
            }
            previousValue = null
        }
        // A key already present leaves the map unchanged and throws IllegalArgumentException.
        require(previousValue == null) {
            "SavedStateProvider with the given key is already registered"
        }
    }

    interface a_3 {
        fun a(owner: SavedStateRegistryOwner)
    }

    var b: Boolean = false

    interface b_2 {
        fun a(): Bundle
    }
}
