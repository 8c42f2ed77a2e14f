/*
 * Shows a password-reset screen where the rider picks a country code and types a phone number,
 * then sends both in a ForgotPasswordRequest. The toolbar send button or the keyboard's Next
 * action calls onSubmitClicked, which makes the button unclickable, hides the keyboard and runs
 * the Saripaar validator. On success, and only when online, the country's phone code is prefixed
 * to the typed digits, formatted and sent while a progress overlay shows. The two inner handlers
 * hide the overlay and show a dialog, and each dialog callback here makes the button clickable
 * again. A confirmed success returns RESULT_OK to the caller with an SMS-sent flag.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.graphics.Insets;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import hamilton.rider.R;
import via.rider.components.CustomButton;
import via.rider.configurations.Country;
import via.rider.design_system.ui.PlexCountryCodePickerView;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.frontend.error.IncorrectIdentificationDetailsError;
import via.rider.frontend.request.ForgotPasswordRequest;
import via.rider.frontend.response.ForgotPasswordResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.util.DialogUtils;
import via.rider.util.PhoneUtils;
import via.rider.util.phonenumber.PhoneNumberVisualTransformation;

public class ForgotPasswordActivity
        extends ToolbarActivity
        implements Validator.ValidationListener, View.OnClickListener
{
    /**
     * Request code that marks the country search result in onActivityResult; it must differ from
     * any other request code this activity launches with.
     */
    private static final int REQUEST_COUNTRIES_FOR_FORGET_PWD = 2;

    private static final ViaLogger logger = ViaLogger.getLogger(ForgotPasswordActivity.class);

    private CustomButton sendButton;

    private PlexCountryCodePickerView countryCodePicker;
    private PlexInputFieldView phoneNumberInputField;

    @Required(order = 1, messageResId = R.string.error_field_required)
    private View progressLayout;

    private View rootView;

    private Validator validator;

    @Override
    protected int getNavigationIconRes()
    {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.forgot_password;
    }

    @Override
    public int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    protected int getBackContentDescriptionRes()
    {
        return R.string.talkback_back_to_login;
    }

    /**
     * Hides the keyboard before validating; the outcome comes back through the
     * onValidationSucceeded or onValidationFailed listener callbacks registered in onCreate.
     */
    public void submitForm()
    {
        KeyboardUtils.hideKeyboard(this);
        validator.validate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reacts only to a confirmed country search, so a cancelled search leaves the current
        // country and formatting as they were.
        if (requestCode == REQUEST_COUNTRIES_FOR_FORGET_PWD && resultCode == Activity.RESULT_OK)
        {
            KeyboardUtils.showKeyboard(this);
            Country selectedCountry =
                (Country) data.getSerializableExtra("result.selected.country.extra");
            // A missing country extra keeps the previous selection, but the phone field is still
            // refocused below.
            if (selectedCountry != null)
            {
                applyCountry(selectedCountry);
            }
            phoneNumberInputField.requestFocus();
        }
        // Always forwarded so the base classes can handle other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // Only the toolbar send button registers this activity as its click listener, in
        // setUpSendButton.
        if (id == R.id.toolbar_button)
        {
            onSubmitClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        validator = new Validator(this);
        validator.setValidationListener(this);

        initViews();
    }

    /**
     * Replaces ToolbarActivity's home handling: here the up arrow only finishes, without setting
     * the application navigation flag or navigatedUp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule)
    {
        // onSubmitClicked made the button unclickable; without this line a failed validation would
        // leave the send button dead.
        sendButton.setClickable(true);
        String message = failedRule.getFailureMessage();

        // Text fields get focus and an inline error; any other annotated view gets a short toast
        // instead.
        if (failedView instanceof EditText)
        {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        }
        else
        {
            Toast.makeText(this, message, Toast.LENGTH_SHORT)
                 .show();
        }
    }

    @Override
    public void onValidationSucceeded()
    {
        // When offline, no request is sent; the dialog's button runs refocusPhoneInput, which
        // makes the send button clickable again and reopens the keyboard.
        if (!ConnectivityUtils.isConnected(this))
        {
            DialogUtils.showNoInternetDialog(this, this::refocusPhoneInput);
            return;
        }

        Country selectedCountry = countryCodePicker.getSelectedCountry();

        // The phone code and digits are joined as plain strings, e.g. code 44 and typed 7700900123
        // give 447700900123, which is then passed through PhoneUtils.formatPhoneNumber.
        String phone = selectedCountry.getPhoneCode() + phoneNumberInputField.getText();
        phone = PhoneUtils.formatPhoneNumber(phone);

        // Stays visible until the success or error handler hides it.
        progressLayout.setVisibility(View.VISIBLE);

        // The handlers are inner classes, so when the response arrives they can reach this
        // activity's views and send button directly.
        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(null, phone, getRequestLocale(),
            getRequestVersion(), new ForgotPasswordSuccessHandler(this), new ForgotPasswordErrorHandler(this));

        forgotPasswordRequest.send();
    }

    @Override
    public void applyWindowInsets(Insets insets)
    {
        // The toolbar takes the top inset and the root view the bottom inset, so content clears
        // the system bars at both edges.
        toolbar.setPadding(0, insets.top, 0, 0);
        rootView.setPadding(0, 0, 0, insets.bottom);
    }

    private void applyCountry(Country country)
    {
        countryCodePicker.setSelectedCountry(country);
        // The visual transformation is rebuilt from the picker's stored country, so the way typed
        // digits are grouped follows the chosen country's ISO code.
        phoneNumberInputField.setVisualTransformation(
            new PhoneNumberVisualTransformation(countryCodePicker.getSelectedCountry()
                                                                 .getIso()));
    }

    private void focusPhoneInput()
    {
        phoneNumberInputField.requestFocus();
        // Asks for a visible keyboard and a resized layout, so the screen opens ready for typing
        // and the content shrinks instead of being covered.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews()
    {
        rootView = findViewById(R.id.activityRootView);

        // initViews runs after super.onCreate has set the content view, so every findViewById
        // lookup here needs that order.
        setUpAccessibilityHeading();
        setUpSendButton();
        setUpPhoneInput();
        setUpProgressLayout();
    }

    private void onCountryCodeClicked()
    {
        openCountrySearch();
    }

    private void onPhoneImeAction(int actionId)
    {
        // setUpPhoneInput sets the IME action to Next; any other action is ignored.
        if (actionId != EditorInfo.IME_ACTION_NEXT)
        {
            return;
        }

        // Submits from the keyboard only when the button is enabled, i.e. the field holds at least
        // one character.
        if (sendButton.isEnabled())
        {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked()
    {
        // Clickability blocks repeated taps while a submission is in progress; enabled state is
        // handled separately by text length.
        sendButton.setClickable(false);
        submitForm();
    }

    private void openCountrySearch()
    {
        Intent intent = new Intent(ForgotPasswordActivity.this, CountrySearchActivity.class);
        // Extras tell the search screen where it was opened from and which country to show as the
        // current one.
        intent.putExtra("via.rider.activities.CountrySearchActivity.EXTRA_START_FROM_FORGOT_PWD", true);
        intent.putExtra("original.country.extra", countryCodePicker.getSelectedCountry());
        launchForResult(intent, REQUEST_COUNTRIES_FOR_FORGET_PWD);
    }

    /**
     * Has the DialogInterface.OnClickListener shape so it can be passed as a dialog callback; the
     * dialog and button index are not used.
     */
    private void refocusPhoneInput(DialogInterface dialog, int which)
    {
        sendButton.setClickable(true);
        phoneNumberInputField.requestFocus();
        showSoftKeyboard(phoneNumberInputField);
    }

    private void setUpPhoneInput()
    {
        countryCodePicker = findViewById(R.id.countryCodePickerView);
        countryCodePicker.setOnCountryCodeClicked(this::onCountryCodeClicked);

        phoneNumberInputField = findViewById(R.id.phoneNumberInputFieldView);
        phoneNumberInputField.setKeyboardTypePlexInputField(PlexInputFieldView.KeyboardTypePlexInputField.NUMBER);
        phoneNumberInputField.setPlaceholder(getString(R.string.phone_number));
        phoneNumberInputField.setAutofillType(PlexInputFieldView.AutofillTypePlexInputField.PHONE_NUMBER_WITHOUT_CODE);
        // Each text change re-evaluates whether the send button is enabled.
        phoneNumberInputField.setOnChange(this::updateSendButtonState);
        phoneNumberInputField.setImeActionPlexInputField(PlexInputFieldView.ImeActionPlexInputField.NEXT);
        phoneNumberInputField.setOnKeyEvent(this::onPhoneImeAction);

        // The default country is applied before focusing, so formatting is already in place when
        // typing starts.
        applyCountry(PhoneUtils.getDefaultCountry(this));

        focusPhoneInput();
    }

    private void setUpProgressLayout()
    {
        progressLayout = findViewById(R.id.progress_layout);
    }

    private void setUpSendButton()
    {
        sendButton = findViewById(R.id.toolbar_button);
        sendButton.setText(getString(R.string.forgot_password_send));
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(this);
        // Starts disabled; updateSendButtonState enables it once the field has text.
        sendButton.setEnabled(false);
        sendButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void updateSendButtonState(String input)
    {
        // Enabled for any non-empty text; the content description is switched together with it so
        // TalkBack reports the current state.
        boolean isEnabled = phoneNumberInputField.getText().length() > 0;
        sendButton.setContentDescription(
            isEnabled ? getString(R.string.talkback_forgot_pwd_send_btn_enabled) :
                getString(R.string.talkback_forgot_pwd_send_btn_disabled));
        sendButton.setEnabled(isEnabled);
    }

    private void showSoftKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though this call is not a
        // direct user request.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Keeps the activity passed in to use as the context for its message dialog.
     */
    private class ForgotPasswordSuccessHandler implements ResponseListener<ForgotPasswordResponse>
    {
        private Activity activity;

        @Override
        public void onResponse(ForgotPasswordResponse response)
        {
            progressLayout.setVisibility(View.GONE);

            // Shows the server's message; confirming the dialog runs onSmsDialogConfirmed.
            DialogUtils.showMessageDialog(activity, response.getMessage(), this::onSmsDialogConfirmed);
        }

        private void onSmsDialogConfirmed(DialogInterface dialog, int which)
        {
            sendButton.setClickable(true);

            Intent intent = new Intent();
            intent.putExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", true);
            // Tells the caller that an SMS was sent, so it can react when this screen closes.
            setResult(Activity.RESULT_OK, intent);

            KeyboardUtils.hideKeyboard(ForgotPasswordActivity.this);

            ForgotPasswordActivity.this.finish();
        }

        private ForgotPasswordSuccessHandler(Activity activity)
        {
            this.activity = activity;
        }
    }

    private class ForgotPasswordErrorHandler implements ErrorListener
    {
        private Activity activity;

        @Override
        public void onErrorResponse(APIError error)
        {
            progressLayout.setVisibility(View.GONE);

            // Rethrowing the error lets the catch clauses branch on its runtime type: an
            // IncorrectIdentificationDetailsError gets a retry dialog, and any other APIError goes
            // to showApiError.
            try
            {
                throw error;
            }
            catch (IncorrectIdentificationDetailsError identificationError)
            {
                showErrorDialog(identificationError.getMessage());
            }
            catch (APIError apiError)
            {
                showApiError(apiError, this::onErrorDismissed);
            }
        }

        private void onErrorDismissed(DialogInterface dialog, int which)
        {
            sendButton.setClickable(true);
            showSoftKeyboard(phoneNumberInputField);
        }

        private void onRetryConfirmed(DialogInterface dialog, int which)
        {
            sendButton.setClickable(true);
            // Clears the number on retry so the rider re-enters it from scratch.
            phoneNumberInputField.setText("");
            phoneNumberInputField.requestFocus();
            showSoftKeyboard(phoneNumberInputField);
        }

        private void showErrorDialog(String message)
        {
            DialogUtils.showMessageDialog(activity, message, this::onRetryConfirmed);
        }

        private ForgotPasswordErrorHandler(Activity activity)
        {
            this.activity = activity;
        }
    }
}
