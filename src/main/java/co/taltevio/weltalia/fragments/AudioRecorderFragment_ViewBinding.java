/*
 * Assigns the fragment's view fields from views found by id in the inflated layout, after the base
 * binding has bound its own, and clears them again on unbind. ButterKnife.bind in the fragment's
 * onCreateView creates this binding.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.AmplitudeView;
import co.taltevio.weltalia.views.AudioPreviewLayout;

public class AudioRecorderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AudioRecorderFragment target;

  @UiThread
  public AudioRecorderFragment_ViewBinding(AudioRecorderFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted string
    // names the field in that error.
    target.audioRecordingLayout = Utils.findRequiredViewAsType(source, R.id.audioRecordingLayout, "field 'audioRecordingLayout'", ViewGroup.class);
    target.recordActionView = Utils.findRequiredViewAsType(source, R.id.recordActionView, "field 'recordActionView'", TextView.class);
    target.recordTimerView = Utils.findRequiredViewAsType(source, R.id.recordTimerView, "field 'recordTimerView'", TextView.class);
    // The two button fields are plain Views, so no type check is needed for them.
    target.recordActionButton = Utils.findRequiredView(source, R.id.recordActionButton, "field 'recordActionButton'");
    target.addFileButton = Utils.findRequiredView(source, R.id.addFileButton, "field 'addFileButton'");
    target.soundNoiseView = Utils.findRequiredViewAsType(source, R.id.soundNoiseView, "field 'soundNoiseView'", AmplitudeView.class);
    target.audioPreviewLayout = Utils.findRequiredViewAsType(source, R.id.audioPreviewLayout, "field 'audioPreviewLayout'", AudioPreviewLayout.class);
  }

  @Override
  public void unbind() {
    AudioRecorderFragment target = this.target;
    // A second unbind throws. The target is detached before its fields are nulled, and the base
    // class clears its own bindings last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioRecordingLayout = null;
    target.recordActionView = null;
    target.recordTimerView = null;
    target.recordActionButton = null;
    target.addFileButton = null;
    target.soundNoiseView = null;
    target.audioPreviewLayout = null;

    super.unbind();
  }
}
