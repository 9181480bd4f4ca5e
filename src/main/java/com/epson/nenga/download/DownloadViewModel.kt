/*
 * Runs the download flow for the greeting-card data and reports each step through LiveData posted
 * from IO coroutines. prepareDownload checks the fetcher's cache and the local files, and
 * checkDownloadState asks the server whether new data exists. startDownload fetches the raw JSON
 * and extracts it through NengaDataManager. It then verifies the files, clears the fetcher
 * database, reloads the data and sends a DownloadReportEvent. Each public entry point sets the
 * application on ContextHolder before it touches the fetcher.
 */
package com.epson.nenga.download

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.epson.nenga.EpsonApplication
import com.epson.nenga.billing.BillingCatalog
import com.epson.nenga.sharedUtility.fetch.ContentFetcher
import com.epson.nenga.sharedUtility.fetch.FetchResult
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.download.ContextHolder
import app.download.DataType
import app.history.CheckTarget
import app.history.DownloadReportEvent
import app.history.ErrorKind
import app.history.EventResult
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import res.ResIds
import app.util.AppConstants

/**
 * 年賀状データ取得
 */
class DownloadViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * コンテンツフェッチャー
   */
  private val fetcher: ContentFetcher = ContentFetcher(ContentServerConfig.INSTANCE.getContentServerEnvironment(application))

  var selectedYear: Int? = null

  /**
   * Fed by the fetch callback (0–90), by extractFetchedResults, and finally by a 100 once the
   * install has finished.
   */
  private val _progress = MutableLiveData<Int>()

  /**
   * ダウンロード進捗を受け取るLiveData
   */
  val progress: LiveData<Int>
    get() = _progress

  /**
   * Posted as soon as fetchRaw returns, before success is judged, so observers also receive
   * failure responses.
   */
  private val _responseJson = MutableLiveData<String>()

  /**
   * レスポンスの結果を受け取るLiveData
   */
  val responseJson: LiveData<String>
    get() = _responseJson

  /**
   * Posted on every checkDownloadState run, with true only when the server query succeeded.
   */
  private val _checkResult = MutableLiveData<Boolean>()

  /**
   * データ問い合わせの判定結果を受け取るLiveData
   */
  val checkResult: LiveData<Boolean>
    get() = _checkResult

  /**
   * Posted only when the query succeeded, so a failed query leaves the previous value in place.
   */
  private val _needsUpdate = MutableLiveData<Boolean>()

  /**
   * 新データのフェッチ実施の判定結果を受け取るLiveData
   */
  val needsUpdate: LiveData<Boolean>
    get() = _needsUpdate

  /**
   * Posted once per startDownload, from the finally block, so it arrives even when a step throws.
   */
  private val _downloadSuccess = MutableLiveData<Boolean>()

  /**
   * ダウンロード処理結果を受け取るLiveData
   */
  val downloadSuccess: LiveData<Boolean>
    get() = _downloadSuccess

  /** 課金コンテンツ一覧・対象年・ファイルが揃っているか（未読み込みなら読み込んでから見る） */
  private fun isReadyToOpen() =
      (BillingCatalog.getBillingContentList() ?: BillingCatalog.loadBillingContents())?.billing_content_list?.isNotEmpty() == true
          && NengaDataManager.getTargetYear().isNotEmpty()
          && AppConstants.getFile(AppConstants.stampsInfoPath).exists()

  /**
   * フェッチャーのデータベースをクリアする
   */
  private fun resetFetcher() {
    fetcher.clearDatabase()
  }

  /** ファイルチェック。異常時はキャッシュを削除して例外を投げる */
  private fun verifyFiles() {
    // All three conditions must hold, and the billing contents are loaded first if nothing has
    // been read yet.
    if (!isReadyToOpen()) {
      fetcher.deleteCache()
      // startDownload maps this exception type to fileCheckError.
      throw FetcherTaskFileCheckException("ファイル異常!")
    }
  }

  /** ある程度の「間」を取る */
  private fun waitBriefly() {
    // Blocks the calling thread for about 100 ms; in startDownload that is an IO thread, after 100
    // has been posted and before downloadSuccess is posted.
    runBlocking {
      async {
        delay(100)
      }.await()
    }
  }

  /**
   * フェッチ結果JSONを解析して保存・展開する。
   *
   * @param fetchedJson フェッチ結果のJSON
   * @return 処理成功時 true/失敗時 false
   */
  private fun saveFetchedJson(fetchedJson: String): Boolean {
    val gson = Gson()
    val type = FetchResultListTokenAlt().type
    val fetchResults: List<FetchResult?>
    try {
      // If the response is a single object rather than an array, Gson throws and the fallback
      // wraps that object in a one-element list. Input that is not JSON at all throws again from
      // the fallback and is not caught here.
      fetchResults = gson.fromJson<List<FetchResult?>>(fetchedJson, type)
    } catch (e: JsonSyntaxException) {
      return listOf(gson.fromJson(fetchedJson, FetchResult::class.java))
          .saveFetchedResults()
    }
    return fetchResults.saveFetchedResults()
  }

  /** ダウンロード系の処理開始時のチェック */
  fun prepareDownload(): Boolean {
    ContextHolder.INSTANCE.setContext(getApplication())
    // まずFETCHキャッシュの存在をチェック
    if (!fetcher.hasCachedData()) return false

    // キャッシュがあれば、ファイルチェックを実行
    return try {
      verifyFiles()
      true
    } catch (e: Exception) {
      // Any exception, including one raised while loading billing contents, is reported as
      // fileCheckError with zero time and size.
      DownloadReportEvent(CheckTarget.fileCheck, EventResult.failure, elapsedTime = 0, fileSize = 0, errorKind = ErrorKind.fileCheckError).send()
      false
    }
  }

  /** フェッチ後の状態チェック */
  fun isFetchCompleted(): Boolean {
    ContextHolder.INSTANCE.setContext(getApplication())
    // Returns the fetcher's own needsUpdate result unchanged.
    return fetcher.needsUpdate()
  }

  /**
   * サーバに問い合わせ、結果をLiveDataに通知する。
   */
  fun checkDownloadState() {
    viewModelScope.launch(Dispatchers.IO) {
      ContextHolder.INSTANCE.setContext(getApplication())

      val (isSuccess, needsUpdate) = fetcher.fetchWithDefaultFlavor()
      if (isSuccess) {
        if (!needsUpdate) {
          // When no new data exists, the fetcher database is cleared right away instead of waiting
          // for a download.
          fetcher.clearDatabase()
        }
        _needsUpdate.postValue(needsUpdate)
      }

      _checkResult.postValue(isSuccess)
    }
  }

  /**
   * 利用者の操作によるダウンロード処理
   */
  fun startDownload(fetchFlag: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
      val startTime = System.nanoTime()

      val application = getApplication<Application>()
      // Fetch progress is scaled to 90%, so a callback value of 50 posts 45 and 100 posts 90; the
      // last step to 100 follows the install.
      ContextHolder.INSTANCE.setContext(application)

      // データ取得処理
      val retJsonStr = fetcher.fetchRaw(null, fetchFlag) { number ->
        _progress.postValue((number * 0.9).roundToInt())
      }

      // Measures only the fetch, in seconds: 2_500_000_000 ns gives 2.5. totalTime below also
      // includes the extraction.
      val timeSpent = (System.nanoTime() - startTime) / 1_000_000_000.0

      _responseJson.postValue(retJsonStr)

      // Any occurrence of "failure" marks the fetch as failed, and "failure_timeout" later selects
      // timeoutError.
      var isSuccess = !retJsonStr.contains("failure")
      var downloadSize = 0L
      var errorKind: ErrorKind? = null

      try {
        when {
          !isSuccess -> {
            throw FetcherTaskServerException("ダウンロードに失敗しました。")
          }

          else -> {
            // The download directory is measured before extraction runs.
            downloadSize = NengaDataManager.getDownloadDirSize(application)
            isSuccess = saveFetchedJson(retJsonStr)
            if (!isSuccess) {
              throw FetcherTaskClientException("ZIP解凍とファイルの移動に失敗しました。")
            } else {
              // A failed check raises the file-check exception, which skips resetFetcher and
              // reload.
              verifyFiles()
              resetFetcher()
            }
          }
        }

        NengaDataManager.reload()

        _progress.postValue(100)

        waitBriefly()
      } catch (e: Exception) {
        // エラー内容のメッセージ（出力はしない）
        "エラーが発生しました: ${e.message}"

        // Exceptions outside the three FetcherTask types, such as a JSON parse error from
        // saveFetchedJson, fall through to ErrorKind.other.
        isSuccess = false
        errorKind = when (e) {
          is FetcherTaskServerException -> {
            // レスポンスの内容に応じてエラー種別を判定
            if (retJsonStr.contains("failure_timeout")) ErrorKind.timeoutError else ErrorKind.serverError
          }

          is FetcherTaskClientException -> ErrorKind.clientError

          is FetcherTaskFileCheckException -> ErrorKind.fileCheckError

          else -> ErrorKind.other
        }
      } finally {
        // toInt truncates the elapsed time, so 2.9 seconds is reported as 2.
        DownloadReportEvent(
          CheckTarget.all,
          if (isSuccess) EventResult.success else EventResult.failure,
          elapsedTime = timeSpent.toInt(),
          fileSize = downloadSize.toInt(),
          errorKind = errorKind
        ).send()
        _downloadSuccess.postValue(isSuccess)

        // 計測結果のメッセージ（出力はしない）
        val processTime = String.format("%.1f", timeSpent)
        "ダウンロード処理時間: ${processTime} 秒"
        "ダウンロードサイズ:${downloadSize} byte"
        val totalTime = String.format("%.1f", (System.nanoTime() - startTime) / 1_000_000_000.0)
        "ファイル展開処理完了まで: ${totalTime} 秒"
        System.gc()
      }
    }
  }

  /**
   * フェッチ結果に応じたメッセージ列を取得
   * @param retJsonStr フェッチ結果のJSON
   * @param httpCode nullの場合、新データがなければそのメッセージを返す
   * @return 問い合わせ結果によるメッセージ列
   */
  fun buildMessage(retJsonStr: String, httpCode: Int? = null): String {
    // An empty array returns an empty message without any parsing.
    return when (retJsonStr) {
      "[]" -> ""
      else -> {
        var message = ""

        val gson = Gson()

        val fetchResults: List<FetchResult?>? =
          try {
            gson.fromJson<List<FetchResult?>>(
              retJsonStr,
              FetchResultListToken().type
            )
          } catch (e: JsonSyntaxException) {
            listOf(gson.fromJson(retJsonStr, FetchResult::class.java))
          }

        (fetchResults?.any { fetchRet ->
            fetchRet != null && (fetchRet.main_file_name.isNotEmpty() || fetchRet.diff_file_name.isNotEmpty())
          } == true).let { result ->
            if (result) {
              // Any result with a main or diff file name gives the new-data message. Otherwise a
              // non-null httpCode leaves the message empty, so [{main_file_name:"",
              // diff_file_name:""}] with code 404 returns "".
              message = EpsonApplication.getInstance().getString(ResIds.StringRes.new_data_available)
            } else if (httpCode == null) {
              message = EpsonApplication.getInstance().getString(ResIds.StringRes.no_new_data)
            }
          }

        message
      }
    }
  }

  /**
   * フェッチ結果のファイルを展開・配置する。
   */
  private fun List<FetchResult?>.saveFetchedResults(): Boolean {
    val context = getApplication<Application>()
    return try {
      val mgr = NengaDataManager()

      // Receives _progress, so extraction can post its own progress values.
      mgr.extractFetchedResults(context, this, _progress)

      mgr.installZipcodeDatabase(context)

      // 郵便番号データ以外のメインファイルがある場合
      if (this.any { it != null && it.type != DataType.POSTALCODE.key && it.main_file_name.isNotBlank() }) {
        mgr.clearTemplates(context)
      }

      mgr.installTemplates(context)

      // ここまでくれば処理成功, trueを返す
      true
    } catch (e: Exception) {
      // Every failure in this chain becomes false, which startDownload reports as clientError.
      false
    }
  }
}
