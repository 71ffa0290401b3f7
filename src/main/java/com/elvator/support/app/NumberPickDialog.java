/*
 * A full-screen dialog lets the user scroll through an ordered list of labelled values and hear
 * each label spoken, and it reports the chosen label parsed as an int when the user confirms. The
 * values live in a SparseArray whose key order sets the sequence. indexValue is a position in that
 * array, not a key, so each scroll step moves one slot even when the keys have gaps. onCreate
 * installs a result listener on the base dialog, and only a confirmed result reaches the
 * onNumberPickListener.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.ActionUtils;
import com.elvator.common.SpeakManager;
import com.elvator.common.Util2;
import com.elvator.support.R;

public class NumberPickDialog extends FullScreenDialog {
    private final String promptText;

    /**
     * A slot position used directly with valueAt. The scroll handlers refuse to step past 0 or
     * map.size()-1.
     */
    int indexValue = 0;
    private TextView mText;
    /**
     * Maps each key to its label. Every label must parse as an integer, because the confirm path
     * runs Integer.valueOf on the selected one.
     */
    final SparseArray<String> map;
    final onNumberPickListener numberPickListener;

    private String prefix;

    /**
     * Builds the keys start..end inclusive, each labelled with its own decimal text. For start 3,
     * end 5 and defValue 4, the map holds 3, 4 and 5, and indexValue becomes 1.
     */
    public NumberPickDialog(Context context, String promptText, int start, int end,
                            int defValue, onNumberPickListener onNumberPickListener) {
        super(context);
        this.promptText = promptText;
        map = new SparseArray<>();
        for (int i = start; i <= end; i++) {
            map.put(i, String.valueOf(i));
        }
        // Must run after the map is filled, because it looks defValue up as a key in map.
        setIndexValue(defValue);
        numberPickListener = onNumberPickListener;
    }

    /**
     * Here index is used as a slot position in arr as given, not looked up as a key.
     */
    public NumberPickDialog(Context context, String promptText, SparseArray<String> arr,
                            int index, onNumberPickListener onNumberPickListener) {
        super(context);
        this.promptText = promptText;
        map = arr;
        this.indexValue = index;
        numberPickListener = onNumberPickListener;
    }

    public static void open(Activity context, String msg, int start, int end,
                            int def, onNumberPickListener onNumberPickListener) {
        new NumberPickDialog(context, msg, start, end, def, onNumberPickListener).show();
    }

    public static void open(Activity context, String msg, SparseArray<String> arr,
                            int index, onNumberPickListener onNumberPickListener) {
        new NumberPickDialog(context, msg, arr, index, onNumberPickListener).show();
    }

    /**
     * mText is assigned only in onCreate, so this can run only after the dialog is created.
     */
    private void promptValue() {
        String text = map.valueAt(indexValue);
        mText.setText(text);
        promptValue(text);
    }

    public int getIndexValue() {
        return indexValue;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_num_picker);

        mText = findViewById(R.id.title);

        // Shows the starting value without speaking it, unlike promptValue().
        String text = map.valueAt(indexValue);
        mText.setText(text);

        compatIceCream(R.id.RelativeLayout);

        MinYDelta = 80;

        // Assigned to the inherited listener field. On confirm, the current label is parsed back
        // to an int, so "7" gives 7. A cancel produces no callback to the caller.
        this.listener = new onResultListener() {

            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    int value = Integer.valueOf(map.valueAt(indexValue));
                    numberPickListener.onResult(value);
                }
            }
        };


        // Both buttons are optional in the layout. Each button reuses a fling handler, so tapping
        // left matches a cancel swipe and tapping right matches a confirm swipe.
        TextView mLeftButton = findViewById(R.id.btn_left);
        if (mLeftButton != null) {
            mLeftButton.setText(optCancelText());
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFlingLeft();
                }
            });
        }

        TextView mRightButton = findViewById(R.id.btn_right);
        if (mRightButton != null) {
            mRightButton.setText(optOkText());
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFlingRight();
                }
            });
        }
    }

    /**
     * Steps one slot toward 0 with a sound, feedback and speech. At the first slot it does nothing
     * at all.
     */
    @Override
    public void onScrollDown(int amplitude) {
        if (indexValue > 0) {
            indexValue--;
            Util2.playEffect(Util2.EffectType.EFFECT_TYPE_LINE_SWITCH);
            ActionUtils.playFeedback(getContext());
            promptValue();
        }
    }

    /**
     * Steps one slot forward. At the last slot, map.size()-1, it does nothing.
     */
    @Override
    public void onScrollUp(int amplitude) {
        if (indexValue < map.size() - 1) {
            indexValue++;
            Util2.playEffect(Util2.EffectType.EFFECT_TYPE_LINE_SWITCH);
            ActionUtils.playFeedback(getContext());
            promptValue();
        }
    }

    /**
     * A tap repeats the current value aloud without moving. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent ev) {

        promptValue();
        return false;
    }

    @Override
    public String optCancelText() {
        return "左滑取消";
    }

    @Override
    public String optOkText() {
        return "右滑确认";
    }

    @Override
    public String optPromptText() {
        return promptText;
    }

    /**
     * Every scroll and tap announcement goes through this hook, so overriding it changes how all
     * values are voiced.
     */
    protected void promptValue(String str) {
        SpeakManager.getInstance().speak(str);

    }

    /**
     * Takes a key, not a position. With keys 3..5, key 4 becomes index 1.
     */
    public void setIndexValue(int value) {
        indexValue = map.indexOfKey(value);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public interface onNumberPickListener {
        void onResult(int value);
    }
}
