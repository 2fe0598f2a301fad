/*
 * Stacks its children vertically and lets the user drag the stack up and down. When collapsed,
 * only the top showHeight pixels of the first child show at the bottom of the layout; when
 * expanded, the stack starts at the top. onInterceptTouchEvent claims mostly vertical moves, and
 * onTouchEvent scrolls the view with scrollBy during the drag. On release, animateScroll uses the
 * Scroller, driven by computeScroll, to snap to one state and notifies the DragStateListener.
 * Scroll offsets are measured from the layout made at the last onLayout (wasExpanded). When laid
 * out collapsed, scrollY 0 is collapsed and dragLength is expanded; when laid out expanded, 0 is
 * expanded and -dragLength is collapsed.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dev.lei.R;

public class ZLDragLayout extends ViewGroup {

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private DragStateListener stateListener; // 状态回调
    /**
     * expanded is the target state that drags and setState change. wasExpanded is the state used
     * at the last layout and decides which scroll range applies.
     */
    private boolean expanded, wasExpanded;

    private String tag = getClass().getSimpleName();

    private int interceptPrevX = 0;
    private int interceptPrevY = 0;

    /**
     * Both onInterceptTouchEvent and onTouchEvent write these, so the first move handled by
     * onTouchEvent is measured from the last position the intercept saw.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    /**
     * Reset on each down and up. It sums the finger's vertical movement since the down, so the
     * direction and length limits apply to the whole drag rather than to single moves.
     */
    private int dragOffset = 0; // 累积的滑动偏移，越界就不再滑动

    // 收缩的高度
    private int showHeight;

    public ZLDragLayout(Context context) {
        this(context,null);
    }

    public ZLDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZLDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ZLDragLayout);
        // showHeight defaults to 0 and expanded to false when the attributes are absent.
        showHeight = array.getDimensionPixelSize(R.styleable.ZLDragLayout_show_height,0);
        expanded = array.getBoolean(R.styleable.ZLDragLayout_show_all,false);

        array.recycle();

        initScroller();
        log("time init" );
    }

    private void log (String msg){
    }

    private void initScroller(){
        scroller = new Scroller(getContext());
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // 如果为见true，说明动画还没完结，还需要继续滑动
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            // 准备下一帧重绘
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is recycled here and obtained again in onAttachedToWindow, so onTouchEvent
        // relies on the view being attached.
        velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - interceptPrevX;
                int deltaY = y - interceptPrevY;
                // Claims the gesture only when vertical movement beats horizontal by more than 15
                // px since the last event. For example, dy 30 with dx 10 intercepts, while dy 20
                // with dx 10 does not.
                intercept = (Math.abs(deltaY) > Math.abs(deltaX) + 15);
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:

                break;
        }

        lastTouchX = x;
        lastTouchY = y;

        interceptPrevX = x;
        interceptPrevY = y;
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子view布局
        log( "time onLayout" );
        int childTop = 0;
        // Children stack from the top when expanded, or start showHeight pixels above the bottom
        // edge when collapsed. For example, height 1000 and showHeight 200 put the first child's
        // top at 800.
        if (expanded) {
            childTop = 0;
        } else {
            childTop = getMeasuredHeight() - showHeight;
        }
        wasExpanded = expanded;
        int childLeft = 0;
        int cCount = getChildCount();
        for (int index =0; index< cCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() == View.GONE) {
                continue;
            }
            int childHeight = childAt.getMeasuredHeight();
            childAt.layout(childLeft,childTop,childLeft +  childAt.getMeasuredWidth(), childTop + childAt.getMeasuredHeight());
            childLeft += 0;
            childTop += childHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cCount = getChildCount();
        // Children are measured with the parent's own specs, and the size below then comes from
        // the first child only.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 解析宽高测量规格
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (cCount == 0) {
            setMeasuredDimension(0,0);
        }else {
            // Under an AT_MOST height the layout takes the given width and the first child's
            // height. Under an AT_MOST width it takes the first child's width times the child
            // count, with the given height. Otherwise it takes that width times the count, with
            // the first child's height.
            if (hMode == MeasureSpec.AT_MOST) {
                // 根据第一个子view确定高度
                View childAt = getChildAt(0);
                int childHeight = childAt.getMeasuredHeight();
                setMeasuredDimension(wSize,childAt.getMeasuredHeight());
            }else if (wMode == MeasureSpec.AT_MOST) {
                // 根据第一个子view确定宽度
                View childAt = getChildAt(0);
                int childWidth = childAt.getMeasuredWidth();
                setMeasuredDimension(childWidth * cCount, hSize);
            }else {
                View childAt = getChildAt(0);
                int childWidth = childAt.getMeasuredWidth();
                int childHeight = childAt.getMeasuredHeight();
                setMeasuredDimension(childWidth * cCount, childHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 录入跟踪速度
        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 重置偏移
                dragOffset = 0;
                // 如果动画没结束，停住它
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // 滑动激发范围控制
                if (!expanded) {
                    // When collapsed, a down above the exposed strip returns false. The touch then
                    // goes to the views beneath, and later events of that gesture are not
                    // delivered here.
                    if (y >= 0 && y < getMeasuredHeight() - showHeight) {
                        // 收缩状态下，点在露出区域之上时不处理
                        return false;
                    }
                }
                log("x " + x + " y "+ y);
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算偏移
                int offset = y - lastTouchY;
                // scrollBy below uses the negated finger offset, so moving the finger up 10 px
                // raises scrollY by 10 and the content moves up with it.
                dragOffset += offset;
                int dragLength = getMeasuredHeight() - showHeight;
                // A move that breaks the direction or length rule is skipped without scrolling,
                // but lastTouchY still advances at the end, so the next move's offset starts from
                // the new position.
                if (expanded) {
                    // 展开状态下，向上拖动或超出限制就不再处理滑动事件
                    if (dragOffset < 0 || Math.abs(dragOffset) >= dragLength) {
                        break;
                    }
                }
                if (!expanded) {
                    // 收缩状态下，向下滑动和滑动超出顶部限制就不处理事件
                    if (dragOffset > 0 || Math.abs(dragOffset) >= dragLength) {
                        break;
                    }
                }

                // 进行滑动怕事件滑动视图
                scrollBy(0, -offset);
                break;
            case MotionEvent.ACTION_UP:
                dragOffset = 0;
                dragLength = getMeasuredHeight() - showHeight;
                int cY = getScrollY();
                velocityTracker.computeCurrentVelocity(1000);
                // Example with height 1000 and showHeight 200 (dragLength 800). Laid out expanded
                // and dragged down to cY -300: -300 > -400, so it snaps 300 back to 0 and stays
                // expanded. At cY -500 it moves -300 to -800 and collapses. Laid out collapsed, cY
                // 500 exceeds 400, so it moves 300 more to 800 and expands.
                if (wasExpanded) {
                    int remainDragLength = getMeasuredHeight() - showHeight + cY;
                    boolean upSuccess = (cY > -dragLength / 2);
                    int dis = upSuccess ? -cY: -remainDragLength;

                    animateScroll(upSuccess,cY,dis);
                } else {
                    int alreadyDragLength = cY;
                    boolean downSuccess = (alreadyDragLength > dragLength / 2);
                    int dis = downSuccess ? dragLength - alreadyDragLength : -alreadyDragLength;
                    animateScroll(downSuccess,cY,dis);
                }

                break;
        }

        lastTouchX = x;
        lastTouchY = y;
        return true;
    }


    /**
     * Starts a 500 ms scroll that is redrawn through computeScroll and clears the tracker. The
     * listener is called only when the state actually changes, and wasExpanded stays as it is
     * until the next layout.
     */
    private void animateScroll(boolean isUp, int startY, int distance){
        log("scroll :" + startY + " " + distance);
        scroller.startScroll(0, startY, 0, distance, 500);
        invalidate();
        velocityTracker.clear();
        if(expanded != isUp){
            expanded = isUp;
            if(stateListener != null){
                stateListener.onStateChanged(isUp);
            }
        }
    }

    public void setOnStateChangeListener(DragStateListener l){
        stateListener = l;
    }

    /**
     * Jumps without animation or a listener call, and picks the scroll offset for the current
     * layout from wasExpanded. When laid out collapsed, true scrolls to dragLength and false to 0;
     * when laid out expanded, true scrolls to 0 and false to -dragLength. The new state is stored
     * even when it is unchanged.
     */
    public void setState(boolean expanded){
        if (this.expanded != expanded) {
            if (expanded) {
                scrollTo(0, wasExpanded ? 0:(getMeasuredHeight() - showHeight));
            }else {
                scrollTo(0, wasExpanded ?  -(getMeasuredHeight() - showHeight) :0);
            }
        }
        this.expanded = expanded;
    }

    public interface DragStateListener{
        void onStateChanged(boolean expand);
    }

}
