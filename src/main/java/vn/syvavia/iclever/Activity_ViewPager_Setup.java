package vn.syvavia.iclever;

import android.os.Bundle;
import android.widget.LinearLayout;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.ralroto.iclever.layout.Layout_Question_Confirm_Setup;

/**
 * Install ad: the image pages of Activity_ViewPager, then the install question page, which opens
 * the detail's LinkImagesRedirect.
 */
public class Activity_ViewPager_Setup extends Activity_ViewPager {
	/** Set by the question page once it has opened the install link. */
	public boolean installOpened;

	/**
	 * HAVEQUES is written into the intent before super.onCreate, so anything the base class reads
	 * during creation already sees the question page as present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The install question page always follows the images.
		getIntent().putExtra("HAVEQUES", 1);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The question page gets this activity as well as the question, so it can set installOpened;
	 * the link it opens is the question's LinkImagesRedirect.
	 */
	@Override
	protected LinearLayout questionPage(MyQuestion myQuestion) {
		return new Layout_Question_Confirm_Setup(getBaseContext(), this, myQuestion, myQuestion.getLinkImagesRedirect());
	}
}
