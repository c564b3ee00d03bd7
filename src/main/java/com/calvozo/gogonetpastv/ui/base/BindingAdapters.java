/*
 * Data-binding adapters for layout attributes. One sets a Lottie animation's playback speed. The
 * other installs a focus listener that forwards focus changes to a command and animates the view's
 * scale.
 */
package com.calvozo.gogonetpastv.ui.base;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.airbnb.lottie.LottieAnimationView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

/**
 * Module:  BindingAdapter
 */
public class BindingAdapters {

    @BindingAdapter(value = "lottieSpeed")
    public static void setLottieSpeed(LottieAnimationView lottieAnimationView, ObservableField<Float> speedRatio) {
        // Reads the field once when the binding applies. Its Float is unboxed to a float, so the
        // field must hold a value.
        lottieAnimationView.setSpeed(speedRatio.get());
    }

    @BindingAdapter("onFocusCommand")
    public static void setOnFocusCommand(View view, final BindingCommand<Boolean> listener){
        // Replaces any focus listener already on the view, and the command may be null. On focus
        // the view scales to 1.17, so a 100-pixel-wide view appears 117 pixels wide. It returns to
        // scale 1 when focus is lost.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.execute(hasFocus);
                }
                if (hasFocus) {
                    ViewCompat.animate(v).scaleX(1.17f).scaleY(1.17f).translationZ(1).start();
                } else {
                    ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(1).start();
                }

            }
        });
    }
}
