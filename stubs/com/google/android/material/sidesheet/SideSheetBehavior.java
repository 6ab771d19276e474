/*
 * Stand-in for Material's SideSheetBehavior (com.google.android.material.sidesheet, material 1.8 and later;
 * the build links material 1.2.1): not the real library; only the members the app's copied settling
 * task uses, under the shrunk names it uses (i = the drag helper, h = the state, r = set the state).
 */
package com.google.android.material.sidesheet;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SideSheetBehavior {
    public ViewDragHelper i;
    public int h;

    public void r(View view) {
    }
}
