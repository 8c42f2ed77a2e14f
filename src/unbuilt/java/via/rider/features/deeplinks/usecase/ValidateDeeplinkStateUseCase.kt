/*
 * Checks whether the rider's current trip state allows a deeplink to start a booking. It returns
 * the first matching error, or null when processing may proceed. Proposal state comes from the
 * trip state machine, while pickup and active ride are read from heartbeat ride statuses.
 */
package via.rider.features.deeplinks.usecase

import hamilton.rider.R

import via.rider.features.deeplinks.model.DeeplinkError
import via.rider.features.heartbeat.HeartbeatInfoRepository
import via.rider.frontend.entity.ride.RideStatus
import via.rider.infra.logging.ViaLogger
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.states.proposal.ProposalState

class ValidateDeeplinkStateUseCase(
    private val tripStateMachine: TripStateMachine,
    private val heartbeatInfoRepository: HeartbeatInfoRepository,
) {

    private val logger = ViaLogger.getLogger(ValidateDeeplinkStateUseCase::class.java)

    fun validate(): DeeplinkError? {
        // Checks run in fixed priority: proposal, then accepted, then boarded. If both accepted
        // and boarded statuses are present, the pickup error wins.
        if (tripStateMachine.state is ProposalState) {
            logger.debug("Cannot process deeplink: already in proposal state")
            return DeeplinkError.AlreadyInProposal(R.string.deeplinking_already_in_proposal_msg)
        }

        if (heartbeatInfoRepository.hasRideStatus(RideStatus.ACCEPTED)) {
            logger.debug("Cannot process deeplink: already in pickup state")
            return DeeplinkError.AlreadyInPickup(R.string.deeplinking_already_in_pickup_msg)
        }

        if (heartbeatInfoRepository.hasRideStatus(RideStatus.BOARDED)) {
            logger.debug("Cannot process deeplink: already in active ride")
            return DeeplinkError.AlreadyInRide(R.string.deeplinking_already_in_ride_msg)
        }

        logger.debug("State validation passed, deeplink processing can proceed")
        // Null means no blocking state was found; ProcessStandardDeeplinkUseCase then goes on to
        // resolve the link.
        return null
    }
}
