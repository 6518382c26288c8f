/*
 * A stopwatch screen whose state is kept in the host activity's private SharedPreferences instead
 * of fields, so the count survives the fragment being paused or recreated. The play/pause and
 * reset buttons only rewrite three keys: the start moment, the pause moment and the State name.
 * While the fragment is resumed, a background thread asks the UI thread every half second to work
 * out the elapsed seconds from those keys. It then redraws the text and the progress ring and
 * caches the count in globalSeconds. Save opens the activity-creation screen with that count
 * rounded up to whole minutes.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.joda.time.DateTime;

import ro.mb.mastery.R;
import ro.mb.mastery.activities.CreateActivityActivity;
import ro.mb.mastery.interfaces.OnFragmentInteractionListener;
import ro.mb.mastery.interfaces.RealmHolder;

public class TimerFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private RealmHolder mRealmHolder;

    /**
     * Preferences used to keep the timer between onResume/onPause calls.
     */
    private SharedPreferences preferences;
    /**
     * The start and pause moments are stored as DateTime strings, and the state as a State
     * constant's name.
     */
    public final String PREF_TIMER_START = "timer_start";
    public final String PREF_TIMER_PAUSE = "timer_pause";
    public final String PREF_TIMER_STATE = "timer_state";

    public enum State {
        STARTED, PAUSED, STOPPED
    }

    /**
     * Last count drawn by updateTimer(int); the save button reads it, so it can trail the real
     * time by up to one refresh tick.
     */
    private int globalSeconds = 0;
    private Thread seconder;
    private CircularProgressBar circularProgressBar;
    private TextView tvTime;
    private Button btnSave, btnReset;
    private FloatingActionButton fabPlayPause;

    public TimerFragment() {
    }

    public static TimerFragment newInstance() {
        TimerFragment fragment = new TimerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer, container, false);
        circularProgressBar = (CircularProgressBar) rootView.findViewById(R.id.circularProgressBar);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnReset = (Button) rootView.findViewById(R.id.btnReset);
        fabPlayPause = (FloatingActionButton) rootView.findViewById(R.id.fab_play_pause);

        fabPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing state key counts as STOPPED, so the first press starts the timer; a
                // PAUSED or STOPPED state both lead to startTimer.
                if (preferences.getString(PREF_TIMER_STATE, State.STOPPED.name()).equals(State.STARTED.name())) {
                    pauseTimer();
                } else {
                    startTimer();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTimer();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateActivityActivity.class);
                // Minutes are rounded up: 61 seconds gives 1 plus 1 for the remainder, so 2; 120
                // seconds gives exactly 2; 0 seconds gives 0.
                int duration = globalSeconds / 60;
                if (globalSeconds % 60 != 0) {
                    duration++;
                }
                intent.putExtra("extra_duration", duration);

                //If we are running we pause the timer.
                if (preferences.getString(PREF_TIMER_STATE, State.STOPPED.name()).equals(State.STARTED.name())) {
                    // Writes the same keys as pauseTimer so the count stops while the creation
                    // screen is open; the duration above was taken before this.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(PREF_TIMER_PAUSE, new DateTime().toString());
                    editor.putString(PREF_TIMER_STATE, State.PAUSED.name());
                    editor.apply();
                }

                startActivity(intent);
            }
        });
        // The listeners read this only when clicked, and updateTimer first runs from the thread
        // started in onResume, so both come after this assignment.
        preferences = getActivity().getPreferences(getContext().MODE_PRIVATE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Mastery");
        // Each pass sleeps 500 ms and then posts updateTimer to the UI thread, because views may
        // only be touched there.
        seconder = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when the interrupt flag is seen here, or when the interrupt
                    // arrives during sleep and throws InterruptedException, which is caught and
                    // logged.
                    while (!isInterrupted()) {
                        Thread.sleep(500);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTimer();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Log.d("INFO", "The thread was interrupted!");
                }
            }
        };
        seconder.start();
    }

    @Override
    public void onPause() {
        // Stopping the refresh thread does not stop the timer: the stored start moment keeps the
        // elapsed time growing while the screen is away.
        if (seconder != null && seconder.isAlive()) {
            seconder.interrupt();
        }
        super.onPause();
    }

    /**
     * The host must implement both OnFragmentInteractionListener and RealmHolder, or attaching
     * fails with a ClassCastException naming the missing one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    /**
     * Refreshes the play/pause icon and the shown time based on the preferences.
     */
    public void updateTimer() {
        if (preferences.getString(PREF_TIMER_STATE, State.STOPPED.name()).equals(State.STARTED.name())) {
            fabPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            fabPlayPause.setImageResource(android.R.drawable.ic_media_play);
        }

        // STOPPED shows zero; PAUSED and STARTED share the elapsed branch and differ only in
        // whether a pause moment is stored.
        if (preferences.getString(PREF_TIMER_STATE, State.STOPPED.name()).equals(State.STOPPED.name())) {
            //The timer is reset.
            updateTimer(0);
        } else {
            //Elapsed time is the pause moment (or now, when running) minus the start moment.
            String sStart = preferences.getString(PREF_TIMER_START, new DateTime().toString());
            // While running, startTimer has removed the pause key, so the default "now" yields the
            // live elapsed time; while paused, the stored moment freezes it.
            String sPause = preferences.getString(PREF_TIMER_PAUSE, new DateTime().toString());

            DateTime start = DateTime.parse(sStart);
            DateTime pause = DateTime.parse(sPause);

            updateTimer((int) ((pause.getMillis() - start.getMillis()) / 1000));
        }
    }

    /**
     * Splits a count into hours, minutes and seconds, e.g. 3725 gives 01:02:05, and sets the ring
     * to the share of the current minute: 30 seconds gives 50, 59 about 98.3.
     */
    public void updateTimer(int seconds) {
        globalSeconds = seconds;
        int hours = (seconds / 60) / 60;
        int minutes = (seconds / 60) % 60;
        int sec = (seconds % 60);
        tvTime.setText(String.format("%02d:%02d:%02d", hours, minutes, sec));
        //Progress is based on the minute percentage passed.
        circularProgressBar.setProgress(sec / 0.6f);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mRealmHolder = null;
    }

    private void resetTimer() {
        //Editor instance used to edit timer settings.
        SharedPreferences.Editor editor = preferences.edit();
        //Reset the timer state.
        editor.remove(PREF_TIMER_START);
        editor.remove(PREF_TIMER_PAUSE);
        editor.putString(PREF_TIMER_STATE, State.STOPPED.name());
        editor.apply();
    }

    /**
     * A fresh start stores now as the start moment. A resume after a pause moves the start moment
     * forward by the length of the pause, so the count continues where it stopped.
     */
    private void startTimer() {
        //Editor instance used to edit timer settings.
        SharedPreferences.Editor editor = preferences.edit();

        if (preferences.contains(PREF_TIMER_START)) {
            String sStart = preferences.getString(PREF_TIMER_START, new DateTime().toString());
            String sPause = preferences.getString(PREF_TIMER_PAUSE, new DateTime().toString());

            DateTime start = DateTime.parse(sStart);
            DateTime pause = DateTime.parse(sPause);

            // Example: started at 10:00:00, paused at 10:00:30, resumed at 10:01:00 gives 30000
            // ms, so the start becomes 10:00:30 and at 10:01:10 the display shows 40 seconds. The
            // cast to int holds pauses up to Integer.MAX_VALUE ms, about 24.8 days.
            int millis = (int) (DateTime.now().getMillis() - pause.getMillis());
            editor.putString(PREF_TIMER_START, start.plusMillis(millis).toString());
        } else {

            editor.putString(PREF_TIMER_START, new DateTime().toString());
        }
        editor.remove(PREF_TIMER_PAUSE);
        editor.putString(PREF_TIMER_STATE, State.STARTED.name());
        editor.apply();
    }

    /**
     * The start moment is kept so that startTimer can shift it on resume.
     */
    private void pauseTimer() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_TIMER_PAUSE, new DateTime().toString());
        editor.putString(PREF_TIMER_STATE, State.PAUSED.name());
        editor.apply();
    }
}
