/*
 * Plays a short add-to-cart animation. A 16 dp ball is laid out over the centre of the tapped view
 * inside the window's overlay and animated for 600 ms. It flies onto the cart view when that view
 * is shown; otherwise it rises and fades out. The end action removes the ball from the overlay.
 */
package com.brirodex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The small ball that rises from the tapped plus button (and flies to the cart tab when there is one). */
public class ShopCartPointAnim {

	public static void clickAdd(View v, Context context) {
		// The decor view, its overlay and findViewById all need an Activity, so any other context
		// skips the animation.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		int size = (int) (16 * context.getResources().getDisplayMetrics().density);
		int[] from = new int[2];
		v.getLocationInWindow(from);
		// Centres the ball on v. For example, with v at x 200, 100 px wide, and a 32 px ball, x is
		// 200 + 50 - 16 = 234.
		int x = from[0] + v.getWidth() / 2 - size / 2;
		int y = from[1] + v.getHeight() / 2 - size / 2;
		final ImageView ball = new ImageView(context);
		ball.setImageResource(R.drawable.point_yellow);
		ball.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		ball.layout(x, y, x + size, y + size);
		root.getOverlay().add(ball);
		// The default path goes straight up six ball sizes. It is replaced below when the cart
		// view is visible.
		float dx = 0, dy = -6 * size;
		View cart = activity.findViewById(R.id.cheimg);
		if (cart != null && cart.isShown()) {
			int[] to = new int[2];
			cart.getLocationInWindow(to);
			dx = to[0] + cart.getWidth() / 2 - size / 2 - x;
			dy = to[1] + cart.getHeight() / 2 - size / 2 - y;
		}
		// The ball stays opaque when it lands on the cart and fades to transparent on the upward
		// path.
		ball.animate().translationX(dx).translationY(dy).alpha(cart != null && cart.isShown() ? 1f : 0f)
				.setDuration(600).withEndAction(new Runnable() {
					@Override
					public void run() {
						// Removing the ball on completion keeps finished balls from building up in
						// the overlay.
						root.getOverlay().remove(ball);
					}
				});
	}
}
