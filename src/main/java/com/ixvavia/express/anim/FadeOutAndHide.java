/*
 * Fades a set of views from opaque to transparent over one second and then marks them INVISIBLE.
 * This keeps them hidden once the animation stops applying its alpha.
 */
package com.ixvavia.express.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeOutAndHide {
    final View[] views;

    public FadeOutAndHide(View... views) {
		this.views = views;
	}

	public void start() {
        final Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new HidingAnimationListener());
        for (final View view : views) {
        	view.startAnimation(anim);
        }
    }

    private class HidingAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(final Animation animation) {
            // ignore
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            for (final View view : views) {
                // Without this step the views would show again at full alpha when the fade ends.
                // INVISIBLE keeps their layout space, unlike GONE.
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
            // ignore
        }
    }
}
