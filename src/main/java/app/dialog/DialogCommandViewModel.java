package app.dialog;

import androidx.fragment.app.f_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.O_2;
import androidx.lifecycle.t_2;

import java.util.ArrayDeque;
import java.util.Deque;

/** Dispatches show and dismiss commands to the appropriate AlertDialogFragment. */
public class DialogCommandViewModel extends L_2 {

    /**
     * Every change posts the whole queue, and each notification takes at most one command from it.
     */
    private final t_2 trigger = new t_2();

    /**
     * Each element is a String[] of {tag, action}.
     */
    private final Deque queue = new ArrayDeque<>();

    private void observeCommands(f_2 host) {
        getTrigger().f(host, (commands) -> dispatchCommand(host, (Deque) commands));
    }

    private String[] pollCommand() {
        final String[] command = (String[]) queue.poll();

        // The queue is posted again only after a command was taken. This wakes the observer for
        // the next one until the queue is empty, when the chain stops.
        if (command != null) {
            trigger.j(queue);
        }

        return command;
    }

    /** trigger produces our queue on each trigger */
    private t_2 getTrigger() {
        return trigger;
    }

    public static DialogCommandViewModel getInstance(f_2 host) {
        @SuppressWarnings("UnnecessaryLocalVariable") final DialogCommandViewModel viewModel = (DialogCommandViewModel) O_2.a(host).b(DialogCommandViewModel.class);

        viewModel.observeCommands(host);

        return viewModel;
    }

    /**
     * The queue argument is not used. Commands always come from the view model's own queue.
     */
    private void dispatchCommand(f_2 host, Deque queue) {
        final String[] command = pollCommand();
        if (command == null) { return; }

        final String tag = command[0];
        final String argument = command[1];

        // Only "do_show" and "do_dismiss" are acted on. Any other action is taken and dropped.
        if (argument.equals("do_show")) {
            final AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.u2(false);

            fragment.x2(host.a1(), tag);
        }

        if (argument.equals("do_dismiss")) {
            AlertDialogFragment.dismissByTag(host.a1(), tag);
        }
    }

    public void enqueueShow(String tag) {
        final String[] command = new String[] {tag, "do_show"};

        queue.offer(command);
        trigger.j(queue);
    }
}
