/*
 * Fades a set of views from fully transparent to opaque over one second. Each view is made visible
 * when the fade begins, so views that were hidden appear during the animation.
 */
package com.ixvavia.express.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeInAndShow {
    final View[] views;

    public FadeInAndShow(View... views) {
		this.views = views;
	}

	public void start() {
        // A single Animation object is shared by all views, so its listener loops over the whole
        // array rather than the view it was called for.
        final Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new ShowingAnimationListener());
        for (final View view : views) {
        	view.startAnimation(anim);
        }
    }

    private class ShowingAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {
            for (final View view : views) {
                // Visibility is set at the start so that a view that was INVISIBLE or GONE is
                // drawn while its alpha rises from 0.
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
            // ignore
        }
    }
}
