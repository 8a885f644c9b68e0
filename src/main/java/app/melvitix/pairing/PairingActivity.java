/*
 * Drives a pairing screen with three view groups: code entry, progress and confirmation. A lazily
 * resolved PairingController view model owns the pairing state flow and its coroutine scope.
 * onCreate wires views and listeners, starts the controller's pairing coroutine once per
 * controller, and launches a lifecycle-scoped task on each creation. Later link intents and typed
 * codes go to either submit or handleCode, depending on the controller's current state. The
 * controller's foreground flag is set only while the activity is resumed and focused; losing
 * either clears it and disables the connect button.
 */
package app.melvitix.pairing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import app.melvitix.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import unnamed.ActivityCallback;
import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.BusyState;
import unnamed.CallbackWrapper;
import unnamed.ClickHandler;
import unnamed.PermissionRequestState;
import unnamed.ConnectingState;
import androidx.lifecycle.ViewModelLazy;
import kotlinx.coroutines.BuildersKt;
import unnamed.DelayedAction;
import androidx.core.view.WindowInsetsCompat;
import unnamed.EditorActionHandler;
import unnamed.EntryState;
import kotlin.jvm.internal.Intrinsics;
import unnamed.InsetsListener;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.Lifecycle;
import unnamed.PairingController;
import unnamed.PairingCoroutine;
import unnamed.PairingFactory;
import unnamed.PairingTask;
import unnamed.PairedDestination;
import unnamed.PermissionLauncher;
import unnamed.PermissionLaunchers;
import unnamed.Step;
import unnamed.ResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.StoreOwnerProvider;
import unnamed.WindowSetup;
import unnamed.TouchBlocker;
import androidx.core.view.ViewCompat;
import unnamed.WatcherAdapter;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.WindowStyler;

public final class PairingActivity extends AppCompatActivity {
    public static final int $stable;

    static {
        $stable = 0;
    }

    /**
     * Resolved on first getValue through getPairingViewModel. The ViewModel outlives configuration
     * changes, so flags on the controller persist across recreation.
     */
    public final ViewModelLazy viewModel;
    public PermissionLauncher bindingHelper;

    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED; registering later in the lifecycle throws.
     */
    public final ActivityResultLauncher<String> resultLauncher;

    public EntryState pendingState;

    // Request token kept across recreation under "pending_return_connection".
    public PairedDestination pendingReturnConnection;

    public EntryState pendingRetry;                  // Entry state waiting for local retry cooldown to finish.
    public TextView titleText, progressText;
    public TextView confirmAccountText, confirmAgeText, confirmExpiresText, confirmWarningText,
            confirmCurrentAccountText, confirmTargetAccountText, errorText;
    public ImageView confirmWarningIcon;
    public TextView confirmWarningHeading;
    public MaterialCardView confirmWarningCard;
    public EditText codeInput;
    public MaterialButton primaryButton;
    public TextInputLayout codeLayout;
    public View entryGroup, progressGroup, confirmGroup, connectButton; // Pairing state groups; one is shown at a time.

    /**
     * Posted elsewhere and removed from the connect button in disableConnectButton, so a queued
     * enable cannot fire after pause or focus loss.
     */
    public final DelayedAction connectEnabler;
    /**
     * Re-posted on the primary button by updateRetryButton at each whole-second boundary while a
     * retry cooldown runs.
     */
    public final DelayedAction retryTicker;

    public PairingActivity() {
        PairingFactory factory = new PairingFactory(this, (byte) 1);
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PairingController.class),
                new StoreOwnerProvider(this, (byte) 0),
                factory,
                new StoreOwnerProvider(this, (byte) 1));
        this.connectEnabler = new DelayedAction(this, (byte) 0);
        this.retryTicker = new DelayedAction(this, (byte) 1);
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // The ResultCallback receives the grant result of the single runtime permission this
        // launcher requests.
        this.resultLauncher = registerForActivityResult(contract, new ResultCallback(this, (byte) 5));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowSetup.apply(this);
        super.onCreate(savedInstanceState);
        // The extra window styling is applied only on API 31 and above.
        if (Build.VERSION.SDK_INT >= 31) {
            WindowStyler.styleWindow(this.getWindow());
        }

        this.setContentView(R.layout.activity_pairing);
        // Restores the token written by onSaveInstanceState. A bundle without the key leaves
        // pendingReturnConnection null.
        if (savedInstanceState != null) {
            String token = savedInstanceState.getString("pending_return_connection");
            if (token != null) {
                this.pendingReturnConnection = new PairedDestination(token);
            }
        }

        View root = this.findViewById(R.id.pairing_root);
        InsetsListener insetsListener = new InsetsListener((byte) 23);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        this.titleText = this.findViewById(R.id.pairing_title);
        this.entryGroup = this.findViewById(R.id.pairing_entry_group);
        this.codeLayout = this.findViewById(R.id.pairing_code_layout);
        this.codeInput = this.findViewById(R.id.pairing_code_input);
        this.primaryButton = this.findViewById(R.id.pairing_entry_continue);
        this.errorText = this.findViewById(R.id.pairing_entry_error);
        this.progressGroup = this.findViewById(R.id.pairing_progress_group);
        this.progressText = this.findViewById(R.id.pairing_progress_text);
        this.confirmGroup = this.findViewById(R.id.pairing_confirm_group);
        this.confirmAccountText = this.findViewById(R.id.pairing_confirm_account_text);
        this.confirmAgeText = this.findViewById(R.id.pairing_confirm_age_text);
        this.confirmExpiresText = this.findViewById(R.id.pairing_confirm_expires_text);
        this.confirmWarningCard = this.findViewById(R.id.pairing_confirm_warning_card);
        this.confirmWarningIcon = this.findViewById(R.id.pairing_confirm_warning_icon);
        this.confirmWarningHeading = this.findViewById(R.id.pairing_confirm_warning_heading);
        this.confirmCurrentAccountText = this.findViewById(R.id.pairing_confirm_current_account_text);
        this.confirmTargetAccountText = this.findViewById(R.id.pairing_confirm_target_account_text);
        this.confirmWarningText = this.findViewById(R.id.pairing_confirm_warning_text);
        this.connectButton = this.findViewById(R.id.pairing_confirm_connect);
        this.connectButton.setOnTouchListener(new TouchBlocker());

        // Assigned here rather than in the constructor; it is created from this activity with its
        // own PairingFactory.
        this.bindingHelper = PermissionLaunchers.INSTANCE.create(this, new PairingFactory(this, (byte) 0));
        this.primaryButton.setOnClickListener(new ClickHandler(this, (byte) 0));
        this.codeInput.setOnEditorActionListener(new EditorActionHandler(this));
        this.codeInput.addTextChangedListener(new WatcherAdapter(this, (byte) 1));
        this.codeLayout.setEndIconOnClickListener(new ClickHandler(this, (byte) 1));
        this.findViewById(R.id.pairing_cancel).setOnClickListener(new ClickHandler(this, (byte) 2));
        this.findViewById(R.id.pairing_confirm_cancel).setOnClickListener(new ClickHandler(this, (byte) 3));
        OnBackPressedDispatcher backDispatcher = this.getOnBackPressedDispatcher();
        ActivityCallback backCallback = new ActivityCallback(this, (byte) 5);
        // Registering with this activity as lifecycle owner ties the back callback to the
        // activity's lifecycle, so it is removed automatically on destroy.
        backDispatcher.addCallback(this, new CallbackWrapper(backCallback));

        // Recreated from saved state, or launched from the recents list (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).
        boolean relaunched;
        if (savedInstanceState == null) {
            Intent launchIntent = this.getIntent();
            int flags = launchIntent != null ? launchIntent.getFlags() : 0;
            // A fresh launch with no flags gives relaunched false; any non-null saved state forces
            // true at the else branch.
            relaunched = (flags & 1048576) != 0;
        } else {
            relaunched = true;
        }

        PairingController controller = this.getPairingViewModel();
        Intent intent = this.getIntent();
        // A null intent compares null with the action string, so fromLink is false.
        boolean fromLink = Intrinsics.areEqual(intent != null ? intent.getAction() : null,
                "app.melvitix.action.PAIR_FROM_LINK");
        Intent codeIntent = this.getIntent();
        String code = codeIntent != null ? codeIntent.getStringExtra("app.melvitix.extra.PAIRING_CODE") : null;

        // The started flag lives on the view model, so recreation does not launch a second pairing
        // coroutine. For a link launch, the state is moved to BusyState CHECKING before that
        // coroutine is started.
        if (!controller.started) {
            controller.started = true;
            if (fromLink) {
                controller.state.setValue(new BusyState(Step.CHECKING));
            }

            BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new PairingCoroutine(controller, fromLink, relaunched, code, null, (byte) 1));
        }

        // Unlike the controller coroutine, this task is launched on every onCreate; lifecycleScope
        // cancels it when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new PairingTask(this, null, (byte) 1));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, including those after
        // recreation, see this link rather than the original launch intent.
        this.setIntent(intent);
        if (Intrinsics.areEqual(intent.getAction(), "app.melvitix.action.PAIR_FROM_LINK")) {
            PairingController controller = this.getPairingViewModel();
            String code = intent.getStringExtra("app.melvitix.extra.PAIRING_CODE");
            MutableStateFlow ref = controller.state;
            // Outside the connecting and permission states, the link is submitted only if
            // canSubmit allows it, and return-to-setup is set first. Inside them, the code goes to
            // handleCode. The code may be null when the extra is absent.
            if (!(ref.getValue() instanceof ConnectingState) && !(ref.getValue() instanceof PermissionRequestState)) {
                if (controller.canSubmit()) {
                    controller.setReturnToSetup(true);
                    controller.submit(code, true);
                }
            } else {
                controller.handleCode(code, true);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing always disables the button and clears the foreground flag, whether or not focus
        // changes too.
        this.disableConnectButton();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When focus has not arrived yet, onWindowFocusChanged sets the foreground flag later
        // instead.
        if (this.hasWindowFocus()) {
            this.getPairingViewModel().setForeground(true);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PairedDestination pending = this.pendingReturnConnection;
        if (pending == null) {
            pending = null;
        }

        // The token is written only when present, matching the null check on restore in onCreate.
        if (pending != null) {
            outState.putString("pending_return_connection", pending.token);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Foreground only while both focused and at least resumed.
        if (hasFocus && this.hasWindowFocus() && this.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            this.getPairingViewModel().setForeground(true);
            return;
        }
        // Any focus loss, or gaining focus before RESUMED, takes this path.
        this.disableConnectButton();
    }

    public final PairingController getPairingViewModel() {
        return (PairingController) this.viewModel.getValue();
    }

    public final void disableConnectButton() {
        // The pending enable is removed before disabling; otherwise a queued connectEnabler could
        // re-enable the button afterwards.
        this.connectButton.removeCallbacks(this.connectEnabler);
        this.connectButton.setEnabled(false);
        this.getPairingViewModel().setForeground(false);
    }

    public final void submitCode() {
        PairingController controller = this.getPairingViewModel();
        MutableStateFlow ref = controller.state;
        // A null Editable is treated as an empty string, so the EntryState.isValid check below
        // always receives a non-null code.
        Editable text = this.codeInput.getText();
        String code;
        if (text != null) {
            code = text.toString();
        } else {
            code = null;
        }

        if (code == null) {
            code = "";
        }

        Object current = ref.getValue();
        EntryState field;
        if (current instanceof EntryState) {
            field = (EntryState) current;
        } else {
            field = null;
        }

        if (field != null && field.isValid(code)) {
            // The entered code is the one that failed before: retry the pending submission.
            Object latest = ref.getValue();
            EntryState entry = null;
            if (latest instanceof EntryState) {
                entry = (EntryState) latest;
            }

            if (entry != null && entry.retryable && !controller.isBusy()) {
                String pendingCode = controller.getLastCode();
                if (pendingCode != null) {
                    controller.submit(pendingCode, controller.getCodePasted());
                }
            }
        } else {
            // A press while busy, or when canSubmit is false, is silently ignored.
            if (ref.getValue() instanceof ConnectingState || ref.getValue() instanceof PermissionRequestState) {
                controller.handleCode(code, false);
                return;
            }
            if (controller.canSubmit() && !controller.isBusy()) {
                controller.submit(code, false);
            }
        }
    }

    public final void updateRetryButton(EntryState state) {
        // Any earlier countdown is cancelled first, so at most one retryTicker is queued on the
        // button.
        this.pendingRetry = null;
        DelayedAction ticker = this.retryTicker;
        this.primaryButton.removeCallbacks(ticker);
        // elapsedRealtime is monotonic, so the cooldown is unaffected by wall-clock changes.
        long remaining = state.retryAtMillis - SystemClock.elapsedRealtime();
        if (remaining > 0L) {
            // Count down in whole seconds, rounding up.
            int seconds = (int) ((999L + remaining) / 1000L);
            this.primaryButton.setEnabled(false);
            this.primaryButton.setText(this.getResources()
                    .getQuantityString(R.plurals.pairing_retry_wait, seconds, seconds));
            this.pendingRetry = state;
            long partial = remaining % 1000L;
            // With exactly 3000 ms remaining, partial is 0, so the tick waits a full 1000 ms
            // rather than posting immediately.
            this.primaryButton.postDelayed(ticker, partial != 0L ? partial : 1000L);
            return;
        }

        // Once the cooldown has expired, pendingRetry stays null and the label depends on whether
        // the current text passes state.isValid.
        this.primaryButton.setEnabled(true);
        Editable text = this.codeInput.getText();
        String code;
        if (text != null) {
            code = text.toString();
        } else {
            code = null;
        }

        boolean isRetry = state.isValid(code == null ? "" : code);
        this.primaryButton.setText(isRetry ? R.string.pairing_retry : R.string.pairing_entry_continue);
    }

    public final void showStateGroup(View activeGroup, int title) {
        this.titleText.setText(title);
        // The title goes to both the heading view and the activity title.
        this.setTitle(title);
        // 0 is View.VISIBLE and 8 is View.GONE. Exactly one group shows when activeGroup is one of
        // the three; any other view hides all three.
        this.entryGroup.setVisibility(activeGroup == this.entryGroup ? 0 : 8);
        this.progressGroup.setVisibility(activeGroup == this.progressGroup ? 0 : 8);
        this.confirmGroup.setVisibility(activeGroup == this.confirmGroup ? 0 : 8);
        // Leaving the entry group hides the code input's soft keyboard: each SDK branch (35+, 30 to
        // 34, older) makes the same insets controller call.
        if (activeGroup != this.entryGroup) {
            Window window = this.getWindow();
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, this.codeInput);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 35) {
                insetsController.hide(WindowInsetsCompat.Type.ime());
            } else if (sdk >= 30) {
                insetsController.hide(WindowInsetsCompat.Type.ime());
            } else {
                insetsController.hide(WindowInsetsCompat.Type.ime());
            }
        }
    }

    public final void showProgress(int title, int message) {
        // The title and group switch happen before the message is set, so leaving entry also hides
        // the keyboard.
        this.showStateGroup(this.progressGroup, title);
        this.progressText.setText(message);
    }
}
