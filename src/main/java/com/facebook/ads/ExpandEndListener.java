/*
 * Once the expand animation ends, schedules an automatic collapse three seconds later through a
 * Handler on the current thread.
 */
package com.facebook.ads;

import android.graphics.Paint;
import android.os.Handler;
import android.view.animation.Animation;

class ExpandEndListener implements Animation.AnimationListener {
   final AdChoicesView view;

   ExpandEndListener(AdChoicesView v) {
      this.view = v;
   }

   public void onAnimationEnd(Animation animation) {
      (new Handler()).postDelayed(new Runnable() {
         public void run() {
            // Skipped if the flag has already been cleared; a tap during the wait goes to the ad
            // and leaves the flag set, so the collapse still runs.
            if(ExpandEndListener.this.view.expanded) {
               Paint p = new Paint();
               p.setTextSize(view.label.getTextSize());
               // The collapse target subtracts the same text width plus 4 dp used to expand,
               // measured again at the label's current text size; e.g. a 108 px view with 68 px of
               // text shrinks to 40.
               int minWidth = Math.round(p.measureText(view.text) + 4.0F * view.density);
               int maxWidth = view.getWidth();
               CollapseAnimation collapseAnimation = new CollapseAnimation(ExpandEndListener.this.view, maxWidth, maxWidth - minWidth);
               collapseAnimation.setAnimationListener(new CollapseEndListener(ExpandEndListener.this.view));
               collapseAnimation.setDuration(300L);
               collapseAnimation.setFillAfter(true);
               view.startAnimation(collapseAnimation);
            }
         }
      }, 3000L);
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
