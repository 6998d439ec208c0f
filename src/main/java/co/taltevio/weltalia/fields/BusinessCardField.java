package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.BusinessCardView;
import co.taltevio.weltalia.helpers.CountryStates;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A contact block: the value is an object of contact lines (name, company, street, city, phone,
 * ...), shown one per line in its order. The "country" code and, for the USA and Canada, the
 * "state" code are shown by name. A tap fires CLICK with the value.
 */
@CustomWrap(inherit = true)
public class BusinessCardField extends LabelField {

  private static final String COUNTRY = "country";
  private static final String STATE = "state";

  private Object value;
  private List<String> lines;

  BusinessCardField(Context context, Configuration config) {
    super(context, config);

    setValue(config.get(FieldProperty.VALUE));
  }

  /**
   * The non-empty lines of the value, codes resolved to names.
   */
  public List<String> getJavaLines() {
    return lines;
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  @ExposeToJs
  public void setValue(Object value) {
    List<String> lines = new ArrayList<>();
    if (value instanceof Map) {
      Configuration card = new Configuration((Map) value);
      String country = ConversionUtils.jsObjectToString(card.get(COUNTRY), "");

      for (Object key : ((Map) value).keySet()) {
        String name = String.valueOf(key);
        String line = ConversionUtils.jsObjectToString(card.get(name), "");
        if (COUNTRY.equals(name)) {
          line = nameOf(CountryStates.getCountryMap(), line);
        } else if (STATE.equals(name) && CountryStates.USA.equals(country)) {
          line = nameOf(CountryStates.getUsaStateMap(), line);
        } else if (STATE.equals(name) && CountryStates.CANADA.equals(country)) {
          line = nameOf(CountryStates.getCanadaStateMap(), line);
        }
        if (StringUtils.isNotEmpty(line)) {
          lines.add(line);
        }
      }
    }

    this.value = value;
    this.lines = lines;
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
    events.add(Event.CLICK);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
  }

  @Override protected View createView(Context context) {
    return new BusinessCardView(context, this);
  }

  private static String nameOf(Map<String, String> names, String code) {
    String name = names.get(code);
    return name != null ? name : code;
  }
}
