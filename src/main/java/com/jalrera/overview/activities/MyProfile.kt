/*
 * Shows the signed-in user's profile and a switch that turns location tracking on or off. onCreate
 * fills in the name, email and mobile from the SESSION_PREFERENCE_NAME shared preferences, showing
 * "NA" for any missing key. It also loads the profile picture with Glide into the round image
 * view. The switch starts from the tracking state that PreferenceUtils stores. Each toggle goes
 * through onCheckedChanged to checkfunctionality, which saves the new state and starts or stops
 * TrackingService.
 */
package com.jalrera.overview.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jalrera.overview.R
import com.jalrera.overview.basicactivities.SupportActivity
import com.jalrera.overview.retrofitapi.RetrofitClient
import com.jalrera.overview.services.TrackingService
import com.jalrera.overview.utils.CommonFunc
import com.jalrera.overview.utils.PreferenceUtils
import de.hdodenhof.circleimageview.CircleImageView

class MyProfile : SupportActivity(), CompoundButton.OnCheckedChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentFrameLayout = findViewById<RelativeLayout>(R.id.content_support)
        this.layoutInflater.inflate(R.layout.activity_my_profile, contentFrameLayout)

        supportActionBar!!.title = "My Profile"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // show back button
        toolbar.setNavigationOnClickListener { goBack(this, it) }

        val sharedPreferences = getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)

        findViewById<AppCompatTextView>(R.id.activity_my_profile_user_name_id).text = sharedPreferences.getString("SESSION_PREFERENCE_FULLNAME", "NA")
        findViewById<AppCompatTextView>(R.id.activity_my_profile_email_id).text = sharedPreferences.getString("SESSION_PREFERENCE_EMAIL", "NA")
        findViewById<AppCompatTextView>(R.id.activity_my_profile_mobile_id).text = sharedPreferences.getString("SESSION_PREFERENCE_MOBILE_NO", "NA")

        val trackSwitch = findViewById<SwitchCompat>(R.id.activity_track_switch_id)
        // The checked state is set before the listener is attached, so the initial value does not
        // call checkfunctionality or start the service.
        trackSwitch.isChecked = PreferenceUtils.getTrackingLocStatus(this)
        trackSwitch.setOnCheckedChangeListener(this)

        // The stored picture name is appended to a fixed images path and passed through
        // RetrofitClient.backendUrl. If no picture is stored, the path ends in "NA".
        val urlImg = RetrofitClient.backendUrl("http://www.fieldora.example/overview/images/ProfileIcon/" + this.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("SESSION_PREFERENCE_PROFILE_PIC", "NA"))

        // Glide decodes the image as a Bitmap and calls onResourceReady only when loading
        // succeeds. On failure, the view keeps the image the layout gives it.
        Glide.with(this).asBitmap().load(urlImg).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val drawable = BitmapDrawable(resources, resource)
                findViewById<CircleImageView>(R.id.activity_my_profile_floating_action_button_id).setImageBitmap(resource)
            }
        })

    }

    /**
     * The new flag is saved first in both branches. On true, TrackingService is started. On false,
     * it is stopped only if CommonFunc.isServiceRunning reports it as running. For example,
     * switching off when no service is running just saves false.
     */
    private fun checkfunctionality(value: Boolean) {
        if (value) {
            PreferenceUtils.setTrackigEnabled(this@MyProfile, true)
            val startIntent = Intent(this@MyProfile, TrackingService::class.java)
            startIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startService(startIntent)
        } else {
            PreferenceUtils.setTrackigEnabled(this@MyProfile, false)
            if (CommonFunc.isServiceRunning(this)) {
                val stopIntent = Intent(this@MyProfile, TrackingService::class.java)
                stopIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                stopService(stopIntent)
            }
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // compoundButton is forced non-null. Only the tracking switch id is handled, and any other
        // id is ignored.
        when (compoundButton!!.id) {
            R.id.activity_track_switch_id -> checkfunctionality(isChecked)
        }
    }

    companion object {

        @JvmStatic
        fun goBack(profile: MyProfile, view: View) {
            profile.onBackPressed()
        }
    }


}
