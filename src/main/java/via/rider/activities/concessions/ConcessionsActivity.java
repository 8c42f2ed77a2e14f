/*
 * Shows and edits the rider's concession entries in a vertical list. onCreate builds the views,
 * creates the resource observer, binds it to the view model's concessions resource, reads the
 * intent extras and attaches the adapter, and each onResume asks the view model to reload. Each
 * resource state switches between a progress layout and the edit container. On success or error,
 * the adapter is refilled from the view model's concession data. Adapter callbacks either update
 * one row through the view model or, with position NO_POSITION, submit the whole setting, whose
 * outcome returns through the profile, account and error callbacks.
 */
package via.rider.activities.concessions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hamilton.rider.R;
import via.rider.activities.BaseActivity;
import via.rider.activities.ToolbarActivity;
import via.rider.adapters.concessions.ConcessionsAdapter;
import via.rider.components.CustomTextView;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionDynamicField;
import via.rider.frontend.error.TException;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.viewModel.concessions.ConcessionsViewModel;
import via.rider.util.DialogUtils;

public class ConcessionsActivity extends ToolbarActivity {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(ConcessionsActivity.class);
    private RecyclerView recyclerView;
    private ConcessionsAdapter adapter;
    private ConcessionsViewModel viewModel;
    private View rootView;

    /**
     * Assigned by initResourceObserver, which onCreate runs before observeViewModel passes this
     * field to observe, so that order must be kept.
     */
    private Observer<? super Resource<BaseConcessionsResponse>> resourceObserver;

    /**
     * get the inputs from intent
     */
    private void loadIntentExtras() {
        // Both extras are optional; a missing one leaves the view model's value unchanged.
        // viewModel is only set by observeViewModel, so this must run after it.
        if (getIntent().hasExtra("extraConcessionsActivityWavInfo")) {
            viewModel.setWavInfo((WavInfo) getIntent().getSerializableExtra(
                    "extraConcessionsActivityWavInfo"));
        }
        if (getIntent().hasExtra("extraConcessionsSourceAnalytics")) {
            viewModel.setAnalyticsSource(getIntent().getStringExtra(
                    "extraConcessionsSourceAnalytics"));
        }
    }

    /**
     * Creates an intent to start ConcessionsActivity
     * @param context intent's context
     * @param wavInfo wav info to use
     * @param analyticsSource string of the screen from which this action was initialised
     * @param title toolbar title to show
     * @return the intent
     */
    public static Intent createIntent(BaseActivity context, WavInfo wavInfo, String analyticsSource, String title) {
        // These three keys are read back by loadIntentExtras and setToolbarTitle, so a key renamed
        // in one place and not the other loses that value without any error.
        Intent intent = new Intent(context, ConcessionsActivity.class);
        intent.putExtra("extraConcessionsActivityWavInfo", wavInfo);
        intent.putExtra("extraConcessionsSourceAnalytics", analyticsSource);
        intent.putExtra("extraConcessionsTitle", title);

        return intent;
    }

    private void observeViewModel() {
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes, so a rotated screen keeps the view model's data.
        viewModel = new ViewModelProvider(this)
                .get(ConcessionsViewModel.class);
        viewModel.getConcessionsResource()
                .observe(this, resourceObserver);
    }

    private void setupRecyclerView() {
        adapter = new ConcessionsAdapter(this::onAdapterAction);
        recyclerView.setAdapter(adapter);

        // With no item animator, rows refreshed by setItems are redrawn without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.invalidate();
    }

    private void initResourceObserver() {
        resourceObserver = this::handleResource;
    }

    private void setToolbarTitle() {
        // Falls back to the default string when the extra is absent or empty, for example when
        // createIntent was given a null title.
        if (getIntent().hasExtra("extraConcessionsTitle") && !TextUtils.isEmpty(getIntent().getStringExtra("extraConcessionsTitle"))) {
            ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("extraConcessionsTitle"));
        } else {
            ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.special_settings));
        }
    }

    /**
     * Returning Void lets this method reference satisfy the adapter's callback type, with null as
     * the only possible value.
     */
    private Void onAdapterAction(Integer position, Boolean isChecked, ArrayList<Map<String, String>> selectedOptions, List<? extends ConcessionDynamicField> fields) {
        // A position of -1 means the settings as a whole are submitted
        if (position == RecyclerView.NO_POSITION) {
            submitConcessions(isChecked);
        } else {
            updateConcessions(position, isChecked, selectedOptions, fields);
        }
        return null;
    }

    private void handleResource(Resource<BaseConcessionsResponse> resource) {
        // A resource with a null status is ignored, and the progress state stays as it was.
        if (resource.getStatus() != null) {
            switch (resource.getStatus()) {
                case LOADING:
                    showProgress(true);
                    break;
                case ERROR:
                    // On error, the list is refilled from the view model's current data before the
                    // error is shown.
                    adapter.setItems(
                            viewModel.getConcessionsData()
                                    .getConcessionsSettings());
                    showProgress(false);
                    showApiError(resource.getError(), null);
                    return;
                case SUCCESS:
                    // A success with null data only hides the progress layout.
                    if (resource.getData() != null) {
                        showConcessions(resource.getData());
                    }
                    showProgress(false);
                    return;
                default:
                    break;
            }
        }
    }

    private void onProfileUpdated(UpdateProfileResponse response) {
        // Progress stays visible after the message until onGetAccount or onSaveError hides it.
        DialogUtils.showMessage(this,
                response.getMessage());
        showProgress(true);
    }

    private void onGetAccount(GetAccountResponse response) {
        handleAccountResponse(response);
    }

    private void initViews() {
        // Progress is shown before the first load, so the edit container stays hidden until a
        // resource arrives.
        showProgress(true);
        setToolbarTitle();
        rootView = findViewById(R.id.activityRootView);
        recyclerView = findViewById(R.id.concessionsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.payment_items_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void applyWindowInsets(Insets insets) {
        // The top inset pads the toolbar and the bottom inset pads the root view, which initViews
        // must already have looked up.
        toolbar.setPadding(0, insets.top, 0, 0);
        rootView.setPadding(0, 0, 0, insets.bottom);
    }

    private void onSaveError(APIError error) {
        handleError(error);
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    private void showConcessions(BaseConcessionsResponse response) {
        String pageSubtitle = ObjectUtils.resolveOrNull(() -> response.getConcessionActivityTitles().pageSubTitle);

        // An empty or null subtitle leaves the layout's own text in place.
        if (!TextUtils.isEmpty(pageSubtitle)) {
            ((TextView) findViewById(R.id.tvTitle)).setText(pageSubtitle);
        }
        String concessionSuccessMessage = ObjectUtils.resolveOrNull(() -> response.getConcessionSuccessMessage());

        if (!TextUtils.isEmpty(concessionSuccessMessage)) {
            DialogUtils.showMessage(this, concessionSuccessMessage);
        }
        // When the settings list resolves to null, this method leaves progress as it is, but
        // handleResource hides it right after on success anyway.
        if (ObjectUtils.resolveOrNull(() -> getConcessionsSettings()) != null) {
            adapter.setItems(
                    viewModel.getConcessionsData()
                            .getConcessionsSettings());
            showProgress(false);
        }
    }

    private void handleError(APIError error) {
        adapter.setItems(
                viewModel.getConcessionsData()
                        .getConcessionsSettings());
        showProgress(false);
        try {
            // Rethrowing sorts the error by its runtime type: a TException goes to the first
            // branch and any other APIError to the second, and both branches show it with no extra
            // action.
            throw error;
        } catch (TException te) {
            showApiError(error, null);
        } catch (APIError apiError) {
            showApiError(apiError, null);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_concessions_edit;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    private void handleAccountResponse(GetAccountResponse getAccountResponse) {
        showProgress(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initResourceObserver();
        observeViewModel();
        loadIntentExtras();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen always reloads the concessions.
        viewModel.loadConcessions(getUserInfo(),
                getCityInfo(), getClientInfo(), requestDataProvider.get());
    }

    private void updateConcessions(int position,
                                   Boolean isSelectedByUser, ArrayList<Map<String, String>> selectedOptionsArray, List<? extends ConcessionDynamicField> concessionFields) {
        // The result of a single-row change arrives through the observed resource, not through a
        // callback here.
        viewModel.updateConcession(getUserInfo(),
                getCityInfo(), getClientInfo(), requestDataProvider.get(), position, isSelectedByUser, selectedOptionsArray, concessionFields);
    }

    private void submitConcessions(Boolean enableSpecialSettings) {
        // Progress is shown before saving and is hidden later by handleAccountResponse or
        // handleError, depending on which callback the view model calls.
        showProgress(true);
        viewModel.saveSpecialSettings(getUserInfo(),
                getCityInfo(), getClientInfo(), enableSpecialSettings, this::onProfileUpdated, this::onGetAccount, this::onSaveError);
    }

    private void showProgress(boolean show) {
        if (show) {
            // The edit container and the progress layout are always set to opposite visibility.
            findViewById(R.id.edit_concession_container).setVisibility(View.GONE);
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.edit_concession_container).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Returns a raw List, which is used only as a null check in showConcessions.
     */
    private List getConcessionsSettings() {
        return viewModel.getConcessionsData().getConcessionsSettings();
    }
}
