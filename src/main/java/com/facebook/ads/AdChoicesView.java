/*
 * Builds a tappable label for a native ad's choices text, optionally preceded by the ad's icon,
 * and runs its expand-and-collapse cycle. When the view is expandable and an icon exists, it
 * starts sized to the icon with a zero-width label. The first tap runs ExpandAnimation to widen it
 * by the text width, then ExpandEndListener waits three seconds and runs CollapseAnimation.
 * CollapseEndListener then clears the shared expanded flag. A tap while expanded instead calls y()
 * on the ad's f() object.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.t.e_2;
import com.facebook.ads.internal.t.g_2;
import com.facebook.ads.internal.w.b.j;
import com.facebook.ads.internal.w.b.x;

@Deprecated
public class AdChoicesView extends RelativeLayout {
   private final NativeAdBase nativeAd;
   final float density;
   TextView label;
   String text;
   /**
    * Shared with the listeners: while true, a tap goes to the ad instead of expanding;
    * CollapseEndListener resets it to false.
    */
   boolean expanded = false;

   @Deprecated
   public AdChoicesView(Context context, NativeAdBase nativeAd) {
      this(context, nativeAd, false);
   }

   @Deprecated
   public AdChoicesView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
      this(context, nativeAd, false, nativeAdLayout);
   }

   @Deprecated
   public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
      this(context, nativeAd, expandable, (NativeAdLayout)null);
   }

   @Deprecated
   public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable, NativeAdLayout nativeAdLayout) {
      super(context);
      this.nativeAd = nativeAd;
      this.density = x.b;
      // Runs on every construction, including the hidden case below.
      nativeAd.f().a(nativeAdLayout);
      // A loaded ad whose g().g() is false gets a hidden, empty view: no label, listener or layout
      // params are set, so label stays null.
      if (nativeAd.isAdLoaded() && !nativeAd.g().g()) {
         this.setVisibility(GONE);
      } else {
         this.text = nativeAd.getAdChoicesText();
         // Null or empty text falls back to the literal default.
         if (TextUtils.isEmpty(this.text)) {
            this.text = "AdChoices";
         }

         g_2 adChoicesIcon = nativeAd.f().o();
         LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
               // Only ACTION_DOWN is consumed. Every other action returns false.
               if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                  if (AdChoicesView.this.expanded) {
                     AdChoicesView.this.nativeAd.f().y();
                  } else {
                     Paint paint = new Paint();
                     paint.setTextSize(AdChoicesView.this.label.getTextSize());
                     // The extra width is the text's pixel width plus 4 dp of padding; e.g. 60 px
                     // of text at density 2 gives 68, so a 40 px view animates to 108.
                     int textWidth = Math.round(paint.measureText(AdChoicesView.this.text) + 4.0F * AdChoicesView.this.density);
                     int width = AdChoicesView.this.getWidth();
                     // Set before the animation starts, so a second tap during the 300 ms
                     // animation takes the ad branch instead of starting another expansion.
                     AdChoicesView.this.expanded = true;
                     Animation expandAnimation = new ExpandAnimation(AdChoicesView.this, width, textWidth + width);
                     expandAnimation.setAnimationListener(new ExpandEndListener(AdChoicesView.this));
                     expandAnimation.setDuration(300L);
                     // Fill-after keeps the final width once the animation ends.
                     expandAnimation.setFillAfter(true);
                     AdChoicesView.this.startAnimation(expandAnimation);
                  }

                  return true;
               } else {
                  return false;
               }
            }
         });
         this.label = new TextView(this.getContext());
         this.addView(this.label);
         LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         boolean showText = false;
         if (expandable && adChoicesIcon != null) {
            ImageView adChoiceImageView = new ImageView(this.getContext());
            this.addView(adChoiceImageView);
            // The icon size from b() and c() is scaled by density, e.g. 16 by 16 at density 2
            // gives 32 by 32 px.
            LayoutParams adChoiceImageViewParams = new LayoutParams(Math.round((float)adChoicesIcon.b() * this.density), Math.round((float)adChoicesIcon.c() * this.density));
            adChoiceImageViewParams.addRule(ALIGN_PARENT_LEFT);
            adChoiceImageViewParams.addRule(CENTER_VERTICAL, TRUE);
            adChoiceImageViewParams.setMargins(Math.round(4.0F * this.density), Math.round(2.0F * this.density), Math.round(2.0F * this.density), Math.round(2.0F * this.density));
            adChoiceImageView.setLayoutParams(adChoiceImageViewParams);
            e_2.a(adChoicesIcon, adChoiceImageView);
            textViewParams.addRule(ALIGN_PARENT_RIGHT, adChoiceImageView.getId());
            // The label starts at zero width until ExpandAnimation widens it.
            textViewParams.width = 0;
            // The view is sized to the icon plus 4 dp of width and 2 dp of height, so a 16 by 16
            // icon at density 2 gives 40 by 36 px.
            layoutParams.width = Math.round((float)(4 + adChoicesIcon.b()) * this.density);
            layoutParams.height = Math.round((float)(2 + adChoicesIcon.c()) * this.density);
         } else {
            // Without an icon the label is shown from the start.
            showText = true;
         }

         // Expanded starts true only when no icon is used, so those taps go straight to the ad.
         this.expanded = showText;
         this.setLayoutParams(layoutParams);
         textViewParams.addRule(CENTER_VERTICAL, TRUE);
         this.label.setLayoutParams(textViewParams);
         this.label.setSingleLine();
         this.label.setText(this.text);
         this.label.setTextSize(10.0F);
         this.label.setTextColor(-4341303);
         j.a(this, j.INTERNAL_AD_CHOICES_ICON);
         j.a(this.label, j.INTERNAL_AD_CHOICES_ICON);
      }

   }
}
