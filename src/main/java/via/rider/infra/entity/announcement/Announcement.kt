package via.rider.infra.entity.announcement

import java.io.Serializable

/**
 * A message from the server for the rider: a title, a body and the buttons to answer it with.
 */
data class Announcement(
    val title: String?,
    val body: String?,
    val buttons: List<AnnouncementButton> = emptyList(),
) : Serializable

data class AnnouncementButton(val label: String?, val action: AnnouncementButtonAction?) : Serializable

enum class AnnouncementButtonAction {
    DISMISS,
    SCHEDULE_RIDE,
    BOOK_NOW,
}
