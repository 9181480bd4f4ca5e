/*
 * Tracks a two-pointer touch gesture and reports it to a GestureListener as begin, scale and end
 * callbacks. onTouchEvent picks a primary and a secondary pointer by ID and keeps a copied
 * baseline event (startEvent) plus a copy of the latest one (currentEvent). From these two copies,
 * setStartState derives the vector between the pointers, its midpoint, the pressure sums and the
 * elapsed time. The span and scale getters compute lazily from those vectors and cache their
 * result until the next setStartState. The baseline is replaced whenever onScale returns true, and
 * a missing pointer makes the detector ignore events until the next ACTION_DOWN.
 */
package app.card;

import android.view.MotionEvent;
import android.view.View;

import com.epson.nenga.model.Vector2D;

public class TwoFingerGestureDetector {
    private final GestureListener listener;
    /**
     * True between an onBegin call that returned true and the matching end or reset.
     */
    private boolean inProgress;
    /**
     * When a further pointer goes down mid-gesture, decides whether the old primary (true) or the
     * old secondary (false) stays on as the new primary.
     */
    private boolean primaryIsFirst;
    /**
     * Copy of the baseline event, owned here and recycled before each replacement or in reset().
     */
    private MotionEvent startEvent;
    private MotionEvent currentEvent;
    /**
     * A value of -1 marks the cached spans and scale factor as not yet computed.
     */
    private float currentSpan;
    private float previousSpan;
    private float scaleFactor;
    private int primaryPointerId;
    private int secondaryPointerId;
    private float startVectorX;
    private float startVectorY;
    private float spanVectorX;
    private float spanVectorY;
    private Vector2D focusVector;
    private float focusX;
    private float focusY;
    private float currentPressure;
    private float startPressure;
    private long timeDelta;
    /**
     * Set when a tracked pointer is missing from an event; onTouchEvent then returns false for
     * every event until ACTION_DOWN calls reset().
     */
    private boolean invalid;

    public TwoFingerGestureDetector(GestureListener listener) {
        this.listener = listener;
        this.focusVector = new Vector2D();
    }

    /**
     * lastIndex is a pointer ID that is turned into an index here, while oldIndex is already an
     * index; returns the first index that is neither, or -1. Example: with pointers at indices 0,
     * 1 and 2, the given ID at index 1 and oldIndex 0, it returns 2.
     */
    private int findNewPointerIndex(MotionEvent event, int lastIndex, int oldIndex) {
        int count = event.getPointerCount();
        int secondaryIndex = event.findPointerIndex(lastIndex);
        for (int idx = 0; idx < count; idx++) {
            if (idx != oldIndex && idx != secondaryIndex) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Recycles both event copies and clears the pointer IDs and invalid flag; focus, pressure and
     * vector fields keep their last values.
     */
    private void reset() {
        if (this.startEvent != null) {
            this.startEvent.recycle();
            this.startEvent = null;
        }
        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }
        this.inProgress = false;
        this.primaryPointerId = -1;
        this.secondaryPointerId = -1;
        this.invalid = false;
    }

    /**
     * Needs startEvent to be non-null. Vectors run from the primary to the secondary pointer:
     * primary at (100, 200) and secondary at (300, 200) give vector (200, 0) and focus (200, 200).
     * Resetting the caches to -1 makes the getters recompute from the new vectors.
     */
    private void setStartState(View v, MotionEvent event) {
        if (this.currentEvent != null) {
            this.currentEvent.recycle();
        }
        this.currentEvent = MotionEvent.obtain(event);
        this.currentSpan = this.previousSpan = this.scaleFactor = -1.0F;
        this.focusVector.set(0, 0);
        MotionEvent prev = this.startEvent;
        int i0 = prev.findPointerIndex(this.primaryPointerId);
        int i1 = prev.findPointerIndex(this.secondaryPointerId);
        int i2 = event.findPointerIndex(this.primaryPointerId);
        int i3 = event.findPointerIndex(this.secondaryPointerId);
        if (i0 >= 0 && i1 >= 0 && i2 >= 0 && i3 >= 0) {
            float px0 = prev.getX(i0);
            float py0 = prev.getY(i0);
            float px1 = prev.getX(i1);
            float py1 = prev.getY(i1);
            float cx0 = event.getX(i2);
            float cy0 = event.getY(i2);
            float cx1 = event.getX(i3);
            float cy1 = event.getY(i3);
            float currVectorX = cx1 - cx0;
            float currVectorY = cy1 - cy0;
            this.focusVector.set(currVectorX, currVectorY);
            this.startVectorX = px1 - px0;
            this.startVectorY = py1 - py0;
            this.spanVectorX = currVectorX;
            this.spanVectorY = currVectorY;
            this.focusX = cx0 + 0.5F * currVectorX;
            this.focusY = cy0 + 0.5F * currVectorY;
            this.timeDelta = event.getEventTime() - prev.getEventTime();
            this.currentPressure = event.getPressure(i2) + event.getPressure(i3);
            this.startPressure = prev.getPressure(i0) + prev.getPressure(i1);
        } else {
            // A tracked pointer absent from either event makes the detector invalid, and a gesture
            // already in progress still gets onEnd.
            this.invalid = true;
            if (this.inProgress)
                this.listener.onEnd(v, this);
        }
    }

    /**
     * Length of the current primary-to-secondary vector, computed at most once per setStartState.
     */
    public float getCurrentSpan() {
        if (this.currentSpan == -1.0F)
            this.currentSpan = (float) Math.sqrt(this.spanVectorX * this.spanVectorX + this.spanVectorY * this.spanVectorY);
        return this.currentSpan;
    }

    /**
     * Returns the internal instance, which each setStartState updates in place.
     */
    public Vector2D getFocusVector() {
        return this.focusVector;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    /**
     * Length of the baseline vector taken from startEvent.
     */
    public float getPreviousSpan() {
        if (this.previousSpan == -1.0F)
            this.previousSpan = (float) Math.sqrt(this.startVectorX * this.startVectorX + this.startVectorY * this.startVectorY);
        return this.previousSpan;
    }

    /**
     * Current span divided by baseline span; for example, 200 over 100 gives 2.0.
     */
    public float getScaleFactor() {
        if (this.scaleFactor == -1.0F)
            this.scaleFactor = getCurrentSpan() / getPreviousSpan();
        return this.scaleFactor;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    /**
     * Returns false only while the detector is invalid. pointerCount holds the masked action: 0
     * down, 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer up.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
        boolean res = true;
        int pointerCount = event.getActionMasked();
        // ACTION_DOWN starts a new touch sequence, so all state, including the invalid flag, is
        // cleared before anything else runs.
        if (pointerCount == 0) {
            reset();
        }
        if (!this.invalid) {
            if (!this.inProgress) {
                int actionIndex;
                switch (pointerCount) {
                    case 0:
                        // The first finger becomes the primary pointer; nothing is reported until
                        // a second finger lands.
                        primaryPointerId = event.getPointerId(0);
                        primaryIsFirst = true;
                        break;
                    case 1:
                        reset();
                        break;
                    // Second finger: its ID becomes the secondary, and if the primary ID is
                    // missing or belongs to the new finger, another present pointer becomes
                    // primary. The gesture counts as in progress only if onBegin returns true.
                    case 5:
                        if (startEvent != null) {
                            startEvent.recycle();
                        }
                        startEvent = MotionEvent.obtain(event);
                        timeDelta = 0L;
                        actionIndex = event.getActionIndex();
                        int index = event.findPointerIndex(primaryPointerId);
                        secondaryPointerId = event.getPointerId(actionIndex);
                        if (index < 0 || index == actionIndex) {
                            primaryPointerId = event.getPointerId(findNewPointerIndex(event, secondaryPointerId, -1));
                        }
                        primaryIsFirst = false;
                        setStartState(v, event);
                        inProgress = listener.onBegin(v, this);
                        break;
                }
            } else {
                int actionIndex;
                switch (pointerCount) {
                    case 1:
                        reset();
                        break;
                    case 2:
                        setStartState(v, event);
                        // onScale is called only while the combined pressure is above 0.67 of the
                        // baseline's; a true return moves the baseline to this event, so the next
                        // scale factor measures from here.
                        if (currentPressure / startPressure > 0.67f && listener.onScale(v, this)) {
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(event);
                        }
                        break;
                    // Cancel ends the gesture unconditionally.
                    case 3:
                        listener.onEnd(v, this);
                        reset();
                        break;
                    // An extra finger restarts the gesture. After onEnd, the kept old pointer and
                    // the new finger form the next pair; another present pointer is used when the
                    // kept one is gone or has the new finger's ID.
                    case 5:
                        listener.onEnd(v, this);
                        int oldPrimaryId = primaryPointerId;
                        int oldSecondaryId = secondaryPointerId;
                        reset();

                        startEvent = MotionEvent.obtain(event);
                        primaryPointerId = primaryIsFirst ? oldPrimaryId : oldSecondaryId;
                        secondaryPointerId = event.getPointerId(event.getActionIndex());
                        primaryIsFirst = false;
                        if (event.findPointerIndex(primaryPointerId) < 0 || primaryPointerId == secondaryPointerId)
                            primaryPointerId = event.getPointerId(findNewPointerIndex(event, secondaryPointerId, -1));
                        setStartState(v, event);
                        inProgress = listener.onBegin(v, this);
                        break;
                    // Pointer up. With more than two pointers down, a lifted tracked pointer is
                    // swapped for a spare one and the gesture restarts, while a lifted untracked
                    // pointer only moves the baseline. With two pointers, the gesture ends.
                    case 6:
                        boolean gestureEnded = false;
                        int pointerCount1 = event.getPointerCount();
                        actionIndex = event.getActionIndex();
                        int actionId = event.getPointerId(actionIndex);
                        if (pointerCount1 > 2) {
                            if (actionId == primaryPointerId) {
                                int newIndex = findNewPointerIndex(event, secondaryPointerId, actionIndex);
                                if (newIndex >= 0) {
                                    this.listener.onEnd(v, this);

                                    primaryPointerId = event.getPointerId(newIndex);
                                    primaryIsFirst = true;

                                    startEvent.recycle();
                                    startEvent = MotionEvent.obtain(event);
                                    setStartState(v, event);
                                    inProgress = listener.onBegin(v, this);
                                } else {
                                    gestureEnded = true;
                                }
                            } else if (actionId == secondaryPointerId) {
                                int newIndex = findNewPointerIndex(event, primaryPointerId, actionIndex);
                                if (newIndex >= 0) {
                                    this.listener.onEnd(v, this);

                                    secondaryPointerId = event.getPointerId(newIndex);
                                    primaryIsFirst = false;

                                    startEvent.recycle();
                                    startEvent = MotionEvent.obtain(event);
                                    setStartState(v, event);
                                    inProgress = listener.onBegin(v, this);
                                } else {
                                    gestureEnded = true;
                                }
                            }
                            // In every case above, the baseline moves to this event, so the next
                            // move is measured from the new pointer layout.
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(event);
                            setStartState(v, event);
                        } else {
                            gestureEnded = true;
                        }
                        // Ending: focus is set to the pointer that stays down and onEnd is called.
                        // That pointer then becomes the primary of a fresh state, so a new second
                        // finger can start another gesture.
                        if (gestureEnded) {
                            setStartState(v, event);

                            int newIndex = primaryPointerId;
                            if (actionId == primaryPointerId)
                                newIndex = secondaryPointerId;
                            int index = event.findPointerIndex(newIndex);
                            this.focusX = event.getX(index);
                            this.focusY = event.getY(index);
                            this.listener.onEnd(v, this);
                            reset();
                            primaryPointerId = newIndex;
                            primaryIsFirst = true;
                        }
                        break;
                }
            }
        } else
            res = false;
        return res;
    }

    /**
     * onBegin's return decides whether the gesture is in progress; onScale's return decides
     * whether the baseline advances.
     */
    public interface GestureListener {
        boolean onBegin(View view, TwoFingerGestureDetector detector);

        boolean onScale(View view, TwoFingerGestureDetector detector);

        void onEnd(View view, TwoFingerGestureDetector detector);
    }

    /**
     * Supplies an empty onEnd; subclasses must still implement onBegin and onScale.
     */
    public static abstract class SimpleGestureListener implements GestureListener {
        @Override
        public void onEnd(View v, TwoFingerGestureDetector detector) {
        }
    }
}
