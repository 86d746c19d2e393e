// Stand-in for Anko's Fragment.startActivity (Anko is not served here); hands on to ActivityNavigator
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import unnamed.ActivityNavigator

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    ActivityNavigator.internalStartActivity(requireActivity(), T::class.java, params)
