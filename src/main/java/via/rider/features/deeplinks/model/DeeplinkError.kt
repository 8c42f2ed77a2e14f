/*
 * Models the reasons a deeplink cannot be handled as a closed set of subclasses, each carrying the
 * string resource id of its message.
 */
package via.rider.features.deeplinks.model

import hamilton.rider.R

sealed class DeeplinkError(val messageResId: Int) {

    class AlreadyInProposal(messageResId: Int) : DeeplinkError(messageResId)

    class AlreadyInPickup(messageResId: Int) : DeeplinkError(messageResId)

    class AlreadyInRide(messageResId: Int) : DeeplinkError(messageResId)

    class WrongLink(messageResId: Int) : DeeplinkError(messageResId)

    /**
     * Only this case has a default message; the others need one from the caller.
     */
    class SubserviceNotEligible(
        messageResId: Int = R.string.deeplinkingSubserviceNotEligibleError
    ) : DeeplinkError(messageResId)
}
