package com.epson.nenga.download

import com.epson.nenga.sharedUtility.fetch.FetchResult
import com.google.gson.reflect.TypeToken

/** JSON変換用 */
class FetchResultListTokenAlt : TypeToken<List<FetchResult?>>()
