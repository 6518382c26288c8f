/*
 * Robolectric tests of the trends screen: activities are saved on chosen days of this week and
 * last week, then the pie, the week bars, the month bars and the skill ranking are read back.
 * weekDay builds those dates and value reads one bar by its x position.
 */
package ro.mb.mastery;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ro.mb.mastery.activities.MainActivity;
import ro.mb.mastery.data.models.Skill;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest extends AppTest {

    /** The given day of this week (0 is its first) at 10:00, weeks weeks back. */
    static Date weekDay(int weeks, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        // Example: weekDay(1, 1) moves from this week's first day back 7 days and forward 1,
        // giving the second day of last week; minutes and seconds keep the current time.
        calendar.add(Calendar.DAY_OF_MONTH, day - 7 * weeks);
        return calendar.getTime();
    }

    static float value(BarDataSet set, int x) {
        for (BarEntry entry : set.getValues()) {
            if (entry.getX() == x) {
                return entry.getY();
            }
        }
        // A missing bar fails the test instead of passing as 0.
        throw new AssertionError("no bar at " + x);
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void trendsChartThisWeekAgainstTheLastAndRankTheSkills() {
        MainActivity main = startMain();
        Skill guitar = saveSkill(main, "Guitar", 1);
        Skill piano = saveSkill(main, "Piano", 1);
        saveSkill(main, "Drums", 1);
        saveActivity(main, guitar, 60, weekDay(0, 0));
        saveActivity(main, guitar, 120, weekDay(1, 1));
        saveActivity(main, piano, 90, weekDay(0, 2));
        openDrawerItem(main, R.id.nav_trends);

        ViewGroup charts = (ViewGroup) main.findViewById(R.id.ll_charts);
        List<String> pie = new ArrayList<>();
        for (PieEntry entry : ((PieChart) charts.getChildAt(0)).getData().getDataSet().getValues()) {
            pie.add(entry.getLabel() + " " + entry.getValue());
        }
        // Only this week counts: last week's 120 is left out, and Drums, with no activity, has no
        // slice.
        assertEquals(List.of("Guitar 60.0", "Piano 90.0"), pie);

        List<BarDataSet> weeks = ((BarChart) charts.getChildAt(1)).getData().getDataSets();
        // Set 0 is last week and set 1 is this week; x is the day index and y is the amount over
        // 60, so 120 gives 2, 60 gives 1 and 90 gives 1.5.
        assertEquals(2f, value(weeks.get(0), 1), 0.001);
        assertEquals(0f, value(weeks.get(0), 0), 0.001);
        assertEquals(1f, value(weeks.get(1), 0), 0.001);
        assertEquals(1.5f, value(weeks.get(1), 2), 0.001);

        float months = 0;
        // Every bar is summed, so (60 + 120 + 90) / 60 = 4.5 holds whichever month last week's day
        // falls in.
        for (BarEntry entry : ((BarChart) charts.getChildAt(2)).getData().getDataSets().get(0).getValues()) {
            months += entry.getY();
        }
        assertEquals(4.5f, months, 0.001);

        RecyclerView ranking = (RecyclerView) main.findViewById(R.id.rv_skills);
        assertEquals(3, ranking.getChildCount());
        // Piano ranks above Guitar on this week's 90 against 60, even though Guitar's total is
        // 180.
        assertEquals("Piano", texts(ranking.getChildAt(0)).get(0));
        assertEquals("Guitar", texts(ranking.getChildAt(1)).get(0));
    }

    @Test
    public void trendsOpenOnAnEmptyWeek() {
        MainActivity main = startMain();
        saveSkill(main, "Guitar", 1);
        openDrawerItem(main, R.id.nav_trends);

        ViewGroup charts = (ViewGroup) main.findViewById(R.id.ll_charts);
        // With no activity, all three charts are still added and the pie just has no entries.
        assertEquals(3, charts.getChildCount());
        assertEquals(0, ((PieChart) charts.getChildAt(0)).getData().getDataSet().getValues().size());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_skills)).getChildCount());
    }
}
