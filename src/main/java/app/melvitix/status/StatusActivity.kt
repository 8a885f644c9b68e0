package app.melvitix.status

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.melvitix.R
import com.google.android.material.color.MaterialColors
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.launch
import unnamed.MelviTixSyncManager
import unnamed.PermissionLauncher
import unnamed.PermissionLaunchers
import unnamed.StateBinder
import unnamed.StatusActionTask
import unnamed.StatusUiState

/**
 * The status screen: the collector connection, Health Connect availability and permissions, the
 * last sync, the update and notification cards, and the actions (sync now, disconnect, reset, type
 * a code, grant permissions, install Health Connect). StateBinder (kind 1) renders the state that
 * MelviTixSyncManager publishes; StatusActionTask runs the actions.
 */
class StatusActivity : AppCompatActivity() {
    /** The disconnect-card message last scrolled into view; StateBinder reads and sets it. */
    @JvmField
    var lastFeedback: Int? = null

    /** Asks Health Connect for the read permissions (the grant button, StatusActionTask 10). */
    @JvmField
    var startHealthPermissionRequest: PermissionLauncher? = null

    /** Asks for POST_NOTIFICATIONS (the notifications card, StatusActionTask 13 and above). */
    @JvmField
    val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onNotificationPermissionResult(granted)
        }

    private var viewModel: MelviTixSyncManager? = null
    private var rowColors: ColorStateList? = null
    private val inlineIconSize by lazy { StatusActionTask(this, 7).invoke() as Int }
    private val inlineIconPadding by lazy { StatusActionTask(this, 8).invoke() as Int }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status)
        rowColors = ActivityCompat.requireViewById<TextView>(this, R.id.status_permission_sleep).textColors
        // Registered before the activity starts, as result launchers must be.
        startHealthPermissionRequest = PermissionLaunchers.create(this) { getViewModel().restartRefresh() }
        val actions =
            mapOf(
                R.id.status_sync_now to 1,
                R.id.status_sync_now_secondary to 2,
                R.id.status_disconnect to 4,
                R.id.status_reset_connection to 5,
                R.id.status_type_code to 9,
                R.id.status_grant_permissions to 10,
                R.id.status_hc_install to 11,
                R.id.status_update_card to 12,
                R.id.status_notifications_card to 13,
            )
        for ((id, action) in actions) {
            ActivityCompat.requireViewById<View>(this, id).setOnClickListener { StatusActionTask(this, action.toByte()).invoke() }
        }
        // Back leaves the status screen for the web app.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    StatusActionTask(this@StatusActivity, 3).invoke()
                }
            },
        )
        val binder = StateBinder(this, 1)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                getViewModel().stateReader.collect(binder)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions, notifications and the sync state may have changed while away.
        StatusActionTask(this, 0).invoke()
    }

    /** The status view model, created by StatusActionTask 6's factory. */
    fun getViewModel(): MelviTixSyncManager =
        viewModel
            ?: ViewModelProvider(this, StatusActionTask(this, 6).invoke() as ViewModelProvider.Factory)
                .get(MelviTixSyncManager::class.java)
                .also { viewModel = it }

    /** Shows one state on the screen, as collecting the view model's state does for each value. */
    fun render(state: StatusUiState) {
        val binder = StateBinder(this, 1)
        // The binder never suspends, so this completes before returning.
        suspend { binder.emit(state) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }

    /**
     * Sets a permission row to its label and [textRes] (allowed, not allowed, ...); a highlighted
     * row gets the error colour and a warning icon.
     */
    fun showPermissionRow(rowId: Int, textRes: Int, highlight: Boolean) {
        val row = ActivityCompat.requireViewById<TextView>(this, rowId)
        row.text = getString(R.string.status_permission_row, getString(labelOf(rowId)), getString(textRes))
        if (highlight) {
            val color = MaterialColors.getColor(row, R.attr.colorError)
            row.setTextColor(color)
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_warning)!!.mutate()
            icon.setBounds(0, 0, inlineIconSize, inlineIconSize)
            icon.setTint(color)
            row.setCompoundDrawablesRelative(icon, null, null, null)
            row.compoundDrawablePadding = inlineIconPadding
        } else {
            row.setTextColor(rowColors)
            row.setCompoundDrawablesRelative(null, null, null, null)
        }
    }

    private fun labelOf(rowId: Int): Int =
        when (rowId) {
            R.id.status_permission_sleep -> R.string.status_permission_label_sleep
            R.id.status_permission_exercise -> R.string.status_permission_label_exercise
            R.id.status_permission_steps -> R.string.status_permission_label_steps
            R.id.status_permission_workout_details -> R.string.status_permission_label_workout_details
            else -> R.string.status_permission_label_background
        }

    private fun onNotificationPermissionResult(granted: Boolean) {
        // Once the system no longer shows the request, the notifications card opens the settings.
        if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(this, POST_NOTIFICATIONS)) {
            applicationContext
                .getSharedPreferences("dl-health-notifications", MODE_PRIVATE)
                .edit()
                .putBoolean("blocked", true)
                .apply()
        }
        getViewModel().restartRefresh()
    }

    companion object {
        /** Read by StateBinder; nothing else uses it. */
        const val REQUEST_CODE = 0

        private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    }
}
