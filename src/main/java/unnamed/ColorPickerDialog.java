/*
 * Shows a dialog with no title that holds one custom view, which paints a ring of hues with a disc
 * in its centre. Each touch takes the finger's angle around the centre and turns it into a colour
 * blended from the ring's hue stops. That colour repaints the disc, and when the finger lifts it
 * goes to the listener. The centre paint is the only place the current choice is kept.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * A colour wheel: dragging a finger over it shows the colour under the finger in the middle,
 * lifting the finger picks that colour.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPickerDialog(Context context, OnColorSelectedListener listener, int initialColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new WheelView(context, listener, initialColor));
	}

	private static class WheelView extends View {
		/**
		 * Red is at both ends so the ring closes without a seam: a fraction of 0 and a fraction of
		 * 1 both give red.
		 */
		private static final int[] COLORS = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

		private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final OnColorSelectedListener listener;

		WheelView(Context context, OnColorSelectedListener listener, int initialColor) {
			super(context);
			this.listener = listener;
			ringPaint.setStyle(Paint.Style.STROKE);
			centerPaint.setColor(initialColor);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The gradient is centred on the view, so it has to be rebuilt whenever the size
			// changes; the ring's stroke is an eighth of the shorter side.
			ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, COLORS, null));
			ringPaint.setStrokeWidth(Math.min(w, h) / 8f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float radius = Math.min(getWidth(), getHeight()) * 0.4f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 2, centerPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// atan2 returns -pi..pi, measured clockwise on screen because y grows downward; a
			// negative fraction is shifted by 1 into 0..1, so -0.25 becomes 0.75.
			double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
			float unit = (float) (angle / (2 * Math.PI));
			centerPaint.setColor(colorAt(unit < 0 ? unit + 1 : unit));
			invalidate();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				listener.onColorSelected(centerPaint.getColor());
			}
			return true;
		}

		/** The wheel's colour at a fraction (0..1) of the way round, mixing its two neighbours. */
		private static int colorAt(float unit) {
			float position = unit * (COLORS.length - 1);
			// The clamp keeps i+1 inside the array when unit is exactly 1: position 6 gives i 5
			// and part 1, which mixes fully to the final red.
			int i = Math.min((int) position, COLORS.length - 2);
			float part = position - i;
			int from = COLORS[i];
			int to = COLORS[i + 1];
			return Color.rgb(mix(Color.red(from), Color.red(to), part), mix(Color.green(from), Color.green(to), part),
					mix(Color.blue(from), Color.blue(to), part));
		}

		private static int mix(int from, int to, float part) {
			return from + Math.round(part * (to - from));
		}
	}
}
