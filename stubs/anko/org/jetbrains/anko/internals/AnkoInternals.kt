// Stand-in for Anko's AnkoInternals (Anko is not served here): starts an activity with extras given as pairs
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {

    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            // Null and unlisted types are dropped here; Anko supports more types and throws on the
            // rest.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        context.startActivity(intent)
    }
}
