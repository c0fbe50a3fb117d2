// Stand-in for Pikolo's SimpleColorSelectionListener: override onColorSelected to get picks.
package com.madrapps.pikolo.listeners;

public class SimpleColorSelectionListener {
    public void onColorSelected(int color) {
    }
}
