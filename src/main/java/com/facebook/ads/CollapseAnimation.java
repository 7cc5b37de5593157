/*
 * Shrinks an AdChoicesView linearly from startWidth to endWidth on each frame, shrinking its label
 * to match after the expanded label has been shown.
 */
package com.facebook.ads;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
   final AdChoicesView view;
   final int startWidth;
   final int endWidth;

   CollapseAnimation(AdChoicesView v, int start, int end) {
      this.view = v;
      this.startWidth = start;
      this.endWidth = end;
   }

   protected void applyTransformation(float interpolatedTime, Transformation t) {
      int newWidth = (int)((float)this.startWidth + (float)(this.endWidth - this.startWidth) * interpolatedTime);
      this.view.getLayoutParams().width = newWidth;
      this.view.requestLayout();
      // The label width is the view's excess over endWidth, so it falls from the full text width
      // to 0 as the view returns to its collapsed size.
      this.view.label.getLayoutParams().width = newWidth - this.endWidth;
      this.view.label.requestLayout();
   }

   public boolean willChangeBounds() {
      return true;
   }
}
