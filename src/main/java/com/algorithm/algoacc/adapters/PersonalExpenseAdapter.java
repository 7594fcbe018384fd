/*
 * Displays monthly expense figures where the account id decides the row kind: -1 is a pie-chart
 * row, 0 a total row, positive ids ordinary account rows. A chart row gathers every positive-id
 * entry of its month and year with a non-zero balance into a pie, one slice per account in that
 * account's color. Other rows show the name, the absolute amount and a color swatch, with totals
 * bold and white. currency must be set before rows are bound.
 */
package com.algorithm.algoacc.adapters;

import MibeVo.MibeVo_2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.report.MonthlyAccountDetail;
import com.algorithm.algoacc.bll.serializable.ArrayofMonthlyAccountDetail;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PersonalExpenseAdapter extends ArrayAdapter<MonthlyAccountDetail> {

	public ArrayofMonthlyAccountDetail personalexpenses;
	private LayoutInflater inflater;
	private Context cxt;

	public Currency currency;
	/**
	 * Series, renderer and chart view are rebuilt for every chart row, so these fields only refer
	 * to the most recently drawn chart.
	 */
	private CategorySeries mSeries ;
	private DefaultRenderer mRenderer ;
	private GraphicalView mChartView ;

	public PersonalExpenseAdapter(Context context, int resourceId,
			ArrayofMonthlyAccountDetail objects) {
		super(context, resourceId, objects);
		personalexpenses = objects;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		MonthlyAccountDetail personalexpense = personalexpenses.get(position);

		if (personalexpense != null) {

			// Both branches inflate a fresh view and ignore convertView, since chart and plain
			// rows use different layouts.
			if (personalexpense.getAccountid() == -1) {   // graph row

				rowView = inflater.inflate(R.layout.personal_expense_graph_row, null);
				LinearLayout laRow = (LinearLayout) rowView.findViewById(R.id.laRow);

				Log.w("accountid", String.valueOf(personalexpense.getAccountid()));

				// create views
				mSeries = new CategorySeries("");
				mRenderer = new DefaultRenderer();

				mRenderer.setZoomButtonsVisible(true);
				mRenderer.setStartAngle(180);
				mRenderer.setDisplayValues(true);
				mRenderer.setScale(1.3f);


				// The chart view is built before the options below are set and the slices added;
				// it holds the same series and renderer objects, and repaint is called once they
				// are filled.
				mChartView = ChartFactory.getPieChartView(cxt, mSeries, mRenderer);

				mRenderer.setClickEnabled(false);
				mRenderer.setZoomButtonsVisible(false);
				mRenderer.setShowLegend(false);
				mRenderer.setShowLabels(false);
				mRenderer.setZoomEnabled(false) ;
				mRenderer.setLabelsColor(Color.WHITE) ;
				mRenderer.setLabelsTextSize(16f) ;
				mRenderer.setPanEnabled(false);

				for (MonthlyAccountDetail detail : personalexpenses) {
					// Example: with A (balance -120) and B (balance 0) in the chart row's month,
					// only A becomes a slice, of size 120; totals (id 0) and other months are
					// skipped.
					if ((detail.getAccountid() > 0) & (detail.getMonth() == personalexpense.getMonth()) & (detail.getYear() == personalexpense.getYear()) & (detail.getBalance() != 0)) {
						double absactualBalance = Math.abs(detail.getBalance());				
						mSeries.add(detail.getAccountname(), absactualBalance);
						// add a new series renderer
						SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
						// Renderers are added in the same order as slices, which is how each slice
						// gets its account's color.
						renderer.setColor(detail.getColor());
						renderer.setShowLegendItem(false);
						mRenderer.addSeriesRenderer(renderer);
					}
				}


				mChartView.repaint();

				laRow.setGravity(Gravity.CENTER);
				if (laRow != null) {
					laRow.addView(
							mChartView,
							new LayoutParams(LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT)
							);
				}			
			} else {

				rowView = inflater.inflate(R.layout.personal_expense_row, null);
				LinearLayout laColor = (LinearLayout) rowView.findViewById(R.id.laColor);
				TextView txtAccountName = (TextView) rowView.findViewById(R.id.txtAccountName);
				TextView txtAmount = (TextView) rowView.findViewById(R.id.txtAmount);

				if (txtAccountName != null) {
					txtAccountName.setText(personalexpense.getAccountname().toString());
				}

				// A negative balance is shown negated, so -45 appears as 45; its red is reapplied
				// after the styling below, which would otherwise overwrite it.
				txtAmount.setText(currency.formatValue(0));
				if (txtAmount != null & personalexpense.getBalance() < 0) {			
					txtAmount.setText(currency.formatValue(-1 * personalexpense.getBalance()));
					txtAmount.setTextColor(Color.RED);
				}else{
					txtAmount.setText(currency.formatValue(personalexpense.getBalance()));
					txtAmount.setTextColor(Color.BLUE);
				}

				// Total rows (accountid 0) are white and bold; account rows are black and normal.
				// Negative amounts are shown in red in either case.
				if (personalexpense.getAccountid() == 0) {
					txtAccountName.setTextColor(Color.WHITE);
					txtAccountName.setTypeface(null, Typeface.BOLD);
					txtAmount.setTextColor(Color.WHITE);
					txtAmount.setTypeface(null, Typeface.BOLD);
				} else {
					txtAccountName.setTextColor(Color.BLACK);
					txtAccountName.setTypeface(null, Typeface.NORMAL);
					txtAmount.setTextColor(Color.BLACK);
					txtAmount.setTypeface(null, Typeface.NORMAL);
				}
				if (personalexpense.getBalance() < 0) {
					txtAmount.setTextColor(Color.RED);
				}

				Log.w("color", String.valueOf(personalexpense.getColor()));
				// The swatch uses the entry's own color, the same one its chart slice gets.
				laColor.setBackgroundColor(personalexpense.getColor());

			}
		}

		// Only total rows get a special background: the one whose name equals the
		// AVG_PERSONAL_EXPENSES string gets custom_btn_woody, other totals custom_btn_seagull.
		if (personalexpense.getAccountid() == 0) {
			String strTotalIncome = cxt.getResources().getString(R.string.AVG_PERSONAL_EXPENSES);
			if (personalexpense.getAccountname().equals(strTotalIncome)) {
				rowView.setBackgroundResource(R.drawable.custom_btn_woody);
			} else {
				rowView.setBackgroundResource(R.drawable.custom_btn_seagull);
			}
		}

		MibeVo_2.changeFonts((ViewGroup) rowView);
		return rowView;
	}

}
