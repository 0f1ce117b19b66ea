package app.startup

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.tv.activities.InitActivity

/**
 * Base of the TV activities that need a signed-in session. When the screen comes back without a
 * user (for example after the process was recreated), the app starts over from the TV
 * InitActivity.
 */
open class SessionGuardActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        if (DataManager.getInstance().user == null) {
            val intent = Intent(applicationContext, InitActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(intent)
            finish()
        }
    }
}
