/*
 * Static helpers that build and show non-cancelable AlertDialogs, with a message taken from a
 * string resource or from plain text. A dialog has either a single positive button or a
 * negative/positive pair. Each button click first reports DialogResult.OK or CANCEL to an optional
 * ResultCallback and then dismisses the dialog; with a null callback it only dismisses.
 * showReturnToMenuDialog builds a confirm whose OK result starts TopMenuActivity.
 */
package com.epson.nenga.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.epson.nenga.view.activity.TopMenuActivity;

import app.res2.Strings;

/**
 * Holds only static members and nested types.
 */
public abstract class DialogHelper {

  /**
   * Which button closed the dialog: OK for the positive button, CANCEL for the negative one.
   */
  public enum DialogResult {
    OK,
    CANCEL
  }

  /**
   * Receives the result on the thread that handles the button click, before the dialog is
   * dismissed.
   */
  public interface ResultCallback {
    void onResult(DialogResult result);
  }


  private static void addNegativeButton(AlertDialog.Builder builder, @StringRes int res, final ResultCallback callback) {
    builder.setNegativeButton(res, (dialog, which) -> onNegativeClick(callback, dialog, which));
  }

  private static void addPositiveButton(AlertDialog.Builder builder, @StringRes int res, final ResultCallback callback) {
    builder.setPositiveButton(res, (dialog, which) -> onPositiveClick(callback, dialog, which));
  }

  /**
   * The negative button is added before the positive one. setCancelable(false) keeps the back key
   * and outside taps from closing the dialog without a reported result.
   */
  private static void buildConfirmDialog(AlertDialog.Builder builder, @StringRes int negativeRes, @Nullable ResultCallback callback, @StringRes int positiveRes) {
    addNegativeButton(builder, negativeRes, callback);
    addPositiveButton(builder, positiveRes, callback);
    builder.setCancelable(false);
    builder.create().show();
  }

  /**
   * The Context must be an Activity; otherwise the cast throws ClassCastException. The callback
   * ignores CANCEL.
   */
  public static void showReturnToMenuDialog(@NonNull final Context cxt) {
    showResourceConfirm((Activity) cxt, Strings.return_top_message, Strings.return_top_ok, Strings.return_top_cancel, result -> openTopMenu(cxt, result));
  }

  /**
   * Same as showResourceAlert but adds a title; the single button reports OK.
   */
  public static void showTitledDialog(Activity activity, @StringRes final int titleRes, @StringRes final int msgRes, @StringRes final int buttonRes, @Nullable final ResultCallback callback) {
    AlertDialog.Builder builder = createResourceBuilder(activity, msgRes);
    builder.setTitle(titleRes);
    addPositiveButton(builder, buttonRes, callback);
    builder.setCancelable(false);
    builder.create().show();
  }

  public static void showResourceAlert(@NonNull Activity activity, @StringRes final int msgRes, @StringRes final int buttonRes, @Nullable final ResultCallback callback) {
    AlertDialog.Builder builder = createResourceBuilder(activity, msgRes);
    builder.setCancelable(false);
    addPositiveButton(builder, buttonRes, callback);
    builder.setCancelable(false);
    builder.create().show();
  }

  public static void showTextAlert(@NonNull Activity activity, @NonNull String msg, @StringRes final int buttonRes, @Nullable final ResultCallback callback) {
    AlertDialog.Builder builder = createTextBuilder(activity, msg);
    builder.setCancelable(false);
    addPositiveButton(builder, buttonRes, callback);
    builder.setCancelable(false);
    builder.create().show();
  }

  public static void showResourceConfirm(@NonNull Activity activity, @StringRes final int msgRes, @StringRes final int positiveRes, @StringRes final int negativeRes, @Nullable final ResultCallback callback) {
    buildConfirmDialog(createResourceBuilder(activity, msgRes), negativeRes, callback, positiveRes);
  }

  public static void showTextConfirm(@NonNull Activity activity, @NonNull String msg, @StringRes final int positiveRes, @StringRes final int negativeRes, @Nullable final ResultCallback callback) {
    buildConfirmDialog(createTextBuilder(activity, msg), negativeRes, callback, positiveRes);
  }

  private static AlertDialog.Builder createResourceBuilder(@NonNull Activity activity, @StringRes int msgRes) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(msgRes);
    return builder;
  }

  private static AlertDialog.Builder createTextBuilder(@NonNull Activity activity, @NonNull String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(msg);
    return builder;
  }

  /**
   * The callback runs before dismiss, so it still sees the dialog as showing.
   */
  private static void onNegativeClick(final ResultCallback callback, DialogInterface dialog, int which) {
    if (callback != null)
      callback.onResult(DialogResult.CANCEL);
    dialog.dismiss();
  }

  private static void onPositiveClick(final ResultCallback callback, DialogInterface dialog, int which) {
    if (callback != null)
      callback.onResult(DialogResult.OK);
    dialog.dismiss();
  }


  /**
   * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing TopMenuActivity in the task
   * instead of stacking a new copy on top of them.
   */
  private static void openTopMenu(Context ctx, DialogResult result) {
    if (result == DialogResult.OK) {
      Intent intent = new Intent(ctx, TopMenuActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      ctx.startActivity(intent);
    }
  }
}
