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

import org.json.JSONObject;

import unnamed.BasePagerAdapter;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.ralroto.iclever.layout.Layout_Image;
import vn.ralroto.iclever.layout.Layout_Question_Confirm_Setup;

/**
 * Install ad: one page per image path from the LINK_IMAGE JSON, then the install question page,
 * which opens the detail's LinkImagesRedirect.
 */
public class Activity_ViewPager_Setup extends Activity {
	public ViewPager pager;
	/** Set by the question page once it has opened the install link. */
	public boolean installOpened;
	private String linkImage;
	private int id;
	private String question,answer;
	private ArrayList<LinearLayout> pageViews;
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.activity_viewpager);  
	  linkImage = getIntent().getStringExtra("LINK_IMAGE");
	  id = getIntent().getIntExtra("ID", 0);
	  question = getIntent().getStringExtra("QUES");
	  answer = getIntent().getStringExtra("ANS");

	  SetupPageAdapter adapter = new SetupPageAdapter();
	  pager = (ViewPager) findViewById(R.id.pager);  
	  pager.setAdapter(adapter);  
	  CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	  mIndicator.setViewPager(pager);
	 } 

	 final class SetupPageAdapter extends BasePagerAdapter implements IconPagerAdapter {  

		  public SetupPageAdapter() {
			// Any JSON error leaves the page list as far as it got.
			try {
				  pageViews = new ArrayList<LinearLayout>();
				  JSONObject object = new JSONObject(linkImage);
				  String FilePath = object.getString("FilePath");
				  String installUrl = "";
				  try {
					  installUrl = object.getString("LinkImagesRedirect");
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
				  if(FilePath.length()>10){
					  String[] paths = FilePath.split("\\|");
					  for ( int i = 0; i < paths.length; i++) {
						  pageViews.add(new Layout_Image(getBaseContext(), Activity_ViewPager_Setup.this,paths[i]));
					  }	
				  }
				  MyQuestion myQuestion = new MyQuestion();
				  myQuestion.setAnswers(answer);
				  myQuestion.setId(id);
				  myQuestion.setQuestion(question);
				  pageViews.add(new Layout_Question_Confirm_Setup(getBaseContext(), Activity_ViewPager_Setup.this, myQuestion, installUrl));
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
		   View v = pageViews.get(arg1);  
		   ((ViewPager) arg0).addView(v);  
		   return v;  
		  }  

		  @Override  
		  public void destroyItem(ViewGroup container, int position, Object object) {  
		   container.removeView(pageViews.get(position));  
		  }  

		  @Override  
		  public boolean isViewFromObject(View arg0, Object arg1) {  
		   return arg0 == arg1;  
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
		   return pageViews.size();  
		  }
	 } 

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
}
