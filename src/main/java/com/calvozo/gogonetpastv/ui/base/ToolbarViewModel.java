/*
 * View model for a toolbar with a title, a right button and a back button, each label held as an
 * observable span for data binding. Clicks reach the backClick and rightClick commands, which call
 * the overridable onBackClick and onRightClick hooks.
 */
package com.calvozo.gogonetpastv.ui.base;

import android.text.SpannableString;

import androidx.databinding.ObservableField;

import com.calvozo.gogonetpastv.R;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

/**
 * Module:  ToolbarViewModel   标题栏公共
 */
public class ToolbarViewModel extends CalvozoBaseViewModel {
    //标题内容
    public ObservableField<SpannableString> titleText = new ObservableField<>();
    //右方按钮内容
    public ObservableField<SpannableString> rightText = new ObservableField<>();
    //左方返回按钮内容
    public ObservableField<SpannableString> backText = new ObservableField<>();

    public ToolbarViewModel() {
        super();
        // The back label is the btn_back string followed by a space and 返回.
        setBackText(getApplication().getString(R.string.btn_back)+" 返回");
    }

    //封装一个返回按钮的onClick事件
    public final BindingCommand backClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            onBackClick();
        }
    });

    public void setBackText(String title) {
        // Plain text is wrapped in a SpannableString, and setting the field notifies bound views.
        backText.set(new SpannableString(title));
    }

    /**
     * The default back action calls finish(); subclasses may override it.
     */
    protected void onBackClick(){
        finish();
    }

    //封装一个右按钮的onClick事件
    public BindingCommand rightClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            onRightClick();
        }
    });

    public void setTitleText(String title) {
        titleText.set(new SpannableString(title));
    }

    public void setRightText(String title) {
        rightText.set(new SpannableString(title));
    }

    /**
     * Takes no action by default; subclasses override it to handle the right button.
     */
    protected void onRightClick() {

    }

    //指向自身的引用
    public ToolbarViewModel self = this;

}
