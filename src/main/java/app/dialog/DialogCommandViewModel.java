/*
 * Queues dialog commands, each a tag and an action string, and runs them one at a time on the
 * activity through LiveData. enqueueShow adds a command and posts the queue. The observer that
 * getInstance registers polls one command per delivery, and pollCommand posts again whenever it
 * took one, so the queue drains until a poll returns null.
 */
package app.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayDeque;
import java.util.Deque;

/** Dispatches show and dismiss commands to the appropriate AlertDialogFragment. */
public class DialogCommandViewModel extends ViewModel {

    /**
     * Its value is the queue itself; only the notification matters, since postValue merges posts
     * made before delivery.
     */
    private final MutableLiveData trigger = new MutableLiveData();

    private final Deque queue = new ArrayDeque<>();

    private void observeCommands(FragmentActivity host) {
        getTrigger().observe(host, (commands) -> dispatchCommand(host, (Deque) commands));
    }

    /**
     * Example: two shows enqueued before delivery trigger one delivery, which takes the first and
     * reposts; the next delivery takes the second and reposts; the third finds nothing and stops.
     */
    private String[] pollCommand() {
        final String[] command = (String[]) queue.poll();

        if (command != null) {
            trigger.postValue(queue);
        }

        return command;
    }

    /** trigger produces our queue on each trigger */
    private MutableLiveData getTrigger() {
        return trigger;
    }

    public static DialogCommandViewModel getInstance(FragmentActivity host) {
        @SuppressWarnings("UnnecessaryLocalVariable") final DialogCommandViewModel viewModel = (DialogCommandViewModel) ViewModelProviders.of(host).get(DialogCommandViewModel.class);

        viewModel.observeCommands(host);

        return viewModel;
    }

    private void dispatchCommand(FragmentActivity host, Deque queue) {
        final String[] command = pollCommand();
        if (command == null) { return; }

        final String tag = command[0];
        final String argument = command[1];

        if (argument.equals("do_show")) {
            final AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setCancelable(false);

            fragment.show(host.getSupportFragmentManager(), tag);
        }

        if (argument.equals("do_dismiss")) {
            AlertDialogFragment.dismissByTag(host.getSupportFragmentManager(), tag);
        }
    }

    public void enqueueShow(String tag) {
        final String[] command = new String[] {tag, "do_show"};

        queue.offer(command);
        trigger.postValue(queue);
    }
}
