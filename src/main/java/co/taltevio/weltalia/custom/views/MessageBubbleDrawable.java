/*
 * Draws a speech bubble whose shape is rebuilt into one Path each time the bounds change and is
 * then filled with a single Paint in draw. The body is the bounds minus arrowSize on the arrow
 * side, and the arrow is a triangle whose tip touches the bounds edge just below the top corner.
 * The gravity enum also carries content and footer colour resources, exposed through its
 * accessors.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import co.taltevio.weltalia.R;

/**
 * Chat bubble: a rounded rectangle with a small arrow at the top of the LEFT or RIGHT side. The
 * arrow takes {@code message_bubble_padding} of the width; each side has its own fill colour.
 */
public class MessageBubbleDrawable extends android.graphics.drawable.Drawable {

    public enum MessageBubbleGravity {
        LEFT(R.color.message_bubble_left, R.color.message_bubble_left_content, R.color.message_bubble_left_footer),
        RIGHT(R.color.message_bubble_right, R.color.message_bubble_right_content, R.color.message_bubble_right_footer);

        /**
         * Read directly by the drawable's constructor; only content and footer have accessors.
         */
        @ColorRes private final int background;
        @ColorRes private final int content;
        @ColorRes private final int footer;

        MessageBubbleGravity(@ColorRes int background, @ColorRes int content, @ColorRes int footer) {
            this.background = background;
            this.content = content;
            this.footer = footer;
        }

        @ColorRes
        public int content() {
            return content;
        }

        @ColorRes
        public int footer() {
            return footer;
        }
    }

    private final MessageBubbleGravity gravity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;

    public MessageBubbleDrawable(Context context, MessageBubbleGravity gravity) {
        this.gravity = gravity;
        paint.setColor(ContextCompat.getColor(context, gravity.background));
        // The same dimension sets both how far the body is inset from the arrow side and the
        // arrow's height.
        arrowSize = context.getResources().getDimension(R.dimen.message_bubble_padding);
        cornerRadius = context.getResources().getDimension(R.dimen.message_bubble_corner_radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Resetting first keeps the shape for the previous bounds out of the path.
        path.reset();
        boolean left = gravity == MessageBubbleGravity.LEFT;
        RectF body = new RectF(bounds);
        if (left) {
            // Example: bounds 300 wide with arrowSize 12 give a body from 12 to 300 for LEFT, or
            // from 0 to 288 for RIGHT.
            body.left += arrowSize;
        } else {
            body.right -= arrowSize;
        }
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        float edge = left ? body.left : body.right;
        float tip = left ? bounds.left : bounds.right;
        // The triangle runs from the body edge at corner-radius depth out to the bounds edge and
        // back to the body edge arrowSize lower, so it starts below the rounded corner; with top
        // 0, radius 8 and arrow 12 its points sit at y 8, 8 and 20.
        path.moveTo(edge, body.top + cornerRadius);
        path.lineTo(tip, body.top + cornerRadius);
        path.lineTo(edge, body.top + cornerRadius + arrowSize);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the area beside the arrow are left
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
