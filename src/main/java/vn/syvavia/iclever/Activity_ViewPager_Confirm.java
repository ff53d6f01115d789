/*
 * Shows a pager holding at most one page, a question confirmation built from the ID, QUES and ANS
 * extras, with a circle indicator. onCreate reads the extras before creating
 * QuestionConfirmAdapter, whose constructor fills pageViews once. The adapter then hands those
 * views to the pager by position. When HAVEQUES is not 1 the pager has no pages at all.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import unnamed.BasePagerAdapter;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.ralroto.iclever.layout.Layout_Question_Confirm;

public class Activity_ViewPager_Confirm extends Activity {
	public ViewPager pager;
	/**
	 * Both ints default to 0 when the extra is absent, and only haveQuestion equal to 1 produces a
	 * page.
	 */
	private int id,haveQuestion;
	private String question,answer;
	private ArrayList<LinearLayout> pageViews;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);  
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.activity_viewpager);
	  id = getIntent().getIntExtra("ID", 0);
	  question = getIntent().getStringExtra("QUES");
	  answer = getIntent().getStringExtra("ANS");
	  haveQuestion = getIntent().getIntExtra("HAVEQUES", 0);
	  
	  // Built after the extras are read because its constructor uses them.
	  QuestionConfirmAdapter adapter = new QuestionConfirmAdapter();
	  pager = (ViewPager) findViewById(R.id.pager);  
	  pager.setAdapter(adapter);  
	  CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	  mIndicator.setViewPager(pager);
	 }

	/**
	 * Reports the start and stop of the activity to the analytics tracker, paired across onStart
	 * and onStop.
	 */
	@Override
	public void onStart() 
	{
	super.onStart();
	EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() 
	{
	super.onStop();
	EasyTracker.getInstance(this).activityStop(this); 
	}
	
	final class QuestionConfirmAdapter extends BasePagerAdapter implements IconPagerAdapter {  

		  public QuestionConfirmAdapter() {  

			try {

				// Created before anything else, so getCount still finds a list if building the
				// page throws.
				pageViews = new ArrayList<LinearLayout>();  

				
				if (haveQuestion == 1) {

					MyQuestion myQuestion = new MyQuestion();

					myQuestion.setAnswers(answer);

					myQuestion.setId(id);

					myQuestion.setQuestion(question);

					// No LinkImagesRedirect is set on this question, unlike the one that follows
					// the images.
					pageViews.add(new Layout_Question_Confirm(getBaseContext(), Activity_ViewPager_Confirm.this, myQuestion));

				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		 }

		  @Override

		  public void removeItemView(View arg0, Object arg1) {

		   ((ViewPager) arg0).removeView((LinearLayout) arg1);  

		  } 

		  @Override

		  public Object addItemView(View arg0, int arg1) {  

		   // The page view itself is returned as the key, which isViewFromObject matches by
		   // identity.
		   View v = pageViews.get(arg1);  

		   ((ViewPager) arg0).addView(v);  

		   return v;  

		  }  

		  

		  @Override

		  public void destroyItem(ViewGroup container, int position, Object object) {  

		   // Removes the stored view for that position, which is the same view that was returned
		   // as the key.
		   container.removeView(pageViews.get(position));  

		  }

		  

		  @Override 

		  public boolean isViewFromObject(View arg0, Object arg1) {  

		   return arg0 == arg1;  

		  }  

		  

		  @Override

		  public int getItemPosition(Object object) {  

		    return super.getItemPosition(object); 

		  }  

		  

		  @Override

		  public CharSequence getPageTitle(int position) { 

			  return "";

		  }  

		  

		  @Override

		  public int getIconResId(int position) { 

		   // Every position shares one indicator icon and an empty title.
		   return R.drawable.null2;

		  }

		  @Override  

		  public int getCount() {
		   // Either 0 or 1, depending on haveQuestion.
		   return pageViews.size();  
		  }  
	} 
	
}
