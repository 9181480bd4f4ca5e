/*
 * Builds the download analytics event entirely in its init block, which sets the event name and
 * fills the bundle. Constructor properties are assigned before init runs, so putParams sees every
 * value and the parameters are fixed once the object exists.
 */
package app.history

/** Result of a content download or file check: what, how it ended, time, size and error. */
class DownloadReportEvent(
    private val checkTarget: CheckTarget,
    private val result: EventResult,
    private val elapsedTime: Int,
    private val fileSize: Int,
    private val errorKind: ErrorKind?
) : AnalyticsEvent2() {
    init {
        setEventName(EventName.nengaContentsDownload.eventName() + getTimeSuffix())
        putParams()
    }

    override fun putParams() {
        bundle.putString(DownloadKey.downloadItem.toString(), checkTarget.toString())
        bundle.putString(DownloadKey.resultType.toString(), result.toString())
        bundle.putInt(DownloadKey.downloadTime.toString(), elapsedTime)
        bundle.putInt(DownloadKey.dataSize.toString(), fileSize)
        // A null errorKind leaves the error type key out, so such an event carries only the other
        // four keys.
        if (errorKind != null) {
            bundle.putString(DownloadKey.errorType.toString(), errorKind.toString())
        }
    }
}
