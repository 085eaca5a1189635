/*
 * Lists the user's recharge records. When the view is created, it reads the token from the
 * application and starts MyAnsyn. MyAnsyn loads the list through RechargeDetailProtocol on a
 * background thread, then binds it with ConsumeDetailAdapter or toasts the server message when no
 * data came back.
 */
package com.taldavex.yungou.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.RechargeDetailResult;
import com.taldavex.yungou.http.protocol.RechargeDetailProtocol;
import com.taldavex.yungou.views.adapter.ConsumeDetailAdapter;

public class RechargeDetailFragment extends Fragment {
	private ListView list;
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recharge_detail, null);
		list = (ListView) view.findViewById(R.id.list);
		AppApplication application = (AppApplication) getActivity()
				.getApplication();
		token = application.getToken();

		list = (ListView) view.findViewById(R.id.list);
		new MyAnsyn().execute();
		return view;
	}

	/**
	 * Runs the network call off the main thread and touches the list only in onPostExecute, which
	 * runs on the main thread.
	 */
	class MyAnsyn extends AsyncTask<Void, Void, RechargeDetailResult> {

		@Override
		protected RechargeDetailResult doInBackground(Void... params) {
			RechargeDetailProtocol protocol = new RechargeDetailProtocol(
					getActivity());
			return protocol.getDetailList(token,	"/?api/information/rechargedetail");
		}

		@Override
		protected void onPostExecute(RechargeDetailResult result) {
			super.onPostExecute(result);
			// A null result is ignored, and a detached fragment is skipped because getActivity is
			// then null and cannot build the toast or adapter.
			if (result != null && getActivity() != null) {
				// A result without data is treated as a failure and its message is shown.
				if (result.getData() == null) {
					Toast.makeText(getActivity(), result.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					ConsumeDetailAdapter adapter = new ConsumeDetailAdapter(
							getActivity(), result.getData());
					list.setAdapter(adapter);
					System.out.println("支付明细size = "
							+ result.getData().size());
				}
			}
		}

	}
}
