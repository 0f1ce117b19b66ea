/*
 * Declares an onboarding slide fragment that has no behavior of its own.
 */
package com.braveno.mobile.fragments

import androidx.fragment.app.Fragment

class OnboardingSlideFragment : Fragment() {}
