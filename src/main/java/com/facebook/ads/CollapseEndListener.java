/*
 * Clears the view's expanded flag once the collapse animation finishes, so the next tap expands
 * the label again.
 */
package com.facebook.ads;

import android.view.animation.Animation;

class CollapseEndListener implements Animation.AnimationListener {
   final AdChoicesView view;

   CollapseEndListener(AdChoicesView v) {
      this.view = v;
   }

   public void onAnimationEnd(Animation animation) {
      this.view.expanded = false;
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
