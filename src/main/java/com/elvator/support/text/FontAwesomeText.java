/*
 * Displays a FontAwesome glyph as text and can animate it. setIcon puts the glyph string into the
 * view. startFlashing and startRotate each build an alpha fade or a full-turn rotation, time it
 * from an AnimationSpeed, and post it to start 100 ms later. stopAnimation clears whatever
 * animation is running.
 */
package com.elvator.support.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.elvator.support.R;

/**
 * A text view for FontAwesome icons that can flash or rotate.
 */
public class FontAwesomeText extends TextView
{

    public FontAwesomeText(Context context)
    {
        super(context);
        initialise(null);
    }

    public FontAwesomeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise(attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialise(attrs);
    }

    private void initialise(AttributeSet attrs)
    {
        // Styled attributes are read for the FontAwesomeText styleable, and the array is recycled
        // in the finally block so it is returned even if reading throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontAwesomeText);

        try
        {
            if (ta != null)
            {
                String iconName = ta.getString(R.styleable.FontAwesomeText_fa_icon);

                if (iconName == null)
                {
                }
            }
        } finally
        {
            if (ta != null)
            {
                ta.recycle();
            }
        }
    }

    public void setIcon(String iconName)
    {
        setText(FontAwesome.getUnicode(iconName));
    }

    /**
     * Each constant pairs two millisecond values. rotateDuration is the time for one full turn.
     * flashDuration is used as the wait before the flash fade, not as the fade's length.
     */
    public enum AnimationSpeed
    {
        FAST(500, 200), MEDIUM(1000, 500), SLOW(2000, 1000);

        private final long rotateDuration;

        private final long flashDuration;

        private AnimationSpeed(long rotateDuration, long flashDuration)
        {
            this.rotateDuration = rotateDuration;
            this.flashDuration = flashDuration;
        }

        public long getFlashDuration()
        {
            return flashDuration;
        }

        public long getRotateDuration()
        {
            return rotateDuration;
        }
    }

    public void startFlashing(final Context context, final boolean forever, AnimationSpeed speed)
    {
        final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);

        // The fade itself always lasts 50 ms, and the speed only sets the wait before it. With
        // MEDIUM the fade starts about 100 ms after the call plus a 500 ms offset.
        alphaAnim.setDuration(50);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        // With forever false the fade plays once and stops; with forever true it repeats forever,
        // reversing direction each cycle.
        alphaAnim.setRepeatCount(0);
        if (forever)
        {
            alphaAnim.setRepeatCount(Animation.INFINITE);
        }
        alphaAnim.setStartOffset(speed.getFlashDuration());
        postDelayed(new Runnable()
        {
            public void run()
            {
                startAnimation(alphaAnim);
            }
        }, 100);
    }

    public void startRotate(final Context context, final boolean clockwise, AnimationSpeed speed)
    {
        Animation rotateAnim;
        // The clockwise flag picks the direction: from 0 to 360 degrees when true,
        // counter-clockwise when false. The view rotates either way.
        if (clockwise)
            rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            rotateAnim = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //-1表示永远重复
        rotateAnim.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the turning speed constant, so repeated turns join without
        // slowing at each full circle.
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setStartOffset(0);
        // Animation.REVERSE：反转模式
        // Animation.RESTART：重新启动
        rotateAnim.setRepeatMode(Animation.RESTART);
        // One repetition is one full turn, so FAST spins at 500 ms per turn and SLOW at 2000 ms.
        rotateAnim.setDuration(speed.getRotateDuration());
        postDelayed(new Runnable()
        {
            public void run()
            {
                startAnimation(rotateAnim);
            }
        }, 100);
    }

    /**
     * Only the animation currently on the view is cleared. If a start method was called less than
     * 100 ms earlier, its posted runnable is still pending and will start its animation
     * afterwards.
     */
    public void stopAnimation()
    {
        clearAnimation();
    }
}
