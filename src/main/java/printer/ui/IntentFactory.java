/*
 * Builds an ACTION_VIEW intent for the URL held in the view_url string resource.
 */
package printer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.res2.StringRes;

/**
 * インテントを返すファクトリクラス群
 */
public abstract class IntentFactory {

	/**
	 * 表示アプリを呼び出すインテントを返す
	 * @return intent
	 */
	public static Intent createViewIntent(Context context) {
		// Uri.parse does no checking, so a bad URL only shows up when the intent is started.
		Uri uri = Uri.parse(context.getString(StringRes.view_url));
		return new Intent(Intent.ACTION_VIEW, uri);
	}

}
