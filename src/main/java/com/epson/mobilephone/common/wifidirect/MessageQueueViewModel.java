/*
 * Queues pairs of dialog tag and action, "do_show" or "do_dismiss". After each change it posts the
 * deque itself through LiveData, so an observer can drain it with pollMessage.
 */
package com.epson.mobilephone.common.wifidirect;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * MessageQueueViewModelクラス
 *
 * 表示するタグと状態の組をキューに積み、LiveDataで通知する
 */
public class MessageQueueViewModel extends ViewModel {
    private final MutableLiveData liveData = new MutableLiveData();
    private final Deque queue = new ArrayDeque();

    // 先頭の要素を取り出し、取り出せたらLiveDataを更新する
    public String[] pollMessage() {
        String[] message = (String[]) queue.poll();
        // An empty poll posts nothing, so an observer that polls on every update stops once the
        // queue is empty.
        if(message != null) {
            liveData.postValue(queue);
        }
        return message;
    }

    public void enqueueDismiss(String tag) {
        String[] message = new String[] {tag, "do_dismiss"};
        queue.offer(message);
        liveData.postValue(queue);
    }

    public void enqueueShow(String tag) {
        String[] message = new String[] {tag, "do_show"};
        queue.offer(message);
        liveData.postValue(queue);
    }

    public MutableLiveData getLiveData(){
        return liveData;
    }
}
