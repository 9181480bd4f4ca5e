/*
 * Callback with a single method, called when a watched value has changed.
 */
package printer.ui;

/**
 * 変更を検知したときに呼び出すインターフェース
 */
public interface ChangeListener {
	void onChanged();
}
