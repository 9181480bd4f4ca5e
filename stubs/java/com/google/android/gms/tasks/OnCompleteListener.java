// Stand-in for Google Play services' tasks (not on Maven Central): the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
