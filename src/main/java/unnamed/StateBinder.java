/*
 * Pushes each state value collected from a Kotlin flow into the views of a host activity. With
 * kind 0 the host is a PairingActivity and values are pairing UiState objects; with any other kind
 * the host is a StatusActivity and values are StatusUiState objects. emit does all the rendering
 * on each emission. It reads and writes bookkeeping fields on the host (pendingState,
 * pendingRetry, pendingReturnConnection, lastFeedback) and, for one pairing state, the view
 * model's MutableStateFlow, so what it does depends on what earlier emissions left behind.
 * getFunctionDelegate exposes the host's render method as a function reference, and equals and
 * hashCode compare binders through that reference.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import app.melvitix.R;
import app.melvitix.pairing.PairingActivity;
import app.melvitix.status.StatusActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.AdaptedFunctionReference;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Renders collected UI states into the pairing screen (kind 0) or the status screen (any other kind).
 */
public final class StateBinder implements FlowCollector, FunctionAdapter {
    /**
     * Selects the screen: 0 means pairing and every other value means status. emit,
     * getFunctionDelegate, equals and hashCode all switch on it, so it must agree with the runtime
     * type of host.
     */
    public final byte kind;
    /**
     * Activity whose views are updated. It is cast to PairingActivity when kind is 0 and to
     * StatusActivity otherwise, so a mismatched pair fails with ClassCastException on the first
     * emit or getFunctionDelegate call.
     */
    public final AppCompatActivity host;

    /**
     * Takes the host first and the kind second, the reverse of the field order. Nothing is checked
     * here, so a host that does not match the kind only fails at first use.
     */
    public StateBinder(AppCompatActivity host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * Builds a new AdaptedFunctionReference on every call, bound to the host's render method whose
     * descriptor names the state type for this kind. Equality of these references goes by bound
     * receiver and method rather than identity, and equals and hashCode rely on that even though
     * each call allocates a fresh object.
     */
    @Override
    public final Function getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return new AdaptedFunctionReference(2, (PairingActivity) this.host, PairingActivity.class, "render",
                        "render(Lapp/melvitix/pairing/PairingUiState;)V", 4);
            default:
                return new AdaptedFunctionReference(2, (StatusActivity) this.host, StatusActivity.class, "render",
                        "render(Lapp/melvitix/status/StatusUiState;)V", 4);
        }
    }

    /**
     * Another object equals this binder only if it is both a FlowCollector and a FunctionAdapter
     * and its delegate equals this binder's delegate. So two binders for the same host and kind
     * are equal, as is any other adapter over the same render method. Null or any other type gives
     * false, and both branches compare the same way.
     */
    @Override
    public final boolean equals(Object other) {
        switch (this.kind) {
            case 0:
                return other instanceof FlowCollector && other instanceof FunctionAdapter
                        ? asRenderer().equals(((FunctionAdapter) other).getFunctionDelegate()) : false;
            default:
                return other instanceof FlowCollector && other instanceof FunctionAdapter
                        ? asRenderer().equals(((FunctionAdapter) other).getFunctionDelegate()) : false;
        }
    }

    /**
     * Hashes the function delegate, so binders that equals treats as equal also get equal hash
     * codes.
     */
    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return asRenderer().hashCode();
            default:
                return asRenderer().hashCode();
        }
    }

    /**
     * Returns getFunctionDelegate, which allocates a new reference each time; equals and hashCode
     * call it on every use.
     */
    private Function asRenderer() {
        return getFunctionDelegate();
    }

    /** An enum value that no branch handles (the when-expression's fall-through). */
    private static void noWhenBranch() {
        // Always throws, so the return null that follows each call is never reached. It marks enum
        // ordinals, mapping-table values or state types that the branches do not cover, so an
        // unhandled value fails loudly instead of rendering a default.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Handles one emitted value and always returns Unit.INSTANCE without suspending; the
     * continuation is not used. The value is cast without a check, so a value of the wrong state
     * type for this kind throws ClassCastException.
     */
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                UiState uiState = (UiState) obj;
                PairingActivity pairingActivity = (PairingActivity) this.host;
                int i = PairingActivity.$stable;
                // The entry check is evaluated once and used twice: first to clear retry
                // bookkeeping for every non-entry state, then to pick the rendering branch.
                boolean isEntry = uiState instanceof EntryState;

                // Leaving the entry state drops any pending retry, removes the retry ticker posted
                // on the primary button and forgets the last entry state. Clearing pendingState
                // makes the next EntryState compare unequal, so a code error shown again after a
                // round trip refocuses the field.
                if (!isEntry) {
                    pairingActivity.pendingRetry = null;
                    View view = pairingActivity.primaryButton;
                    if (view == null) {
                        // Every view field is null until the activity sets it up. Reading one
                        // early throws UninitializedPropertyAccessException with the given name,
                        // which is not always the field's name (for example entryErrorText for
                        // errorText below). The throw null after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("primaryButton");
                        throw null;
                    }
                    view.removeCallbacks(pairingActivity.retryTicker);
                    pairingActivity.pendingState = null;
                }
                if (isEntry) {
                    EntryState entryUiState = (EntryState) uiState;
                    View view2 = pairingActivity.entryGroup;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entryGroup");
                        throw null;
                    }
                    // showStateGroup brings up the entry group under the entry title. Every field
                    // below is then rewritten from this state, so nothing from an earlier entry
                    // state survives.
                    pairingActivity.showStateGroup(view2, R.string.pairing_entry_title);
                    // A null error clears both error displays below: the field error is set to
                    // null and errorText is hidden with null text.
                    PairingError error = entryUiState.error;
                    // Code-related errors are shown on the input field, all others below it.
                    boolean z = error != null && (error == PairingError.INVALID_CODE || error == PairingError.NOT_FOUND || error == PairingError.TOO_MANY_ATTEMPTS || error == PairingError.EXPIRED || error == PairingError.ALREADY_CLAIMED || error == PairingError.KIND_MISMATCH);
                    TextInputLayout textInputLayout = pairingActivity.codeLayout;
                    if (textInputLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("codeLayout");
                        throw null;
                    }
                    // When z is true the message goes on the code field; otherwise the field error
                    // is cleared by passing null. Example: INVALID_CODE puts its text on
                    // codeLayout and hides errorText, while an error outside the listed six leaves
                    // the field clean and shows errorText.
                    String fieldError;
                    if (z) {
                        // error cannot be null here because z requires it; the check only guards
                        // the call that takes a non-null error.
                        if (error == null) {
                            Intrinsics.throwIllegalState("Required value was null.");
                            return null;
                        }
                        fieldError = pairingActivity.getString(PairingUiUtils.errorMessageRes(error));
                    } else {
                        fieldError = null;
                    }
                    textInputLayout.setError(fieldError);
                    View view3 = pairingActivity.errorText;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entryErrorText");
                        throw null;
                    }
                    // errorText shows only errors that are not code-related, so each error appears
                    // in exactly one place: either the field error or this text, never both.
                    view3.setVisibility(error != null && !z ? 0 : 8);
                    TextView textView = pairingActivity.errorText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entryErrorText");
                        throw null;
                    }
                    textView.setText(error != null && !z ? pairingActivity.getString(PairingUiUtils.errorMessageRes(error)) : null);
                    // Compares with the previously rendered entry state before overwriting it. d
                    // is true for a repeated identical emission, which then skips the refocus
                    // below.
                    boolean d = entryUiState.equals(pairingActivity.pendingState);
                    pairingActivity.pendingState = entryUiState;
                    // Refocusing and selecting all typed text happens only for a changed state
                    // with a code-related error and a non-empty field, so the user can type over
                    // the wrong code. An empty field or a re-emitted identical state leaves focus
                    // where it is.
                    if (!d && z) {
                        TextView textView2 = pairingActivity.codeInput;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("codeInput");
                            throw null;
                        }
                        if (textView2.length() > 0) {
                            View view4 = pairingActivity.codeInput;
                            if (view4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("codeInput");
                                throw null;
                            }
                            view4.requestFocus();
                            EditText editText = pairingActivity.codeInput;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("codeInput");
                                throw null;
                            }
                            editText.selectAll();
                        }
                    }
                    // updateRetryButton gets the full entry state and runs on every entry
                    // emission, including repeats that skipped the refocus.
                    pairingActivity.updateRetryButton(entryUiState);
                } else if (!(uiState instanceof BusyState)) {
                    if (uiState instanceof ConfirmState) {
                        ConfirmState confirmState = (ConfirmState) uiState;
                        // The enabler runnable is read once and used both to cancel and to repost
                        // below, so the same instance reaches removeCallbacks and postDelayed.
                        DelayedAction connectEnabler = pairingActivity.connectEnabler;
                        View view5 = pairingActivity.confirmGroup;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("confirmGroup");
                            throw null;
                        }
                        // Shows the confirm group under the confirm title; the account, age,
                        // expiry, warning and connect-button fields below are all refreshed from
                        // this state.
                        pairingActivity.showStateGroup(view5, R.string.pairing_confirm_title);
                        TextView textView3 = pairingActivity.confirmAccountText;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("accountText");
                            throw null;
                        }
                        Resources resources = pairingActivity.getResources();
                        CollectorCredential currentAccount = confirmState.currentAccount;
                        String targetAccountName = confirmState.targetAccountName;
                        // A missing target name selects STARTED_IT_YOURSELF and a present one
                        // HINT, and the branches below go by ordinal. Ordinal 0 needs the name and
                        // formats it through sanitizeEmail, ordinal 1 uses the unknown-account
                        // text, and any other ordinal throws.
                        int sourceOrdinal = (targetAccountName == null ? AccountSource.STARTED_IT_YOURSELF : AccountSource.HINT).ordinal();
                        String accountLine;
                        if (sourceOrdinal != 0) {
                            if (sourceOrdinal != 1) {
                                noWhenBranch();
                                return null;
                            }
                            accountLine = resources.getString(R.string.pairing_confirm_account_unknown);
                        } else {
                            if (targetAccountName == null) {
                                Intrinsics.throwIllegalState("Required value was null.");
                                return null;
                            }
                            accountLine = resources.getString(R.string.pairing_confirm_account, PairingUiUtils.sanitizeEmail(targetAccountName));
                        }
                        textView3.setText(accountLine);
                        TextView textView4 = pairingActivity.confirmAgeText;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ageText");
                            throw null;
                        }
                        Resources resources1 = pairingActivity.getResources();
                        long age = confirmState.age;
                        String ageLine;
                        // Any age below 1, including zero or a negative value, reads as just now.
                        // Larger ages are clamped to Integer.MAX_VALUE because getQuantityString
                        // takes an int. Example: age 3 passes 3 as both quantity and format
                        // argument; age 5000000000 passes 2147483647.
                        if (age < 1L) {
                            ageLine = resources1.getString(R.string.pairing_confirm_created_just_now);
                        } else {
                            int clampedAge = (int) (age > 2147483647L ? 2147483647L : age);
                            ageLine = resources1.getQuantityString(R.plurals.pairing_confirm_created_ago, clampedAge, clampedAge);
                        }
                        textView4.setText(ageLine);
                        TextView textView5 = pairingActivity.confirmExpiresText;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("expiresText");
                            throw null;
                        }
                        // expiresAt is converted to epoch milliseconds, formatted by DateUtils
                        // with the given flag and inserted into the expires text.
                        textView5.setText(pairingActivity.getString(R.string.pairing_confirm_expires,
                                DateUtils.formatDateTime(pairingActivity, confirmState.expiresAt.toEpochMilli(), 1)));
                        AccountWarning differentAccount = AccountWarning.DIFFERENT_ACCOUNT;
                        // No warning without a current account; otherwise compare the valid account ids.
                        AccountWarning accountWarning;
                        if (currentAccount == null) {
                            accountWarning = null;
                        } else {
                            // An account handle or target id that does not match
                            // AccountIds.PATTERN is treated as absent. SAME_ACCOUNT needs both to
                            // be present, valid and equal. Every other case with a current account
                            // yields DIFFERENT_ACCOUNT, including an invalid or missing target id.
                            // Example: a valid handle with a null target id gives
                            // DIFFERENT_ACCOUNT.
                            String currentId = currentAccount.accountHandle;
                            String targetId = confirmState.targetAccountId;
                            if (currentId == null || !AccountIds.PATTERN.matches(currentId)) {
                                currentId = null;
                            }
                            if (currentId != null && currentId.equals(targetId == null || !AccountIds.PATTERN.matches(targetId) ? null : targetId)) {
                                accountWarning = AccountWarning.SAME_ACCOUNT;
                            } else {
                                accountWarning = differentAccount;
                            }
                        }
                        View view6 = pairingActivity.confirmWarningCard;
                        if (view6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("warningCard");
                            throw null;
                        }
                        // The card is hidden when there is no current account. Its inner texts and
                        // icon are written only inside the block below, so while hidden they keep
                        // whatever an earlier emission set.
                        view6.setVisibility(accountWarning != null ? 0 : 8);
                        if (accountWarning != null) {
                            TextView textView6 = pairingActivity.confirmWarningText;
                            if (textView6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("warningText");
                                throw null;
                            }
                            Resources resources2 = pairingActivity.getResources();
                            String warningMessage;
                            // The message comes from the PairingMappings.ACCOUNT_WARNING table
                            // indexed by the warning's ordinal: -1 gives no text, 1 the
                            // replace-same-account text, 2 the different-account text, and any
                            // other value throws.
                            switch (PairingMappings.ACCOUNT_WARNING[accountWarning.ordinal()]) {
                                case -1:
                                    warningMessage = null;
                                    break;
                                case 1:
                                    warningMessage = resources2.getString(R.string.pairing_confirm_replace_same_account);
                                    break;
                                case 2:
                                    warningMessage = resources2.getString(R.string.pairing_confirm_different_account);
                                    break;
                                default:
                                    noWhenBranch();
                                    return null;
                            }
                            textView6.setText(warningMessage);
                            // Only DIFFERENT_ACCOUNT shows the heading and the account lines and
                            // uses the warning icon with the error stroke. SAME_ACCOUNT gets the
                            // info icon and primary stroke, with the heading and account lines
                            // hidden.
                            boolean isDifferentAccount = accountWarning == differentAccount;
                            View view7 = pairingActivity.confirmWarningHeading;
                            if (view7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("warningHeading");
                                throw null;
                            }
                            view7.setVisibility(isDifferentAccount ? 0 : 8);
                            String string;
                            // The current-account line also needs an accountHint, and the target
                            // line needs a target name. Either line can therefore be hidden on its
                            // own while the heading still shows.
                            if (isDifferentAccount && currentAccount != null && currentAccount.accountHint != null) {
                                string = pairingActivity.getResources().getString(R.string.pairing_confirm_current_account, PairingUiUtils.sanitizeEmail(currentAccount.accountHint));
                            } else {
                                string = null;
                            }
                            String string2;
                            if (isDifferentAccount && targetAccountName != null) {
                                string2 = pairingActivity.getResources().getString(R.string.pairing_confirm_target_account, PairingUiUtils.sanitizeEmail(targetAccountName));
                            } else {
                                string2 = null;
                            }
                            View view8 = pairingActivity.confirmCurrentAccountText;
                            if (view8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("currentAccountText");
                                throw null;
                            }
                            // Each account line's visibility follows whether its text was built,
                            // so a null text is never shown as an empty line.
                            view8.setVisibility(string != null ? 0 : 8);
                            TextView textView7 = pairingActivity.confirmCurrentAccountText;
                            if (textView7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("currentAccountText");
                                throw null;
                            }
                            textView7.setText(string);
                            View view9 = pairingActivity.confirmTargetAccountText;
                            if (view9 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("targetAccountText");
                                throw null;
                            }
                            view9.setVisibility(string2 != null ? 0 : 8);
                            TextView textView8 = pairingActivity.confirmTargetAccountText;
                            if (textView8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("targetAccountText");
                                throw null;
                            }
                            textView8.setText(string2);
                            ImageView imageView = pairingActivity.confirmWarningIcon;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("warningIcon");
                                throw null;
                            }
                            // Icon and stroke colour use the same different-account test as the
                            // heading, so the card's look always matches its message.
                            imageView.setImageResource(isDifferentAccount ? R.drawable.ic_warning : R.drawable.ic_info);
                            MaterialCardView materialCardView = pairingActivity.confirmWarningCard;
                            if (materialCardView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("warningCard");
                                throw null;
                            }
                            // MaterialColors.getColor resolves the theme attribute from the card's
                            // own context, so the stroke follows the current theme.
                            materialCardView.setStrokeColor(MaterialColors.getColor(materialCardView, isDifferentAccount ? R.attr.colorError : R.attr.colorPrimary));
                        }

                        View view11 = pairingActivity.connectButton;
                        if (view11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("connectButton");
                            throw null;
                        }
                        // Enable callbacks left from an earlier ConfirmState are removed first, so
                        // repeated emissions never leave several delayed enablers queued.
                        view11.removeCallbacks(connectEnabler);
                        View view12 = pairingActivity.connectButton;
                        if (view12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("connectButton");
                            throw null;
                        }
                        // A new listener bound to this confirmState replaces the old one, so a
                        // click always acts on the latest rendered state.
                        view12.setOnClickListener(new ConnectClickListener(pairingActivity, confirmState));
                        long j = confirmState.enableAt;
                        // Long.MAX_VALUE marks that no enable time is scheduled. The button stays
                        // disabled, and the view model is set active only if the window has focus
                        // and the lifecycle is at least RESUMED; otherwise its active flag is left
                        // as it was.
                        if (j == Long.MAX_VALUE) {
                            View view13 = pairingActivity.connectButton;
                            if (view13 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("connectButton");
                                throw null;
                            }
                            view13.setEnabled(false);
                            if (pairingActivity.hasWindowFocus() && pairingActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                                pairingActivity.getPairingViewModel().setActive(true);
                            }
                        } else {
                            // enableAt is on the elapsedRealtime clock in milliseconds, since it
                            // is compared with SystemClock.elapsedRealtime and the difference goes
                            // to postDelayed. Example: enableAt 1500 ms ahead disables the button
                            // now and runs connectEnabler after 1500 ms; a time already passed
                            // enables it at once and posts nothing.
                            long elapsedRealtime = j - SystemClock.elapsedRealtime();
                            View view14 = pairingActivity.connectButton;
                            if (view14 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("connectButton");
                                throw null;
                            }
                            view14.setEnabled(elapsedRealtime <= 0L);
                            if (elapsedRealtime > 0L) {
                                View view15 = pairingActivity.connectButton;
                                if (view15 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("connectButton");
                                    throw null;
                                }
                                view15.postDelayed(connectEnabler, elapsedRealtime);
                            }
                        }
                    } else if (uiState instanceof ConnectingState) {
                        // Progress uses the confirm title with the connecting text, the same as
                        // BusyState step 1 and PermissionRequestState.
                        pairingActivity.showProgress(R.string.pairing_confirm_title, R.string.pairing_connecting);
                        // The state is swapped to PermissionRequestState before the permission request is
                        // launched. A repeated emission then shows only progress and does not
                        // launch the request a second time. The swap happens only while the stored
                        // value is still a ConnectingState.
                        MutableStateFlow atomicStateRef = pairingActivity.getPairingViewModel().state;
                        // getValue reads what the flow holds now, which may already differ from
                        // the emitted uiState. The new PermissionRequestState carries over the
                        // request from that current value, not from the emission.
                        Object d2 = atomicStateRef.getValue();
                        ConnectingState uiState2 = d2 instanceof ConnectingState ? (ConnectingState) d2 : null;
                        if (uiState2 != null) {
                            atomicStateRef.setValue(new PermissionRequestState(uiState2.request));
                        }
                        PermissionLauncher providerPermissionLauncher = pairingActivity.bindingHelper;
                        // bindingHelper must be set before a ConnectingState arrives. Otherwise
                        // this throws after the state swap has already taken place, so the request
                        // is never launched.
                        if (providerPermissionLauncher == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("startPermissionRequest");
                            throw null;
                        }
                        providerPermissionLauncher.launch();
                    } else if (uiState instanceof PermissionRequestState) {
                        // Shows the same progress as ConnectingState but launches nothing. This is
                        // what lets the swap above keep the request from being launched again.
                        pairingActivity.showProgress(R.string.pairing_confirm_title, R.string.pairing_connecting);
                    } else if (uiState instanceof ExitState) {
                        ActivityIntents connectionIntent = ((ExitState) uiState).destination;
                        // A non-null pendingReturnConnection means a notification permission
                        // request is already in flight, so repeated ExitState emissions do
                        // nothing until it is cleared.
                        if (pairingActivity.pendingReturnConnection == null) {
                            int sdk;
                            // Ask for notification permission once, right after pairing.
                            if (connectionIntent instanceof PairedDestination && (sdk = Build.VERSION.SDK_INT) >= 33 && sdk >= 33
                                    && ContextCompat.checkSelfPermission(pairingActivity, "android.permission.POST_NOTIFICATIONS") != 0
                                    && !pairingActivity.getApplicationContext().getSharedPreferences("dl-health-notifications", 0).getBoolean("asked_after_pairing", false)) {
                                // The asked flag is set and written with commit, which writes
                                // synchronously, before the request is launched. The permission is
                                // then asked after pairing at most once while that stored flag
                                // remains, even if the activity goes away before the result
                                // returns.
                                SharedPreferences sharedPreferences = pairingActivity.getApplicationContext().getSharedPreferences("dl-health-notifications", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("asked_after_pairing", true);
                                editor.commit();
                                // Holding the destination blocks later ExitState emissions and
                                // keeps the destination while the permission request runs. The
                                // activity is not finished on this path.
                                pairingActivity.pendingReturnConnection = (PairedDestination) connectionIntent;
                                pairingActivity.resultLauncher.launch("android.permission.POST_NOTIFICATIONS");
                            } else {
                                // Every other case goes straight to the destination and finishes
                                // the pairing screen: another destination type, an SDK below 33, a
                                // permission already granted (checkSelfPermission returns 0) or a
                                // flag already set.
                                pairingActivity.startActivity(ActivityIntents.intentFor(connectionIntent, pairingActivity));
                                pairingActivity.finish();
                            }
                        }
                    } else if (Intrinsics.areEqual(uiState, FinishState.INSTANCE)) {
                        // FinishState is a singleton compared by equality; it only closes the
                        // screen and touches no views.
                        pairingActivity.finish();
                    } else {
                        // Any other UiState type throws.
                        noWhenBranch();
                        return null;
                    }
                } else {
                    // Step ordinal 0 is the code check under the entry title, and ordinal 1 is the
                    // connecting phase under the confirm title; any other ordinal throws.
                    int i2 = ((BusyState) uiState).step.ordinal();
                    if (i2 == 0) {
                        pairingActivity.showProgress(R.string.pairing_entry_title, R.string.pairing_checking);
                    } else if (i2 == 1) {
                        pairingActivity.showProgress(R.string.pairing_confirm_title, R.string.pairing_connecting);
                    } else {
                        noWhenBranch();
                        return null;
                    }
                }
                // Reached after every handled pairing state.
                return Unit.INSTANCE;
            }
            default: {
                // The status path finds views by id on every emission instead of holding fields.
                // The results are used without null checks, so each id must exist in the host's
                // layout.
                StatusUiState statusUiState = (StatusUiState) obj;
                StatusActivity statusActivity = (StatusActivity) this.host;
                int i3 = StatusActivity.REQUEST_CODE;
                StatusData statusData = statusUiState.data;
                PendingAction connectivityState = statusUiState.pendingAction;

                View viewById = statusActivity.findViewById(R.id.status_loading);
                // The loading indicator shows while data is missing or while an action is pending.
                // Example: data present and no action hides it; data present with a pending
                // disconnect shows it over the loaded sections.
                viewById.setVisibility(statusData != null && connectivityState == null ? 8 : 0);

                View viewById2 = statusActivity.findViewById(R.id.status_sections);
                viewById2.setVisibility(statusData != null ? 0 : 8);

                // With no data nothing below is touched, so every other view keeps what an earlier
                // emission set, hidden inside the gone sections container.
                if (statusData != null) {
                    PermissionSnapshot permissionSnapshot = statusData.permissions;
                    HealthConnectState healthConnectState = permissionSnapshot.healthConnect;
                    UpdateStatus updateState = statusData.update;
                    ConnectionState connectionState = statusData.connection;
                    View viewById3 = statusActivity.findViewById(R.id.status_update_card);
                    viewById3.setVisibility(updateState != null ? 0 : 8);

                    // Update ordinal 0 is the required update and ordinal 1 the available one.
                    // Title and text are chosen by the same ordinal in two separate branches, and
                    // any other ordinal throws.
                    if (updateState != null) {
                        TextView textView9 = (TextView) statusActivity.findViewById(R.id.status_update_title);
                        int ordinal = updateState.ordinal();
                        int updateTitleRes;
                        if (ordinal == 0) {
                            updateTitleRes = R.string.status_update_required_title;
                        } else if (ordinal == 1) {
                            updateTitleRes = R.string.status_update_available_title;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                        textView9.setText(updateTitleRes);
                        TextView textView10 = (TextView) statusActivity.findViewById(R.id.status_update_text);
                        int ordinal2 = updateState.ordinal();
                        int updateTextRes;
                        if (ordinal2 == 0) {
                            updateTextRes = R.string.status_update_required_message;
                        } else if (ordinal2 == 1) {
                            updateTextRes = R.string.status_update_available_message;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                        textView10.setText(updateTextRes);
                    }
                    TextView textView11 = (TextView) statusActivity.findViewById(R.id.status_connection_title);
                    boolean z4 = connectionState instanceof Connected;
                    ConnectionUnavailable notConnected = ConnectionUnavailable.INSTANCE;
                    int connectionTitleRes;
                    // z4 (connected) is reused later for the account line, sync mode, last-sync
                    // card and action buttons. The connection must be non-null and is either
                    // Connected, ConnectionError or the ConnectionUnavailable singleton; any other
                    // type throws.
                    if (z4) {
                        connectionTitleRes = R.string.status_connected_title;
                    } else if (connectionState instanceof ConnectionError) {
                        connectionTitleRes = R.string.status_not_connected_title;
                    } else if (connectionState.equals(notConnected)) {
                        connectionTitleRes = R.string.status_unavailable_title;
                    } else {
                        noWhenBranch();
                        return null;
                    }
                    textView11.setText(connectionTitleRes);
                    TextView textView12 = (TextView) statusActivity.findViewById(R.id.status_connection_text);
                    int connectionTextRes;
                    if (z4) {
                        connectionTextRes = R.string.status_connected_message;
                    } else if (connectionState instanceof ConnectionError) {
                        RevocationKind connectionErrorReason = ((ConnectionError) connectionState).reason;
                        // The reason is looked up in StatusMappings.CONNECTION_ERROR_REASON by
                        // ordinal. A null reason gives -1 and the generic not-connected message, 1
                        // gives the revoked text, 2 the account-deletion text and 3 the
                        // missing-consent text; other values throw.
                        int ordinal3 = connectionErrorReason == null ? -1 : StatusMappings.CONNECTION_ERROR_REASON[connectionErrorReason.ordinal()];
                        if (ordinal3 == -1) {
                            connectionTextRes = R.string.status_not_connected_message;
                        } else if (ordinal3 == 1) {
                            connectionTextRes = R.string.status_revoked_message;
                        } else if (ordinal3 == 2) {
                            connectionTextRes = R.string.status_account_deletion_message;
                        } else if (ordinal3 == 3) {
                            connectionTextRes = R.string.pairing_error_consent_missing;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                    } else if (connectionState.equals(notConnected)) {
                        connectionTextRes = R.string.status_unavailable_message;
                    } else {
                        noWhenBranch();
                        return null;
                    }
                    textView12.setText(connectionTextRes);
                    TextView textView13 = (TextView) statusActivity.findViewById(R.id.status_connection_account);
                    Connected connected = z4 ? (Connected) connectionState : null;
                    // Only a Connected state with a non-null account shows the connected-as line,
                    // with the address passed through sanitizeEmail; otherwise the line is hidden
                    // and its text cleared.
                    String str = connected != null ? connected.account : null;
                    textView13.setVisibility(str != null ? 0 : 8);
                    textView13.setText(str != null ? statusActivity.getString(R.string.status_connected_as, PairingUiUtils.sanitizeEmail(str)) : null);
                    View viewById4 = statusActivity.findViewById(R.id.status_reset_connection);
                    // Reset is offered only for ConnectionUnavailable, and type-code only for
                    // ConnectionError. Their enabled state is set at the end together with the
                    // other actions.
                    viewById4.setVisibility(connectionState.equals(notConnected) ? 0 : 8);

                    View viewById5 = statusActivity.findViewById(R.id.status_type_code);
                    viewById5.setVisibility(connectionState instanceof ConnectionError ? 0 : 8);
                    Map map = permissionSnapshot.granted;
                    BackgroundState backgroundState = permissionSnapshot.background;

                    HealthConnectState healthConnectState2 = HealthConnectState.AVAILABLE;

                    boolean z5 = healthConnectState == healthConnectState2;
                    TextView textView14 = (TextView) statusActivity.findViewById(R.id.status_hc_text);
                    // z5 is the AVAILABLE check used for the permission list. The text goes by
                    // ordinal: 0 shows no text and hides the view, 1 shows update required, 2
                    // shows unavailable, and other ordinals throw.
                    int hcOrdinal = healthConnectState.ordinal();
                    Integer hcTextRes;
                    if (hcOrdinal == 0) {
                        hcTextRes = null;
                    } else if (hcOrdinal == 1) {
                        hcTextRes = R.string.status_hc_update_required;
                    } else if (hcOrdinal == 2) {
                        hcTextRes = R.string.status_hc_unavailable;
                    } else {
                        noWhenBranch();
                        return null;
                    }

                    textView14.setVisibility(hcTextRes != null ? 0 : 8);
                    if (hcTextRes != null) {
                        // With no resource the view is hidden and its old text left in place; only
                        // a present id is loaded.
                        textView14.setText(hcTextRes.intValue());
                    }
                    View viewById6 = statusActivity.findViewById(R.id.status_hc_install);
                    // The install action shows in every state except AVAILABLE, while the
                    // next-steps text is only for UNAVAILABLE.
                    viewById6.setVisibility(healthConnectState != healthConnectState2 ? 0 : 8);

                    View viewById7 = statusActivity.findViewById(R.id.status_hc_next_text);
                    HealthConnectState unavailable = HealthConnectState.UNAVAILABLE;
                    viewById7.setVisibility(healthConnectState == unavailable ? 0 : 8);

                    View viewById8 = statusActivity.findViewById(R.id.status_permissions_list);
                    // The list shows only when Health Connect is AVAILABLE, but its rows are still
                    // filled in below in every case.
                    viewById8.setVisibility(z5 ? 0 : 8);
                    // Rows are filled for every PermissionType entry in declaration order, with
                    // ordinals 0 to 3 mapped to fixed row ids; a fifth entry would throw. A type
                    // missing from the granted map reads as null and shows the unknown text.
                    Iterator arrayWrapper = PermissionType.getEntries().iterator();
                    while (arrayWrapper.hasNext()) {
                        PermissionType type = (PermissionType) arrayWrapper.next();
                        Boolean bool = (Boolean) map.get(type);
                        int ordinal4 = type.ordinal();
                        int rowId;
                        if (ordinal4 == 0) {
                            rowId = R.id.status_permission_sleep;
                        } else if (ordinal4 == 1) {
                            rowId = R.id.status_permission_exercise;
                        } else if (ordinal4 == 2) {
                            rowId = R.id.status_permission_steps;
                        } else if (ordinal4 == 3) {
                            rowId = R.id.status_permission_workout_details;
                        } else {
                            noWhenBranch();
                            return null;
                        }

                        int permissionRes;
                        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                            permissionRes = R.string.status_permission_allowed;
                        } else if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
                            permissionRes = R.string.status_permission_not_allowed;
                        } else if (bool == null) {
                            permissionRes = R.string.status_permission_unknown;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                        // The third argument is true only for an explicit FALSE, so unknown
                        // entries are not flagged like refused ones.
                        statusActivity.showPermissionRow(rowId, permissionRes, Intrinsics.areEqual(bool, Boolean.FALSE));
                    }

                    // The background state goes through the StatusMappings.BACKGROUND_STATE table:
                    // null gives -1 and the unknown text, 1 allowed, 2 not allowed and 3 not
                    // offered. Only NOT_ALLOWED is flagged in the row.
                    int backgroundMapped = backgroundState == null ? -1 : StatusMappings.BACKGROUND_STATE[backgroundState.ordinal()];
                    int i7;
                    switch (backgroundMapped) {
                        case -1:
                            i7 = R.string.status_permission_unknown;
                            break;
                        case 1:
                            i7 = R.string.status_permission_allowed;
                            break;
                        case 2:
                            i7 = R.string.status_permission_not_allowed;
                            break;
                        case 3:
                            i7 = R.string.status_permission_not_offered;
                            break;
                        default:
                            noWhenBranch();
                            return null;
                    }

                    BackgroundState notAllowed = BackgroundState.NOT_ALLOWED;
                    statusActivity.showPermissionRow(R.id.status_permission_background, i7, backgroundState == notAllowed);
                    TextView textView15 = (TextView) statusActivity.findViewById(R.id.status_sync_mode_text);
                    Integer syncModeRes;
                    // Sync mode shows only when connected and Health Connect is AVAILABLE. The
                    // background state maps through SyncModeMappings.BACKGROUND_STATE to a
                    // SyncMode (1 BACKGROUND, 2 APP_OPEN_PERMISSION, 3 APP_OPEN_FEATURE), then
                    // through StatusMappings.SYNC_MODE to its text. A null background state, or
                    // any unmet condition, hides the line.
                    if (z4) {
                        SyncMode syncMode;
                        if (healthConnectState == healthConnectState2) {
                            int backgroundMode = backgroundState == null ? -1 : SyncModeMappings.BACKGROUND_STATE[backgroundState.ordinal()];
                            if (backgroundMode == -1) {
                                syncMode = null;
                            } else if (backgroundMode == 1) {
                                syncMode = SyncMode.BACKGROUND;
                            } else if (backgroundMode == 2) {
                                syncMode = SyncMode.APP_OPEN_PERMISSION;
                            } else if (backgroundMode == 3) {
                                syncMode = SyncMode.APP_OPEN_FEATURE;
                            } else {
                                noWhenBranch();
                                return null;
                            }
                        } else {
                            syncMode = null;
                        }
                        int i8;
                        if (syncMode == null) {
                            i8 = -1;
                        } else {
                            i8 = StatusMappings.SYNC_MODE[syncMode.ordinal()];
                        }
                        if (i8 == -1) {
                            syncModeRes = null;
                        } else if (i8 == 1) {
                            syncModeRes = R.string.status_sync_background;
                        } else if (i8 == 2) {
                            syncModeRes = R.string.status_sync_app_open_permission;
                        } else if (i8 == 3) {
                            syncModeRes = R.string.status_sync_app_open_feature;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                    } else {
                        syncModeRes = null;
                    }

                    // As with the Health Connect text, a hidden line keeps its previous text; text
                    // is set only when a resource was chosen.
                    textView15.setVisibility(syncModeRes != null ? 0 : 8);
                    if (syncModeRes != null) {
                        textView15.setText(syncModeRes.intValue());
                    }

                    View viewById9 = statusActivity.findViewById(R.id.status_grant_permissions);
                    // Offer granting while any data permission or the background permission is missing.
                    int grantVisibility;
                    // The loop stops at the first false value. With an empty granted map only a
                    // NOT_ALLOWED background state can show the button, and the button is never
                    // shown unless Health Connect is AVAILABLE.
                    if (healthConnectState == healthConnectState2) {
                        Collection values = map.values();
                        boolean anyNotAllowed = false;
                        if (!values.isEmpty()) {
                            Iterator it = values.iterator();
                            while (it.hasNext()) {
                                if (!((Boolean) it.next())) {
                                    anyNotAllowed = true;
                                    break;
                                }
                            }
                        }
                        grantVisibility = anyNotAllowed || backgroundState == notAllowed ? 0 : 8;
                    } else {
                        grantVisibility = 8;
                    }
                    viewById9.setVisibility(grantVisibility);
                    View viewById10 = statusActivity.findViewById(R.id.status_last_sync_card);
                    // The last-sync card and the syncing line need a connection, and the syncing
                    // line also needs statusData.syncing.
                    viewById10.setVisibility(z4 ? 0 : 8);

                    View viewById11 = statusActivity.findViewById(R.id.status_syncing_text);
                    viewById11.setVisibility((z4 && statusData.syncing) ? 0 : 8);

                    TextView textView16 = (TextView) statusActivity.findViewById(R.id.status_last_sync_line);
                    TextView textView17 = (TextView) statusActivity.findViewById(R.id.status_last_sync_entries);
                    TextView textView18 = (TextView) statusActivity.findViewById(R.id.status_last_sync_problems);
                    TextView textView19 = (TextView) statusActivity.findViewById(R.id.status_read_refused_text);
                    LastSyncRun lastSyncRun = statusData.lastRun;
                    if (lastSyncRun != null) {
                        List problems = lastSyncRun.problems;
                        int entryCount = lastSyncRun.entryCount;
                        List refusedTypes = lastSyncRun.refusedTypes;
                        // finishedAt is converted to epoch milliseconds and formatted by DateUtils
                        // with the given flags for the last-sync line.
                        String formatDateTime = DateUtils.formatDateTime(statusActivity, lastSyncRun.finishedAt.toEpochMilli(), 65553);
                        int i10;
                        // RecordReadResult ordinals 2 and 6 share the "will retry" text.
                        switch (lastSyncRun.outcome.ordinal()) {
                            case 0:
                                i10 = R.string.status_run_completed;
                                break;
                            case 1:
                                i10 = R.string.status_run_completed_with_problems;
                                break;
                            case 2:
                            case 6:
                                i10 = R.string.status_run_will_retry;
                                break;
                            case 3:
                                i10 = R.string.status_run_paused;
                                break;
                            case 4:
                                i10 = R.string.status_run_update_required;
                                break;
                            case 5:
                                i10 = R.string.status_run_interrupted;
                                break;
                            default:
                                noWhenBranch();
                                return null;
                        }

                        // The line combines the formatted finish time with the outcome text; other
                        // outcome ordinals map one to one, and an unknown ordinal throws.
                        textView16.setText(statusActivity.getString(R.string.status_last_sync_line, formatDateTime, statusActivity.getString(i10)));
                        textView17.setVisibility(entryCount > 0 ? 0 : 8);
                        // The count text is set even when zero, but the view is shown only for a
                        // positive count. The plural form is chosen for entryCount, which is also
                        // the format argument.
                        textView17.setText(statusActivity.getResources().getQuantityString(R.plurals.status_last_sync_entries, entryCount, Integer.valueOf(entryCount)));
                        SyncErrorReason expiredDropped = SyncErrorReason.EXPIRED_DROPPED;
                        // EXPIRED_DROPPED is removed from the problem list here and reported
                        // through the separate expired notice below instead, so it never appears
                        // twice.
                        ArrayList shownProblems = new ArrayList<>();
                        Iterator it = problems.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if ((SyncErrorReason) next != expiredDropped) {
                                shownProblems.add(next);
                            }
                        }
                        ArrayList arrayList3 = new ArrayList<>();
                        int size = shownProblems.size();
                        int index = 0;
                        while (index < size) {
                            SyncErrorReason reason = (SyncErrorReason) shownProblems.get(index);
                            index++;
                            Integer problemRes;
                            // Ordinal 2 maps to no text and is dropped silently. Duplicate reasons
                            // are kept, and each produces its own line; any ordinal above 12
                            // throws.
                            switch (reason.ordinal()) {
                                case 0:
                                    problemRes = R.string.status_problem_data_permission;
                                    break;
                                case 1:
                                    problemRes = R.string.status_problem_background_permission;
                                    break;
                                case 2:
                                    problemRes = null;
                                    break;
                                case 3:
                                    problemRes = R.string.status_problem_hc_unavailable;
                                    break;
                                case 4:
                                    problemRes = R.string.status_problem_hc_error;
                                    break;
                                case 5:
                                    problemRes = R.string.status_problem_network;
                                    break;
                                case 6:
                                    problemRes = R.string.status_problem_server_refused;
                                    break;
                                case 7:
                                    problemRes = R.string.status_problem_time_zone;
                                    break;
                                case 8:
                                    problemRes = R.string.status_problem_key_paused;
                                    break;
                                case 9:
                                    problemRes = R.string.status_problem_secure_storage;
                                    break;
                                case 10:
                                    problemRes = R.string.status_problem_expired;
                                    break;
                                case 11:
                                    problemRes = R.string.status_problem_unreadable;
                                    break;
                                case 12:
                                    problemRes = R.string.status_problem_unexpected;
                                    break;
                                default:
                                    noWhenBranch();
                                    return null;
                            }
                            if (problemRes != null) {
                                arrayList3.add(problemRes);
                            }
                        }
                        // collectionSizeOrDefault only sizes the new list; each collected resource
                        // id is then turned into its string in order.
                        ArrayList arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                        int size1 = arrayList3.size();
                        int index1 = 0;
                        while (index1 < size1) {
                            Object res = arrayList3.get(index1);
                            index1++;
                            arrayList4.add(statusActivity.getString(((Number) res).intValue()));
                        }
                        textView18.setVisibility(!arrayList4.isEmpty() ? 0 : 8);
                        // Lines are joined with newlines, and a limit of -1 means no truncation,
                        // so the ellipsis is never used. Example: two problems give two lines, and
                        // no problems hide the view.
                        textView18.setText(CollectionsKt.joinToString(arrayList4, "\n", "", "", -1, "...", null));
                        View viewById12 = statusActivity.findViewById(R.id.status_expired_notice);
                        // The notice checks the unfiltered list, so it shows whenever
                        // EXPIRED_DROPPED was among the problems.
                        viewById12.setVisibility(problems.contains(expiredDropped) ? 0 : 8);

                        textView19.setVisibility(!refusedTypes.isEmpty() ? 0 : 8);
                        // Refused types are joined with commas, each turned into text by a
                        // ReadRefusedFormatter bound to the activity. An empty list hides the line
                        // and clears its text.
                        textView19.setText(refusedTypes.isEmpty() ? null : statusActivity.getString(R.string.status_read_refused, CollectionsKt.joinToString(refusedTypes, ", ", "", "", -1, "...", (Function1) new ReadRefusedFormatter(statusActivity, (byte) 1))));
                    } else {
                        // Without a last run only the none text shows, and every other last-sync
                        // view, including the expired notice, is hidden.
                        textView16.setText(R.string.status_last_sync_none);
                        textView17.setVisibility(8);
                        textView18.setVisibility(8);
                        textView19.setVisibility(8);
                        View viewById13 = statusActivity.findViewById(R.id.status_expired_notice);
                        viewById13.setVisibility(8);
                    }

                    View viewById14 = statusActivity.findViewById(R.id.status_notifications_card);
                    // The notifications card appears only while notifications are disabled.
                    viewById14.setVisibility(!statusData.notificationsEnabled ? 0 : 8);
                    ActionResult lastResult = statusUiState.lastResult;

                    FeedbackKind feedbackKind = FeedbackKind.SYNC;
                    FeedbackKind feedbackKind2 = FeedbackKind.DISCONNECT_PROGRESS;
                    FeedbackKind feedbackKind3 = FeedbackKind.DISCONNECT_PROBLEM;
                    FeedbackKind feedbackKind4 = FeedbackKind.CONNECTION;

                    // A running action takes precedence over the result of the last one.
                    FeedbackKind feedbackKind5;
                    // A pending action picks progress feedback: ordinal 0 is disconnect in
                    // progress and 1 is connection feedback; other ordinals throw. Otherwise the
                    // last result decides, and with neither no feedback shows.
                    if (connectivityState != null) {
                        int actionOrdinal = connectivityState.ordinal();
                        if (actionOrdinal == 0) {
                            feedbackKind5 = feedbackKind2;
                        } else if (actionOrdinal == 1) {
                            feedbackKind5 = feedbackKind4;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                    } else if (lastResult == null) {
                        feedbackKind5 = null;
                    } else {
                        // Result ordinals 1, 5, 6 and 8 go to the connection feedback, 2, 3, 4 and
                        // 7 to the disconnect problem card, and 0 to the plain message; any other
                        // ordinal throws.
                        switch (lastResult.ordinal()) {
                            case 0:
                                feedbackKind5 = feedbackKind;
                                break;
                            case 1:
                            case 5:
                            case 6:
                            case 8:
                                feedbackKind5 = feedbackKind4;
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                                feedbackKind5 = feedbackKind3;
                                break;
                            default:
                                noWhenBranch();
                                return null;
                        }
                    }

                    Integer numV;
                    // The message text is chosen from the same inputs as the kind above, so each
                    // pair stays in step. Example: result ordinal 8 picks CONNECTION with the
                    // action-failed text, while ordinal 7 picks the problem card with that same
                    // text.
                    if (connectivityState != null) {
                        int actionOrdinal = connectivityState.ordinal();
                        if (actionOrdinal == 0) {
                            numV = R.string.status_disconnecting;
                        } else if (actionOrdinal == 1) {
                            numV = R.string.status_resetting;
                        } else {
                            noWhenBranch();
                            return null;
                        }
                    } else if (lastResult == null) {
                        numV = null;
                    } else {
                        switch (lastResult.ordinal()) {
                            case 0:
                                numV = R.string.status_message_sync_requested;
                                break;
                            case 1:
                                numV = R.string.status_message_disconnected;
                                break;
                            case 2:
                                numV = R.string.status_message_disconnect_failed;
                                break;
                            case 3:
                                numV = R.string.status_message_disconnect_not_confirmed;
                                break;
                            case 4:
                                numV = R.string.status_message_disconnect_unreadable;
                                break;
                            case 5:
                                numV = R.string.status_message_reset_done;
                                break;
                            case 6:
                                numV = R.string.status_message_reset_skipped;
                                break;
                            case 7:
                            case 8:
                                numV = R.string.status_message_action_failed;
                                break;
                            default:
                                noWhenBranch();
                                return null;
                        }
                    }

                    TextView textView20 = (TextView) statusActivity.findViewById(R.id.status_message);
                    // Each of the three feedback surfaces is visible only for its own kind, so at
                    // most one shows at a time. Text is set only when a message exists, so a
                    // hidden view keeps its old text.
                    textView20.setVisibility(feedbackKind5 == feedbackKind ? 0 : 8);
                    if (feedbackKind5 == feedbackKind && numV != null) {
                        textView20.setText(numV.intValue());
                    }

                    TextView textView21 = (TextView) statusActivity.findViewById(R.id.status_connection_feedback);
                    textView21.setVisibility(feedbackKind5 == feedbackKind4 ? 0 : 8);
                    if (feedbackKind5 == feedbackKind4 && numV != null) {
                        textView21.setText(numV.intValue());
                    }

                    MaterialCardView materialCardView2 = (MaterialCardView) statusActivity.findViewById(R.id.status_disconnect_feedback);
                    boolean showDisconnectFeedback = feedbackKind5 == feedbackKind2 || feedbackKind5 == feedbackKind3;
                    materialCardView2.setVisibility(showDisconnectFeedback ? 0 : 8);
                    if (showDisconnectFeedback && numV != null) {
                        // A problem gets the warning icon and error stroke; progress gets the info
                        // icon and outline stroke.
                        boolean z6 = feedbackKind5 == feedbackKind3;
                        ((TextView) statusActivity.findViewById(R.id.status_disconnect_feedback_text)).setText(numV.intValue());
                        ((ImageView) statusActivity.findViewById(R.id.status_disconnect_feedback_icon)).setImageResource(z6 ? R.drawable.ic_warning : R.drawable.ic_info);
                        materialCardView2.setStrokeColor(MaterialColors.getColor(materialCardView2, z6 ? R.attr.colorError : R.attr.colorOutline));
                        Integer num = statusActivity.lastFeedback;
                        int intValue = numV;
                        // Only react to layout once per newly shown message.
                        if (num == null || num.intValue() != intValue) {
                            // lastFeedback stores the shown message id. A new layout listener,
                            // given the disconnect button, the card and the root view, is added
                            // only when that id changes.
                            statusActivity.lastFeedback = numV;
                            View viewById15 = statusActivity.findViewById(R.id.status_disconnect);
                            View viewById16 = statusActivity.findViewById(R.id.status_root);
                            materialCardView2.addOnLayoutChangeListener(new LayoutChangeListener(viewById15, materialCardView2, viewById16));
                        }
                    } else {
                        // Clearing it while the card shows no message lets the same message add a
                        // listener again the next time it appears.
                        statusActivity.lastFeedback = null;
                    }

                    // z7 means no action is running and gates every action button. z8 means the
                    // app or Health Connect needs an update. z9 means connected with Health
                    // Connect not UNAVAILABLE.
                    boolean z7 = connectivityState == null;
                    boolean z8 = updateState == UpdateStatus.REQUIRED || healthConnectState == HealthConnectState.UPDATE_REQUIRED;
                    boolean z9 = z4 && healthConnectState != unavailable;

                    View viewById17 = statusActivity.findViewById(R.id.status_sync_now);
                    // When z9 holds, exactly one sync button shows: the primary one normally, and
                    // the secondary one when an update is required. Both are disabled while an
                    // action runs.
                    viewById17.setVisibility((z9 && !z8) ? 0 : 8);
                    viewById17.setEnabled(z7);

                    View viewById18 = statusActivity.findViewById(R.id.status_sync_now_secondary);
                    viewById18.setVisibility((z9 && z8) ? 0 : 8);
                    viewById18.setEnabled(z7);

                    View viewById19 = statusActivity.findViewById(R.id.status_disconnect);
                    // Disconnect shows whenever connected, even when both sync buttons are hidden.
                    viewById19.setVisibility(z4 ? 0 : 8);
                    viewById19.setEnabled(z7);

                    // Reset and type-code only get their enabled state here; their visibility was
                    // set with the connection section.
                    statusActivity.findViewById(R.id.status_reset_connection).setEnabled(z7);
                    statusActivity.findViewById(R.id.status_type_code).setEnabled(z7);
                }
                // Reached both with and without data; without data only the loading and sections
                // visibility were changed.
                return Unit.INSTANCE;
            }
        }
    }
}
