/*
 * Stand-in for the circle progress library's CircleProgressView (at.grabner.circleprogress): a
 * view that draws its value against its maximum as an arc around a grey ring, in the bar colour
 * (or a sweep of the bar colours), with the text or the value in the middle.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final long ANIMATION_MILLIS = 300;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int[] barColors = {Color.BLUE};
    private float value;
    private float maxValue = 100;
    private String text = "";
    private TextMode textMode = TextMode.VALUE;
    private ValueAnimator animator;

    /**
     * Only the base View reads attrs here; the library's view also reads its own cpv_ XML
     * attributes, such as the bar colour and maximum, which in this stub stay at the field
     * defaults.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setBarColor(int... theColors) {
        barColors = theColors;
        invalidate();
    }

    public void setMaxValue(float theMaxValue) {
        maxValue = theMaxValue;
        invalidate();
    }

    public void setValue(float theValue) {
        if (animator != null) {
            animator.cancel();
        }
        value = theValue;
        invalidate();
    }

    /**
     * Moves the arc from the current value to the new one.
     */
    public void setValueAnimated(float theValue) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(value, theValue);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setText(String theText) {
        text = theText;
        invalidate();
    }

    public void setTextMode(TextMode theTextMode) {
        textMode = theTextMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        if (barColors.length > 1) {
            barPaint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), barColors, null));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(barColors[0]);
        }
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        float fraction = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
        canvas.drawArc(bounds, -90, 360 * fraction, false, barPaint);
        textPaint.setTextSize(size / 5);
        String shown = textMode == TextMode.TEXT ? text : String.valueOf(Math.round(value));
        canvas.drawText(shown, bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
