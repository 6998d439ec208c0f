/*
 * Shows a date field's value in the device's locale format and lets the user replace it through a
 * date picker, followed by a time picker when the field shows time. The constructor renders value,
 * error and enabled state, and LabelFieldView's subscription then routes property changes into
 * onPropertyChanged. A pick runs pickDate, optionally pickTime, then valuePicked, all sharing one
 * Calendar in the device time zone. valuePicked turns it into an OffsetDateTime, hands it to the
 * listener, redisplays it and dispatches a change event. Min and max are read each time the picker
 * opens.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.DateField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.threeten.bp.Instant;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;

/**
 * Represents rendered view for date field: a label, the value in the device's date format (the
 * placeholder while empty) and an error text. A tap opens a date picker, then a time picker when
 * the field shows the time.
 */
@SuppressLint("ViewConstructor")
public class DateView extends LabelFieldView {

    @BindView(R.id.valueView)
    TextView valueView;

    @BindView(R.id.errorView)
    TextView errorView;

    private final DateField dateField;
    /**
     * Receives each picked value before the view redisplays it and before the change event goes
     * out.
     */
    private final OnValueChangeListener<OffsetDateTime> onValueChangeListener;

    public DateView(Context context, DateField dateField, OnValueChangeListener<OffsetDateTime> onValueChangeListener) {
        super(context, dateField, R.layout.field_date);

        this.dateField = dateField;
        this.onValueChangeListener = onValueChangeListener;

        displayValue(dateField.getJavaValue());
        showText(errorView, dateField.getError());
        applyEnabled(dateField.isEnabled());

        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        switch (fieldProperty) {
            case VALUE:
            case PLACEHOLDER:
            // Placeholder sets the hint and show-time picks the format, so each of these
            // re-renders the current value.
            case SHOW_TIME:
                displayValue(dateField.getJavaValue());
                break;

            case ERROR:
                showText(errorView, dateField.getError());
                break;

            case READ_ONLY:
                applyEnabled(dateField.isEnabled());
                break;

            case MIN:
            case MAX:
                // Read when the picker opens.
                break;

            default:
                super.onPropertyChanged(fieldProperty);
                break;
        }
    }

    private void applyEnabled(boolean enabled) {
        valueView.setAlpha(enabled ? 1.0f : 0.5f);
        valueView.setEnabled(enabled);
    }

    private void displayValue(OffsetDateTime value) {
        // Set before the null check so an empty field still shows the current placeholder.
        valueView.setHint(dateField.getJavaPlaceholder());

        if (value == null) {
            valueView.setText("");
            return;
        }

        // MEDIUM date with SHORT time in the default locale; converting to epoch millis first
        // drops the value's own offset, so the device time zone decides the shown day and hour.
        DateFormat format = dateField.getShowTime()
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.MEDIUM);
        valueView.setText(format.format(new Date(value.toInstant().toEpochMilli())));
    }

    /**
     * Starts from the value, or from now, in the device's time zone.
     */
    private void pickDate() {
        final Calendar calendar = Calendar.getInstance();
        if (dateField.getJavaValue() != null) {
            // The picker starts at the value's instant in the device zone, which can be a
            // different calendar day from the one the value's own offset gives.
            calendar.setTimeInMillis(dateField.getJavaValue().toInstant().toEpochMilli());
        }

        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date changes; hour and minute keep the starting time until the time
                // picker or the branch below overwrites them.
                calendar.set(year, month, dayOfMonth);
                if (dateField.getShowTime()) {
                    pickTime(calendar);
                } else {
                    // Date-only picks land on local midnight; seconds and milliseconds are cleared
                    // in valuePicked.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    valuePicked(calendar);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (dateField.getJavaMin() != null) {
            // Limits are read here rather than on property change, which is why MIN and MAX need
            // no handling in onPropertyChanged.
            dialog.getDatePicker().setMinDate(dateField.getJavaMin().toInstant().toEpochMilli());
        }
        if (dateField.getJavaMax() != null) {
            dialog.getDatePicker().setMaxDate(dateField.getJavaMax().toInstant().toEpochMilli());
        }
        dialog.show();
    }

    private void pickTime(final Calendar calendar) {
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                valuePicked(calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    private void valuePicked(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long millis = calendar.getTimeInMillis();
        // The offset is taken at the picked instant, so a daylight-saving shift between now and
        // that day is respected; a zone at UTC+2 on that day gives 7200000 ms, 7200 seconds,
        // offset +02:00.
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(TimeZone.getDefault().getOffset(millis) / 1000);
        OffsetDateTime value = OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), offset);

        // The listener runs first, so the event below carries whatever dateField.getValue()
        // returns after it.
        onValueChangeListener.onValueChange(value);
        displayValue(value);
        dateField.getEventDispatcher().dispatchEvent(Event.CHANGE_VALUE, dateField.getValue());
    }
}
