/*
 * Shows a room name set by the script and reports joined and left to the script, with the room as
 * argument, from onStart and onStop. setConfig may come before or after the view exists: the field
 * keeps the value and onCreateView copies it into the text view. The hang-up button goes through
 * onBackPressed.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Map;

/**
 * Video call card. No conferencing service is wired in: the card stands in for the call, shows
 * the room and reports joining and leaving it.
 */
@CustomWrap(inherit = true)
public class VideoConferenceFragment extends BaseFragment {

    public static final String EVENT_JOINED = "joined";
    public static final String EVENT_LEFT = "left";
    public static final String KEY_ROOM = "room";

    /**
     * Starts empty, so joined and left carry an empty room until setConfig runs.
     */
    private String room = "";
    private TextView roomView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_video_conference;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        roomView = view.findViewById(R.id.conference_room);
        roomView.setText(room);
        view.findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires on every start, so returning to the card after it was stopped sends joined again.
        jsTriggerEvent(EVENT_JOINED, room);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fires on every stop, so each time the card stops being shown the script gets left.
        jsTriggerEvent(EVENT_LEFT, room);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setConfig(Map config) {
        // config itself must not be null; the room value is converted by ConversionUtils with ""
        // as the fallback.
        room = ConversionUtils.jsObjectToString(config.get(KEY_ROOM), "");
        if (roomView != null) roomView.setText(room);
    }

    @Override
    protected void addOwnEvents(List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_JOINED);
        events.add(EVENT_LEFT);
    }
}
