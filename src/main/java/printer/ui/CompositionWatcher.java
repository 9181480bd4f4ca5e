/*
 * Tells a ChangeListener when typed text is settled. beforeTextChanged records the old length and
 * onTextChanged flags edits that insert nothing. afterTextChanged reports those edits, and any
 * shrinking of the text, at once. While any UnderlineSpan is present it stays silent, treating the
 * text as still being composed by the input method.
 */
package printer.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;

public class CompositionWatcher implements TextWatcher {
	boolean composing = false;
	int previousLength = 0;
	ChangeListener listener = null;
    public CompositionWatcher(ChangeListener l) {
    	listener = l;
    }

	@Override
	public void afterTextChanged(Editable text) {
		String inputStr = text.toString();
		//削除キーを押したときの処理
		if (inputStr.length() < previousLength || composing) {
			composing = false;
			listener.onChanged();
			return;
		}
		//スパンの確認
		boolean spans = false;
		Object[] obj = text.getSpans(0, text.length(), Object.class);
		if (obj != null) {
			for (Object o : obj) {
				if (o instanceof UnderlineSpan) {
					spans = true;
				}
			}
		}
		if (spans)
			return;	//スパンがある場合は入力変換中なので確定していないとみなす。
		new StringBuilder().append("◆入力確定 = ").append((Object) text);
		listener.onChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//現在の文字列の長さを取得
		previousLength = s.toString().length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count == 0) {
			composing = true;
		}
	}

}
