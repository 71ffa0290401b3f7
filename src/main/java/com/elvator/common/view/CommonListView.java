/*
 * A ListView with its own accessible selection model, driven by keys, flings and touch gestures.
 * It keeps its own selectedPosition apart from the ListView selection, marks that row by swapping
 * its background, and speaks a description and an optional operation hint through SpeakManager.
 * Key events go first to KeyRepeatHelper and KeyLongPressHelper. Keys they don't consume move or
 * page the selection on key down, and commit a held-key scroll or click on key up. While
 * pendingScroll is set, selection changes stay silent until a commit or the end of a fling
 * re-selects a row. setAdapter accepts only CommonListAdapter and resets paging, which onDraw then
 * recomputes from the number of visible children.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elvator.common.ActionUtils;
import com.elvator.common.ColorIds;
import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.DensityUtil;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.OnFinishedListener;
import com.elvator.common.ResourceIds;
import com.elvator.common.SpeakManager;
import com.elvator.common.StringRes;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.Util2;
import com.elvator.common.Util2.EffectType;
import com.elvator.device.KeyLongPressHelper;
import com.elvator.device.KeyTapTarget;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements KeyTapTarget so that keyRecorder, which gets this view as its listener in init, can
 * deliver taps to onKeyTap.
 */
public class CommonListView extends ListView implements KeyTapTarget
{
    /**
     * True for a fixed set of device model strings, or when ActionUtils reports a keypad device.
     * It switches spoken hints to key wording and turns on digit-key selection in onKeyTap.
     */
    public static final boolean isSpecialDevice;
    static {
        isSpecialDevice = ActionUtils.getDeviceModel().equals("NOAIN_NOAIN X7-C_NOAIN_X7-C") ||
                ActionUtils.getDeviceModel().equals("N11_N11_N11") ||
                ActionUtils.getDeviceModel().equals("alps_HT-F8_HT-F8") ||
                ActionUtils.getDeviceModel().equals("alps_HT-F8_full_nx35asm") ||
                ActionUtils.getDeviceModel().equals("alps_MY-2016_MY-2016") ||
                ActionUtils.getDeviceModel().equals("alps_DM-2016_DM-2016") ||
                ActionUtils.getDeviceModel().equals("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc") ||
                    ActionUtils.isKeypadDevice();
    }

    private Drawable defaultBackground; // for a row without a background of its own; set in init
    /**
     * Row background used for the selection highlight. Only applyTheme assigns it, and only for
     * the two known themes.
     */
    private Drawable selectedDrawable;
    /**
     * Press-feedback background shown by applyHighlight. It comes from the styled attribute, or
     * the default highlight colour when the attribute is absent, and is assigned only when the
     * view is built with attributes.
     */
    private Drawable highlightDrawable;
    /**
     * Background the selected row had before applyHighlight replaced it. While non-null a press
     * highlight is showing, so applyHighlight won't save the highlight itself as the row's
     * background.
     */
    private Drawable savedBackground;
    /**
     * Background the selected row had before highlightItem gave it selectedDrawable;
     * unhighlightItem restores it and clears this field.
     */
    private Drawable savedItemBackground;

    /**
     * Static, so showing a toast from any instance cancels the one shown by another.
     */
    private static Toast toast;

    KeyEventListener keyEventListener;

    /**
     * -1 means nothing selected. This index is kept separately from ListView's own selection.
     */
    int selectedPosition = -1;

    final Object lock = new byte[0];
    /**
     * renewSyncToken replaces this with a new object, under lock, on every key down and key up,
     * every scrollByDelta and every setAdapter.
     */
    Object syncToken;

    private boolean keyPressed = false;
    /**
     * With keyPressed, this lets isKeyRecentlyPressed block touch-driven moves for 2 s after a key
     * down.
     */
    private long keyDownTime = 0;
    private boolean pendingScroll = false;
    /**
     * Counts key downs since the last commitPendingSelection; from the second one the key counts
     * as held.
     */
    private int keyRepeatCount = 0;
    /**
     * Result of the last long-click listener call. It makes the following enter key-up drop the
     * highlight instead of clicking, and every enter key-up clears it.
     */
    private boolean longClickHandled = false;

    private AdapterView.OnItemLongClickListener longClickListener;

    /**
     * Gets the first look at every key event; when it consumes one, the list does not move.
     */
    private KeyRepeatHelper keyDispatcher = new KeyRepeatHelper();
    private KeyLongPressHelper keyRecorder = new KeyLongPressHelper();

    /**
     * Items per page for left/right paging. setAdapter sets it to -1 and onDraw recomputes it; for
     * example, 25 items with 8 visible children give pageSize 8, pageCount 3 and pagedItemLimit
     * 24.
     */
    int pageSize = 10;
    int pageCount = 10;
    int pagedItemLimit = 10;

    private ItemInfo itemInfo;

    /**
     * Starts true, so onKeyDown and onKeyUp ignore keys until setSuspended(false) is called.
     */
    private boolean suspended = true;

    /**
     * Runnables posted here run later on the thread that built the view, after the current event
     * and layout work.
     */
    private final Handler handler = new Handler();

    ScrollTask scrollTask;

    private boolean reportEnabled = true;

    private boolean loopEnabled = true;

    /**
     * Shows the current item's detailed intro as a long toast. announceCurrentItem posts it 1 s
     * after starting a level-2 hint, and cancelPendingToast removes it if it hasn't run yet.
     */
    private final Runnable detailSpeakTask = new Runnable() {
        @Override
        public void run() {
            CommonItem currentItem = getCurrentItem();
            if (currentItem != null) {
                showToast(currentItem.getDetailedIntro());
            }
        }
    };

    /**
     * Told of every deselect and select made by setSelectedPosition, together with whether a
     * silent scroll was pending.
     */
    private OnItemSelectListener focusListener;

    // Format: [k<prefKey>,<default>]<text if pref is true>；<text if pref is false>
    private Pattern conditionalTextPattern = Pattern.compile("^\\[k(.+),(true|false)\\](.+)；(.+)$");

    public CommonListView(final Context context) {
        super(context);
        init(context, null);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Kept for ActionUtils.onUserAction and for forwarding the center key to a hosting
     * ListTouchFormActivity in onKeyUp.
     */
    private Context context;

    /**
     * Passes the selected child, position and adapter item id to the long-click listener. The
     * boolean it returns decides whether the next enter key-up clicks.
     */
    final void fireLongClick() {
        if (longClickListener != null) {
            longClickHandled = longClickListener.onItemLongClick(this, getSelectedChild(), selectedPosition, getAdapter().getItemId(selectedPosition));
        }
    }

    private boolean isKeyRecentlyPressed() {
        // Math.abs keeps the 2 s window working even if the clock moves backwards; past 2 s a
        // missing key-up no longer blocks touch input.
        return keyPressed && Math.abs(System.currentTimeMillis() - keyDownTime) < 2000L;
    }

    /**
     * On a held arrow key the second key down (count 2) sets pendingScroll once and cuts current
     * speech. The rows passed over are then selected silently until key up commits the last one.
     */
    private void handleKeyRepeat() {
        if (selectedPosition != -1) {
            keyRepeatCount ++;
            if (!pendingScroll && isRepeatingKey()) {
                pendingScroll = true;
                SpeakManager.getInstance().cancelSpeech();
            }
        }
    }

    private boolean isRepeatingKey() {
        return keyRepeatCount > 1;
    }

    final Object renewSyncToken() {
        synchronized (lock) {
            return syncToken = new byte[0];
        }
    }

    /**
     * Called when a fling ends. It selects the top fully visible row; if that is already the
     * selection, it clears it first so setSelectedPosition sees a change and highlights and
     * announces the row again. Then it reports the visible range.
     */
    final void finishPendingScroll() {
        if (pendingScroll) {
            pendingScroll = false;
            int pos = findTopVisibleIndex();
            if (pos == selectedPosition) {
                unhighlightItem(getSelectedChild());
                selectedPosition = -1;
            }
            selectPosition(pos);
            if (rangeListener != null) {
                rangeListener.onFlingStop(getFirstVisiblePosition(), getLastVisiblePosition());
            }
        }
    }

    final int findTopVisibleIndex() {
        // -1 while nothing is selected. Otherwise it is the first visible position, or the next
        // one when that row's top is above the list top; for example, first visible 12 with top
        // -20 gives 13.
        return selectedPosition == -1 ? -1 : getFirstVisiblePosition() + (getChildForPosition(getFirstVisiblePosition()) != null && getChildForPosition(getFirstVisiblePosition()).getTop() >= 0 ? 0 : 1);
    }

    private ListFlingStopListener rangeListener;

    /**
     * Picks one branch of conditional text by a SpeakManager boolean pref. For example,
     * "[kfoo,true]A；B" yields A when pref foo (default true) is true and B otherwise. The
     * separator is the full-width semicolon, and input that doesn't match, including empty or
     * null, is returned unchanged.
     */
    private String selectSpeechText(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            Matcher m = conditionalTextPattern.matcher(raw);
            if (m.find()) {
                String key = m.group(1);
                boolean defVal = Boolean.valueOf(m.group(2));
                String yes = m.group(3);
                String no = m.group(4);
                if (SpeakManager.getInstance().getBooleanPref(key, defVal)) {
                    return yes;
                } else {
                    return no;
                }
            }
        }
        return raw;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        keyDispatcher.setRepeatListener(new CommonListKeyHandler(this));
        keyRecorder.setListener(this);

        // Styled attributes exist only when the view is inflated from XML. Without them applyTheme
        // is not called here and both highlight drawables stay null.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleIds);
            final Resources resources = getResources();

            applyTheme();

            final Drawable pressedBackground = a.getDrawable(ResourceIds.defaultFlag);
            this.highlightDrawable = pressedBackground == null ? new ColorDrawable(resources.getColor(ColorIds.defaultHighlight)) : pressedBackground;
            a.recycle();
        }
        // The list selector and defaultBackground use the same colour resource, so a row without
        // its own background is restored to the selector colour.
        this.setSelector(new ColorDrawable(getResources().getColor(ColorIds.listSelector)));
        defaultBackground = new ColorDrawable(getResources().getColor(ColorIds.listSelector));
    }

    /**
     * Edge text comes from textProvider when one is set; otherwise only the chime is played.
     */
    void announcePageEdge(boolean top, boolean delay) {
        if (getAdapter() != null) {
            announcePageEdgeText(top, delay, textProvider != null ? textProvider.getItemText(this, top, getAdapter().getCount()) : null);
        }
    }

    /**
     * Always plays the up or down chime. Speech is gated: pageSwitchIdle stays false until the
     * text has finished speaking, so repeated edge hits don't pile up speech. During a held-key
     * scroll pageSwitchAllowed is cleared, so only the first edge hit speaks until
     * commitPendingSelection allows it again.
     */
    private void announcePageEdgeText(boolean top, boolean delay, String text) {
        if (top) {
            SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_UP, true);
        } else {
            SpeakManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_DOWN, true);
        }
        if (pageSwitchAllowed && pageSwitchIdle) {
            pageSwitchIdle = false;
            if (text != null) {
                SpeakManager.getInstance().speakThen(text, new Runnable() {
                    @Override
                    public void run() {
                        pageSwitchIdle = true;
                    }
                });
            } else {
                pageSwitchIdle = true;
            }
            if (pendingScroll) {
                pageSwitchAllowed = false;
            }
        }
    }

    private void showToast(String content) {
        cancelPendingToast();
        if (!TextUtils.isEmpty(content)) {
            // The toast shows the conditional-text branch chosen by the current prefs, not the raw
            // text.
            toast = Toast.makeText(getContext(), selectSpeechText(content), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Runs on arrow key up and on enter. pendingScroll is cleared before selecting so
     * setSelectedPosition announces. Horizontal snaps to the first item of the selection's page
     * (pageSize 8, selected 19, gives page 2, item 16); vertical re-selects the same row, which
     * plays the tone and announces. The repeat count is reset even when nothing was pending.
     */
    void commitPendingSelection(boolean isHorizontal) {
        if (pendingScroll) {
            pendingScroll = false;
            pageSwitchAllowed = true;
            if (isHorizontal) {
                scrollToPage(selectedPosition / pageSize);
            } else {
                selectPosition(selectedPosition);
            }
            if (rangeListener != null) {
                rangeListener.onFlingStop(getFirstVisiblePosition(), getLastVisiblePosition());
            }
        }
        keyRepeatCount = 0;
    }

    private void scheduleSelectionCheck(boolean delayed) {
        // Posted so it reads child positions after the scroll has been laid out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int pos = findTopVisibleIndex();
                if (pos != selectedPosition) {
                    playScrollTone();
                    // Inside this branch pos differs, so select is true and the row is announced
                    // unless a scroll is pending. Tones are off because playScrollTone has just
                    // played.
                    setSelectedPosition(pos, pos != selectedPosition, false);
                }
            }
        });
    }

    /**
     * -1 is valid only with no adapter or an empty one; otherwise only 0..count-1 is valid.
     * setSelectedPosition clears the selection for -1 through its separate branch.
     */
    private boolean isValidPosition(int position) {
        Adapter a = getAdapter();
        return a == null && position == -1
                || a != null && position >= 0 && position < a.getCount()
                || (a != null && a.getCount() == 0 && position == -1);
    }

    private void selectAndAnnounce(int position) {
        selectPosition(position);
        // Visibility is fixed on a posted run, after the selection change has been laid out.
        ensureVisibleLater(selectedPosition);
    }

    /**
     * Clicks only if the selection really moved to position; an out-of-range index, such as 4 in a
     * 3-item list, leaves the selection unchanged and no click happens.
     */
    private void selectAndClick(int position) {
        selectAndAnnounce(position);
        if (selectedPosition == position) {
            clickSelectedItem();
        }
    }

    /**
     * Selects the first item of the page and places it 3 px below the list top; for example,
     * pageSize 8 and page 2 select item 16.
     */
    private void scrollToPage(int targetPage) {
        setSelectedPosition(pageSize * targetPage, true, true);
        setSelectionFromTop(selectedPosition, 3);
        if (!pendingScroll) {

        }
    }

    /**
     * Turns an adapter position into a child index; rows that are off screen, and -1, give null.
     */
    private View getChildForPosition(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * Returns 2 at the bottom end for a negative direction and 1 at the top for a positive one,
     * with 1 taking precedence, and 0 otherwise. handleScrollFling uses a non-zero state to play
     * the edge cue instead of scrolling.
     */
    final int getEdgeState(int direction) {
        int state = 0;
        if (getAdapter() != null) {
            if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                View child = getChildAt(getChildCount() - 1);
                if (child != null && child.getBottom() <= getHeight() && direction < 0) {
                    state = 2;
                }
            }
            if (getFirstVisiblePosition() == 0) {
                View firstChild = getChildAt(0);
                if (firstChild != null && firstChild.getTop() >= 0 && direction > 0) {
                    return 1;
                }
            }
        }
        return state;
    }

    final void ensureVisible(int position) {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (isValidPosition(position)) {
            // Only rows at or beyond the first or last visible position need adjusting, with a 3
            // px margin inside the padding.
            if (position <= first || position >= last) {
                View pv = getChildForPosition(position);
                int minTop = getPaddingTop() + 3;
                int maxBottom = getHeight() - 3 - getPaddingBottom();
                // Rows above the top, clipped at the top, or taller than the viewport are aligned
                // to the top margin.
                if (position < first || pv != null && (pv.getTop() < minTop || pv.getHeight() > maxBottom - getPaddingTop())) {
                    setSelectionFromTop(position, minTop);
                } else if (position > last) {
                    // A row below the last visible one is first placed with its top at the bottom
                    // margin. The re-posted call then finds it laid out and lifts it by its
                    // height.
                    setSelectionFromTop(position, maxBottom);
                    ensureVisibleLater(position);
                } else if (pv.getBottom() > maxBottom) {
                    setSelectionFromTop(position, maxBottom - pv.getHeight());
                }
            }
        }
    }

    private void cancelPendingToast() {
        // Also drops a detail toast that was posted but has not yet been shown.
        handler.removeCallbacks(detailSpeakTask);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    final void playScrollTone() {
        if (getAdapter() != null) {
            // Pan follows the relative position, position/count + 0.5; for example, item 5 of 20
            // gives 0.75 and item 0 gives 0.5.
            float per = (float) selectedPosition / getAdapter().getCount() * 1.0f + 0.5f;
            SpeakManager.getInstance().playEffectWithPan(EffectType.EFFECT_TYPE_TB_VIEW_SCROLLED_TONE, 1.0f, per, true);
        }
    }

    /**
     * Has a side effect: when the adapter is empty it clears the selection.
     */
    private boolean hasItems() {
        boolean has = false;
        if (getAdapter() != null) {
            if (getAdapter().getCount() > 0) {
                has = true;
            } else {
                selectPosition(-1);
            }
        }
        return has;
    }

    private boolean moveNext() {
        boolean ok = false;
        if (hasItems() && getAdapter() != null) {
            int count = getAdapter().getCount();
            // With looping, the last item wraps to 0 (count 5, selected 4, gives 0); without it,
            // the selection stays at 4. From -1 the target is 0.
            int target = loopEnabled ? (selectedPosition + 1) % count : Math.min(selectedPosition + 1, count - 1);
            if (selectedPosition == count - 1) {
                // At the last item the edge cue is played with top=true before the move.
                announcePageEdge(true, false);
            }
            selectAndAnnounce(target);
            ok = true;
        }
        return ok;
    }

    private boolean movePrevious() {
        boolean ok = false;
        if (hasItems() && getAdapter() != null) {
            int count = getAdapter().getCount();
            // From -1 or 0 the target is 0; 0 then wraps to the last item when looping is on.
            int target = selectedPosition > 0 ? selectedPosition - 1 : 0;
            if (selectedPosition == 0) {
                target = loopEnabled ? count - 1 : 0;
            }
            selectAndAnnounce(target);
            ok = true;
        }
        return ok;
    }

    private void pageLeft() {
        // pageSize 8 with 19 selected gives page 1, item 8. On the first page the edge cue plays
        // and the selection jumps to item 0 unless it is already there.
        int prev = selectedPosition / pageSize - 1;
        if (prev < 0) {
            announcePageEdge(true, false);
            if (selectedPosition != 0) {
                prev = 0;
            }
        }
        if (prev >= 0) {
            scrollToPage(prev);
        }
    }

    private void pageRight() {
        // pageCount counts full pages, so the last partial page has index pageCount. With 25 items
        // and pageSize 8, selected 20 moves to page 3 (item 24); selected 24 computes page 4,
        // plays the edge cue and stays.
        int next = selectedPosition / pageSize + 1;
        if (next > pageCount) {
            announcePageEdge(false, false);
            next = selectedPosition == pagedItemLimit ? next : pageCount;
        }
        if (next <= pageCount) {
            scrollToPage(next);
        }
    }

    /**
     * Press feedback, separate from the selection highlight: it saves the row's current
     * background, possibly selectedDrawable, and shows highlightDrawable until removeHighlight
     * restores it.
     */
    private void applyHighlight() {
        final View selectedChild = getSelectedChild();
        if (selectedChild != null && savedBackground == null) {
            savedBackground = selectedChild.getBackground();
            savedBackground = savedBackground != null ? savedBackground : defaultBackground;
            selectedChild.setBackgroundDrawable(highlightDrawable);
        }
    }

    private void removeHighlight() {
        View v = getSelectedChild();
        if (v != null && savedBackground != null) {
            v.setBackgroundDrawable(savedBackground);
        }
        savedBackground = null;
    }

    /**
     * With no selection it speaks a fixed hint and stops. Otherwise it silences pending hints and
     * toasts, plays the click effect, calls the item-click listener and keeps the row in view
     * afterwards.
     */
    final void clickSelectedItem() {
        if (selectedPosition == -1){
            SpeakManager.getInstance().speak("没有选中项");
            return;
        }
        stopAnnouncements();
        Util2.playEffect(EffectType.EFFECT_TYPE_TB_VIEW_CLICKED);
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(this, getSelectedChild(), selectedPosition,
                    getAdapter().getItemId(selectedPosition));
            ensureVisibleLater(selectedPosition);
        }
    }

    /**
     * The press highlight is removed now; the click runs on a later handler turn, after the
     * current event handling returns.
     */
    final void clickSelectedItemDelayed() {
        removeHighlight();
        handler.post(new Runnable() {
            @Override
            public void run() {
                clickSelectedItem();
            }
        });
    }

    /**
     * Any theme other than the two known ones leaves selectedDrawable as it was.
     */
    public void applyTheme()
    {
        if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1)
        {
            selectedDrawable = new ColorDrawable(getResources().getColor(ColorIds.selectedTheme1));
        }
        else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2)
        {
            selectedDrawable = new ColorDrawable(getResources().getColor(ColorIds.selectedTheme2));
        }
    }

    /**
     * Starts a fling unless a key was pressed in the last 2 s. It selects item 0 first if nothing
     * is selected, marks the scroll pending so selections stay silent, converts the velocity to dp
     * and runs a ScrollTask. On API 14+ the task runs on a new cached thread pool rather than the
     * default executor.
     */
    public void startScroll(float velocityY) {
        if (getAdapter() != null) {
            if (selectedPosition == -1 && getAdapter().getCount() > 0) {
                selectAndAnnounce(0);
            }
            if (!isKeyRecentlyPressed()) {
                pendingScroll = true;
                SpeakManager.getInstance().cancelSpeech();
                int distance = DensityUtil.pxToDp(getContext(), (int) velocityY);
                scrollTask = new ScrollTask(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    scrollTask.executeOnExecutor(Executors.newCachedThreadPool(), distance);
                } else {
                    scrollTask.execute(distance);
                }
            }
        }
    }

    public void selectPosition(int position) {
        setSelectedPosition(position, true, true);
    }

    /**
     * pending and listener are read once at the start, but the tone and announce checks re-read
     * pendingScroll. A changed position unhighlights and reports the old row, then highlights the
     * new one unless silently scrolling (a held key still highlights). An unchanged position only
     * gets the tone and announcement. ActionUtils.onUserAction runs even for invalid positions.
     */
    public void setSelectedPosition(int position, boolean select, boolean playTones) {
        int oldPos = selectedPosition;
        boolean pending = pendingScroll;
        OnItemSelectListener listener = focusListener;
        ActionUtils.onUserAction(context);
        if (isValidPosition(position)) {
            if (oldPos != position) {
                if (oldPos != -1) {
                    View oldChild = getSelectedChild();
                    unhighlightItem(oldChild);
                    if (listener != null) {
                        listener.onItemDeselected(this, oldPos, oldChild, pending);
                    }
                }
                selectedPosition = position;
                if (position != -1) {
                    View currentChild = getSelectedChild();
                    if (!pending || isRepeatingKey()) {
                        highlightItem(currentChild);
                    }
                    if (listener != null) {
                        listener.onItemSelected(this, position, currentChild, pending);
                    }
                }
            } else {
                position = oldPos;
            }
            if (playTones && position != -1) {
                Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
            }
            if (select && !pendingScroll) {
                announceCurrentItem();
            }
        } else if (position == -1) {
            if (oldPos != -1) {
                View oldChild = getSelectedChild();
                unhighlightItem(oldChild);
                if (listener != null) {
                    listener.onItemDeselected(this, oldPos, oldChild, pending);
                }
            }
            selectedPosition = position;
        }
    }

    /**
     * The adapter is told about the selection even when the row is off screen and child is null;
     * the cast relies on setAdapter accepting only CommonListAdapter.
     */
    void highlightItem(View child) {
        ((CommonListAdapter) getAdapter()).onItemSelected(getContext(), selectedPosition, child);
        if (child != null) {
            savedItemBackground = child.getBackground();
            savedItemBackground = savedItemBackground == null ? defaultBackground : savedItemBackground;
            child.setBackgroundDrawable(selectedDrawable);
        }
    }

    /**
     * Uses selectedPosition as it is at call time, so callers must unhighlight before changing it.
     */
    void unhighlightItem(View child) {
        if (child != null && savedItemBackground != null) {
            child.setBackgroundDrawable(savedItemBackground);
        }
        savedItemBackground = null;
        ((CommonListAdapter) getAdapter()).onItemDeselected(getContext(), selectedPosition, child);
    }

     public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

     public void setRangeListener(ListFlingStopListener listener) {
        rangeListener = listener;
    }

    /**
     * Wraps the items in a CommonItemAdapter, which goes through setAdapter and resets selection
     * and paging.
     */
    public void setItems(List<? extends CommonItem> items) {
        setAdapter(new CommonItemAdapter(getContext(), items));
    }

    /**
     * False stops moveNext/movePrevious at the ends instead of wrapping round.
     */
    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Near an edge, a mostly vertical gesture gets the edge cue and nothing scrolls. Otherwise the
     * content moves by velocityY pixels, and true is returned only in that case.
     */
    protected boolean handleScrollFling(int velocityX, int velocityY) {
        boolean performed = false;
        int state = getEdgeState(velocityY);
        if (state != 0) {
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                announcePageEdge(state == 1, true);
            }
        } else {
            scrollSelectionBy(velocityY);
            performed = true;
        }
        return performed;
    }

    /**
     * Order matters: a new sync token comes first, then keyRecorder sees the key for tap and
     * long-press detection, then keyDispatcher may consume it. Arrow keys count repeats before
     * moving, so a held key goes silent from its second key down. Enter commits any pending scroll
     * and shows the press highlight; the click itself waits for key up. Other keys return false so
     * they propagate.
     */
    public final boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        renewSyncToken();

        keyRecorder.onKeyDown(keyCode, event);

        if (!keyDispatcher.dispatchKeyDown(this, keyCode, event)) {
            // Set only for keys keyDispatcher did not consume, so only those block touch input.
            keyPressed = true;
            keyDownTime = System.currentTimeMillis();
            if (keyCode == TouchFormActivity.getUpKeyCodeStatic()) {
                handleKeyRepeat();
                movePrevious();
            } else if (keyCode == TouchFormActivity.getDownKeyCodeStatic()) {
                handleKeyRepeat();
                moveNext();
            } else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic()) {
                handleKeyRepeat();
                pageLeft();
            } else if (keyCode == TouchFormActivity.getRightKeyCodeStatic()) {
                handleKeyRepeat();
                pageRight();
            } else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic() || keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
                if (hasItems()) {
                    commitPendingSelection(false);
                    applyHighlight();
                }
            } else {
                handled = false;
            }
        }

        return handled;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectItemIfIdle(final int position) {
        if (!isKeyRecentlyPressed() && !pendingScroll) {
            selectAndAnnounce(position);
        }
    }

    /**
     * Touch drag handler: selects item 0 if nothing is selected, scrolls the content unless a key
     * was pressed recently, then posts a check that moves the selection to the top visible row
     * after layout.
     */
    public boolean scrollByDelta(final int velocityX, final int velocityY) {
        boolean scrolled = false;
        if (getAdapter() != null) {
            if (selectedPosition == -1 && getAdapter().getCount() > 0) {
                selectAndAnnounce(0);
            }
            if (!isKeyRecentlyPressed() && velocityY != 0) {
                renewSyncToken();
                scrolled = handleScrollFling(velocityX, velocityY);
                scheduleSelectionCheck(true);
            }
        }
        return scrolled;
    }

    /**
     * Up and down commit vertically; left and right commit horizontally, snapping to the page
     * start. Enter clicks unless a long press already acted, and clears that flag on every enter
     * release.
     */
    public final boolean handleKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;

        renewSyncToken();

        keyRecorder.onKeyUp(keyCode, event);

        if (!keyDispatcher.dispatchKeyUp(this, keyCode, event)) {
            keyPressed = false;
            if (keyCode == TouchFormActivity.getUpKeyCodeStatic()) {
                commitPendingSelection(false);
            } else if (keyCode == TouchFormActivity.getDownKeyCodeStatic()) {
                commitPendingSelection(false);
            } else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic()) {
                commitPendingSelection(true);
            } else if (keyCode == TouchFormActivity.getRightKeyCodeStatic()) {
                commitPendingSelection(true);
            } else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic() || keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
                if (selectedPosition != -1) {
                    if (!longClickHandled) {
                        clickSelectedItemDelayed();
                    } else {
                        removeHighlight();
                    }
                }
                longClickHandled = false;
            } else {
                handled = false;
            }
        }

        return handled;
    }

    protected void scrollSelectionBy(final int velocityY) {
        // Anchors on the first visible row for positive deltas and the last for negative ones; for
        // example, a top of 0 and velocityY 30 moves that row's top to 30.
        int pos = velocityY > 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        if (getChildForPosition(pos) != null) {
            setSelectionFromTop(pos, getChildForPosition(pos).getTop() + velocityY);
        }
    }

    public boolean isScrollPending() {
        return pendingScroll;
    }

    /**
     * Cleared during a held-key scroll after the first edge announcement; commitPendingSelection
     * sets it again.
     */
    boolean pageSwitchAllowed = true;
    /**
     * False while edge text is being spoken.
     */
    boolean pageSwitchIdle = true;

    public void announceCurrentItem() {
        boolean sent = false;
        CommonItem currentItem = getCurrentItem();
        // A Command with a touch action runs that action in place of all speech.
        if (currentItem != null && currentItem instanceof Command) {
            Command cmd = (Command) currentItem;
            if (cmd.iTouchAction != null) {
                cmd.iTouchAction.onTouch(cmd);
                sent = true;
            }
        }
        cancelPendingToast();
        if (!sent) {
            String itemDesc = buildItemDescription();
            if (itemDesc != null) {
                // Hint level pref: 0 speaks only the description, 1 adds the operation hint, and 2
                // also appends the detailed intro and shows it as a toast after 1 s.
                int level = SpeakManager.getInstance().getIntPref("ReportOperateTipLevel", 0);
                if (level != 0 && isReportEnabled() && currentItem != null && currentItem.isClickable()) {
                    StringBuilder sb = new StringBuilder();
                    if (isSpecialDevice) {
                        if (selectedPosition < 10) {
                            // Digit key for the first ten rows: position 9 maps to digit 0 and the
                            // rest to position + 1, matching onKeyTap.
                            int keyVal = selectedPosition == 9 ? 0 : selectedPosition + 1;
                            sb.append("按数字").append(keyVal).append("键或确认键");
                        } else {
                            sb.append("按确认键");
                        }
                    } else {
                        String clickTip = "双击";
                        if (SpeakManager.getInstance().getBooleanPref("pref_single_tap", false)) {
                            clickTip = "点击";
                        }
                        sb.append(clickTip);
                    }
                    if (currentItem.isSwitchOnOff()) {
                        sb.append(currentItem.isSelected() ? "关闭" : "打开");
                    } else if (currentItem.isSwitchable()) {
                        sb.append("切换");
                    } else if (currentItem.isSelectable()) {
                        sb.append(currentItem.isSelected() ? "取消选中" : "选中");
                    } else {
                        sb.append("激活");
                    }
                    if (currentItem.isLongClickable()) {
                        sb.append( isSpecialDevice ? "，按住确认键" : "，长按").append(currentItem.isMultiSelectable() ?
                                (currentItem.isInMultiMode() ? "退出多选模式" : "进入多选模式") : "弹出更多操作");
                    }
                    if (level == 2) {
                        String intro = selectSpeechText(currentItem.getDetailedIntro());
                        if (!TextUtils.isEmpty(intro)) {
                            sb.append(",").append(intro);
                            handler.postDelayed(detailSpeakTask, 1000);
                        }
                    }
                    speechText = sb.toString();
                    // Only the description is sent now; tipSpeakCallback speaks speechText after
                    // it finishes, if it is still the latest announcement.
                    tipId = SpeakManager.getInstance().speakAsync(0, itemDesc+"[p500]", tipSpeakCallback);
                } else {
                    // -1 makes any callback from an earlier description ignore its hint.
                    tipId = -1;
                    SpeakManager.getInstance().speak(itemDesc);
                }
            }
        }
    }

    /**
     * True while the operation hint is being spoken; stopAnnouncements uses it to interrupt the
     * hint.
     */
    boolean tipPlaying = false;
    int tipId = -1;
    String speechText;
    final OnFinishedListener tipFinishedCallback = new OnFinishedListener() {
        @Override
        public void onFinished(int speakId, int result) {
            tipPlaying = false;
        }
    };
    /**
     * It reacts only to the most recent description (tipId), and only for result 0. A newer
     * announcement sets tipId to -1 or to a new id, so stale callbacks are ignored.
     */
    private final OnFinishedListener tipSpeakCallback = new OnFinishedListener() {
        @Override
        public void onFinished(int speakId, int result) {
            if (tipId == speakId && result == 0 && !TextUtils.isEmpty(speechText)) {
                tipPlaying = true;
                SpeakManager.getInstance().speakAsync(0, speechText, tipFinishedCallback);
            }
        }
    };

    /**
     * Posted so the position is checked after the current selection or data change has been laid
     * out.
     */
    public void ensureVisibleLater(final int position) {
        handler.post(new Runnable() {
            public void run() {
                ensureVisible(position);
            }
        });
    }

    /**
     * An active hint is cut off by speaking a short markup string in its place; pending toasts are
     * cancelled as well.
     */
    public void stopAnnouncements() {
        if (tipPlaying) {
            tipPlaying = false;
            SpeakManager.getInstance().speak("[p50]");
        }
        cancelPendingToast();
    }

    /**
     * Returns "" with no selection and null when the item has no speak string, which keeps
     * announceCurrentItem silent. Item 2 of 10 formats as 3 and 10 after the prefix resource; a
     * pref puts it before or after the text, and an item may opt out.
     */
    public String buildItemDescription() {
        String result = "";
        if (selectedPosition != -1) {
            boolean shouldPrefix = SpeakManager.getInstance().isSerialNumberPromptEnabled();
            boolean front = SpeakManager.getInstance().isSerialNumberPromptAtFirst();
            int position = selectedPosition;
            CommonListAdapter adapter = (CommonListAdapter) getAdapter();
            int total = adapter.getCount();
            AdapterItem target = adapter.getItemAt(selectedPosition);
            Resources resources = getContext().getResources();
            String prefix = String.format(resources.getString(StringRes.positionFormat), position + 1, total);
            prefix = resources.getString(StringRes.positionPrefix) + prefix;
            shouldPrefix = !target.notToReportSerialNum() && shouldPrefix;
            result = target.getCommonSpeakString(getContext());
            if (result != null) {
                String separator = resources.getString(StringRes.separator);
                if (shouldPrefix) {
                    result = front ? prefix + separator + result : result + separator + prefix;
                }
            }
        }
        return result;
    }

    /**
     * null when there is no adapter or no valid selection.
     */
    public CommonItem getCurrentItem() {
        CommonListAdapter adapter = (CommonListAdapter) getAdapter();
        return adapter == null ? null : selectedPosition >= 0 && selectedPosition < adapter.getCount() ? (CommonItem) adapter
                .getItemAt(selectedPosition) : null;
    }

    @Override
    public View getSelectedView() {
        // Returns the row of this view's own selection, not ListView's.
        return getChildForPosition(selectedPosition);
    }

    public boolean nextIfIdle() {
        // Refuses, returning false, during a recent key press or a pending scroll.
        return isKeyRecentlyPressed() || pendingScroll ? false : moveNext();
    }

    public boolean previousIfIdle() {
        return isKeyRecentlyPressed() || pendingScroll ? false : movePrevious();
    }

    public void unhighlightIfIdle() {
        if (!isKeyRecentlyPressed() && !pendingScroll) {
            if (selectedPosition != -1) {
                removeHighlight();
            }
        }
    }

    /**
     * Touch counterpart of enter: shows the press highlight, then 100 ms later removes it and
     * clicks, so the feedback is visible.
     */
    public void highlightIfIdle() {
        if (!isKeyRecentlyPressed() && !pendingScroll && hasItems()) {
            applyHighlight();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickSelectedItemDelayed();
                }
            }, 100);
        }
    }

    /**
     * Despite the name, it triggers the long-click listener, after removing the press highlight.
     */
    public void clickIfIdle() {
        if (!isKeyRecentlyPressed() && !pendingScroll && hasItems()) {
            removeHighlight();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fireLongClick();
                }
            });
        }
    }

    public View getSelectedChild() {
        return getChildForPosition(selectedPosition);
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setAdapter sets pageSize to -1; the first draw that has children fixes paging from the
        // visible row count.
        if (pageSize < 0) {
            if (getChildCount() > 0) {
                pageSize = getChildCount();
                pageCount = getAdapter().getCount() / pageSize;
                pagedItemLimit = pageCount * pageSize;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While suspended no key is handled, so the event goes unconsumed.
        return !suspended ? dispatchKeyDown(keyCode, event) : false;
    }

    /**
     * Digit 1 selects and clicks item 0, and digit 0 selects item 9.
     * This only applies on isSpecialDevice models.
     */
    @Override
    public boolean onKeyTap(int keyCode) {
        int position = -1;
        if (isSpecialDevice) {
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // KEYCODE_5 selects item 4. A digit returns true even when the position is out of
                // range and nothing is selected.
                position = keyCode == KeyEvent.KEYCODE_0 ? 9 : keyCode - KeyEvent.KEYCODE_1;
                selectAndClick(position);
            }
        }
        return position != -1;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean dispatched = false;
        if (!suspended) {
            dispatched = handleKeyUp(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && "SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(ActionUtils.getDeviceModel())) {
            if (this.context instanceof ListTouchFormActivity) {
                ListTouchFormActivity activity = (ListTouchFormActivity) this.context;
                activity.onKeyUp(keyCode, event);
            } else {
                dispatched = handleKeyUp(keyCode, event);
            }
        }
        return dispatched;
    }

    @Override
    public final void setAdapter(ListAdapter adapter) {
        // Non-CommonListAdapter adapters are rejected; null is allowed and clears the selection.
        if (adapter != null && !(adapter instanceof CommonListAdapter)) {
            throw new IllegalArgumentException();
        }
        renewSyncToken();
        super.setAdapter(adapter);
        // Forces onDraw to recompute paging for the new data.
        pageSize = -1;
        selectedPosition = -1;
        if (adapter != null) {
            selectPosition(-1);
            ((BaseAdapter) adapter).registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    int itemCount = adapter.getCount();
                    pageCount = itemCount / pageSize;
                    pagedItemLimit = pageCount * pageSize;
                    if (itemCount == 0) {
                        selectedPosition = -1;
                        selectPosition(-1);
                    } else {
                        if (selectedPosition > itemCount - 1) {
                            // Clearing the index first makes setSelectedPosition skip the deselect
                            // step for a row that no longer exists. Selected 7 with 5 items left
                            // selects 0 silently.
                            selectedPosition = -1;
                            setSelectedPosition(0, false, false);
                        }
                    }
                }
            });
        } else {
            selectPosition(-1);
        }
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        // Stored here and not handed to ListView, so only fireLongClick calls it.
        longClickListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // Routed to keyDispatcher, which sees keys before the list does, instead of to View.
        keyDispatcher.setKeyListener(listener);
    }

    /**
     * Supplies the spoken text for edge announcements; without it only the chime plays.
     */
    private ItemTextProvider textProvider;
}
