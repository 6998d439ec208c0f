package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.fields.views.SeparatorView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

import java.util.List;

/**
 * A divider line with an optional label above it. It fires no events.
 */
@CustomWrap(inherit = true)
public class SeparatorField extends LabelField {

  SeparatorField(Context context, Configuration config) {
    super(context, config);
  }

  @Override protected void addEvents(List<Event> events) {
  }

  @Override protected View createView(Context context) {
    return new SeparatorView(context, this);
  }
}
