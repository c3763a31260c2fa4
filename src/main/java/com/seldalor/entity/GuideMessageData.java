/*
 * Guide message payload holding a dialog message, a layer message and a sign display flag.
 */
package com.seldalor.entity;

public class GuideMessageData {

    /**
     * HaimiScheme and Picture are public fields with no accessors and are left out of toString,
     * which reports only Dialog, Layer and SignDisplay.
     */
    public String HaimiScheme;
    public String Picture;
    private MessageData Dialog;
    private MessageData Layer;
    /**
     * Defaults to false when never set.
     */
    private boolean SignDisplay;

    public MessageData getDialog() {
        return Dialog;
    }

    public void setDialog(MessageData dialog) {
        Dialog = dialog;
    }

    public MessageData getLayer() {
        return Layer;
    }

    public void setLayer(MessageData layer) {
        Layer = layer;
    }

    public boolean isSignDisplay() {
        return SignDisplay;
    }

    public void setSignDisplay(boolean signDisplay) {
        SignDisplay = signDisplay;
    }

    @Override
    public String toString() {
        return "GuideMessageData{" +
                "Dialog=" + Dialog +
                ", Layer=" + Layer +
                ", SignDisplay=" + SignDisplay +
                '}';
    }
}
