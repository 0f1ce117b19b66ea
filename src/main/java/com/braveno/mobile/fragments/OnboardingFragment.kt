/*
 * Declares an onboarding fragment whose view-teardown hook does nothing.
 */
package com.braveno.mobile.fragments

class OnboardingFragment : BaseFragment() {
    override fun onViewTeardown() {}

}
