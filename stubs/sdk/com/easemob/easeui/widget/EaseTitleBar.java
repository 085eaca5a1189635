// Stand-in for the easeui kit's EaseTitleBar (com.easemob.easeui.widget), which no registry serves: a
// title bar with a left and a right image button (layout ease_widget_title_bar).
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavex.yungou.R;

/**
 * The setters only reach views inflated from ease_widget_title_bar; this stub ignores the title
 * and image attributes set in XML, unlike the easeui kit's title bar, which reads them from attrs.
 */
public class EaseTitleBar extends RelativeLayout {
	private final View leftLayout;
	private final View rightLayout;
	private final ImageView leftImage;
	private final ImageView rightImage;
	private final TextView title;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		leftLayout = findViewById(R.id.left_layout);
		rightLayout = findViewById(R.id.right_layout);
		leftImage = (ImageView) findViewById(R.id.left_image);
		rightImage = (ImageView) findViewById(R.id.right_image);
		title = (TextView) findViewById(R.id.title);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setLeftLayoutClickListener(OnClickListener l) {
		leftLayout.setOnClickListener(l);
	}

	public void setRightLayoutClickListener(OnClickListener l) {
		rightLayout.setOnClickListener(l);
	}

	public View getRightLayout() {
		return rightLayout;
	}
}
