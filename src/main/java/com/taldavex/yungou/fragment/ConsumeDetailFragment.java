/*
 * Loads consumption detail records once when the view is created and shows them in a plain
 * ListView, with no paging or refresh. MyAnsyn uses the token read in onCreateView: its background
 * step fetches the records and onPostExecute builds the adapter.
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

public class ConsumeDetailFragment extends Fragment{
	private String token;
	private ListView list;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.consume_detail, null);
		AppApplication application = (AppApplication)getActivity().getApplication();
		token = application.getToken();
		list = (ListView) mView.findViewById(R.id.list);
		
		new MyAnsyn().execute();
		return mView;
	}
	
	class MyAnsyn extends AsyncTask<Void, Void, RechargeDetailResult >{

		@Override
		protected RechargeDetailResult doInBackground(Void... params) {
			RechargeDetailProtocol protocol = new RechargeDetailProtocol(getActivity());
			// The endpoint path is passed along with the token, and RechargeDetailProtocol
			// performs the request and builds the result.
			RechargeDetailResult result = protocol.getDetailList(token,"/?api/information/paydetaile");
			return result;
		}

		@Override
		protected void onPostExecute(RechargeDetailResult result) {
			super.onPostExecute(result);
			// A null result ends here without any message, unlike a result whose data is null.
			if (result == null) {
				return;
			}
			// The task can finish after the fragment has left its activity, and then nothing is
			// shown.
			if (getActivity() != null) {
				if (result.getData() == null) {
					// When there is no data list, the server's message is shown in place of rows.
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}else {
					ConsumeDetailAdapter mAdapter = new ConsumeDetailAdapter(getActivity(),result.getData());
					list.setAdapter(mAdapter);
					System.out.println("消费明细size = "+result.getData().size());
				}
			}
			
		}
	}
}
