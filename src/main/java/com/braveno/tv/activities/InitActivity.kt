package com.braveno.tv.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * TV launch screen, opened by the common InitActivity on a television. Its start-up flow comes
 * with the TV path; for now it is an empty screen.
 */
class InitActivity : AppCompatActivity()
