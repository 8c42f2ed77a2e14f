package via.rider.infra.entity.announcement

// SKELETON
data class Announcement(val title: String?, val body: String?)
