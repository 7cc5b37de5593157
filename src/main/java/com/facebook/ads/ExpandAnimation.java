/*
 * Widens an AdChoicesView linearly from startWidth to endWidth on each frame and requests layout
 * for both the view and its label.
 */
package com.facebook.ads;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
   final AdChoicesView view;
   final int startWidth;
   final int endWidth;

   ExpandAnimation(AdChoicesView v, int start, int end) {
      this.view = v;
      this.startWidth = start;
      this.endWidth = end;
   }

   protected void applyTransformation(float interpolatedTime, Transformation t) {
      int newWidth = (int)((float)this.startWidth + (float)(this.endWidth - this.startWidth) * interpolatedTime);
      this.view.getLayoutParams().width = newWidth;
      this.view.requestLayout();
      // The label gets only the width added so far, growing from 0 to endWidth minus startWidth;
      // at time 0.5 from 40 to 108, the view is 74 and the label 34.
      this.view.label.getLayoutParams().width = newWidth - this.startWidth;
      this.view.label.requestLayout();
   }

   public boolean willChangeBounds() {
      return true;
   }
}
