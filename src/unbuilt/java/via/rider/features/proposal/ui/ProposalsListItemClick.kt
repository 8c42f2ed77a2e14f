/*
 * Handles a tap on a proposal list item by building an analytics click event from the item's data
 * and the view model's drawer and current state, then tracking it when both an event and a tracker
 * are produced.
 */
package via.rider.features.proposal.ui

import via.rider.features.proposal.analytics.ProposalAnalytics
import via.rider.features.proposal.model.ProposalItemData
import via.rider.features.proposal.model.ProposalListItem
import via.rider.viewmodel.ProposalViewModel

private class ProposalsListItemClick(
    private val item: ProposalListItem,
    private val proposalViewModel: ProposalViewModel,
) : () -> Unit {
    override fun invoke() {
        trackClick()
    }

    // Reports the tapped proposal item, when an analytics event applies to it.
    private fun trackClick() {
        // The item must be a ProposalItemData: the first argument casts it, and the rest use it as one.
        val event = ProposalAnalytics.createItemClickEvent(
            isTimeSlotAvailable = (item as ProposalItemData).isTimeSlotAvailable(),
            timeUntilPickUpInHours = item.timeUntilPickUpInHours(),
            drawerState = proposalViewModel.drawerState().value,
            state = proposalViewModel.currentState(),
            visibilityDelaySeconds = item.visibilityDelaySeconds(),
            isFirstSelectedOfferId = item.isFirstSelectedOfferId(),
        ) ?: return
        // A null tracker skips reporting, just as a null event returned early above.
        ProposalAnalytics.createTracker(event)?.track()
    }
}
