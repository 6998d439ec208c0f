/*
 * Wires the views of a VideoPlayerFragment layout into the fragment's fields and sends clicks on
 * the delete, play, record and save buttons to the fragment's single onClick method. The
 * constructor looks up each view under the source root and keeps its own reference to each of the
 * four clickable views, so unbind can detach their listeners later. unbind clears the fragment's
 * fields, removes those listeners and then defers to the base binding. It can run only once,
 * because a second call finds target null and throws.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.MediaButton;
import co.taltevio.weltalia.custom.views.MediaProgressLayout;

public class VideoPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the binding as already
   * cleared.
   */
  private VideoPlayerFragment target;

  /**
   * The four button views are held here apart from the fragment's fields, so their listeners can
   * still be removed after unbind has nulled those fields.
   */
  private View btnDeleteView;

  private View btnPlayView;

  private View btnRecordView;

  private View btnSaveView;

  @UiThread
  public VideoPlayerFragment_ViewBinding(final VideoPlayerFragment target, View source) {
    // The base binding runs first and binds the views shared by every BaseFragment.
    super(target, source);

    this.target = target;

    View view;
    // The description string is what Butter Knife's Utils puts in its error if the id is missing
    // from the layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    btnDeleteView = view;
    // Every button forwards to the same target.onClick, which has to tell the buttons apart by the
    // view passed in; the debouncing listener keeps rapid repeat taps from reaching it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", MediaButton.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", MediaButton.class);
    btnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", ImageView.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views take no clicks, so only the fragment field is set and no extra reference is
    // kept.
    target.llBottomActions = Utils.findRequiredViewAsType(source, R.id.ll_bottom_actions, "field 'llBottomActions'", LinearLayout.class);
    target.llTopActions = Utils.findRequiredViewAsType(source, R.id.top_actions_container, "field 'llTopActions'", LinearLayout.class);
    target.mediaProgressLayout = Utils.findRequiredViewAsType(source, R.id.media_progress_layout, "field 'mediaProgressLayout'", MediaProgressLayout.class);
    target.textureViewPlayer = Utils.findRequiredViewAsType(source, R.id.texture_view_player, "field 'textureViewPlayer'", TextureView.class);
    target.textureViewPreview = Utils.findRequiredViewAsType(source, R.id.texture_view_preview, "field 'textureViewPreview'", TextureView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerFragment target = this.target;
    // Nulling target before anything else makes any later call fail here instead of touching views
    // that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references into the released view tree.
    target.btnDelete = null;
    target.btnPlay = null;
    target.btnRecord = null;
    target.btnSave = null;
    target.llBottomActions = null;
    target.llTopActions = null;
    target.mediaProgressLayout = null;
    target.textureViewPlayer = null;
    target.textureViewPreview = null;

    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnRecordView.setOnClickListener(null);
    btnRecordView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
