package com.epson.nenga.sharedUtility.fetch

/**
 * One kind of content to install after a fetch: its type (DataType.key: "postcode", "template",
 * "stamp") and the names of its downloaded archives in the download folder ("" when not fetched).
 */
data class FetchResult(
  val type: String,
  val main_file_name: String,
  val diff_file_name: String,
)
