/*
 * Holds the settings for one SweetAlertDialog-style alert: a title, content text, confirm and
 * cancel button labels, an integer alert type and a click callback for each button. It only stores
 * values, with no defaults and no checks, so every field stays null or 0 until its setter is
 * called.
 */
package com.calvozo.gogonetpastv.api.local_model;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DialogModel {
    private SweetAlertDialog.OnSweetClickListener confirmLinster;
    private SweetAlertDialog.OnSweetClickListener cancelLinster;
    private String cancelText;
    private String confirmText;
    private String content;
    private String title;
    /**
     * A plain int with no range check, so an unset model reports 0.
     */
    private int alertType;

    public int getAlertType() {
        return alertType;
    }

    public SweetAlertDialog.OnSweetClickListener getCancelLinster() {
        return cancelLinster;
    }

    public String getCancelText() {
        return cancelText;
    }

    public SweetAlertDialog.OnSweetClickListener getConfirmLinster() {
        return confirmLinster;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setCancelLinster(SweetAlertDialog.OnSweetClickListener cancelLinster) {
        this.cancelLinster = cancelLinster;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmLinster(SweetAlertDialog.OnSweetClickListener confirmLinster) {
        this.confirmLinster = confirmLinster;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
