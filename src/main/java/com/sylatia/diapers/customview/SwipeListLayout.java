/*
 * Uses a ViewDragHelper to drag only the front child sideways, between its resting place and the
 * hidden child's width to the left. On release, the row settles open or closed through setStatus,
 * which callers also use and which notifies the listener. computeScroll drives the settling frame
 * by frame, and onLayout reapplies the open offset. Both children are looked up once inflation
 * finishes, so they must come from the layout XML.
 */
package com.sylatia.diapers.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose front view (second child) slides left to uncover the view behind it (first
 * child), such as a delete button.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {Open, Close}

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private final ViewDragHelper dragHelper;
    private View hiddenView;
    private View itemView;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // left stays within [-hidden width, 0]. With a 200px hidden view, a drag to -250
                // stops at -200, and any drag to the right stops at 0.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens the row and any rightward fling closes it. With no
                // velocity, it opens only past half the width: left -120 of 200 opens, and -80
                // closes.
                boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status newStatus, boolean smooth) {
        int left = newStatus == Status.Open ? -hiddenView.getWidth() : 0;
        boolean changed = newStatus != status;
        status = newStatus;
        if (changed && listener != null) {
            if (newStatus == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        // smoothSlideViewTo returns false when the view is already in place, and then the view is
        // moved at once. onStatusChanged fires as the slide starts, not when it ends.
        if (smooth && dragHelper.smoothSlideViewTo(itemView, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            itemView.offsetLeftAndRight(left - itemView.getLeft());
        }
        if (changed && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the front child back at its resting place, so the open offset has to
        // be applied again.
        if (status == Status.Open) {
            itemView.offsetLeftAndRight(-hiddenView.getWidth());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture flowing to the drag helper.
        return true;
    }
}
