/*
 * Records one editing step on one or more views so the step can be reversed or replayed through an
 * ActionListener. Constructors store the views, an action code and the listener, and either build
 * config snapshots from the views or take snapshots the caller supplies. undo and redo choose a
 * listener callback from the action code and then disarm the object. The holder of this object
 * must re-arm it with setIsAction(true) before the next step can run.
 */
package com.epson.nenga.model;

import android.view.View;
import android.widget.TextView;

import com.epson.nenga.view.widget.ConfigurableView;

import java.util.ArrayList;

public class UndoObject {
    /**
     * These are the action codes: INSERT is 1, CHANGE is 2 and DELETE is 3. undo and redo treat
     * any value other than 1 or 3 as a change.
     */
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CHANGE = 2;

    private int mAction;
    /**
     * This is the armed flag. undo and redo act only while it is true, and each sets it to false,
     * so one step runs once until setIsAction(true) re-arms it.
     */
    private boolean isAction;
    private ArrayList<View> mView;
    /**
     * These are the positions passed to undoAdd and redoAdd for DELETE entries. The field is set
     * only through setIndex, so it is null until then.
     */
    private ArrayList<Integer> mIndex;
    /**
     * Snapshots are added only for recognized config classes, so this list may be shorter than
     * mView and its indexes need not line up with mView.
     */
    private ArrayList<BaseObject> baseObject;
    private ActionListener mListener;

    /**
     * undo,redo処理用リスナー
     */
    public interface ActionListener {
        void undoDelete(ArrayList<View> view);

        void undoAdd(ArrayList<View> view, ArrayList<Integer> index);

        void undoChange(ArrayList<View> view);

        void redoDelete(ArrayList<View> view);

        void redoAdd(ArrayList<View> view, ArrayList<Integer> index);

        void redoChange(ArrayList<View> view);
    }

    /**
     * This constructor leaves every field unset. mListener is assigned only by the other
     * constructors, so undo and redo on an instance made here do nothing.
     */
    public UndoObject() {
    }

    public UndoObject(View view, int action, ActionListener listener) {
        mView = new ArrayList<>();
        mView.add(view);
        mAction = action;
        mListener = listener;

        // BaseObjectも保持
        baseObject = new ArrayList<>();
        // The class match is exact, so only plain TextView views are skipped. Every other view,
        // TextView subclasses included, is cast to ConfigurableView and must implement it.
        if (!view.getClass().equals(TextView.class)){
            BaseObject bo = ((ConfigurableView) view).getConfig();
            // Dispatch is by exact class and builds a new object of the same model type from the
            // current config. A config of any other class, including a subclass of these four, is
            // not recorded.
            if(bo.getClass().equals(ClipArt.class)) {
                baseObject.add(new ClipArt(bo));
            } else if(bo.getClass().equals(Image.class)) {
                baseObject.add(new Image(bo));
            } else if(bo.getClass().equals(Message.class)) {
                baseObject.add(new Message(bo));
            } else if(bo.getClass().equals(Sender.class)) {
                baseObject.add(new Sender((Sender)bo));
            }
        }

        isAction = true;
    }

    /**
     * Stores the caller's BaseObject as given, with no new object built from it.
     */
    public UndoObject(View view, BaseObject base, int action, ActionListener listener) {
        mView = new ArrayList<>();
        mView.add(view);
        mAction = action;
        mListener = listener;

        // BaseObjectも保持
        baseObject = new ArrayList<>();
        baseObject.add(base);

        isAction = true;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list change what undo and redo
     * pass on. It builds one snapshot per non-TextView view by the same rules as the single-view
     * constructor.
     */
    public UndoObject(ArrayList<View> view, int action, ActionListener listener) {
        mView = view;
        mAction = action;
        mListener = listener;

        // BaseObjectも保持
        baseObject = new ArrayList<>();
        for (int i = 0; i < mView.size(); i++) {
            if (!mView.get(i).getClass().equals(TextView.class)) {
                BaseObject bo = ((ConfigurableView) mView.get(i)).getConfig();
                if (bo.getClass().equals(ClipArt.class)) {
                    baseObject.add(new ClipArt(bo));
                } else if (bo.getClass().equals(Image.class)) {
                    baseObject.add(new Image(bo));
                } else if (bo.getClass().equals(Message.class)) {
                    baseObject.add(new Message(bo));
                } else if (bo.getClass().equals(Sender.class)) {
                    baseObject.add(new Sender((Sender) bo));
                }
            }
        }

        isAction = true;
    }

    /**
     * Takes both lists as given, and nothing ties their sizes together.
     */
    public UndoObject(ArrayList<View> view, ArrayList<BaseObject> bo, int action, ActionListener listener) {
        mView = view;
        mAction = action;
        mListener = listener;
        baseObject = bo;

        isAction = true;
    }

    public void setView(ArrayList<View> view) {
        mView = view;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(ArrayList<Integer> index) {
        mIndex = index;
    }

    public void setBaseObject(ArrayList<BaseObject> baseObject) {
        this.baseObject = baseObject;
    }

    public void setIsAction(boolean isAction) {
        this.isAction = isAction;
    }

    public ArrayList<View> getView() {
        return mView;
    }

    public int getAction() {
        return mAction;
    }

    public ArrayList<Integer> getIndex() {
        return mIndex;
    }

    public ArrayList<BaseObject> getBaseObject() {
        return baseObject;
    }

    public boolean getIsAction() {
        return isAction;
    }

    /**
     * 元に戻す
     */
    public void undo() {
        // INSERT is undone by asking the listener to delete the views, and DELETE by re-adding
        // them at mIndex. Anything else is undone as a change.
        if (mListener != null && isAction) {
            if (mAction == ACTION_INSERT) {
                mListener.undoDelete(mView);
            } else if (mAction == ACTION_DELETE) {
                mListener.undoAdd(mView, mIndex);
            } else {
                mListener.undoChange(mView);
            }
            // isAction is true inside this branch, so the toggle always sets it to false.
            isAction = !isAction;
        }
    }

    /**
     * やり直し
     */
    public void redo() {
        // Mirrors undo with the redo callbacks under the same armed-flag rule. After an undo the
        // flag is false, so redo runs only if setIsAction(true) is called in between.
        if (mListener != null && isAction) {
            if (mAction == ACTION_INSERT) {
                mListener.redoDelete(mView);
            } else if (mAction == ACTION_DELETE) {
                mListener.redoAdd(mView, mIndex);
            } else {
                mListener.redoChange(mView);
            }
            isAction = !isAction;
        }
    }
}
