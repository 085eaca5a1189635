/*
 * Shows how the result is worked out for one item, whose id arrives as the "id" extra. A single
 * background request asks for page 1 with a page size of 1000 records. On success, the deadline
 * goes into the main layout, and the sum, remainder and result lines go into a separately inflated
 * info view. The record list and that view are then handed to CalculationAdapter for the ListView.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.CalculationResult;
import com.taldavex.yungou.http.protocol.CalculationProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CalculationAdapter;

import java.util.ArrayList;

public class CalculationActivity extends BaseActivity {
	private ListView list1;
	private String id;
	private TextView endTime;
	private TextView calculation;
	private TextView remain;
	private TextView calresult;
	private TextView sum;
	/**
	 * Inflated without a parent, this view is never added to the layout directly; it reaches the
	 * screen only through the adapter.
	 */
	private View mUIViewCalInfo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.addView(R.layout.computation);
		super.showPageTitle(true);
		super.setPageTitle("计算结果");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);

		id = getIntent().getStringExtra("id");
		list1 = (ListView) findViewById(R.id.list1);
		endTime = (TextView) findViewById(R.id.end_time);

		mUIViewCalInfo = LayoutInflater.from(this).inflate(R.layout.section_cal_information, null);
		calculation = (TextView) mUIViewCalInfo.findViewById(R.id.calculation);
		remain = (TextView) mUIViewCalInfo.findViewById(R.id.remain);
		calresult = (TextView) mUIViewCalInfo.findViewById(R.id.result);
		sum = (TextView) mUIViewCalInfo.findViewById(R.id.sum);

		// Page 1 with size 1000 requests every record in one call instead of paging.
		new MyAsyn(1, 1000).execute();
	}
	@Override
	protected void goBack() {
		finish();
	}
	class MyAsyn extends AsyncTask<Void, Void, CalculationResult> {

		private WWaitDialog waitDialog;
		private CalculationProtocol protocol;
		private int page_index;
		private int page_size;

		public MyAsyn(int page_index, int page_size) {
			this.page_index = page_index;
			this.page_size = page_size;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(CalculationActivity.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected CalculationResult doInBackground(Void... params) {
			// The protocol is built inside the background thread together with the request it
			// sends.
			protocol = new CalculationProtocol(CalculationActivity.this, id,
					page_index, page_size);
			return protocol.load(CalculationActivity.this);
			
		}

		@Override
		protected void onPostExecute(CalculationResult result) {
			// There are three outcomes: a null result gives a network toast, non-empty data fills
			// the texts and the list, and anything else shows the server's message; the dialog is
			// dismissed in every case.
			if (result == null) {
				Toast.makeText(CalculationActivity.this, "请检查网络连接是否正确",
						Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
			}else if (result.getData()!=null && result.getData().getResult().size()!=0) {
				endTime.setText(result.getData().getDeadline());
				sum.setText("1、求和："+result.getData().getSum());
				// All numbers come from the server as they are, and the client only places them
				// into text templates.
				calculation.setText("2、取余："+result.getData().getSum()+"【100条时间记录之和】");
				String remainNum =result.getData().getMod();
				// The remainder shown is the server's mod value, displayed as a sum modulo the
				// joined count of participants.
				remain.setText("%"+result.getData().getJoined()+"【本商品总需参与人次】="+remainNum);
				calresult.setText("3、计算结果"+remainNum+"【余数】+"+result.getData().getBaseline());
				
				ArrayList<CalculationResult.Calculation> mList = result.getData().getResult();
				if (mList.size()==0) {
					Toast.makeText(CalculationActivity.this, result.getMessage(), Toast.LENGTH_LONG)
							.show();
					waitDialog.dismiss();
				}else{
					// The end record and the info view are passed along with the list, so the
					// adapter decides where the summary appears.
					CalculationAdapter adapter = new CalculationAdapter(
							CalculationActivity.this, mList, result.getData()
									.getEnd_record(), mUIViewCalInfo);
							list1.setAdapter(adapter);
							waitDialog.dismiss();
				}
			}else{
				Toast.makeText(CalculationActivity.this,result.getMessage(),Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
			}
		}
	}

}
