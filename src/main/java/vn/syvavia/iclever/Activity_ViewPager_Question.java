/*
 * Shows a quiz as a pager with one Layout_Question page for each element of the DETAIL JSON array,
 * optionally followed by a confirmation page, under a circle indicator. QuestionPageAdapter's
 * constructor parses the array, fills pageViews and resets the shared AppState, setting
 * questionCount and a fresh answers list that holds one placeholder for each question in page
 * order. Building the adapter therefore replaces any answers stored in AppState before.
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

import org.json.JSONArray;

import unnamed.AppState;
import unnamed.BasePagerAdapter;
import unnamed.JsonMapper;

import vn.ralroto.iclever.entity.MyAnswer;
import vn.ralroto.iclever.entity.MyQuestion;
import vn.ralroto.iclever.layout.Layout_Question;
import vn.ralroto.iclever.layout.Layout_Question_Confirm;

public class Activity_ViewPager_Question extends Activity {
	public ViewPager pager;
	/**
	 * JSON array text from the DETAIL extra; each element maps to one MyQuestion and one page.
	 */
	private String detailJson;
	private ArrayList<LinearLayout> pageViews;
	public QuestionPageAdapter adapter;
	/**
	 * From ID_QUES, defaulting to 0, and handed to every question page as text, so 12 becomes
	 * "12".
	 */
	private int questionId;
	private int id,haveQuestion;
	private String question,answer;
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.activity_viewpager);
	  detailJson = getIntent().getStringExtra("DETAIL");
	  questionId = getIntent().getIntExtra("ID_QUES",0);
	  id = getIntent().getIntExtra("ID", 0);
	  question = getIntent().getStringExtra("QUES");
	  answer = getIntent().getStringExtra("ANS");
	  haveQuestion = getIntent().getIntExtra("HAVEQUES", 0);

	  
		// Creating the adapter rewrites AppState, so it must come after the extras are read, and
		// it happens again on each onCreate.
		adapter = new QuestionPageAdapter();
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

	 final class QuestionPageAdapter extends BasePagerAdapter implements IconPagerAdapter {  

		  public QuestionPageAdapter() {  

			 try {

				  pageViews = new ArrayList<LinearLayout>();  

				  // If the text is not a valid array, the exception is only printed and AppState
				  // keeps its earlier values; a failure inside the loop leaves fewer answers than
				  // questionCount.
				  JSONArray list = new JSONArray(detailJson);
				  AppState.questionCount = list.length();
				  AppState.answers  = new ArrayList<MyAnswer>();

				  for (int i = 0; i < list.length(); i++) {
					MyQuestion question = JsonMapper.fromJson(MyQuestion.class, list.getJSONObject(i));
					// The page gets index i, which is also the index of its answer in
					// AppState.answers.
					pageViews.add(new Layout_Question(getBaseContext(), Activity_ViewPager_Question.this, question, i,questionId +""));
					// every question starts with an empty answer
					MyAnswer answer = new MyAnswer();
					answer.setAnswer(0);
					// The answer is keyed by the mapped question's id, not by its position.
					answer.setId(question.getId());
					AppState.answers.add(answer);
				  }

				// The optional confirmation page comes after every question page and gets no entry
				// in AppState.answers.
				if (haveQuestion == 1) {

					MyQuestion myQuestion = new MyQuestion();

					myQuestion.setAnswers(answer);

					myQuestion.setId(id);

					myQuestion.setQuestion(question);

					pageViews.add(new Layout_Question_Confirm(getBaseContext(), Activity_ViewPager_Question.this, myQuestion));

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

		   // Removes the stored view for that position, the same one addItemView added.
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

		   return R.drawable.null2;

		  }

		  @Override  

		  public int getCount() {
		   // The number of parsed questions, plus one if the confirmation page was added.
		   return pageViews.size();  
		  }  
	} 
	
}
