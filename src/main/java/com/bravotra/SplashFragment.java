/*
 * Splash screen with register and sign-in buttons, plus a walkthrough pager and a circle page
 * indicator. Each button reports a link event to MyTracker and then starts LoginActivity with an
 * extra choosing the register or the login fragment. The listeners and pager are wired in setView,
 * called from onActivityCreated, and every resume records a page view under mTrackName.
 */
package com.bravotra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bravotra.uiutils.MyTracker;
import com.bravotra.uiutils.UIUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class SplashFragment extends Fragment {

	private String mTrackName = "SplashView";

	ViewPager mViewPager;
	private static int currentPage = 0;	
	private static int NUM_PAGES =0;
	/**
	 * These five ids are copied into imagesArray by init. The walkthrough pager below sets its
	 * image directly instead.
	 */
	private static final Integer[] IMAGES= {R.drawable.bg,R.drawable.sss,R.drawable.ssss,R.drawable.sssss,R.drawable.ss};
	private ArrayList<Integer> imagesArray = new ArrayList<Integer>();
	/**
	 * Page count of the walkthrough pager. With 1, only position 0 exists, so only the bg image is
	 * shown.
	 */
	private static final int MAX_VIEWS=1;
	CirclePageIndicator indicator;

	public static SplashFragment newInstance() {
		SplashFragment fragment = new SplashFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.splash_view, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The instance is retained across recreation, but this method still runs again each time.
		// Each run reattaches the listeners and calls init, which appends another five ids to
		// imagesArray.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// By onActivityCreated, onCreateView has returned the view that setView looks up.
		setView();

        init();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity is checked first because MyTracker is built from it.
		if (getActivity() != null) {
			MyTracker.instance(getActivity()).trackPage(new MyTracker.ActivityMeasurement(mTrackName, ""));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setView() {

		// Without a view, nothing is wired and the pager has no adapter.
		if (getView() != null) {

			Button btn_register = (Button) getView().findViewById(R.id.btn_register);
			if (btn_register != null) {
				btn_register.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        if (getActivity() != null) {
                            MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("Register", "Click", ""));
                        }

						startLoginActivity(true);
					}
				});

			}


			Button btn_sign_in = (Button) getView().findViewById(R.id.btn_signIn);
			if (btn_sign_in != null) {
                btn_sign_in.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("SignIn", "Click", ""));
                        }

                        startLoginActivity(false);
                    }
                });

			}

            // Each call installs a new adapter and adds another page change listener to the pager.
            mViewPager = (ViewPager) getView().findViewById(R.id.pager_walkthrough);
            mViewPager.setAdapter(new WalkthroughPagerAdapter());
            WalkthroughPageChangeListener pageChangeListener = new WalkthroughPageChangeListener();

            mViewPager.addOnPageChangeListener(pageChangeListener);

            CirclePageIndicator indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
            // The fill colour is resolved from a theme attribute, so it follows the sport theme
            // that MainActivity applied.
            indicator.setFillColor(UIUtils.getAttrColor(getActivity(), R.attr.app_common_color));
            indicator.setPageColor(UIUtils.getColor(getActivity(), R.color.white));
            indicator.setStrokeWidth(0);
            // The indicator dots get a 5 dp radius.
            indicator.setRadius(UIUtils.dpToPx(getActivity(),5));
            indicator.setViewPager(mViewPager);

		}
	}



	/**
	 * Serves MAX_VIEWS pages. It overrides the View-based instantiateItem and casts the container
	 * to ViewPager. Any position other than 0 would keep the layout's default image.
	 */
	class WalkthroughPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return MAX_VIEWS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the pager's addView supplies the layout parameters.
			View itemView = inflater.inflate(R.layout.walkthrough_single_view, null);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);

			if(position ==0) {
                imageView.setImageResource(R.drawable.bg);
            }

			((ViewPager) container).addView(itemView, 0);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class WalkthroughPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override public void onPageScrollStateChanged(int state) {}
		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {

		}
	}


    /**
     * Appends all five ids on every call and never clears the list first.
     */
    private void init() {
        for(int i=0;i<IMAGES.length;i++)
            imagesArray.add(IMAGES[i]);
    }

	/**
	 * The intent is built from the application context but started from the activity. Exactly one
	 * of the two extras is set to true.
	 */
	public void startLoginActivity(boolean fromRegister) {
		if (getActivity() != null) {
			Intent loginIntent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			if (fromRegister) {
				loginIntent.putExtra(LoginActivity.SHOW_REGISTER_FRAGMENT, true);
			} else {
				loginIntent.putExtra(LoginActivity.SHOW_LOGIN_FRAGMENT, true);
			}
			getActivity().startActivity(loginIntent);
		}
	}
}
