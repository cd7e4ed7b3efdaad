/*
 * Keeps a LinearLayout clear of a Snackbar inside a CoordinatorLayout. The parent treats any
 * SnackbarLayout as a dependency, and each time that view moves or resizes, the child's
 * translationY is worked out again from it.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class FabBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public FabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull LinearLayout child,
                                   @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull LinearLayout child, @NonNull View dependency) {
        // With a 120 px Snackbar at rest (translationY 0) this gives -120, lifting the child by
        // 120 px. Halfway in (translationY 60) it gives -60. The min with 0 means the child never
        // moves below its laid-out place.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells the parent that the child's position has changed.
        return true;
    }
}
