/*
 * Shows a screen with one button that opens the URL in R.string.vix_url through an ACTION_VIEW
 * intent and then closes this activity. Clicks are throttled to the first one per second, so a
 * quick double tap starts only one intent. The screen stays open when no installed app can handle
 * the intent.
 */
package com.braveno.mobile.activities

import com.jakewharton.rxbinding.view.RxView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks.BaseActivity
import com.braveno.R
import java.util.concurrent.TimeUnit

class VixNonDismissibleActivity : BaseActivity() {
    private val disposables = rx.subscriptions.CompositeSubscription()

    @BindView(R.id.go_vix_button)
    lateinit var goVixButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_dismissible_vix)
        // Binding must run before the click stream is built, because goVixButton is lateinit and
        // is read right below.
        ButterKnife.bind(this, window.decorView)

        disposables.add(RxView.clicks(goVixButton)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .subscribe(object : rx.functions.Action1<Any?> {
                override fun call(t: Any?) {
                    // Open the ViX page in a new task and close this screen
                    val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.vix_url)))
                    // CLEAR_TASK only takes effect together with NEW_TASK, so the viewer starts in
                    // a cleared new task.
                    viewIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    // If no activity resolves the intent, nothing is started and finish is not
                    // called.
                    if (viewIntent.resolveActivity(packageManager) != null) {
                        startActivity(viewIntent)
                        finish()
                    }
                }
            }))
    }
}
