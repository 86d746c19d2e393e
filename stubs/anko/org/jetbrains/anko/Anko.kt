// Stand-in for Anko's Context.startActivity (Anko is not served here); hands on to ActivityNavigator
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import unnamed.ActivityNavigator

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    ActivityNavigator.internalStartActivity(this, T::class.java, params)
