package com.zm.base

import android.app.Fragment

/**
 * The app's base fragment, on the framework's Fragment.
 */
open class BaseFragment : Fragment()
