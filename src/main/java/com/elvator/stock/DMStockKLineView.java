/*
 * Draws a stock price series as a vertical chart, with time running down the view and price
 * running across it, and lets the user step through the points by touch or through movePoint,
 * speaking each chosen point aloud. initKLineData must run first: it stores the list, computes the
 * price range and sets loadSuccess, which every drawing and touch path checks. onDraw then derives
 * the layout fields (width, height, pointWidth, pointHeight, pointCount) that movePoint and the
 * move handler rely on, so those only act after a first draw. Touch events, and hover events
 * converted into touch events, feed static gesture lists, and on release the recognized gesture
 * can finish the host activity.
 */
package com.elvator.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.ActionUtils;
import com.elvator.common.SpeakManager;
import com.elvator.common.TouchEventHelper;
import com.elvator.common.TouchPoint;
import com.elvator.common.Util2;
import com.elvator.stock.bean.KLineNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DMStockKLineView extends View {

    /**
     * Shared by all drawing steps; each step sets its own color before drawing with it.
     */
    private Paint paint = new Paint();

    private Paint paint1 = new Paint();

    /**
     * One eighth of the view width, set in onDraw; the plotted prices span three of these columns,
     * starting at 2.5 columns.
     */
    private float pointWidth;

    /**
     * Vertical distance between successive points, so the first point sits at y 0 and the last at
     * the bottom edge.
     */
    private float pointHeight;

    /**
     * Index of the selected point in KLineList, or -1 while nothing is selected; drawPoint and
     * reportContent draw and speak nothing while it is -1.
     */
    private int choose = -1;

    private List<KLineNode> KLineList;

    private double minClose;

    private double maxClose;

    /**
     * Price span, max minus min; onDraw raises it to at least 0.03 so that point positions never
     * divide by zero.
     */
    private double disClose;

    private int width;

    private int height;

    private boolean isMarketIndex;

    private int pointCount = 0;

    private boolean loadSuccess = false;

    private int kLineType;

    /**
     * Y position of the last selection; the move handler only selects again once the finger is
     * more than Y_POINT_MARGIN pixels away from it.
     */
    int currentY = -1;

    /**
     * The constructors cast the given Context to Activity, so the view must be created or inflated
     * with an Activity.
     */
    private Activity context;

    static final int Y_POINT_MARGIN = 5;

    /**
     * The gesture fields below are static, so every instance of this view shares one gesture in
     * progress.
     */
    protected static long startTime;

    protected static long endTime;

    protected static float startX;

    protected static float startY;

    protected static float endX;

    protected static float endY;

    protected static boolean gotPressEvent = false;

    /**
     * Samples of the first pointer from touch down to release; point2s holds the second pointer's
     * samples while two fingers touch.
     */
    protected static List<TouchPoint> points = new ArrayList<TouchPoint>();

    protected static List<TouchPoint> point2s = new ArrayList<TouchPoint>();

    protected static boolean gesturePrepared = false;

    public DMStockKLineView(Activity context) {
        super(context);
        this.context = context;
    }

    public DMStockKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
    }

    public DMStockKLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = (Activity) context;
    }

    private void drawPoint(Canvas canvas) {
        if (choose != -1) {
            paint.setColor(Color.RED);
            canvas.drawCircle((float) ((KLineList.get(choose).getClose() - minClose) / disClose) * 3 * pointWidth
                    + pointWidth * 2 + pointWidth / 2, (float) choose * pointHeight, 5, paint);
            String st = KLineList.get(choose).getDate();
            float width = paint.measureText(st);
            canvas.drawText(KLineList.get(choose).getDate(), this.width - width, paint.descent() + 15, paint);
            st = "close:" + KLineList.get(choose).getClose();
            float width2 = paint.measureText(st);
            canvas.drawText(st, this.width - width2, paint.descent() + 30, paint);
            st = "vol:" + KLineList.get(choose).getVolume();
            float width3 = paint.measureText(st);
            canvas.drawText(st, this.width - width3, paint.descent() + 45, paint);
        }
    }

    /**
     * Used only for minute charts. It takes the last four characters of each date as a time of
     * day, and for the six listed hour marks draws a grey line from column 1 to column 6 at that
     * row, with the label just above it. Each date needs at least four characters.
     */
    private void drawMinute(Canvas canvas) {
        paint.setColor(Color.GRAY);
        final Map<String, String> timeMap = new HashMap<String, String>();
        timeMap.put("0930", "09:30");
        timeMap.put("1030", "10:30");
        timeMap.put("1130", "11:30");
        timeMap.put("1300", "13:00");
        timeMap.put("1400", "14:00");
        timeMap.put("1500", "15:00");
        for (int i = 0; i < KLineList.size(); i++) {
            String time = KLineList.get(i).getDate();
            time = time.substring(time.length() - "0930".length());
            if (timeMap.containsKey(time)) {
                canvas.drawLine(pointWidth * 1, pointHeight * i, pointWidth * 6, pointHeight * i, paint);
                canvas.drawText(timeMap.get(time), pointWidth * 1, pointHeight * i - 2, paint);
            }
        }
    }

    /**
     * Joins each close to the next with a red segment. x = (close - minClose) / disClose * 3 *
     * pointWidth + 2.5 * pointWidth, so minClose lands at 2.5 columns and maxClose at 5.5. The
     * loop bound comes from the pointCount that onDraw sets.
     */
    private void drawKLine(Canvas canvas) {
        double lastP = (KLineList.get(0).getClose() - minClose) / disClose * 3 * pointWidth + pointWidth * 2
                + pointWidth / 2;
        paint.setColor(Color.RED);
        for (int i = 0; i < pointCount - 1; i++) {
            double p = (KLineList.get(i + 1).getClose() - minClose) / disClose * 3 * pointWidth + pointWidth * 2
                    + pointWidth / 2;
            canvas.drawLine((float) lastP, i * pointHeight, (float) p, (i + 1) * pointHeight, paint);
            lastP = p;
        }

    }

    /**
     * Up to two decimals with no trailing zeros: 9.5 gives "9.5", 10 gives "10".
     */
    private String getDoubleToStr(double price) {
        return MessageFormat.format("{0,number,#.##}", price);
    }

    /**
     * Spoken unit: the point unit for a market index, the currency unit for a stock.
     */
    private String getUnit() {
        return isMarketIndex ? "点。" : "元。";
    }

    /**
     * Stores the series, finds its lowest and highest close, sets up the paints, marks the data as
     * loaded and asks for a redraw. kLineType is compared with string resource ids, so callers
     * pass such an id.
     */
    public void initKLineData(List<KLineNode> KLineList, int kLineType, boolean isMarketIndex) {
        this.KLineList = KLineList;
        this.kLineType = kLineType;
        maxClose = minClose = 0;
        for (int i = 0; i < KLineList.size(); i++) {
            KLineNode kline = KLineList.get(i);
            if (kline.getClose() > maxClose) {
                maxClose = kline.getClose();
            }

            // A minClose of 0 counts as "not yet set". Both are reset above, so a later call
            // takes its range from its own list only.
            if (kline.getClose() < minClose || minClose == 0) {
                minClose = kline.getClose();
            }
        }
        disClose = maxClose - minClose;

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        paint1.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        this.isMarketIndex = isMarketIndex;
        this.loadSuccess = true;
        invalidate();
    }

    /**
     * Appends the current pointer positions to the gesture lists: pointer 0 every time, and
     * pointer 1 as well when at least two fingers touch. isUp ends the gesture by clearing its
     * flags.
     */
    protected void addForGesture(MotionEvent event, boolean isUp) {
        endX = event.getX(0);
        endY = event.getY(0);
        endTime = event.getEventTime();
        if (event.getPointerCount() == 1)
            points.add(new TouchPoint((int) endX, (int) endY, endTime));
        else if (event.getPointerCount() >= 2) {
            points.add(new TouchPoint((int) endX, (int) endY, endTime));
            point2s.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), event.getEventTime()));
        }

        if (isUp) {
            gotPressEvent = false;
            gesturePrepared = false;
        }
    }

    /**
     * Steps the selection one point up (isUp, toward index 0) or one point down, and does nothing
     * at either end. currentY is set to the row the move handler would map back to this point:
     * choose 3, height 600 and 60 points give 30.
     */
    public void movePoint(boolean isUp) {
        if (!loadSuccess) {
            SpeakManager.getInstance().speak("数据更新中，请稍候");
            return;
        } else if (pointCount <= 0 || height <= 0)
            return;

        if (isUp) {
            if (choose > 0) {
                choose--;
                currentY = choose * height / pointCount;
                invalidate();
                Util2.playEffect(Util2.EffectType.EFFECT_TYPE_LINE_SWITCH);
            }
        } else {
            if (choose < pointCount - 1) {
                choose++;
                currentY = choose * height / pointCount;
                invalidate();
                Util2.playEffect(Util2.EffectType.EFFECT_TYPE_LINE_SWITCH);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // The layout is recomputed on every draw, so a resize needs no extra handling.
        height = this.getHeight();
        width = this.getWidth();
        // Integer division: a width of 1085 gives 135, which leaves 5 pixels unused on the right.
        pointWidth = width / 8;
        paint.setColor(Color.GRAY);
        // Five grey vertical grid lines at columns 2 to 6, each one price step apart.
        canvas.drawLine(pointWidth * 2, 0, pointWidth * 2, height, paint);
        canvas.drawLine(pointWidth * 2 + pointWidth * 1, 0, pointWidth * 2 + pointWidth * 1, height, paint);
        canvas.drawLine(pointWidth * 2 + pointWidth * 2, 0, pointWidth * 2 + pointWidth * 2, height, paint);
        canvas.drawLine(pointWidth * 2 + pointWidth * 3, 0, pointWidth * 2 + pointWidth * 3, height, paint);
        canvas.drawLine(pointWidth * 2 + pointWidth * 4, 0, pointWidth * 2 + pointWidth * 4, height, paint);

        if (!this.loadSuccess) {
            return;
        }
        pointCount = KLineList.size();
        if (pointCount == 0) {
            return;
        }
        pointHeight = (float) height / (pointCount - 1);

        paint.setColor(Color.BLACK);
        paint.setTextSkewX(-0.25f);

        // One column equals range, a third of the price span. For closes from 10 to 13 the labels
        // at columns 2 to 6 read 9.5, 10.5, 11.5, 12.5 and 13.5.
        double range = disClose / 3;
        // A flat series, where all closes are equal, gives a range of 0. Forcing 0.01 keeps
        // disClose at 0.03, so every point sits at column 2.5.
        if (0.01 > range) {
            range = 0.01f;
            disClose = range * 3;
        }
        Matrix matrix = new Matrix();
        String moneyStr = getDoubleToStr(minClose - range / 8);
        float w = paint.measureText(moneyStr);
        // Each label is rotated 90 degrees about its own origin so that it runs down its grid
        // line; the origin sits w + 2 pixels above the bottom.
        matrix.setRotate(90, pointWidth * 2 + 2, height - 2 - w);
        canvas.setMatrix(matrix);
        canvas.drawText(getDoubleToStr(minClose - range / 2), pointWidth * 2 + 2, height
                - 2 - w, paint);

        moneyStr = getDoubleToStr(minClose + range / 8);
        w = paint.measureText(moneyStr);
        matrix.setRotate(90, pointWidth * 1 + pointWidth * 2 + 2, height - 2 - w);
        canvas.setMatrix(matrix);
        canvas.drawText(getDoubleToStr(minClose + range / 2), pointWidth * 1 + pointWidth * 2 + 2, height
                - 2 - w, paint);
        moneyStr = getDoubleToStr(minClose + range / 8);
        w = paint.measureText(moneyStr);
        matrix.setRotate(90, pointWidth * 2 + pointWidth * 2 + 2, height - 2 - w);
        canvas.setMatrix(matrix);
        canvas.drawText(getDoubleToStr(minClose + range * 3 / 2), pointWidth * 2 + pointWidth * 2 + 2,
                height - 2 - w, paint);

        moneyStr = getDoubleToStr(minClose + range / 8);
        w = paint.measureText(moneyStr);
        matrix.setRotate(90, pointWidth * 3 + pointWidth * 2 + 2, height - 2 - w);
        canvas.setMatrix(matrix);
        canvas.drawText(getDoubleToStr(minClose + range * 5 / 2), pointWidth * 3 + pointWidth * 2 + 2,
                height - 2 - w, paint);
        moneyStr = getDoubleToStr(minClose + range / 8);
        w = paint.measureText(moneyStr);
        matrix.setRotate(90, pointWidth * 4 + pointWidth * 2 + 2, height - 2 - w);
        canvas.setMatrix(matrix);
        canvas.drawText(getDoubleToStr(minClose + range * 7 / 2), pointWidth * 4 + pointWidth * 2 + 2,
                height - 2 - w, paint);
        // Clears the rotation so that the plot and the selection are drawn unrotated.
        canvas.setMatrix(null);

        switch (kLineType) {
        case R.string.kline_minute:
            drawMinute(canvas);
            break;
        default:
            break;
        }
        drawKLine(canvas);
        drawPoint(canvas);

    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        boolean handled = true;
        if (SpeakManager.getInstance().isTouchExplorationOn()) {
            android.view.MotionEvent converted = TouchEventHelper.convertHoverEvent(ev);
            handled = onTouchEvent(converted);
            converted.recycle();
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.prepareForGesture(ev);
            break;
        case MotionEvent.ACTION_POINTER_2_DOWN:
            this.addForGesture(ev, false);
            break;
        case MotionEvent.ACTION_POINTER_2_UP:
            this.addForGesture(ev, false);
            break;
        case MotionEvent.ACTION_MOVE: {
            if (!loadSuccess) {
                SpeakManager.getInstance().speak("数据更新中，请稍候");
                break;
            }

            // Y is truncated to whole pixels, and touches below the view's height are ignored.
            float y = (int) ev.getY();
            if (y > height) {
                break;
            }
            if (Math.abs(y - currentY) > Y_POINT_MARGIN) {
                // Maps y to an index and then steps one back: height 600, 60 points and y 305 give
                // 30, then 29.
                choose = (int) (y / height * this.pointCount);
                if (choose > 0) {
                    choose--;
                }
                reportContent();
                currentY = (int) y;
                this.invalidate();
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            this.addForGesture(ev, true);
            // gesture code 258 leaves the chart
            if (ActionUtils.recognizeGesture(points, point2s) == ActionUtils.GESTURE_LEAVE) {
                // context is the activity the view was built or inflated in.
                context.finish();
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Drops the last sample of each list, keeping at least one, before addForGesture
            // records the lifting event and ends the gesture.
            if (points.size() > 1)
                points.remove(points.size() - 1);
            if (point2s.size() > 1)
                point2s.remove(point2s.size() - 1);

            this.addForGesture(ev, true);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Starts a new gesture on the first touch: it clears both lists and seeds them with the
     * starting position of each finger down.
     */
    protected void prepareForGesture(MotionEvent event) {
        startX = event.getX(0);
        startY = event.getY(0);
        startTime = event.getEventTime();
        points.clear();
        points.add(new TouchPoint((int) startX, (int) startY, startTime));
        gotPressEvent = true;
        gesturePrepared = true;
        point2s.clear();
        if (event.getPointerCount() > 1)
            point2s.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), startTime));
    }

    /**
     * Speaks the selected point: the close with its unit and the volume, then the time. Minute
     * charts give hour and minute, five-day charts give day, hour and minute, and all other types
     * give year, month and day. A selection outside the list is silent.
     */
    public void reportContent() {
        if (choose < 0 || choose > this.pointCount - 1) {
            return;
        }
        KLineNode kLineNode = KLineList.get(choose);
        StringBuffer sb = new StringBuffer();
        sb.append("[n2]").append(kLineNode.getClose()).append(getUnit());
        sb.append("成交量").append("[n2]").append(kLineNode.getVolume()).append("。");
        if (kLineType == R.string.kline_minute) {
            sb.append(kLineNode.getHour()).append("点").append(kLineNode.getMinute()).append("分。");
        } else if (kLineType == R.string.kline_fiveday) {
            sb.append(kLineNode.getDay()).append("日").append(kLineNode.getHour()).append("点")
                    .append(kLineNode.getMinute()).append("分。");
        } else {
            sb.append(kLineNode.getYear()).append("年")
                    .append(kLineNode.getMonth()).append("月")
                    .append(kLineNode.getDay()).append("日");
        }
        SpeakManager.getInstance().speak(sb.toString());
    }

}
