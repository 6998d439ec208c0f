/*
 * Connects MessageView's annotated fields to the views inside it and disconnects them again. The
 * constructor looks up each child by ID, checks its type and stores it on the target. unbind nulls
 * those fields and forgets the target, so each binding can be released once.
 */
package co.taltevio.weltalia.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class MessageView_ViewBinding implements Unbinder {
  private MessageView target;

  @UiThread
  public MessageView_ViewBinding(MessageView target) {
    // With no separate source, the lookups search the target view's own hierarchy.
    this(target, target);
  }

  @UiThread
  public MessageView_ViewBinding(MessageView target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", TextView.class);
    target.footerView = Utils.findRequiredViewAsType(source, com.weltalia.man.R.id.footerView, "field 'footerView'", TextView.class);
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaView, "field 'mediaView'", PresenterImageView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.contentContainer, "field 'contentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageView target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.footerView = null;
    target.mediaView = null;
    target.contentContainer = null;
  }
}
