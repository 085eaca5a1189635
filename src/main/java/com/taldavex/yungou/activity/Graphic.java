/*
 * Shows a goods item's HTML detail content in a WebView. onCreate sets up the page title and back
 * button, makes the web view fit wide pages to the screen, and reads "goods_id" from the launching
 * intent. When an id is present, an AsyncTask shows a wait dialog that cannot be cancelled, loads
 * a GraphicResult through GraphicProtocol off the UI thread, and then either renders its content
 * or shows a network toast.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.GraphicResult;
import com.taldavex.yungou.http.protocol.GraphicProtocol;
import com.taldavex.yungou.views.WWaitDialog;

public class Graphic extends BaseActivity {
	
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.detail_graphic);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("图文详情");
		webview = (WebView) findViewById(R.id.webview);
		//设置自适应屏幕，两者合用
		webview.getSettings().setUseWideViewPort(true); 
		//将图片调整到手机屏幕的大小  
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   
		webview.getSettings().setLoadWithOverviewMode(true);
		//获得当前的商品id
		final String id = getIntent().getStringExtra("goods_id");;
		// Without a goods_id no request is made and the web view stays empty.
		if(id != null) {
			new AsyncTask<Void, Void, GraphicResult>() {
				//创建正在加载的dialog
				private WWaitDialog waitDialog;
				private GraphicProtocol protocol;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					waitDialog = new WWaitDialog(Graphic.this);
					waitDialog.setMessage("正在加载");
					waitDialog.setCancelable(false);
					waitDialog.show();
					// The protocol is built here on the UI thread, so doInBackground only has to
					// call load on it.
					protocol = new GraphicProtocol(Graphic.this, id);
				}
				@Override
				protected GraphicResult doInBackground(Void... params) {
					GraphicResult graphicResult = protocol.load(Graphic.this);
					return graphicResult;
				}
				@Override
				protected void onPostExecute(GraphicResult result) {
					super.onPostExecute(result);
					// A result counts as usable only when both it and its data are non-null; any
					// other case falls through to the network toast.
					if(result != null && result.getData() != null) {
						// The content is loaded as a UTF-8 HTML string with no base URL.
						// JavaScript and the chrome client are switched on only after the load
						// call is made.
						webview.loadDataWithBaseURL(null, result.getData().getContent(), "text/html", "utf-8", null);
						webview.getSettings().setJavaScriptEnabled(true);
						webview.setWebChromeClient(new WebChromeClient());
						waitDialog.dismiss();
					}
					else {
						waitDialog.dismiss();
						Toast.makeText(Graphic.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
					}
				}
			}.execute();
		}
	}
	@Override
	protected void goBack() {
		// Runs the base back handling first and then closes this activity.
		super.goBack();
		finish();
	}

}
