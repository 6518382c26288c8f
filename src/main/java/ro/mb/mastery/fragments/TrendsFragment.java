/*
 * Builds three charts and a ranked skill list from activity totals each time the screen resumes.
 * reload clears the chart container and finds the start of the current week. It then asks the
 * activity service for this week's minutes per skill, for hours per weekday of this week and last
 * week, and for hours per month over the last twelve months, and hands each list to ChartManager.
 * The per-skill minutes are kept in a map so the same skills can then be sorted for the list. end
 * and hours turn a start calendar and a field into the inclusive interval the queries take.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.SortedSkillsAdapter;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.services.ActivityDatabaseService;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.managers.ChartManager;

/**
 * Charts of the time spent: this week per skill, last week against this week per weekday, and the
 * last 12 months; then the skills ranked by this week's minutes.
 */
public class TrendsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; reload needs it set.
     */
    private RealmHolder mRealmHolder;
    /**
     * Holds the three charts; emptied at the start of each reload.
     */
    private LinearLayout llCharts;
    private RecyclerView rvSkills;

    public TrendsFragment() {
    }

    public static TrendsFragment newInstance() {
        return new TrendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trends, container, false);
        llCharts = (LinearLayout) rootView.findViewById(R.id.ll_charts);
        rvSkills = (RecyclerView) rootView.findViewById(R.id.rv_skills);
        rvSkills.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSkills.setNestedScrollingEnabled(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Trends");
        // Rebuilt on every resume, so activities logged elsewhere are counted.
        reload();
    }

    private void reload() {
        ActivityDatabaseService activities = mRealmHolder.getActivityService();
        ChartManager chartManager = new ChartManager(getActivity());
        // Without this, each resume would append three more charts below the old ones.
        llCharts.removeAllViews();

        // This week starts at midnight on the calendar's first day of the week.
        Calendar week = Calendar.getInstance();
        // Moves back to the first day of the current week and clears the time of day. With a
        // Monday-first week, a Wednesday 10:30 becomes Monday 00:00:00.000.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);

        // Copied into an ArrayList so the sort below works on a list of its own.
        List<Skill> skills = new ArrayList<>(mRealmHolder.getSkillService().getSkills());
        final HashMap<String, Long> weekMinutes = new HashMap<>();
        List<PieEntry> pieEntries = new ArrayList<>();
        for (Skill skill : skills) {
            // Covers the week from its start through the last millisecond before the next week
            // starts, both ends included.
            long minutes = activities.getSkillExperiencePerTimeInterval(skill.getId(), week.getTime(),
                    end(week, Calendar.WEEK_OF_YEAR).getTime());
            // Every skill gets an entry, even at zero, because the comparator unboxes these values
            // and a missing entry would be null.
            weekMinutes.put(skill.getId(), minutes);
            // Skills with no minutes this week get no pie slice.
            if (minutes > 0) {
                pieEntries.add(new PieEntry(minutes, skill.getName()));
            }
        }
        llCharts.addView(chartManager.getReportPieChart(pieEntries));

        List<String> weekdays = new ArrayList<>();
        List<BarEntry> lastWeek = new ArrayList<>();
        List<BarEntry> thisWeek = new ArrayList<>();
        // Short weekday names in the default locale, used as the bar labels.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
        for (int i = 0; i < 7; i++) {
            // Cloned so week itself keeps the week's start.
            Calendar day = (Calendar) week.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            weekdays.add(dayFormat.format(day.getTime()));
            thisWeek.add(new BarEntry(i, hours(activities, day, Calendar.DAY_OF_MONTH)));
            // The same weekday one week earlier; both entries share x index i, so the chart pairs
            // them.
            day.add(Calendar.DAY_OF_MONTH, -7);
            lastWeek.add(new BarEntry(i, hours(activities, day, Calendar.DAY_OF_MONTH)));
        }
        llCharts.addView(chartManager.getProgressComparisonBarChart(weekdays, lastWeek, thisWeek));

        List<String> months = new ArrayList<>();
        List<BarEntry> monthHours = new ArrayList<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy");
        // Twelve bars, oldest first: offset i - 11 puts eleven months back at i = 0 and the
        // current month at i = 11.
        for (int i = 0; i < 12; i++) {
            Calendar month = Calendar.getInstance();
            // The day is set to 1 before months are subtracted, so the date never has to be
            // clamped to a shorter month.
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.set(Calendar.HOUR_OF_DAY, 0);
            month.set(Calendar.MINUTE, 0);
            month.set(Calendar.SECOND, 0);
            month.set(Calendar.MILLISECOND, 0);
            month.add(Calendar.MONTH, i - 11);
            months.add(monthFormat.format(month.getTime()));
            // Sums the whole month, from its first millisecond to its last.
            monthHours.add(new BarEntry(i, hours(activities, month, Calendar.MONTH)));
        }
        llCharts.addView(chartManager.getProgressBarChart(months, monthHours));

        // Most minutes first, since b is compared before a. Collections.sort is stable, so ties
        // keep the service's order.
        Collections.sort(skills, new Comparator<Skill>() {
            @Override
            public int compare(Skill a, Skill b) {
                return Long.compare(weekMinutes.get(b.getId()), weekMinutes.get(a.getId()));
            }
        });
        // No pick listener, so the ranked rows open nothing.
        rvSkills.setAdapter(new SortedSkillsAdapter(getActivity(), skills, null, mRealmHolder));
    }

    /**
     * The last moment of the span of one unit of field that starts at start.
     */
    private static Calendar end(Calendar start, int field) {
        // Start Monday 00:00 with field WEEK_OF_YEAR gives Sunday 23:59:59.999. The clone leaves
        // start unchanged.
        Calendar end = (Calendar) start.clone();
        end.add(field, 1);
        end.add(Calendar.MILLISECOND, -1);
        return end;
    }

    private static float hours(ActivityDatabaseService activities, Calendar start, int field) {
        // Divides the summed value by 60, so 90 becomes 1.5 hours on the chart.
        return activities.getExperiencePerTimeInterval(start.getTime(), end(start, field).getTime()) / 60f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a RealmHolder fails the cast, and the exception is rethrown
            // naming that context.
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no reference to a detached activity remains.
        mRealmHolder = null;
    }
}
