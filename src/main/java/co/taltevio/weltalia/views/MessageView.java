/*
 * Builds a chat-style message bubble: a vertical LinearLayout whose inflated content container
 * holds the message text, a footer and a media image. init reads the base padding and the bubble
 * dimensions once. setGravity later derives margins, padding, text colors and the bubble
 * background from those stored values, so it can be called again and again without the offsets
 * piling up. The remaining setters only fill the three child views or show and hide them.
 */
package co.taltevio.weltalia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.html.HtmlUtil;
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.resource.FilePresenter;

import io.reactivex.annotations.NonNull;

public class MessageView extends LinearLayout {

    @BindView(R.id.messageView) TextView messageView;
    @BindView(com.weltalia.man.R.id.footerView) TextView footerView;
    @BindView(R.id.mediaView) PresenterImageView mediaView;
    @BindView(R.id.contentContainer) View contentContainer;

    private int horizontalPadding;
    private int positionInset;
    private int horizontalMargin;
    private int drawableArrowPadding;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.message_view, this);
        ButterKnife.bind(this);

        setOrientation(VERTICAL);

        setMinimumHeight((int) getResources().getDimension(R.dimen.message_bubble_minimum_height));

        // Captured once from the layout's own padding. setGravity adds the arrow padding on top of
        // this base value; reading the current padding there instead would make it grow on every
        // call.
        horizontalPadding = contentContainer.getPaddingRight();
        positionInset = (int) getResources().getDimension(R.dimen.message_bubble_inset);
        drawableArrowPadding = (int) getResources().getDimension(R.dimen.message_bubble_padding);

        horizontalMargin = (int) getResources().getDimension(R.dimen.message_bubble_margin);
        // Both sides start with the same margin. setGravity replaces these with uneven margins
        // once the side is known.
        MarginLayoutParams layoutParams = new MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Picks the side the bubble sits on. For LEFT the extra inset goes on the right margin and the
     * arrow padding on the left of the content, and any other gravity mirrors this. For example,
     * with a 16px margin and a 48px inset, a LEFT bubble gets margins of 16 and 64, leaving room
     * on the far side. This relies on the layout params being the MarginLayoutParams that init
     * installs.
     */
    public void setGravity(MessageBubbleDrawable.MessageBubbleGravity gravity) {
        MessageBubbleDrawable messageBubbleDrawable = new MessageBubbleDrawable(getContext(), gravity);

        messageView.setTextColor(
                ContextCompat.getColor(getContext(), gravity.content()));
        footerView.setTextColor(
                ContextCompat.getColor(getContext(), gravity.footer()));

        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

        int contentGravity;
        if (gravity == MessageBubbleDrawable.MessageBubbleGravity.LEFT) {
            contentGravity = Gravity.LEFT;

            layoutParams
                    .setMargins(horizontalMargin, layoutParams.topMargin,
                            horizontalMargin + positionInset, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);

            contentContainer.setPadding(horizontalPadding + drawableArrowPadding,
                    contentContainer.getPaddingTop(), horizontalPadding,
                    contentContainer.getPaddingBottom());
        } else {
            contentGravity = Gravity.RIGHT;

            layoutParams.setMargins(horizontalMargin + positionInset, layoutParams.topMargin,
                    horizontalMargin, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);

            contentContainer.setPadding(horizontalPadding,
                    contentContainer.getPaddingTop(), horizontalPadding + drawableArrowPadding,
                    contentContainer.getPaddingBottom());
        }

        // Resolves to LinearLayout's int overload, not to this method, and aligns the children to
        // the chosen side.
        setGravity(contentGravity);

        contentContainer.setBackground(messageBubbleDrawable);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden part takes no space in the bubble; the other
     * two visibility setters work the same way.
     */
    public void setFooterVisibility(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisibility(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMediaVisibility(boolean visible) {
        mediaView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The string is treated as HTML and converted by HtmlUtil before display, not set as literal
     * text.
     */
    public void setContent(String html) {
        messageView.setText(HtmlUtil.fromHtml(html));
    }

    public void setFooter(String text) {
        footerView.setText(text);
    }

    public void setMedia(@NonNull FilePresenter filePresenter) {
        mediaView.setPresenter(filePresenter);
    }
}
