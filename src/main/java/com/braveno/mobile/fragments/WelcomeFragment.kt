/*
 * An empty Fragment subclass that adds no view or behavior of its own.
 */
package com.braveno.mobile.fragments

import androidx.fragment.app.Fragment

class WelcomeFragment : Fragment()
