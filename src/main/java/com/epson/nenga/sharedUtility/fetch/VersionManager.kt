/*
 * Fetches version and content metadata over HTTP and keeps the decoded stamp and template records
 * in companion-level state visible to every caller. fetchVersion reads a JSON text through
 * DownloadService and pulls one nested version string out of it. fetchStamp and fetchTemplate
 * share one Ktor client, send a GET with an x-api-key header, and store the decoded body only on a
 * 200 response. resolveBaseUrl maps a build flavor name to the base URL that callers pass back
 * into the fetch methods.
 */
package com.epson.nenga.sharedUtility.fetch

import app.download.DownloadService
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger

/** バージョン管理サービス */
class VersionManager {

  /**
   * Shared by all instances: each entity stays null until its first successful fetch, and a failed
   * fetch leaves the earlier value in place.
   */
  companion object {
    var templateEntity: TemplateEntity? = null
      private set
    var stampEntity: StampEntity? = null
      private set
    private var sharedHttpClient: HttpClient? = null
  }

  /**
   * The first VersionManager builds the client and stores it, so later instances reuse that same
   * client and its JSON settings.
   */
  private val httpClient =
    sharedHttpClient ?: HttpClient { configureHttpClient(this) }.also { sharedHttpClient = it }

  private fun configureHttpClient(client: HttpClientConfig<*>) {
    client.install(ContentNegotiation) {
      installJson(this)
    }
  }

  private fun installJson(config: ContentNegotiation.Config) {
    config.json(json = Json {
      configureJson(this)
    })
  }

  private fun configureJson(builder: JsonBuilder) {
    // With these settings a missing key takes the field default "", an explicit JSON null stays
    // null on these nullable fields, and extra keys are dropped.
    builder.ignoreUnknownKeys = true
    builder.isLenient = true
    builder.coerceInputValues = true
  }

   /**
    * The fixed relative path is appended directly, so downloadBaseUrl needs a trailing slash. The
    * default Json is used here, not the lenient client one. For {"postcode_db":{"version":"3"}}
    * this returns "3", and a missing key returns "". A non-object top-level value makes the cast
    * throw, and nothing here catches it.
    */
   suspend fun fetchVersion(downloadBaseUrl: String): String {

    val version_url = downloadBaseUrl + "postcode/version_postcode.json"

    val buildPath = DownloadService.fetchText(version_url)

    val convertJson = buildPath
    val json = Json.parseToJsonElement(convertJson) as JsonObject
    Logger().log("Received result: $convertJson")
    return json["postcode_db"]?.jsonObject
      ?.get("version")?.jsonPrimitive?.content ?: ""
  }

  /**
   * スタンプ情報を取得して stampEntity に保持する。
   * @param baseUrl APIのベースURL
   * @param path ベースURLに連結するパス
   * @param apiKey x-api-key ヘッダーに設定するキー
   * @return 成功時は Result.success、失敗時は例外を含む Result.failure
   */
  suspend fun fetchStamp(baseUrl: String, path: String, apiKey: String): Result<Unit> {

    // Any exception, including a body decode failure, becomes Result.failure. Only exact 200
    // counts as success, so a 204 yields HttpException(204).
    try {
      val requestBuilder = HttpRequestBuilder().apply {
        method = HttpMethod.Get
        url(baseUrl + path)
        header("x-api-key", apiKey)
      }
      Logger().log("🐥Request URL: ${requestBuilder.url}")
      requestBuilder.method = HttpMethod.Get
      val statement = HttpStatement(requestBuilder, httpClient)

      // リクエスト実行
      val response = statement.execute()

      // HTTPステータスコードのチェック
      if (response.status != HttpStatusCode.OK) {
        Logger().log("stamp 😡HttpStatusCode.NG : ${response.status.value}")
        // Returning before the body is read keeps stampEntity unchanged on a non-200 status.
        return Result.failure(HttpException(response.status.value))
      }

      Logger().log("😁HttpStatusCode.OK : ${response.status.value}")
      // 成功時のみボディを読み取る
      stampEntity = response.body<StampEntity>()
      return Result.success(Unit)
    } catch (e: Exception) {
      // ネットワークエラーなど、リクエスト自体の失敗ハンドリング
      Logger().log("😡Http Exception + " + e.message + " + :" + e)
      return Result.failure(e)
    }
  }

  // ステータスコード付きのHTTPエラー例外
  class HttpException(val statusCode: Int) : Exception("HTTP error: Status code $statusCode")

  /**
   * Decoded from the fetchStamp response body using the client Json settings.
   */
  @Serializable
  data class StampEntity(
    // JSON のキーへのマッピング
    @SerialName("stamp_attr") val stampAttr: String? = "",
    @SerialName("start_date") val startDate: String? = "",
    @SerialName("main_stamp_path") val mainStampPath: String? = "",
    @SerialName("diff_stamp_path") val diffStampPath: String? = "",
  )

  /**
   * テンプレート情報を取得して templateEntity に保持する。
   * @param baseUrl APIのベースURL
   * @param path ベースURLに連結するパス
   * @param apiKey x-api-key ヘッダーに設定するキー
   * @return 成功時は Result.success、失敗時は例外を含む Result.failure
   */
  suspend fun fetchTemplate(baseUrl: String, path: String, apiKey: String): Result<Unit> {

    /**
     * Same flow as fetchStamp, but on success the body is decoded into templateEntity instead.
     */
    try {
      val requestBuilder = HttpRequestBuilder().apply {
        method = HttpMethod.Get
        url(baseUrl + path)
        header("x-api-key", apiKey)
      }
      Logger().log("🐥Request URL: ${requestBuilder.url}")
      requestBuilder.method = HttpMethod.Get
      val statement = HttpStatement(requestBuilder, httpClient)

      // リクエスト実行
      val response = statement.execute()

      // HTTPステータスコードのチェック
      if (response.status != HttpStatusCode.OK) {
        Logger().log("stamp 😡HttpStatusCode.NG : ${response.status.value}")
        return Result.failure(HttpException(response.status.value))
      }

      Logger().log("😁HttpStatusCode.OK : ${response.status.value}")
      // 成功時のみボディを読み取る
      templateEntity = response.body<TemplateEntity>()
      return Result.success(Unit)
    } catch (e: Exception) {
      // ネットワークエラーなど、リクエスト自体の失敗ハンドリング
      Logger().log("😡Http Exception + " + e.message + " + :" + e)
      return Result.failure(e)
    }
  }

  /**
   * ビルドフレーバーに応じたAPIのベースURLを返す。
   * 該当しないフレーバーでは本番環境のURLを返す。
   */
  fun resolveBaseUrl(flavor: String): String {
    val stageUrl     = "https://stg-api.print-service.example/"
    val qaUrl        = "https://qa-api.print-service.example/"
    val develop2Url  = "https://dev2-api.print-service.example/"
    val developUrl   = "https://dev-api.print-service.example/"
    val productUrl   = "https://api.print-service.example/"
    // Matching is exact and case-sensitive, so "Staging" or "" falls through to the production
    // URL.
    return when (flavor) {
      "staging" -> stageUrl
      "qa" -> qaUrl
      "develop2" -> develop2Url
      "develop" -> developUrl
      else -> productUrl
    }
  }

  /**
   * Uses the same start_date key as StampEntity, with the same "" default when the key is missing.
   */
  @Serializable
  data class TemplateEntity(
    // JSON のキーへのマッピング
    @SerialName("template_attr") val templateAttr: String? = "",
    @SerialName("start_date") val startDate: String? = "",
    @SerialName("main_thumbnail_path") val mainThumbnailPath: String? = "",
    @SerialName("diff_thumbnail_path") val diffThumbnailPath: String? = "",
  )

}
