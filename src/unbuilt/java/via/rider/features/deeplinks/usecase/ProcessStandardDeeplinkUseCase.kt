/*
 * Runs a standard proposal deeplink through three stages in order: a null check, a trip-state
 * check, then resolution and booking setup. Each failing stage reports through onError and stops
 * the later stages, so at most one callback fires per call.
 */
package via.rider.features.deeplinks.usecase

import hamilton.rider.R

import via.rider.features.deeplinks.model.DeeplinkError
import via.rider.infra.logging.ViaLogger
import via.rider.model.ProposalDeeplinkWrapper

class ProcessStandardDeeplinkUseCase(
    private val validateDeeplinkStateUseCase: ValidateDeeplinkStateUseCase,
    private val resolveDeeplinkUseCase: ResolveDeeplinkUseCase,
    private val configureBookingFromDeeplinkUseCase: ConfigureBookingFromDeeplinkUseCase,
) {

    private val logger = ViaLogger.getLogger(ProcessStandardDeeplinkUseCase::class.java)

    /**
     * Null input and resolution failure both map to this same wrong-link error, so the caller
     * cannot tell them apart.
     */
    private fun createWrongLinkError() = DeeplinkError.WrongLink(R.string.deeplinking_wrong_link_msg)

    suspend fun invoke(
        proposalDeeplink: ProposalDeeplinkWrapper?,
        onError: (DeeplinkError) -> Unit,
        onSuccess: () -> Unit,
    ) {
        logger.debug("Processing standard deeplink: $proposalDeeplink")

        if (proposalDeeplink == null) {
            logger.error("Cannot process null deeplink")
            onError(createWrongLinkError())
            return
        }

        // State is checked before resolving, so a rider already in a proposal, pickup or ride gets
        // that specific error and no resolution work is done.
        validateDeeplinkStateUseCase.validate()?.let { error ->
            logger.debug("State validation failed: $error")
            onError(error)
            return
        }

        // Resolution returns a Result; booking is configured only on success, and onSuccess runs
        // after configuration finishes.
        resolveDeeplinkUseCase(proposalDeeplink)
            .onSuccess { deeplinkWrapper ->
                logger.debug("Deeplink resolved, configuring booking flow: $deeplinkWrapper")
                configureBookingFromDeeplinkUseCase(deeplinkWrapper)
                onSuccess()
            }.onFailure { throwable ->
                logger.warning("Failed to resolve deeplink", throwable)
                // The throwable is only logged; the caller receives the generic wrong-link error.
                onError(createWrongLinkError())
            }
    }
}
