package notification

/**
 * The input of one result push, as ProcessNotificationDataWorker reads it: -1 marks an absent
 * notifType, value or amount.
 */
data class NotifData(
    val title: String?,
    val body: String?,
    val gameId: Int?,
    val contest: Long?,
    val playNotificationSound: Boolean,
    val notifType: Int,
    val value: Long,
    val amount: Double
) {
    /** The worker posts the notification itself: the push carried no notification body to show. */
    val showNotification: Boolean
        get() = playNotificationSound
}
