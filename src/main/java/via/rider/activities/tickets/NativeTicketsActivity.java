/*
 * Loads the rider's tickets through TicketsViewModel and shows them as pages in a
 * right-to-left-aware pager, with arrow buttons, an empty state and an error dialog. onCreate must
 * build resourceObserver before initViewModel subscribes it, and onResume asks the view model for
 * a fresh load each time the screen comes forward. Each resource status then drives the screen:
 * LOADING shows progress, ERROR shows an API error that closes the screen, and SUCCESS fills
 * either the empty state or the pager. Page selection and arrow clicks go through
 * updatePageDescription and moveLeft/moveRight, and load results and arrow clicks are logged as
 * analytics events.
 */
package via.rider.activities.tickets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import hamilton.rider.R;
import via.rider.activities.ToolbarActivity;
import via.rider.adapters.tickets.TicketsPagerAdapter;
import via.rider.analytics.logs.tickets.TicketActionClickAnalyticsEvent;
import via.rider.analytics.logs.tickets.TicketLoadResultAnalyticsEvent;
import via.rider.components.CustomTextView;
import via.rider.features.user_engagement.analytics.di.AnalyticsProvider;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.viewModel.tickets.TicketsViewModel;
import via.rider.util.RtlUtils;

public class NativeTicketsActivity extends ToolbarActivity {

    private RtlViewPager ticketsPager;
    private TicketsViewModel viewModel;
    /**
     * Held as a field so that one observer instance exists before initViewModel registers it;
     * createResourceObserver must run first.
     */
    private Observer<Resource<GetTicketsResponse>> resourceObserver;

    public static Intent createIntent(final Context context) {
        return new Intent(context, NativeTicketsActivity.class);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(TicketsViewModel.class);
        // Observed with this activity as the lifecycle owner, so status updates drive
        // onResourceChanged only as long as the screen's lifecycle allows.
        viewModel.getTicketsResource().observe(this, resourceObserver);
    }

    private void goToPreviousPage() {
        // There is no bound check here; updateArrowButtons makes the arrow that would step past
        // the first page invisible.
        ticketsPager.setCurrentItem(ticketsPager.getCurrentItem() - 1);
        AnalyticsProvider.get().getAnalyticsLogger().logEvent(new TicketActionClickAnalyticsEvent("back"));
    }

    private void goToNextPage() {
        // As in goToPreviousPage, the arrow that would step past the last page is made invisible
        // by updateArrowButtons.
        ticketsPager.setCurrentItem(ticketsPager.getCurrentItem() + 1);
        AnalyticsProvider.get().getAnalyticsLogger().logEvent(new TicketActionClickAnalyticsEvent("next"));
    }

    private void hideNoTicketsView() {
        findViewById(R.id.noTicketsView).setVisibility(View.GONE);
    }

    private void hideProgress() {
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    private void hideTicketsView() {
        findViewById(R.id.ticketsView).setVisibility(View.GONE);
    }

    private void setupPager(GetTicketsResponse getTicketsResponse) {
        final TicketsPagerAdapter ticketsPagerAdapter = new TicketsPagerAdapter(getSupportFragmentManager(), getTicketsResponse);
        ticketsPager.setAdapter(ticketsPagerAdapter);
        ticketsPager.invalidate();
        // onResume reloads on every return, so SUCCESS can arrive several times; clearing first
        // stops listeners bound to older responses from piling up.
        ticketsPager.clearOnPageChangeListeners();
        ticketsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position,
                                       final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                updatePageDescription(position, getTicketsResponse);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        // ViewPager does not report the initial page through onPageSelected, so arrows and the
        // talkback description for page 0 are set here directly.
        updatePageDescription(0, getTicketsResponse);
    }

    private void createResourceObserver() {
        resourceObserver = this::onResourceChanged;
    }

    private void onErrorDialogDismissed(DialogInterface dialog, int which) {
        // Dismissing the error dialog leaves the screen, since there is nothing to show without
        // tickets.
        onBackPressed();
    }

    private void initViews() {
        ticketsPager = findViewById(R.id.ticketsViewPager);
    }

    private void onResourceChanged(Resource<GetTicketsResponse> getTicketsResponseResource) {
        // A null status is ignored, and a SUCCESS with null data leaves the progress layout as it
        // was.
        if (getTicketsResponseResource.getStatus() != null) {
            switch (getTicketsResponseResource.getStatus()) {
                case LOADING:
                    showProgress();
                    break;
                case SUCCESS:
                    if (getTicketsResponseResource.getData() != null) {
                        hideNoTicketsView();
                        showTickets(getTicketsResponseResource.getData());
                        hideProgress();
                    }
                    break;
                case ERROR:
                    // A failed load is logged with the literal count "null", because no ticket
                    // list exists to count.
                    AnalyticsProvider.get().getAnalyticsLogger().logEvent(new TicketLoadResultAnalyticsEvent("side_menu", "fail", "null"));
                    hideProgress();
                    showApiError(getTicketsResponseResource.getError(), this::onErrorDialogDismissed);
                    break;
                default:
                    break;
            }
        }
    }

    private void onLeftButtonClick(View v) {
        moveLeft();
    }

    private void onRightButtonClick(View v) {
        moveRight();
    }

    private void moveLeft() {
        // In a right-to-left layout the left arrow points forward, so left means next page and
        // right means previous page.
        if (RtlUtils.isRtl(this)) {
            goToNextPage();
        } else {
            goToPreviousPage();
        }
    }

    private void moveRight() {
        if (RtlUtils.isRtl(this)) {
            goToPreviousPage();
        } else {
            goToNextPage();
        }
    }

    private void showEmptyState(String updatedMessage) {
        hideTicketsView();
        hideProgress();
        // Null or empty text falls back to the default tickets error message.
        if (TextUtils.isEmpty(updatedMessage)) {
            updatedMessage = getResources().getString(R.string.activity_tickets_error_message);
        }
        ((CustomTextView) findViewById(R.id.emptyViewMessage)).setText(updatedMessage);
        // The message text is hidden from accessibility and its text is set on the container
        // instead, so a screen reader reads it once, as the container.
        findViewById(R.id.emptyViewMessage).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        findViewById(R.id.noTicketsView).setContentDescription(updatedMessage);
        findViewById(R.id.noTicketsView).setVisibility(View.VISIBLE);
    }

    /*
     * Update button visibility.
     */
    private void setLeftButtonVisible(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.ticketLeftButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ticketLeftButton).setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
    }

    /*
     * Update button visibility.
     */
    private void setRightButtonVisible(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.ticketRightButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ticketRightButton).setVisibility(View.INVISIBLE);
        }
    }

    private void showTickets(GetTicketsResponse getTicketsResponse) {
        // A response whose ticket list cannot be read takes the TRUE fallback and is treated like
        // an empty list, showing the empty state.
        if (ObjectUtils.resolveOrElse(() -> getTicketsResponse.getTicketsList().isEmpty(), Boolean.TRUE)) {
            AnalyticsProvider.get().getAnalyticsLogger().logEvent(new TicketLoadResultAnalyticsEvent("side_menu", "success", String.valueOf(0)));
            // The server's no-tickets message is preferred; if it cannot be read the default
            // string is used, and showEmptyState falls back again if it is empty.
            showEmptyState(ObjectUtils.resolveOrElse(() -> getTicketsResponse.getNoTicketsMessage(), getResources().getString(R.string.activity_tickets_error_message)));
            return;
        }
        AnalyticsProvider.get().getAnalyticsLogger().logEvent(new TicketLoadResultAnalyticsEvent("side_menu", "success", String.valueOf(getTicketsResponse.getTicketsList().size())));
        ((CustomTextView) findViewById(R.id.tvScreenTitle)).setText(ObjectUtils.resolveOrElse(() -> getTicketsResponse.getTicketsTitle(), getResources().getString(R.string.activity_tickets_header)));
        ((CustomTextView) findViewById(R.id.tvScreenSubTitle)).setText(ObjectUtils.resolveOrElse(() -> getTicketsResponse.getTicketsSubTitle(), getResources().getString(R.string.activity_tickets_subheader)));

        setupPager(getTicketsResponse);
        // The descriptions swap in right-to-left layouts to match moveLeft and moveRight, so
        // talkback names the page each arrow actually moves to.
        findViewById(R.id.ticketLeftButton).setContentDescription(getResources().getString(RtlUtils.isRtl(this) ? R.string.talkback_tickets_activity_next : R.string.talkback_tickets_activity_previous));
        findViewById(R.id.ticketRightButton).setContentDescription(getResources().getString(RtlUtils.isRtl(this) ? R.string.talkback_tickets_activity_previous : R.string.talkback_tickets_activity_next));
        findViewById(R.id.ticketLeftButton).setOnClickListener(this::onLeftButtonClick);
        findViewById(R.id.ticketRightButton).setOnClickListener(this::onRightButtonClick);
        findViewById(R.id.ticketsView).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the arrow toward a missing page using INVISIBLE, which keeps its layout space.
     * Example, left-to-right with 3 tickets: position 0 hides left and shows right; position 2
     * shows left and hides right; with 1 ticket both are hidden. In right-to-left the sides swap.
     */
    private void updateArrowButtons(final int pagePosition,
                                    final int ticketsCount) {
        if (pagePosition == 0) {
            if (RtlUtils.isRtl(this)) {
                setRightButtonVisible(false);
            } else {
                setLeftButtonVisible(false);
            }
        } else {
            if (RtlUtils.isRtl(this)) {
                setRightButtonVisible(true);
            } else {
                setLeftButtonVisible(true);
            }
        }

        if (pagePosition == ticketsCount - 1) {
            if (RtlUtils.isRtl(this)) {
                setLeftButtonVisible(false);
            } else {
                setRightButtonVisible(false);
            }
        } else {
            if (RtlUtils.isRtl(this)) {
                setLeftButtonVisible(true);
            } else {
                setRightButtonVisible(true);
            }
        }
    }

    private void updatePageDescription(final int pagePosition,
                                       final GetTicketsResponse getTicketsResponse) {
        final int ticketsCount = getTicketsResponse.getTicketsList().size();
        updateArrowButtons(pagePosition, ticketsCount);
        // Builds the pager's talkback text from talkback_tickets_of with a one-based position, so
        // position 1 of 3 tickets passes 2 and 3.
        findViewById(R.id.ticketsViewPager).setContentDescription(getResources().getString(R.string.talkback_tickets_of, pagePosition + 1, getTicketsResponse.getTicketsList().size()));
    }

    @Override
    public void applyWindowInsets(final Insets insets) {
        final View root = findViewById(R.id.activityRootView);
        // The top inset goes to the toolbar and the bottom inset to the root view, so content
        // stays clear of the system bars.
        toolbar.setPadding(0, insets.top, 0, 0);
        root.setPadding(0, 0, 0, insets.bottom);
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tickets;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarTitleKey() {
        return "via.rider.repository.TICKETS_TOOLBAR_TITLE";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createResourceObserver();
        // The view model comes from ViewModelProvider keyed to this activity, so it is reused
        // across configuration changes rather than rebuilt.
        initViewModel();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so coming back to this screen requests the
        // tickets again and the pager is rebuilt on the next SUCCESS.
        viewModel.loadTickets(getUserInfo(),
                getCityInfo(),
                getClientInfo(),
                requestDataProvider.get());
    }
}
