/*
 * Draws a filled count bubble centred in the view, which can be pulled away from its anchor when
 * dragging is enabled. onSizeChanged puts both points at the centre and works out the radii and
 * distance limits. onTouchEvent moves the drag point and moves between the state constants, and
 * onDraw renders from those fields. While still attached it draws the bubble, a shrinking anchor
 * circle and a bezier neck; after a burst it draws only the burst frames. On release, a bubble
 * that is still attached or is dropped near the anchor springs back with an overshoot; otherwise
 * it bursts. The public count setters decide the label and whether the circle shows at all.
 */
package com.vellatra.poems.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PointFEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.vellatra.poems.R;

/**
 * 可拖拽的消息数目气泡
 */
public class DragNewsView extends View {
    /**
     * STATIONARY is idle, DRAGGING is attached with a neck, DISMISS is detached and following the
     * finger, and BURST_ANIMATION stops the circle being drawn so only the burst frames show.
     */
    private static final int STATE_STATIONARY = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_DISMISS = 2;
    private static final int STATE_BURST_ANIMATION = 3;

    private PointF dragPoint;
    private PointF anchorPoint;
    private float baseRadius;
    private float dragRadius;
    private float anchorRadius;
    /**
     * Distance from the anchor centre to the latest touch point; it is updated on down and move,
     * and both onDraw and the release logic read it.
     */
    private float dragDistance;
    private float maxDistance;
    private float stretchLimit;

    private Path dragPath;
    private Paint circlePaint;
    @ColorInt
    private int circleColor;

    private Paint textPaint;
    private int textColor;
    private float textSize;
    private Rect textBounds;
    private String text;

    /**
     * Set when explode starts, and cleared only by resetGeometry on the next size change.
     */
    private boolean exploding = false;
    private int frameIndex;
    private Paint bitmapPaint;
    private Rect bitmapBounds;
    private Bitmap[] frames;
    /**
     * One drawable per burst frame; the array length is both the frame count and the animator's
     * end value.
     */
    private int[] frameIds = {
            R.drawable.full_wolf_rank_badge_disable,
            R.drawable.full_wolf_rank_badge_disable,
            R.drawable.full_wolf_rank_badge_disable,
            R.drawable.full_wolf_rank_badge_disable,
            R.drawable.full_wolf_rank_badge_disable,
    };

    private int state = STATE_STATIONARY;


    private OnStateChangeListener listener;

    private boolean canDrag = true;

    private int wolfCount;

    private int fifthArmyCount;

    public DragNewsView(Context context) {
        this(context, null);
    }

    public DragNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read only here. canDrag defaults to false, which overrides the field
        // initializer, so dragging must be enabled in XML or through setCanDrag. textSize falls
        // back to 12 raw pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragNewsView);
        circleColor = typedArray.getColor(R.styleable.DragNewsView_circle_color, Color.RED);
        text = typedArray.getString(R.styleable.DragNewsView_text);
        textSize = typedArray.getDimension(R.styleable.DragNewsView_textSize, 12);
        textColor = typedArray.getColor(R.styleable.DragNewsView_textColor, Color.WHITE);
        canDrag = typedArray.getBoolean(R.styleable.DragNewsView_canDrag, false);
        typedArray.recycle();

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        dragPath = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        bitmapBounds = new Rect();
        // Every burst frame is decoded up front, so during drawing explode only needs to index the
        // array.
        frames = new Bitmap[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            frames[i] = BitmapFactory.decodeResource(getResources(), frameIds[i]);
        }

    }

    /**
     * Only onSizeChanged calls this, so dragPoint and anchorPoint stay null until the first
     * layout, yet onDraw and onTouchEvent use them without checks. Points that already exist are
     * reset in place.
     */
    private void resetGeometry(int w, int h) {
        if (anchorPoint == null) {
            anchorPoint = new PointF(w / 2, h / 2);
        } else {
            anchorPoint.set(w / 2, h / 2);
        }
        if (dragPoint == null) {
            dragPoint = new PointF(w / 2, h / 2);
        } else {
            dragPoint.set(w / 2, h / 2);
        }

        // Uses integer division. For a 40 by 30 view: baseRadius 15, maxDistance 120 and
        // stretchLimit 30, so a press within 45 of the centre starts a drag, and the bubble
        // detaches once it is 90 away.
        baseRadius = Math.min(w, h) / 2;
        dragRadius = baseRadius;
        anchorRadius = baseRadius;

        maxDistance = anchorRadius * 8;
        stretchLimit = maxDistance / 4;

        exploding = false;
        state = STATE_STATIONARY;
    }

    private void explode() {
        // Listeners get onDismiss here, before the onBurst that the touch handler sends just after
        // this returns.
        state = STATE_BURST_ANIMATION;
        exploding = true;
        if (listener != null) {
            listener.onDismiss();
        }

        // The value runs from 0 to the frame count over 500 ms, so with five drawables each index
        // shows for about 100 ms. The last value equals the length, which fails onDraw's index
        // check, so nothing is drawn from then on.
        ValueAnimator animator = ValueAnimator.ofInt(0, frameIds.length);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frameIndex = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void springBack() {
        // Moves the drag point from where it was released to the anchor over 200 ms; the overshoot
        // with tension 5 carries it past the anchor before it settles.
        ValueAnimator animator = ValueAnimator.ofObject(new PointFEvaluator(), new PointF(dragPoint.x, dragPoint.y),
                new PointF(anchorPoint.x, anchorPoint.y));
        animator.setDuration(200);
        animator.setInterpolator(new OvershootInterpolator(5));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragPoint = (PointF) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state goes back to stationary, and the anchor radius that shrank during the
                // drag is restored, only when the spring finishes.
                state = STATE_STATIONARY;
                anchorRadius = baseRadius;
                if (listener != null) {
                    listener.onSpringBackEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside the burst, the bubble and its label follow dragPoint; the text baseline is moved
        // down by half the glyph height to centre it vertically.
        if (state != STATE_BURST_ANIMATION) {
            // draw circle
            canvas.drawCircle(dragPoint.x, dragPoint.y, dragRadius, circlePaint);
            //draw number content
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, dragPoint.x, dragPoint.y + textBounds.height() / 2, textPaint);
            }
        }

        // The neck is drawn only while attached, and this limit matches the one onTouchEvent uses
        // to switch to DISMISS.
        if (state == STATE_DRAGGING && dragDistance < maxDistance - stretchLimit) {
            // draw anchor
            canvas.drawCircle(anchorPoint.x, anchorPoint.y, anchorRadius, circlePaint);

            // draw bezier curve
            float x = anchorPoint.x;
            float y = anchorPoint.y;
            float x1 = dragPoint.x;
            float y1 = dragPoint.y;
            float anchorDragPointCenterX = (x + x1) / 2;
            float anchorDragPointCenterY = (y + y1) / 2;
            // sin and cos give the unit direction from anchor to drag point. Offsetting each
            // centre by its radius along the perpendicular (-sin, cos) gives the two side points
            // of each circle, and two quadratic curves through the midpoint join them into a neck.
            // Example: dragging straight right gives sin 0 and cos 1, so the path starts at the
            // anchor's bottom edge.
            float sinTheta = (y1 - y) / dragDistance;
            float cosTheta = (x1 - x) / dragDistance;
            float currentAnchorRadius = anchorRadius;
            float currentDragRadius = dragRadius;

            dragPath.reset();
            dragPath.moveTo(x - currentAnchorRadius * sinTheta,
                    y + currentAnchorRadius * cosTheta);
            dragPath.quadTo(anchorDragPointCenterX, anchorDragPointCenterY, x1 - currentDragRadius * sinTheta,
                    y1 + currentDragRadius * cosTheta);
            dragPath.lineTo(x1 + currentDragRadius * sinTheta, y1 - currentDragRadius * cosTheta);
            dragPath.quadTo(anchorDragPointCenterX, anchorDragPointCenterY, x + currentAnchorRadius * sinTheta, y - currentAnchorRadius * cosTheta);
            dragPath.close();
            canvas.drawPath(dragPath, circlePaint);
        }

        // Each frame is scaled into the square that bounds the drag circle at its current
        // position.
        if (exploding && frameIndex < frameIds.length) {
            bitmapBounds.set((int) (dragPoint.x - dragRadius), (int) (dragPoint.y - dragRadius),
                    (int) (dragPoint.x + dragRadius), (int) (dragPoint.y + dragRadius));
            canvas.drawBitmap(frames[frameIndex], null, bitmapBounds, bitmapPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetGeometry(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, touches go to View's own handling.
        if (!canDrag) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only if it lands within anchorRadius plus stretchLimit of the
                // centre, a wider area than the visible circle; outside that, the touch is still
                // consumed but nothing moves.
                dragDistance = (float) Math.hypot(event.getX() - anchorPoint.x, event.getY() - anchorPoint.y);
                if (dragDistance < anchorRadius + stretchLimit) {
                    state = STATE_DRAGGING;
                } else {
                    state = STATE_STATIONARY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A detached bubble keeps following the finger. While attached, the anchor shrinks
                // by one eighth of the distance: at 80 pixels, 15 minus 10 leaves 5.
                if (state != STATE_STATIONARY) {
                    dragPoint.x = event.getX();
                    dragPoint.y = event.getY();
                    dragDistance = (float) Math.hypot(event.getX() - anchorPoint.x, event.getY() - anchorPoint.y);
                    if (state == STATE_DRAGGING) {
                        if (dragDistance < maxDistance - stretchLimit) {
                            anchorRadius = baseRadius - dragDistance / 8;
                        } else {
                            // Detaching cannot be undone within a gesture: moving back inside the
                            // limit does not return the state to DRAGGING.
                            state = STATE_DISMISS;
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == STATE_DRAGGING) {
                    springBack();
                    if (listener != null) {
                        listener.onCancelDrag();
                    }
                } else if (state == STATE_DISMISS) {
                    // anchorRadius still holds its last shrunken value. If the bubble detached at
                    // nearly 90 pixels, that value is about 3.75, so a release within about 7.5
                    // pixels of the centre springs back and anything farther bursts.
                    if (dragDistance < 2 * anchorRadius) {
                        springBack();
                    } else {
                        explode();
                        if (listener != null) {
                            listener.onBurst();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Always consuming the event keeps MOVE and UP coming after DOWN, even when the press
        // missed the bubble.
        return true;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public interface OnStateChangeListener {
        void onCancelDrag();

        void onSpringBackEnd();

        void onBurst();

        void onDismiss();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * wolfCount and fifthArmyCount are stored separately, and the label shows their sum.
     */
    public void setWolfContent(int count) {
        wolfCount = count;
        setNumberContent(wolfCount + fifthArmyCount);
    }

    public void setFifthArmyContent(int count) {
        fifthArmyCount = count;
        setNumberContent(wolfCount +fifthArmyCount);
    }

    public void setNumberContent(int count) {
        String countStr = "" + count;
        // The colour is restored first so that an earlier zero does not leave the circle hidden.
        // Example: 120 shows 99+, 0 or a negative number hides both circle and text, and 7 shows
        // 7.
        circlePaint.setColor(circleColor);
        if (count > 99) {
            text = "99+";
        } else if (count <= 0) {
            circlePaint.setColor(Color.TRANSPARENT);
            text = "";
        } else {
            text = countStr;
        }

        invalidate();
    }
}
