/*
 * Drives Swing dialogs from a background thread so a test can call code that blocks on a modal
 * JOptionPane. Every 20 ms the loop scans the open windows and handles each showing JDialog once.
 * A pane without custom options counts as a message: its text is kept and it is dismissed with OK.
 * Any other pane takes the next queued Step and runs it on the EDT. Tests queue steps with then
 * before opening the dialog, call check to assert nothing failed or was left over, and call close
 * to stop the loop.
 */
package bramenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays the user: answers each option dialog with the next queued step (run on the EDT) and
 * dismisses message dialogs, keeping their text.
 */
final class Dialogs implements AutoCloseable {

    /**
     * One action on an open option pane. It runs on the EDT inside invokeAndWait, and any
     * exception it throws ends up in errors.
     */
    interface Step {
        void on(JOptionPane pane) throws Exception;
    }

    /**
     * Copy-on-write because the driver thread adds to these lists while the test thread reads
     * them.
     */
    final List<String> messages = new CopyOnWriteArrayList<>();
    final List<String> errors = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Step> steps = new LinkedBlockingQueue<>();
    /**
     * Dialogs already handled. Weak keys let disposed dialogs be collected instead of being kept
     * alive by this set.
     */
    private final Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Volatile so that the driver thread sees a close() made on the test thread and leaves its
     * loop.
     */
    private volatile boolean closed;

    Dialogs() {
        Thread thread = new Thread(this::loop, "dialog driver");
        // A daemon thread does not keep the JVM running if close is never called.
        thread.setDaemon(true);
        thread.start();
    }

    Dialogs then(Step... more) {
        steps.addAll(Arrays.asList(more));
        return this;
    }

    /** Every queued step was taken and none failed. */
    void check() {
        // Errors are filled in by the driver thread, so call this only after the dialogs under
        // test have been answered.
        if (!errors.isEmpty() || !steps.isEmpty()) {
            throw new AssertionError("dialog errors " + errors + ", steps left " + steps.size());
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private void loop() {
        while (!closed) {
            for (Window w : Window.getWindows()) {
                // seen.add returns false for a dialog that was already handled, so a dialog that
                // stays on screen across scans is answered only once.
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    answer((JDialog) w);
                }
            }
            pause(20);
        }
    }

    private void answer(JDialog dialog) {
        pause(150); // let the modal loop start
        JOptionPane pane = all(dialog, JOptionPane.class).get(0);
        Step step = Dialogs::close;
        // A pane with no custom options consumes no step.
        if (pane.getOptions() == null) {
            messages.add(String.valueOf(pane.getMessage()));
            step = p -> click(p, "OK");
        } else {
            try {
                // Waits up to 10 seconds, because the dialog may open before the test has queued
                // its step.
                step = steps.poll(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            // If no step arrives in time, the dialog is logged as unexpected and closed so the
            // code under test can go on.
            if (step == null) {
                errors.add("unexpected dialog");
                step = Dialogs::close;
            }
        }
        Step todo = step;
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    todo.on(pane);
                } catch (Exception e) {
                    // Checked exceptions are wrapped so they escape the Runnable and reach
                    // invokeAndWait as the cause of its exception.
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            // The cause is the RuntimeException thrown on the EDT, and its text includes the
            // step's own exception. Closing the pane afterwards keeps a failed step from leaving
            // the modal dialog blocking the test.
            errors.add(String.valueOf(e.getCause()));
            SwingUtilities.invokeLater(() -> close(pane));
        }
    }

    static Step press(String text) {
        return p -> click(p, text);
    }

    /**
     * Sends WINDOW_CLOSING, as the title-bar close button would, so the pane ends without any
     * option being chosen.
     */
    static void close(JOptionPane pane) {
        Window w = SwingUtilities.getWindowAncestor(pane);
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    }

    /** Clicks the first button whose text contains text. */
    static void click(Container c, String text) {
        // Matching is by substring, so press("Machine") hits a button whose label is longer. The
        // first match in depth-first component order wins.
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (b.getText() != null && b.getText().contains(text)) {
                b.doClick();
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    static List<String> texts(Container c) {
        List<String> texts = new ArrayList<>();
        for (AbstractButton b : all(c, AbstractButton.class)) {
            texts.add(b.getText());
        }
        return texts;
    }

    /** The lists of a workflow panel, in the panel's order; in SeqGeq those inside its ParameterSelectionPanels. */
    static List<JList> lists(Container c) {
        return all(c, JList.class);
    }

    /**
     * Selects every row whose string form is one of names, all in one call. A name missing from
     * the list, or given twice, makes the counts differ and throws. An empty names clears the
     * selection.
     */
    static void pick(JList<?> list, String... names) {
        List<String> wanted = Arrays.asList(names);
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (wanted.contains(String.valueOf(list.getModel().getElementAt(i)))) {
                picked.add(i);
            }
        }
        if (picked.size() != names.length) {
            throw new IllegalStateException("not all of " + wanted + " listed");
        }
        list.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
    }

    /**
     * Depth-first walk: a matching container is added before anything found inside it, so the
     * order follows the component tree.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed.
            Thread.currentThread().interrupt();
        }
    }
}
