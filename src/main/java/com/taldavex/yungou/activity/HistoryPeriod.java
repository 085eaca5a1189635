/*
 * Shows the past periods of an item in a grid and opens a detail screen for the tapped period.
 * onCreate reads the "id" and "lid" extras and starts MyAsyn. That task loads a PeriodResult
 * through PeriodProtocol for the id and fills the periods field, which onItemClick reads later.
 * The click listener is attached only after a non-empty list is bound, so each tap has data to
 * index.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.PeriodResult;
import com.taldavex.yungou.bean.result.PeriodResult.Period;
import com.taldavex.yungou.http.protocol.PeriodProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.HistoryPeriodAdapter;

import java.util.ArrayList;
import java.util.Comparator;

public class HistoryPeriod extends BaseActivity implements AdapterView.OnItemClickListener{

	private String id,lid;
	private GridView gridView;
	private ArrayList<Period> periods;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.history_period);
		super.showPageTitle(true);
		super.setPageTitle("历史期数");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		id = getIntent().getStringExtra("id");
		lid = getIntent().getStringExtra("lid");
		gridView = (GridView) findViewById(R.id.history_period_grid);
		new MyAsyn().execute();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	class MyAsyn extends AsyncTask<Void, Void, PeriodResult>{
		//创建正在加载的dialog
		private WWaitDialog waitDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(HistoryPeriod.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected PeriodResult doInBackground(Void... params) {
			// The request is keyed by the "id" extra only.
			PeriodProtocol protocol = new PeriodProtocol(HistoryPeriod.this,id);
			PeriodResult periodResult = protocol.load(HistoryPeriod.this);
			return periodResult;
		}
		@Override
		protected void onPostExecute(PeriodResult result) {
			// Status 1 with an empty list, or any other status, shows the server's message. A null
			// result shows the network toast.
			if(result != null && result.isStatus() == 1) {
				// Stored in the field so onItemClick can find the tapped period by grid position.
				periods = result.getData();
				if(periods == null || periods.size() == 0) {
					Toast.makeText(HistoryPeriod.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					waitDialog.dismiss();
					// This early return skips the dismiss at the end of the method, so the dialog
					// is dismissed just above it.
					return ;
				}
				HistoryPeriodAdapter adapter = new HistoryPeriodAdapter(periods , HistoryPeriod.this);
				gridView.setAdapter(adapter);
				// Scrolls back to the first cell and uses a gray selector to highlight the pressed
				// cell.
				gridView.setSelection(0);
				gridView.setSelector(new ColorDrawable(getResources().getColor(R.color.gray)));
				// Registered only here, once periods is known to be non-empty.
				gridView.setOnItemClickListener(HistoryPeriod.this);
			}
			else if (result != null) {
				Toast.makeText(HistoryPeriod.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(HistoryPeriod.this, "请检查网络网络连接是否正常", Toast.LENGTH_LONG).show();
			}
			waitDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped cell as checked before opening the next screen.
		gridView.setItemChecked(position, true);
		// A lastperiod value of 1 opens DetailActivity with just the id. Any other value opens
		// LatestDetail with the id and the period as a string; for example, period 12 is passed as
		// "12".
		if(1 == periods.get(position).getLastperiod()) {
			Intent intent = new Intent(HistoryPeriod.this, DetailActivity.class);
			intent.putExtra("id", periods.get(position).getId());
			// CLEAR_TOP means that if the target activity is already in the task, the activities
			// above it are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(HistoryPeriod.this,LatestDetail.class);
			intent.putExtra("id",periods.get(position).getId());
			intent.putExtra("period", periods.get(position).getPeriod()+"");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * Orders periods by ascending period number. For example, lhs 3 and rhs 5 give -2, so period 3
	 * sorts first.
	 */
	public class sortByNums implements Comparator<Period> {
		@Override
		public int compare(Period lhs, Period rhs) {
			return lhs.getPeriod() - rhs.getPeriod();
		}
	}
}
