/*
 * Starts the app with one full-screen fragment, placed in the window's content container by a
 * framework fragment transaction.
 */
package com.zm.king

import android.app.Activity
import android.os.Bundle

/**
 * The launcher: hosts HwListenMoreFragment in the content view. On re-creation the framework
 * restores the fragment it already holds, so it is only added the first time.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the activity is being re-created; adding here too would put a second
        // fragment over the restored one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .add(android.R.id.content, HwListenMoreFragment())
                .commit()
        }
    }
}
