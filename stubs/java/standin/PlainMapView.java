package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * Stand-in for the map renderer, which is not rebuilt: a plain background, a solid dot and a label
 * per point, a route as a line, and taps reported in map pixels.
 */
public class PlainMapView extends View {

    public interface TapListener {
        void onTap(int x, int y);
    }

    /** A point drawn: its id, its place in map pixels, its colour and label. */
    public static class Dot {
        public int id, x, y, color;
        public String label;

        public Dot(int id, int x, int y, int color, String label) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.color = color;
            this.label = label;
        }
    }

    public final Vector<Dot> dots = new Vector<Dot>();
    /** The map pixel shown at the view's centre. */
    public int centerX, centerY;
    /** A route's two ends in map pixels, or null. */
    public int[] route;
    private final TapListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlainMapView(Context context, TapListener listener) {
        super(context);
        this.listener = listener;
        paint.setTextSize(28);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF1EBDD);
        canvas.translate(getWidth() / 2 - centerX, getHeight() / 2 - centerY);
        if (route != null) {
            paint.setColor(Color.BLUE);
            canvas.drawLine(route[0], route[1], route[2], route[3], paint);
        }
        for (Dot dot : dots) {
            paint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, 12, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(dot.label, dot.x + 16, dot.y + 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onTap((int) event.getX() - getWidth() / 2 + centerX, (int) event.getY() - getHeight() / 2 + centerY);
        }
        return true;
    }

    /** The dot whose mark or label a tap at x, y falls on, or null. */
    public Dot dotAt(int x, int y) {
        for (Dot dot : dots) {
            if (x > dot.x - 24 && x < dot.x + 24 + paint.measureText(dot.label) && Math.abs(y - dot.y) < 24) {
                return dot;
            }
        }
        return null;
    }
}
