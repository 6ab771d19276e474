/*
 * Wraps one animation in a non-shared-interpolator set and, after that animation has run its
 * course, ends the parent's view transition for the child. Each getTransformation call sets
 * needsPost; when the wrapped animation stops it sets finished and hands itself to
 * OneShotPreDraw.schedule. The constructor posts run to the parent, and run reposts itself for as
 * long as frames keep arriving between posts. run calls endViewTransition once finished is set, or
 * once a whole post cycle passed with no frame.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class AnimationEndCallback extends AnimationSet implements Runnable {
   public final ViewGroup parent;
   public final View child;
   /**
    * Set after endViewTransition has run; from then on getTransformation reports no more frames.
    */
   public boolean done;
   public boolean finished;
   public boolean needsPost = true;

   public AnimationEndCallback(Animation transition, ViewGroup parent, View child) {
      super(false);
      this.parent = parent;
      this.child = child;
      this.addAnimation(transition);
      parent.post(this);
   }

   @Override
   public boolean getTransformation(long currentTime, Transformation outTransformation) {
      this.needsPost = true;
      if (this.finished) {
         // Returns true until run has ended the transition, then false.
         return this.done ^ true;
      } else {
         if (!super.getTransformation(currentTime, outTransformation)) {
            this.finished = true;
            OneShotPreDraw.schedule(this, this.parent);
         }

         // Reports another frame even on the last step, so drawing goes on until run ends the
         // transition.
         return true;
      }
   }

   @Override
   public void run() {
      if (this.finished || !this.needsPost) {
         this.parent.endViewTransition(this.child);
         this.done = true;
      } else {
         // Cleared before reposting, so the next run can tell whether any frame arrived in
         // between.
         this.needsPost = false;
         this.parent.post(this);
      }

   }

   @Override
   public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
      this.needsPost = true;
      if (this.finished) {
         return this.done ^ true;
      } else {
         if (!super.getTransformation(currentTime, outTransformation, scale)) {
            this.finished = true;
            OneShotPreDraw.schedule(this, this.parent);
         }

         return true;
      }
   }
}
