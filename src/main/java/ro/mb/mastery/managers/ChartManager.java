package ro.mb.mastery.managers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

/**
 * Configures & initializes various types of charts.
 */
public class ChartManager {
    private final Context context;

    /**
     * Constructor for the ChartManager class.
     *
     * @param context The Context where the class is used.
     */
    public ChartManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a configured Pie Chart object.
     *
     * @param yVals data points
     * @return configured pie chart
     */
    public PieChart getReportPieChart(List<PieEntry> yVals) {

        PieChart mChart = new PieChart(context);
        // height
        float ht = 200;
        // Converts 200 dp to pixels for this screen; at density 2.0 that gives 400 px. The cast
        // drops any fraction.
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ht, context.getResources().getDisplayMetrics());
        mChart.setMinimumHeight((int) ht_px);
        // description
        Description description = new Description();
        description.setText("Activity (minutes)");
        mChart.setDescription(description);

        // data
        PieData data = new PieData();
        PieDataSet dataset = new PieDataSet(yVals, "");
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        data.setDataSet(dataset);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // Slice labels are hidden; only the values are drawn, in white, inside the slices.
        mChart.setDrawEntryLabels(false);

        return mChart;
    }

    /**
     * Returns a configured Bar Chart object.
     *
     * @param xVals x axis values (text labels)
     * @param yVals1 y axis data points (from last week)
     * @param yVals2 y axis data points  (from current week)
     * @return configured bar chart
     */
    public BarChart getProgressComparisonBarChart(List<String> xVals, List<BarEntry> yVals1, List<BarEntry> yVals2) {
        BarChart mChart = new BarChart(context);
        mChart.setDoubleTapToZoomEnabled(false);
        // height
        float ht = 200;
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ht, context.getResources().getDisplayMetrics());
        mChart.setMinimumHeight((int) ht_px);

        Description description = new Description();
        description.setText("Activity (hours)");
        mChart.setDescription(description);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis position is cast to an index into xVals, so xVals needs a label for
                // every x the axis can show. A value outside 0..size-1 throws
                // IndexOutOfBoundsException; -0.4 truncates to 0.
                return xVals.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        };

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // One label per group; the single-set chart below leaves the count to the library.
        xAxis.setLabelCount(xVals.size());
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis yLeft = mChart.getAxisLeft();
        // With false the library may pick rounder label steps instead of forcing exactly 8 labels.
        yLeft.setLabelCount(8, false);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeft.setSpaceTop(15f); // make space above the biggest bar (to make space for text label)

        YAxis yRight = mChart.getAxisRight();
        yRight.setDrawGridLines(false);
        yRight.setLabelCount(8, false);
        yRight.setSpaceTop(15f); // make space above the biggest bar (to make space for text label)

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // data
        BarDataSet set1 = new BarDataSet(yVals1, "Last week");
        set1.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        BarDataSet set2 = new BarDataSet(yVals2, "Current week");
        set2.setColor(ColorTemplate.COLORFUL_COLORS[1]);

        BarData data = new BarData(set1, set2);
        // Values are not drawn, so the text size and the space above bars only matter if this is
        // turned back on.
        data.setDrawValues(false);
        data.setValueTextSize(10f);

        // These three values must keep (0.45 + 0.02) * 2 + 0.06 = 1.00, so each group spans
        // exactly one x unit.
        float barWidth = 0.45f;
        float barSpace = 0.02f;
        float groupSpace = 0.06f;

        data.setBarWidth(barWidth);

        mChart.setData(data);
        // groupBars needs the chart data, so it must follow setData. Starting at -0.5 with width 1
        // centres group i on x = i, the index the formatter reads from xVals.
        mChart.groupBars(-0.5f, groupSpace, barSpace); // (barWidth + barSpace) * 2 + groupSpace = 1
        mChart.invalidate();
        return mChart;
    }

    /**
     * Returns a configured Bar Chart object.
     *
     * @param xVals x axis values (text labels)
     * @param yVals y axis data points
     * @return configured bar chart
     */
    public BarChart getProgressBarChart(List<String> xVals, List<BarEntry> yVals) {

        BarChart mChart = new BarChart(context);
        mChart.setDoubleTapToZoomEnabled(false);

        // height
        float ht = 200;
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ht, context.getResources().getDisplayMetrics());
        mChart.setMinimumHeight((int) ht_px);


        Description description = new Description();
        description.setText("Activity (hours)");
        mChart.setDescription(description);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // No grouping here, so the entries' own x values become the indices into xVals and
                // must lie within its range.
                return xVals.get((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        };

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis yLeft = mChart.getAxisLeft();
        yLeft.setLabelCount(8, false);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeft.setSpaceTop(15f); // make space above the biggest bar (to make space for text label)

        YAxis yRight = mChart.getAxisRight();
        yRight.setDrawGridLines(false);
        yRight.setLabelCount(8, false);
        yRight.setSpaceTop(15f); // make space above the biggest bar (to make space for text label)

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // data

        BarDataSet set1 = new BarDataSet(yVals, "All skills");
        set1.setColor(Color.rgb(96,125,136));

        BarData data = new BarData(set1);
        data.setDrawValues(false);
        data.setValueTextSize(10f);

        // A single set needs no key, so the legend is hidden; the label is kept only on the
        // dataset.
        mChart.getLegend().setEnabled(false);

        mChart.setData(data);

        return mChart;

    }


}
