/*
 * Builds the help screen on top of SupportActivity's layout and wires each control to a static
 * helper in the companion object. onCreate inflates the help content, sets the toolbar title and
 * back navigation, and shows the app version read from CommonFunc. Each helper takes the activity
 * as a parameter and starts one action: a prefilled support form, a confirmation dialog that
 * restarts the app from the splash screen, a store page for a remote-support app, or a developer
 * email sent through CommonFunc.
 */
package com.jalrera.overview.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.jalrera.overview.R
import com.jalrera.overview.SplashScreen
import com.jalrera.overview.basicactivities.SupportActivity
import com.jalrera.overview.utils.CommonFunc
import com.jalrera.overview.utils.PreferenceUtils
import com.varshavikshith.utilsfunctions.SupportEmailForm

class HelpActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The help layout is added into the content_support container, so this relies on
        // super.onCreate having already set a content view that holds that container.
        val contentFrameLayout = findViewById<RelativeLayout>(R.id.content_support)
        this.layoutInflater.inflate(R.layout.activity_support2, contentFrameLayout)

        // supportActionBar is forced non-null, so the parent activity must have installed an
        // action bar before this point or onCreate throws.
        supportActionBar!!.title = "Help"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // show back button

       toolbar.setNavigationOnClickListener { goBack(this, it) }

        findViewById<View>(R.id.activity_support_reset_button_id).setOnClickListener { showResetDialog(this, it) }
        findViewById<View>(R.id.activity_support_download_quick_support_button_id).setOnClickListener { openQuickSupportStore(this, it) }

        findViewById<AppCompatButton>(R.id.activity_support_send_data_button_id).setOnClickListener { emailDeveloper(this, it) }

        findViewById<AppCompatTextView>(R.id.activity_support_app_version_id).text = "App Version~ ${CommonFunc.getTheCUrrentAppVersionOfTheDevice(this@HelpActivity)}"


        findViewById<View>(R.id.activity_support_subbmit_query_id).setOnClickListener { sendSupportEmail(this, it) }


    }

    companion object {

        @JvmStatic
        fun sendSupportEmail(activity: HelpActivity, view: View) {
                val intent = Intent(activity, SupportEmailForm::class.java)
                intent.putExtra("SUBJECT", "TRV_RTMG_" + CommonFunc.generateRamdomNoForAlaram() + " ")
                intent.putExtra("MESSAGE", "Fieldora Overview App " +
                        "\n" +
                        " version Name:-" + CommonFunc.getTheCUrrentAppVersionOfTheDevice(activity) +
                        "\n" +
                        " App Version Code:-" + CommonFunc.getCurrentAppVersionCode(activity) +
                        "\nSubscription Id:-" +
                        PreferenceUtils.getsubscriptionIdFromThePreference(activity) +
                        "\nUser Id:-" +
                        PreferenceUtils.getUserIdFromThePreference(activity) +
                        "\nUser Name:-" +
                        PreferenceUtils.getUserNameFromThePreference(activity) +
                        "\nUser Phone:-" +
                        PreferenceUtils.getUserMobileFromThePreference(activity) +
                        "\nUser Email:-" +
                        PreferenceUtils.getUserEmailFromThePreference(activity) +
                        "\n \n"
                )
                activity.startActivity(intent)
        }


        @JvmStatic
        fun showResetDialog(activity: HelpActivity, view: View) {
            // Confirming calls finishAffinity, which closes this task's activities, and then
            // starts SplashScreen, so the app restarts from its entry screen. Tapping No or
            // cancelling only dismisses the dialog.
            AlertDialog.Builder(activity)
                    .setTitle("Alert!!")
                    .setMessage("Do you want reset ${activity.getString(R.string.app_name)} ?")
                    .setCancelable(true)
                    .setPositiveButton("yes") {
                            dialogInterface, i ->
                        dialogInterface.dismiss()
                        activity.finishAffinity()
                        activity.startActivity(Intent(activity, SplashScreen::class.java))
                    }.setNegativeButton("No") {
                            dialogInterface, i -> dialogInterface.dismiss()

                    }.create().show()
        }

        @JvmStatic
        fun goBack(activity: HelpActivity, view: View) {
            // Uses the same back handling as the system back button.
            activity.onBackPressed()
        }

        @JvmStatic
        fun openQuickSupportStore(activity: HelpActivity, view: View) {
            // FLAG_ACTIVITY_NEW_TASK lets the store page open in its own task. If no installed app
            // can handle the view intent, startActivity throws ActivityNotFoundException.
            val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market&hl=en_IN"))
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(goToMarket)
        }

        @JvmStatic
        fun emailDeveloper(activity: HelpActivity, view: View) {
            CommonFunc.sendEmailToDeveloper(activity)
        }


    }
}
