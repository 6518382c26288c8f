// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: it keeps
// what it is handed and draws nothing beyond the View itself.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm {
        SQUARE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize;
    private float textSize;
    private float xEntrySpace;
    private boolean enabled = true;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
