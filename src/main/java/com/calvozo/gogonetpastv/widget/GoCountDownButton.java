package com.calvozo.gogonetpastv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Refresh button with a count-down: while enabled it shows the seconds left and, when they run
 * out, tells its listener (the QR token has expired).
 */
public class GoCountDownButton extends AppCompatButton {
    public interface CountDownClickListener {
        void onCountDownClick();
    }

    private static final int COUNT_DOWN_SECONDS = 60;
    private CountDownClickListener listener;
    private boolean enableCountDown;
    private int secondsLeft;
    private final CharSequence label;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(label + " (" + secondsLeft + ")");
                postDelayed(this, 1000);
            } else {
                setText(label);
                if (listener != null) {
                    listener.onCountDownClick();
                }
            }
        }
    };

    public GoCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public void setListener(CountDownClickListener listener) {
        this.listener = listener;
    }

    public void setEnableCountDown(Boolean enable) {
        enableCountDown = enable != null && enable;
    }

    /**
     * Stops any running count-down and, when enabled, starts a new one.
     */
    public void resetCountDown() {
        removeCallbacks(tick);
        setText(label);
        if (enableCountDown) {
            secondsLeft = COUNT_DOWN_SECONDS + 1;
            tick.run();
        }
    }
}
