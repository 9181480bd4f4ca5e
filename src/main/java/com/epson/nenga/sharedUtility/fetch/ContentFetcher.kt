package com.epson.nenga.sharedUtility.fetch

import android.content.Context
import app.download.ContextHolder
import app.download.DataType
import app.download.DownloadService
import app.download.PrefsStore
import app.download.TimeoutConfig
import app.res2.StringRes
import com.epson.nenga.EpsonApplication
import com.google.gson.Gson
import java.io.File
import logging.Logger

/**
 * Content update: asks the content server what is current (postal-code database version, template
 * and stamp sets), downloads the archives that are newer than the installed ones into the cache's
 * "download" folder, and keeps the versions in the "contents_fetch" preferences (VersionManager).
 *
 * Server: [environment] is a base URL (the "ContentServerUrlKey" setting) or a flavor name
 * ("production", "staging", ...; VersionManager.resolveBaseUrl). Under the base:
 * api/template.json and api/stamp.json (TemplateEntity / StampEntity), and the archives under
 * contents/nenga/ (postcode/version_postcode.json, postcode/ZipcodeData.zip, and the paths the
 * entities name).
 */
class ContentFetcher(private val environment: String) {

  constructor() : this("production")

  companion object {
    /** Downloads found by the last check and not yet installed; shared by every fetcher. */
    private var pending: List<FetchResult> = emptyList()
    private val pendingUrls = mutableMapOf<String, String>()

    /** Time budget of one download round (TimeoutConfig's default). */
    private const val DOWNLOAD_BUDGET_MS = 480_000L
    private const val NEVER = "0001-01-01"
    const val POSTCODE_ARCHIVE = "postcode/ZipcodeData.zip"
  }

  private val versions = app.download.VersionManager()

  private fun context(): Context {
    (ContextHolder.INSTANCE.context as Context?)?.let { return it }
    val app = EpsonApplication.getAppContext()
    ContextHolder.INSTANCE.setContext(app)
    return app
  }

  private fun apiKey(): String = context().getString(StringRes.apiKey)

  /** True once content has been fetched and recorded (versions or a check date stored). */
  fun hasCachedData(): Boolean {
    context()
    return versions.hasRecordedData()
  }

  /** True when the daily check is due (or nothing was ever fetched). */
  fun needsUpdate(): Boolean {
    context()
    return versions.needsUpdateCheck()
  }

  /**
   * Ends a fetch round: the versions staged by the check are recorded, the check date is set, and
   * the pending list and the download folder are cleared.
   */
  fun clearDatabase() {
    context()
    versions.restoreVersions()
    versions.saveCheckedDate()
    pending = emptyList()
    pendingUrls.clear()
    File(context().cacheDir, "download").deleteRecursively()
  }

  /** Forgets what was fetched, so the next check downloads the full content again. */
  fun deleteCache() {
    PrefsStore(context()).clear2()
    pending = emptyList()
    pendingUrls.clear()
  }

  suspend fun fetchWithDefaultFlavor(): Pair<Boolean, Boolean> = fetch(environment)

  /** Date part of a version text, for comparing ("yyyy-MM-dd"). */
  private fun day(version: String?): String = (version ?: "").take(10)

  /**
   * Checks the server. Returns (the check succeeded, something needs downloading); the versions to
   * record after the download are staged.
   */
  suspend fun fetch(flavor: String): Pair<Boolean, Boolean> {
    return try {
      val context = context()
      val api = VersionManager()
      // The base URL of the server: the setting's URL, or the flavor's.
      val base = if (flavor.startsWith("http")) (if (flavor.endsWith("/")) flavor else "$flavor/")
        else api.resolveBaseUrl(flavor)
      val downloadBase = base + "contents/nenga/"
      val postcodeVersion = api.fetchVersion(downloadBase)
      if (api.fetchTemplate(base, "api/template.json", apiKey()).isFailure
        || api.fetchStamp(base, "api/stamp.json", apiKey()).isFailure) {
        return false to false
      }
      val template = VersionManager.templateEntity
      val stamp = VersionManager.stampEntity
      val results = mutableListOf<FetchResult>()
      pendingUrls.clear()

      if (postcodeVersion.isNotBlank() && versions.isServerNewer(postcodeVersion)) {
        val name = DownloadService.extractFileName(POSTCODE_ARCHIVE) ?: ""
        pendingUrls[name] = downloadBase + POSTCODE_ARCHIVE
        results.add(FetchResult(DataType.POSTALCODE.key, name, ""))
        versions.setVersion(DataType.POSTALCODE, postcodeVersion)
      }

      // Templates and stamps share the installed content folder, which a main archive replaces
      // as a whole: when either is newer, both are fetched again.
      val templateNewer = day(template?.startDate) > day(versions.getVersionKey(DataType.TEMPLATE))
      val stampNewer = day(stamp?.startDate) > day(versions.getVersionKey(DataType.STAMP))
      if (templateNewer || stampNewer) {
        results.add(entry(DataType.TEMPLATE, downloadBase, template?.mainThumbnailPath, template?.diffThumbnailPath))
        results.add(entry(DataType.STAMP, downloadBase, stamp?.mainStampPath, stamp?.diffStampPath))
        versions.setVersion(DataType.TEMPLATE, day(template?.startDate))
        versions.setVersion(DataType.STAMP, day(stamp?.startDate))
      }
      pending = results
      Logger().log("check: $results (${context.packageName})")
      true to results.isNotEmpty()
    } catch (e: Exception) {
      Logger().log("check failed: $e")
      false to false
    }
  }

  private fun entry(type: DataType, downloadBase: String, mainPath: String?, diffPath: String?): FetchResult {
    fun name(path: String?): String {
      if (path.isNullOrBlank()) return ""
      val name = DownloadService.extractFileName(path) ?: return ""
      pendingUrls[name] = if (path.startsWith("http")) path else downloadBase + path.trimStart('/')
      return name
    }
    return FetchResult(type.key, name(mainPath), name(diffPath))
  }

  /**
   * Downloads what the last check found (checking again first when [recheck] is set or nothing is
   * pending). Returns the JSON array of FetchResult, or "failure" / "failure_timeout".
   */
  suspend fun fetchRaw(flavor: String?, recheck: Boolean, onProgress: (Int) -> Unit): String {
    if (recheck || pending.isEmpty()) {
      val (isSuccess, _) = fetch(flavor ?: environment)
      if (!isSuccess) return "failure"
    }
    val names = pending.flatMap { listOf(it.main_file_name, it.diff_file_name) }.filter { it.isNotEmpty() }
    val start = System.currentTimeMillis()
    names.forEachIndexed { index, name ->
      TimeoutConfig.INSTANCE.timeout = DOWNLOAD_BUDGET_MS - (System.currentTimeMillis() - start)
      val code = DownloadService.downloadWithProgress(pendingUrls[name] ?: return "failure") { percent ->
        onProgress((index * 100 + percent) / names.size)
      }
      when (code) {
        0 -> {}
        -2 -> return "failure_timeout"
        else -> return "failure"
      }
    }
    return Gson().toJson(pending)
  }

  /** The installed versions as JSON: {"templates":..,"stamps":..,"postal_code":..}. */
  fun encodeVersion(): String {
    context()
    fun shown(v: String) = if (v == NEVER) "" else v
    return Gson().toJson(mapOf(
      "templates" to shown(versions.getVersionKey(DataType.TEMPLATE)),
      "stamps" to shown(versions.getVersionKey(DataType.STAMP)),
      "postal_code" to shown(versions.getVersionKey(DataType.POSTALCODE)),
    ))
  }
}
