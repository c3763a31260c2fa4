/*
 * Callback that tells a caller which integer position the user selected.
 */
package com.seldalor.activity;

public interface PositionListener {

    public void onPositionSelected(int position);

}
