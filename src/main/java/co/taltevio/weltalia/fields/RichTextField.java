package co.taltevio.weltalia.fields;

import android.content.Context;

import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

import java.util.List;

/**
 * A text field whose value is HTML. A tapped link fires ACTIVATE_URI and opens in another app, or
 * fires NO_APP_AVAILABLE when no app can open it.
 */
@CustomWrap(inherit = true)
public class RichTextField extends TextField {

  RichTextField(Context context, Configuration config) {
    super(context, config);
  }

  @Override public boolean isHtml() {
    return true;
  }

  @Override protected void addEvents(List<Event> events) {
    super.addEvents(events);

    events.add(Event.ACTIVATE_URI);
    events.add(Event.NO_APP_AVAILABLE);
  }
}
