// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): its float menu,
// a button on the game's screen whose press switches the user.
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FloatMenu {
	private final Button mButton;
	private SwitchUserListener mListener;

	FloatMenu(Activity activity) {
		mButton = new Button(activity);
		mButton.setText("切换账号");
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.switchSuccess(0, SogouGamePlatform.getInstance().switchUser());
			}
		});
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(mButton,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mButton.setVisibility(View.GONE);
	}

	public void setSwitchUserListener(SwitchUserListener listener) {
		mListener = listener;
	}

	public void show() {
		mButton.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		((ViewGroup) mButton.getParent()).removeView(mButton);
	}
}
