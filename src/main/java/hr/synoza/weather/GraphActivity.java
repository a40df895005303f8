/*
 * Shows a temperature line chart for either hourly or daily data handed over through
 * TransferClazz. onCreate reads the display mode from the launching intent, fetches both data
 * maps, and passes the one matching the mode to createGraph. createGraph parses each timestamp key
 * and its "-yxcvb-"-separated values into parallel arrays. populateGraph turns those arrays into
 * one or two AndroidPlot series, styles the plot and installs a formatter that shows the x values,
 * unix seconds, as clock times or dates, then makePlotPretty finishes legend, grid and label
 * styling. The mode field is read by all of these steps, so it must be set before createGraph
 * runs.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.os.Bundle;

import com.androidplot.xy.XYSeries;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.androidplot.ui.YLayoutStyle;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class GraphActivity extends Activity {

	private XYPlot mySimpleXYPlot;
	/**
	 * Raw maps from TransferClazz; each stays null when fetching it throws.
	 */
	private TreeMap graphdataDaily, graphdataHourly;
	/**
	 * 1 selects the hourly chart and 2 the daily chart; any other value leaves the plot without
	 * series. It also picks the date pattern and the gradient fill later on.
	 */
	private int mode;
	/**
	 * Suffix for series titles, such as "[°C]" when the unit is "C", or empty when fetching the
	 * unit fails.
	 */
	private String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);

		this.setTitle("Graph");

		// Temperature unit for the series titles:
		try {
			unit = TransferClazz
					.getTempUnit(HelperClazz.getMainActivity());
			unit = "[°" + unit + "]";
		} catch (Exception e) {
			unit = "";
		}

		Intent i = getIntent();
		Bundle extras = i.getExtras();

		// 1 hourly mode, 2 daily mode
		mode = extras.getInt("mode");

		// initialize our XYPlot reference:
		mySimpleXYPlot = (XYPlot) findViewById(R.id.graphPlot);
		mySimpleXYPlot.setTitle("");

		// Pull data from main activity;
		try {
			graphdataDaily = TransferClazz.outputGraphMapToTransfer();
		} catch (Exception e) {
			graphdataDaily = null;
		}
		try {
			graphdataHourly = TransferClazz.outputGraphMapToTransfer2();
			
		} catch (Exception e) {
			graphdataHourly = null;
		}
		// Each map is drawn only for its own mode, so a null map or an unknown mode leaves the
		// plot empty.
		if (mode == 2 && graphdataDaily != null) {
			createGraph(graphdataDaily);
		}

		if (mode == 1 && graphdataHourly != null) {
			createGraph(graphdataHourly);
		}

	}

	private void createGraph(TreeMap<String, String> graphData) {

		// Generate data for the graph from TRANSFER
		// -------------------------------
		// key = timestamp, value = fields separated by "-yxcvb-"
		// dataDaily -> 0=mintemp;1=maxtemp
		// dataHourly -> 0=temp;1=precip
		Long[] period = new Long[graphData.size()];
		Double[] temp = new Double[graphData.size()];
		Double[] tempMin = new Double[graphData.size()];
		Double[] tempMax = new Double[graphData.size()];
		Double[] precip = new Double[graphData.size()];

		int i = 0;
		// TreeMap iteration follows its key order, so slot i of every array belongs to the same
		// entry. Keys must parse as a long, since that parse sits outside the try blocks.
		for (Map.Entry<String, String> entry : graphData.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			period[i] = Long.parseLong(key);
			try {
				// Both try blocks read the same first two fields, so for "12.5-yxcvb-18.0" temp
				// and tempMin get 12.5 and precip and tempMax get 18.0 in either mode. A one-field
				// value such as "7" sets temp and tempMin to 7 and leaves the second-field slots
				// null, because the index 1 access throws and the exception is swallowed.
				temp[i] = Double.valueOf(value.split("-yxcvb-")[0]);
				precip[i] = Double.valueOf(value.split("-yxcvb-")[1]);
			} catch (Exception e) {
			}
			try {
				tempMin[i] = Double.valueOf(value.split("-yxcvb-")[0]);
				tempMax[i] = Double.valueOf(value.split("-yxcvb-")[1]);
			} catch (Exception e) {
			}
			i++;
		}

		// Populate Graph with generated data:
		if (mode == 1 && temp.length > 0)
			populateGraph(period, temp, null, "Temp" + unit, null);
		// Every array has the map's size, so these checks only skip an empty map; daily mode draws
		// Tmin and Tmax as two lines.
		if (mode == 2 && tempMax.length > 0 && tempMin.length > 0)
			populateGraph(period, tempMin, tempMax, "Tmin" + unit, "Tmax" + unit);
	}

	private void populateGraph(Long[] period, Double[] temp, Double[] tempMax,
			String seriesLineTitle, String seriesTmaxTitle) {
		// Both series share the period list as x values; series2 exists only when a second array
		// is passed, which happens in daily mode.
		XYSeries series1 = new SimpleXYSeries(Arrays.asList(period),
				Arrays.asList(temp), seriesLineTitle); // SERIES1
		XYSeries series2 = null;

		if (tempMax != null)
			series2 = new SimpleXYSeries(Arrays.asList(period),
					Arrays.asList(tempMax), seriesTmaxTitle); // SERIES2

		mySimpleXYPlot.getBorderPaint().setStrokeWidth(0);
		mySimpleXYPlot.setPlotMargins(0, 0, 0, 0);
		mySimpleXYPlot.setPlotPadding(0, 0, 0, 0);
		mySimpleXYPlot.getBackgroundPaint().setColor(Color.TRANSPARENT);
		mySimpleXYPlot.getGraphWidget().setDomainOriginLinePaint(null);
		mySimpleXYPlot.setBackgroundColor(Color.TRANSPARENT);
		// REMOVE DOMAIN LABEL:
		mySimpleXYPlot.getLayoutManager().remove(mySimpleXYPlot.getDomainLabelWidget());
		// Pins the graph widget to the left edge, vertically centred.
		mySimpleXYPlot.getGraphWidget().position(
				0,
				XLayoutStyle.ABSOLUTE_FROM_LEFT,
				0,
				YLayoutStyle.RELATIVE_TO_CENTER, AnchorPosition.LEFT_MIDDLE);

		
		// Create a formatter to use for drawing a series using LineAndPointRenderer):
		LineAndPointFormatter series1Format = new LineAndPointFormatter(
				Color.CYAN, Color.CYAN, Color.TRANSPARENT, null);

		// Red line and points for the Tmax series; the transparent fill colour leaves the area
		// under the line unpainted.
		LineAndPointFormatter series2Format = new LineAndPointFormatter(
				Color.RED, Color.RED, Color.TRANSPARENT, null);
		
		Paint lineFill = new Paint();
		if (mode == 1) lineFill.setAlpha(200);
		if (mode == 1) lineFill.setShader(new LinearGradient(0, 0, 0, 250, Color.WHITE,
					Color.GREEN, Shader.TileMode.MIRROR));

		LineAndPointFormatter formatter = new LineAndPointFormatter(Color.RED,
				Color.RED, Color.RED, null);
		LineAndPointFormatter formatterb = new LineAndPointFormatter(
				Color.CYAN, Color.CYAN, Color.CYAN, null);
		if (mode == 1) formatter.setFillPaint(lineFill);

		mySimpleXYPlot.getGraphWidget().setPaddingRight(2);
		// add a new series' to the xyplot:
		mySimpleXYPlot.addSeries(series1, series1Format);
		if (series2 != null)
			mySimpleXYPlot.addSeries(series2, series2Format);

		// SUBDIVIDE with 4 splits the domain into a fixed count of steps regardless of how the
		// timestamps are spaced.
		mySimpleXYPlot.setDomainStep(XYStepMode.SUBDIVIDE, 4);

		// These labels are hidden again in makePlotPretty, and the domain label widget was already
		// removed from the layout.
		mySimpleXYPlot.setDomainLabel("Time");
		mySimpleXYPlot.setRangeLabel("Temperature");
		// show domain values (unix seconds) as time or date:
		mySimpleXYPlot.setDomainValueFormat(new Format() {

			private SimpleDateFormat dateFormat = null;

			// The pattern is chosen on every call from mode: "HH:mm" for hourly, "dd.MM.yy"
			// otherwise.
			@Override
			public StringBuffer format(Object object, StringBuffer buffer,
					FieldPosition field) {
				// Determine domain labels:
				if (mode == 1)
					dateFormat = new SimpleDateFormat("HH:mm");
				else
					dateFormat = new SimpleDateFormat("dd.MM.yy");

				// Domain values are unix seconds while Date expects milliseconds, so 3600 becomes
				// 3,600,000 ms, one hour after the epoch shown in the device time zone.
				long timestamp = ((Number) object).longValue() * 1000L;
				Date date = new Date(timestamp);

				return dateFormat.format(date, buffer, field);
			}

			@Override
			public Object parseObject(String string, ParsePosition position) {
				// Labels are only displayed, never parsed back, so parsing returns null.
				return null;
			}
		});

		mySimpleXYPlot.setMarkupEnabled(false);

		makePlotPretty();

	}

	private void makePlotPretty() {
		// Lays the legend entries out in a 1-by-2 table, room for the one or two series.
		DynamicTableModel model = new DynamicTableModel(1, 2);

		mySimpleXYPlot.getLegendWidget().setTableModel(model);
		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.BLACK);
		bgPaint.setStyle(Style.FILL);
		// Alpha 140 of 255 makes the black legend background partly see-through.
		bgPaint.setAlpha(140);
		mySimpleXYPlot.getLegendWidget().setBackgroundPaint(bgPaint);

		mySimpleXYPlot.getLegendWidget().setPadding(10, 1, 1, 1);
		// Fixed 70 by 80 size, so the legend does not scale with the plot.
		mySimpleXYPlot.getLegendWidget().setSize(
				new SizeMetrics(70, SizeLayoutType.ABSOLUTE, 80,
						SizeLayoutType.ABSOLUTE));
		// Anchored by its bottom-right corner, shifted by small fractions from the right edge and
		// the vertical centre.
		mySimpleXYPlot.getLegendWidget().position(
				-0.05f, XLayoutStyle.RELATIVE_TO_RIGHT, -0.1f,
				YLayoutStyle.RELATIVE_TO_CENTER, AnchorPosition.RIGHT_BOTTOM);

		// removing range and domain labels:
		mySimpleXYPlot.getDomainLabelWidget().setVisible(false);
		mySimpleXYPlot.getRangeLabelWidget().setVisible(false);

		mySimpleXYPlot.getGraphWidget().setRangeLabelHorizontalOffset(-1);
		mySimpleXYPlot.getGraphWidget().setRangeLabelWidth(25);
		mySimpleXYPlot.getGraphWidget().setDomainLabelWidth(25);

		mySimpleXYPlot.getGraphWidget().setDomainLabelVerticalOffset(-6);

		mySimpleXYPlot.setBackgroundPaint(null);
		mySimpleXYPlot.getGraphWidget().setBackgroundPaint(null);
		mySimpleXYPlot.setBorderPaint(null);

		mySimpleXYPlot.getGraphWidget().getGridBackgroundPaint()
				.setColor(Color.WHITE);

		// Dash pattern of 1 drawn and 2 skipped, repeated from phase 0, gives dotted grid lines in
		// both directions.
		mySimpleXYPlot.getGraphWidget().getDomainGridLinePaint()
				.setPathEffect(new DashPathEffect(new float[] { 1, 2, 1, 2 }, 0));
		mySimpleXYPlot.getGraphWidget().getRangeGridLinePaint()
				.setPathEffect(new DashPathEffect(new float[] { 1, 2, 1, 2 }, 0));

		// Shrinks the title widget to fit its content, the empty title set in onCreate.
		mySimpleXYPlot.getTitleWidget().pack();

	}

}
