/*
 * Entry screen for chat. The back button returns through the host activity. The join button opens
 * the chat MainActivity only when HxMobHelper reports a login and the application holds both a
 * current user and a token; otherwise it sends the user to LoginActivity. The token and user are
 * read from AppApplication in onCreate and again in onResume, so a login made elsewhere is seen on
 * return.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.hxmob.MainActivity;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

public class ChatSplashFragment extends BaseFragment implements View.OnClickListener {
	private ImageView back;
	private Button join;
	private TextView chatsplash_content;
	private RequestNetQueue que;
	private WWaitDialog waitDialog;
	private AppApplication application;
	private String token;
	private LoginResult currentUser;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		que = RequestNetQueue.getQueenInstance();
		application = (AppApplication) getActivity().getApplication();
		token=application.getToken();
		currentUser=application.getCurrentUser();
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_chatsplash, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		back = (ImageView) view.findViewById(R.id.chatsplash_back);
		join = (Button) view.findViewById(R.id.chatsplash_btn);
		chatsplash_content=(TextView) view.findViewById(R.id.chatsplash_content);
		waitDialog = new WWaitDialog(getActivity());
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		back.setOnClickListener(this);
		join.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		que=RequestNetQueue.getQueenInstance();
		application=(AppApplication) getActivity().getApplication();
		// Reading these again on resume lets the join check reflect a login completed in
		// LoginActivity.
		token=application.getToken();
		currentUser=application.getCurrentUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatsplash_back:
			getActivity().onBackPressed();
			break;
		case R.id.chatsplash_btn:
			// If any one of the three is missing, the user is sent to log in; for example, a valid
			// token without an HxMobHelper login still counts as logged out.
			if (!HxMobHelper.getInstance().isLoggedIn()||currentUser==null||token==null) {
				ToastUtils.getNormalToast(getActivity(), "请重新登陆！");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
