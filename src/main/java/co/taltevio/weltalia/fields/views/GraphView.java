/*
 * Draws a graph field as a pie or as stacked bars on a custom child view below the inflated
 * layout, at a fixed height from the dimension resources. Each onDraw reads the field's entries
 * and colors afresh, so a value or colors change needs only an invalidate. Each entry is an array
 * of numbers. A pie slice is sized by the entry's sum, while a bar stacks the entry's numbers,
 * each colored by its position in the array.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.GraphField;

import java.util.List;

/**
 * Represents rendered view for graph field: a label over the chart, drawn on a canvas.
 */
@SuppressLint("ViewConstructor")
public class GraphView extends LabelFieldView {

    /**
     * Used when the field gives no colors; indexes wrap, so with these five a sixth entry reuses
     * the first color.
     */
    private static final int[] DEFAULT_COLORS = {
            Color.parseColor("#1e88e5"), Color.parseColor("#e53935"), Color.parseColor("#43a047"),
            Color.parseColor("#fdd835"), Color.parseColor("#8e24aa")
    };

    private final GraphField graphField;
    private final ChartView chartView;

    public GraphView(Context context, GraphField graphField) {
        super(context, graphField, R.layout.field_graph);

        this.graphField = graphField;

        chartView = new ChartView(getContext());
        // Added after the inflated layout, so in this vertical layout it sits below the label.
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.field_graph_height)));
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        if (fieldProperty == FieldProperty.VALUE || fieldProperty == FieldProperty.COLORS) {
            // Only the chart redraws; onDraw picks up the new entries and colors itself.
            chartView.invalidate();
        } else {
            super.onPropertyChanged(fieldProperty);
        }
    }

    /**
     * Draws the field's current entries: pie slices clockwise from the top, or bars from the
     * bottom scaled to the highest stack.
     */
    private class ChartView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        ChartView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<double[]> entries = graphField.getJavaValue();
            int[] colors = graphField.getJavaColors().length > 0 ? graphField.getJavaColors() : DEFAULT_COLORS;

            if (graphField.getGraphType() == GraphField.Type.PIE) {
                double total = 0;
                for (double[] entry : entries) {
                    total += sum(entry);
                }
                // Empty entries or a total of zero or below draw nothing, which also avoids
                // dividing by zero.
                if (total <= 0) {
                    return;
                }

                float size = Math.min(getWidth(), getHeight());
                // Centers a square of the smaller side so the pie stays round; a 400 by 300 view
                // gives the square from (50, 0) to (350, 300).
                rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
                // Canvas angles run clockwise from three o'clock, so -90 starts at the top.
                float start = -90;
                for (int i = 0; i < entries.size(); i++) {
                    // Entries summing to 1 and 3 give a total of 4 and sweeps of 90 and 270
                    // degrees.
                    float sweep = (float) (sum(entries.get(i)) / total * 360);
                    // Pie colors follow the entry index, whereas bars below are colored by
                    // position within the stack.
                    paint.setColor(colors[i % colors.length]);
                    canvas.drawArc(rect, start, sweep, true, paint);
                    start += sweep;
                }
            } else {
                double max = 0;
                for (double[] entry : entries) {
                    max = Math.max(max, sum(entry));
                }
                // Returns when no stack sums above zero, keeping the division below finite.
                if (max <= 0) {
                    return;
                }

                // Each entry gets an equal slot and its bar fills the middle half: a width of 400
                // with 2 entries gives slot 200 and a first bar from 50 to 150.
                float slot = (float) getWidth() / entries.size();
                for (int i = 0; i < entries.size(); i++) {
                    float bottom = getHeight();
                    double[] stack = entries.get(i);
                    for (int j = 0; j < stack.length; j++) {
                        // Heights are relative to the tallest stack, which fills the full height;
                        // each segment is drawn on top of the previous one.
                        float height = (float) (stack[j] / max * getHeight());
                        paint.setColor(colors[j % colors.length]);
                        canvas.drawRect(slot * i + slot / 4, bottom - height, slot * (i + 1) - slot / 4, bottom, paint);
                        bottom -= height;
                    }
                }
            }
        }

        private double sum(double[] values) {
            double sum = 0;
            for (double value : values) {
                sum += value;
            }
            return sum;
        }
    }
}
